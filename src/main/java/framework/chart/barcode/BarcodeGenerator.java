package framework.chart.barcode;

import java.io.OutputStream;

/**
 * 
 * 条形码生成器
 *
 */
public interface BarcodeGenerator {

	/**
	 * 生成条形码
	 * 
	 * @param message
	 *            条形码内容
	 * @param out
	 *            输出Stream
	 * 
	 * @throws BarcodeGeneratorException
	 */
	public void generateBarcode(String message, OutputStream out) throws BarcodeGeneratorException;

	/**
	 * 生成条形码
	 * 
	 * @param message
	 *            条形码内容
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param out
	 *            输出Stream
	 * @throws BarcodeGeneratorException
	 */
	public void generateBarcode(String message, Integer width, Integer height, OutputStream out)
			throws BarcodeGeneratorException;
}
