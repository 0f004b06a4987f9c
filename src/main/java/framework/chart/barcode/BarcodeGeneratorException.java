/*
 * Unchecked exception for barcode generation failures; it extends the framework's runtime
 * exception and offers its four usual constructor forms.
 */
package framework.chart.barcode;

import framework.exception.FrameworkRuntimeException;

/**
 * 
 *
 * 条形码生成异常
 */
public class BarcodeGeneratorException extends FrameworkRuntimeException {

	/**
	 * A fixed ID keeps the serialized form compatible across rebuilds.
	 */
	private static final long serialVersionUID = 7555799006650298598L;

	public BarcodeGeneratorException() {
		super();
	}

	public BarcodeGeneratorException(String message, Throwable cause) {
		super(message, cause);
	}

	public BarcodeGeneratorException(String message) {
		super(message);
	}

	public BarcodeGeneratorException(Throwable cause) {
		super(cause);
	}
}
