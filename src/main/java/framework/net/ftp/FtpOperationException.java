/*
 * Exception raised by ApacheFtpOperation for connect and login failures and for wrapped
 * IOExceptions; each constructor only forwards message and cause to its superclass.
 */
package framework.net.ftp;

import framework.exception.FrameworkRuntimeException;

public class FtpOperationException extends FrameworkRuntimeException {

	private static final long serialVersionUID = 5634787685316719499L;

	public FtpOperationException() {
	}

	public FtpOperationException(String message, Throwable cause) {
		super(message, cause);
	}

	public FtpOperationException(String message) {
		super(message);
	}

	public FtpOperationException(Throwable cause) {
		super(cause);
	}
}
