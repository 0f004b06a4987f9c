/*
 * Checked exception for SMS sending failures; its constructors just pass message and cause to
 * FrameworkCheckedException, so callers must catch or declare it.
 */
package framework.sms;

import framework.exception.FrameworkCheckedException;

/**
 * 发送短信出错时抛出的异常
 * 
 */
public class SmsServiceException extends FrameworkCheckedException {
	private static final long serialVersionUID = 8867701535014032241L;

	public SmsServiceException() {
		super();
	}

	public SmsServiceException(String message) {
		super(message);
	}

	public SmsServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public SmsServiceException(Throwable cause) {
		super(cause);
	}
}
