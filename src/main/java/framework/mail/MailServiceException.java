/*
 * Checked exception for mail sending failures; every constructor simply passes message and cause
 * up to FrameworkCheckedException, so callers must catch or declare it.
 */
package framework.mail;

import framework.exception.FrameworkCheckedException;

/**
 * 发送邮件出错时抛出的异常
 * 
 */
public class MailServiceException extends FrameworkCheckedException {
	private static final long serialVersionUID = -3316650201927364017L;

	public MailServiceException() {
		super();
	}

	public MailServiceException(String message) {
		super(message);
	}

	public MailServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public MailServiceException(Throwable cause) {
		super(cause);
	}
}
