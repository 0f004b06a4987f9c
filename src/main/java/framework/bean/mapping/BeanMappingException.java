/*
 * Exception for failures when mapping beans to or from text; each of the four constructors passes
 * message and cause straight to FrameworkRuntimeException.
 */
package framework.bean.mapping;

import framework.exception.FrameworkRuntimeException;

/**
 * Bean与文本(JSON/XML)之间映射出错时抛出的异常
 * 
 */
public class BeanMappingException extends FrameworkRuntimeException {
	private static final long serialVersionUID = 4081529716412398641L;

	public BeanMappingException() {
		super();
	}

	public BeanMappingException(String message) {
		super(message);
	}

	public BeanMappingException(String message, Throwable cause) {
		super(message, cause);
	}

	public BeanMappingException(Throwable cause) {
		super(cause);
	}
}
