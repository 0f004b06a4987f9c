/*
 * Checked exception for file store failures; its constructors only forward message and cause to
 * FrameworkCheckedException, so callers must catch or declare it.
 */
package framework.file.store;

import framework.exception.FrameworkCheckedException;

/**
 * 文件存储出错时抛出的异常
 * 
 */
public class FileStoreException extends FrameworkCheckedException {
	private static final long serialVersionUID = 5612390874231009871L;

	public FileStoreException() {
		super();
	}

	public FileStoreException(String message) {
		super(message);
	}

	public FileStoreException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileStoreException(Throwable cause) {
		super(cause);
	}
}
