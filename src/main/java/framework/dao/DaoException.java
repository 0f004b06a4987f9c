/*
 * Exception for data access failures; each constructor passes message and cause straight to
 * FrameworkRuntimeException.
 */
package framework.dao;

import framework.exception.FrameworkRuntimeException;

/**
 * 数据访问出错时抛出的异常
 * 
 */
public class DaoException extends FrameworkRuntimeException {
	private static final long serialVersionUID = 7436390187126520418L;

	public DaoException() {
		super();
	}

	public DaoException(String message) {
		super(message);
	}

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}

	public DaoException(Throwable cause) {
		super(cause);
	}
}
