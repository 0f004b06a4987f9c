/*
 * Wraps failures of captcha generation, such as the image-write IOException in
 * KaptchaCaptchaGenerator; each constructor passes its message and cause straight to the parent.
 */
package framework.chart.captcha;

import framework.exception.FrameworkRuntimeException;

/**
 * 图形验证码生成异常
 */
public class CaptchaGeneratorException extends FrameworkRuntimeException {

	private static final long serialVersionUID = -4556184658437388432L;

	public CaptchaGeneratorException() {
		super();
	}

	public CaptchaGeneratorException(String message, Throwable cause) {
		super(message, cause);
	}

	public CaptchaGeneratorException(String message) {
		super(message);
	}

	public CaptchaGeneratorException(Throwable cause) {
		super(cause);
	}

}
