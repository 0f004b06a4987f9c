/*
 * Encodes a text value as a barcode image and writes it to an output stream, by default as a
 * 180x40 CODE_128 PNG. The setters fill the configuration fields. afterPropertiesSet copies the
 * character set, error-correction level, Data Matrix shape and margin into the hints map that
 * every encode call passes to the Writer, so those four take effect only after it runs. Width,
 * height, image format and image config are instead read on each call. Any encoding or writing
 * failure becomes a BarcodeGeneratorException.
 */
package framework.chart.barcode.zxing;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import framework.chart.barcode.BarcodeGenerator;
import framework.chart.barcode.BarcodeGeneratorException;
import framework.core.utils.StringUtils;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * 基于ZXing的条码生成器
 */
public class ZXingBarcodeGenerator implements BarcodeGenerator, InitializingBean {

	private Writer writer = new MultiFormatWriter();//默认支持多条码识别

	private BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;//默认条码广泛应用于商品流通、图书管理、邮政管理、银行系统等领域

	// width和height的默认值
	private Integer defaultWidth = 180;
	private Integer defaultHeight = 40;

	private String imageFormat = "png";

	/**
	 * The default config draws black modules on a white background.
	 */
	private MatrixToImageConfig matrixToImageConfig = new MatrixToImageConfig();
	
	// 设置条码文本编码为Unicode
	private String characterSet = "UTF-8";
	// 空白边距
	private Integer margin = 1;
	// 二维码的纠错级别(排错率),4个级别：L：7 % M：15 % Q：25 % H：30 %
	private ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.L;
	// Data Matrix 条码尺寸形状
	private SymbolShapeHint dataMatrixShape = SymbolShapeHint.FORCE_NONE;//rectangle为FORCE_RECTANGLE，square为FORCE_SQUARE
	// 设置参数
	private Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();

	/**
	 * 初始化参数设置
	 * @throws Exception
	 */
	public void afterPropertiesSet() throws Exception {
		// 设置错误排错率
		this.hints.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrection);
		// 设置条码文本编码
		this.hints.put(EncodeHintType.CHARACTER_SET, this.characterSet);
		// 设置数码条尺寸形状
		this.hints.put(EncodeHintType.DATA_MATRIX_SHAPE, this.dataMatrixShape);
		// 设置边距
		if(this.margin != null){
			// With margin set to null no MARGIN hint is added, and the writer falls back to its
			// own default quiet zone.
			this.hints.put(EncodeHintType.MARGIN, this.margin);
		}
	}

	/**
	 * 编码生成条码
	 * @param barcode条码值
	 * @param width条码宽度
	 * @param height条码高度
	 * @param out输出流
	 * @throws BarcodeGeneratorException
	 */
	public void generateBarcode(String barcode, Integer width,
			Integer height, OutputStream out) throws BarcodeGeneratorException {
		// An empty value writes nothing to out and raises no error, so the caller ends up with an
		// empty stream rather than an exception.
		if (StringUtils.isEmpty(barcode)) {
			return;
		}
		try {
			// A null width and a null height fall back to their defaults independently; for
			// example, generateBarcode("A1", null, 60, out) encodes at 180x60.
			BitMatrix bitMatrix = writer.encode(barcode, this.barcodeFormat,
					width == null ? this.defaultWidth : width,
					height == null ? this.defaultHeight : height,
					this.hints);
			// 输出图像
			MatrixToImageWriter.writeToStream(bitMatrix, this.imageFormat, out, this.matrixToImageConfig);
		} catch (Exception e) {
			// This catches both the writer's encoding errors, such as content the chosen format
			// cannot represent, and stream write failures.
			throw new BarcodeGeneratorException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * framework.chart.barcode.BarcodeGenerator#generateBarcode(java.lang.String
	 * , java.io.OutputStream)
	 */
	public void generateBarcode(String barcode, OutputStream out)
			throws BarcodeGeneratorException {
		// Passing nulls selects defaultWidth and defaultHeight, which give 180x40 unless
		// reconfigured.
		this.generateBarcode(barcode, null, null, out);
	}

	public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
		this.barcodeFormat = barcodeFormat;
	}

	public void setDefaultWidth(Integer defaultWidth) {
		this.defaultWidth = defaultWidth;
	}

	public void setDefaultHeight(Integer defaultHeight) {
		this.defaultHeight = defaultHeight;
	}

	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

	public void setWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * Like setMargin and setErrorCorrection, this takes effect only when afterPropertiesSet writes
	 * the hints; the error-correction level matters only for formats that use it, such as QR
	 * codes.
	 */
	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}

	public void setMargin(Integer margin) {
		this.margin = margin;
	}

	public void setErrorCorrection(ErrorCorrectionLevel errorCorrection) {
		this.errorCorrection = errorCorrection;
	}

	/**
	 * This replaces the whole map. afterPropertiesSet then writes its four hints into the supplied
	 * map, overwriting any entries it already had for those keys. If this is called after
	 * afterPropertiesSet, those hints are missing until it runs again.
	 */
	public void setHints(Map<EncodeHintType, Object> hints) {
		this.hints = hints;
	}

	public void setMatrixToImageConfig(MatrixToImageConfig matrixToImageConfig) {
		this.matrixToImageConfig = matrixToImageConfig;
	}

}
