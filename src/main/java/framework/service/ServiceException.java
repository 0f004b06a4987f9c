/*
 * Business-flow exception that is identified by an optional error code rather than by its stack.
 * It records no stack trace, and every constructor passes message and cause to the superclass
 * while keeping the code in this class.
 */
package framework.service;

import framework.exception.FrameworkRuntimeException;

/**
 * 业务流程异常,此异常不用打印堆栈,请用errorCode断定.
 * 
 */
public class ServiceException extends FrameworkRuntimeException {

	private static final long serialVersionUID = 9103991625188143991L;

	private String errorCode;

	public ServiceException() {
		this(null, null, null);
	}
	
	public ServiceException(String errorMessage) {
		this(null, errorMessage, null);
	}

	public ServiceException(String errorCode, String errorMessage) {
		super(errorMessage, null);
		this.errorCode = errorCode;
	}

	public ServiceException(String errorMessage, Throwable cause) {
		this(null, errorMessage, cause);
	}
	
	public ServiceException(String errorCode, String errorMessage, Throwable cause) {
		super(errorMessage, cause);
		this.errorCode = errorCode;
	}

	/**
	 * Returning this without calling super skips capturing the stack, so throwing is cheap and
	 * getStackTrace comes back empty.
	 */
	@Override
	public Throwable fillInStackTrace() {
		return this;
	}
	
	@Deprecated
	public String getServiceMessage() {
		return super.getMessage();
	}
	
	@Override
	public String toString() {
		// With code E01 and message bad input this yields errorCode=E01, errorMessage=bad input; a
		// missing code prints as null.
		return String.format("errorCode=%s, errorMessage=%s", getErrorCode(), getMessage());
	}
	
	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns null for a count below 1, otherwise count tab characters, so 3 gives three tabs.
	 */
	protected String getSpecifiedCountTab(int count) {
		if (count < 1) {
			return null;
		}
		StringBuilder tab = new StringBuilder();
		for (int i = 0; i < count; i++) {
			tab.append("\t");
		}
		return tab.toString();
	}
}
