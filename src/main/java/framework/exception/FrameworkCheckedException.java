/*
 * Checked base exception whose contains method reports whether it or any cause in its chain is an
 * instance of a given type.
 */
package framework.exception;

/**
 * 框架的checked exception(可以轻松与unchecked exception区分)
 * 
 */
public class FrameworkCheckedException extends Exception {
	private static final long serialVersionUID = -2997065395888090455L;

	public FrameworkCheckedException() {
		super();
	}

	public FrameworkCheckedException(String message) {
		super(message);
	}

	public FrameworkCheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	public FrameworkCheckedException(Throwable cause) {
		super(cause);
	}

	/**
	 * 检查本异常或其cause链中是否包含指定类型的异常
	 */
	public boolean contains(Class<? extends Throwable> exType) {
		if (exType == null) {
			return false;
		}

		// Subtypes match too, since isInstance is used: contains(Exception.class) is always true
		// here.
		if (exType.isInstance(this)) {
			return true;
		}

		Throwable cause = this.getCause();

		if (cause == this) {
			return false;
		}

		// A framework cause recurses into its own contains; any other cause walks getCause until
		// null or a self-referencing cause.
		if (cause instanceof FrameworkCheckedException) {
			return ((FrameworkCheckedException) cause).contains(exType);
		} else {
			for (; cause != null; cause = cause.getCause()) {
				if (exType.isInstance(cause)) {
					return true;
				}

				if (cause.getCause() == cause) {
					break;
				}
			}

			return false;
		}
	}
}
