/*
 * Unchecked exception for barcode decoding failures; it extends the framework's runtime exception
 * and offers its four usual constructor forms.
 */
package framework.chart.barcode;

import framework.exception.FrameworkRuntimeException;

/**
 * 
 * 条形码解码异常
 *
 */
public class BarcodeDecoderException extends FrameworkRuntimeException {

	/**
	 * A fixed ID keeps the serialized form compatible across rebuilds.
	 */
	private static final long serialVersionUID = 5435009183944018386L;

	public BarcodeDecoderException() {
		super();
	}

	public BarcodeDecoderException(String message, Throwable cause) {
		super(message, cause);
	}

	public BarcodeDecoderException(String message) {
		super(message);
	}

	public BarcodeDecoderException(Throwable cause) {
		super(cause);
	}
}
