/*
 * Checked exception for failed remote service calls, such as WeiXinAPI requests; its constructors
 * only forward message and cause to FrameworkCheckedException.
 */
package framework.remoting;

import framework.exception.FrameworkCheckedException;

/**
 * 调用远程服务出错时抛出的异常
 * 
 */
public class RemoteServiceException extends FrameworkCheckedException {
	private static final long serialVersionUID = -1855096034281763190L;

	public RemoteServiceException() {
		super();
	}

	public RemoteServiceException(String message) {
		super(message);
	}

	public RemoteServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteServiceException(Throwable cause) {
		super(cause);
	}
}
