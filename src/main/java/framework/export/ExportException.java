/*
 * Checked exception for export failures; each constructor hands its message and cause straight to
 * FrameworkCheckedException, so callers must catch or declare it.
 */
package framework.export;

import framework.exception.FrameworkCheckedException;

/**
 * 导出出错时抛出的异常
 * 
 */
public class ExportException extends FrameworkCheckedException {
	private static final long serialVersionUID = 2381702542739017321L;

	public ExportException() {
		super();
	}

	public ExportException(String message) {
		super(message);
	}

	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExportException(Throwable cause) {
		super(cause);
	}
}
