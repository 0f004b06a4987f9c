/*
 * Base unchecked exception whose contains method walks the cause chain outward from this
 * exception, matching with isInstance, so subclasses of the requested type also count.
 */
package framework.exception;

/**
 * 框架的unchecked exception(可以轻松与checked exception区分)
 * 
 */
public class FrameworkRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -5470208437722185262L;

	public FrameworkRuntimeException() {
		super();
	}

	public FrameworkRuntimeException(String message) {
		super(message);
	}

	public FrameworkRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public FrameworkRuntimeException(Throwable cause) {
		super(cause);
	}

	/**
	 * 检查本异常或其cause链中是否包含指定类型的异常, 遇到以自身为cause的异常时停止
	 */
	public boolean contains(Class<? extends Throwable> exType) {
		if (exType == null) {
			return false;
		}
		// Each step moves to getCause, and a cause equal to itself ends the walk. For example, a
		// TemplateEngineException wrapping an IOException matches IOException.class on the second
		// step.
		for (Throwable t = this; t != null; t = (t.getCause() == t) ? null : t.getCause()) {
			if (exType.isInstance(t)) {
				return true;
			}
		}
		return false;
	}
}
