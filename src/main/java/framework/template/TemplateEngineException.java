/*
 * Unchecked exception for template processing errors; as a FrameworkRuntimeException it needs no
 * throws clause, and contains can search its cause, such as the IOException that
 * AbstractTemplateEngine wraps.
 */
package framework.template;

import framework.exception.FrameworkRuntimeException;

/**
 * 模板引擎处理模板出错时抛出的异常
 * 
 */
public class TemplateEngineException extends FrameworkRuntimeException {
	private static final long serialVersionUID = -6925811307351285540L;

	public TemplateEngineException() {
		super();
	}

	public TemplateEngineException(String message) {
		super(message);
	}

	public TemplateEngineException(String message, Throwable cause) {
		super(message, cause);
	}

	public TemplateEngineException(Throwable cause) {
		super(cause);
	}
}
