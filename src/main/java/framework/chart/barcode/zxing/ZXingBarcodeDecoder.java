/*
 * Reads an image from a file, stream, URL or ImageInputStream with ImageIO and decodes a barcode
 * in it with ZXing, returning the barcode's text. Every public decode overload funnels into the
 * private BufferedImage decode. That method binarizes the picture and passes it, with the shared
 * hints map, to the configured Reader. The hints are filled by afterPropertiesSet, so that must
 * run before decoding for the character-set hint to apply; Spring calls it for a bean.
 * Image-reading failures and decoding failures both surface as BarcodeDecoderException.
 */
package framework.chart.barcode.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import framework.chart.barcode.BarcodeDecoder;
import framework.chart.barcode.BarcodeDecoderException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

import org.springframework.beans.factory.InitializingBean;

/**
 * BarcodeDecoder实现（基于ZXing）
 */
public class ZXingBarcodeDecoder implements BarcodeDecoder, InitializingBean {

	/**
	 * Replaceable through setReader; the default tries several barcode formats rather than one
	 * fixed format.
	 */
	private Reader reader = new MultiFormatReader();//默认支持多条码识别

	private String characterSet = "UTF-8";//编码字符集
	
	private Boolean pureBarcode = null;//设置识别为条码图片，默认未设
	
	private Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
	
	/**
	 * 初始化参数设置
	 * @throws Exception
	 */
	public void afterPropertiesSet() throws Exception {
		this.hints.put(DecodeHintType.CHARACTER_SET, this.characterSet);
		// Once this runs the character-set hint is always present, but PURE_BARCODE is added only
		// when pureBarcode holds a value, leaving the reader's own default otherwise.
		if(this.pureBarcode != null){
			this.hints.put(DecodeHintType.PURE_BARCODE, this.pureBarcode);
		}
	}

	/**
	 * 解码
	 * 
	 * @param bufferedImage
	 * @return
	 * @throws BarcodeDecoderException
	 */
	private String decode(BufferedImage bufferedImage)
			throws BarcodeDecoderException {
		// ImageIO.read gives null for input that is not a readable image.
		if (bufferedImage == null) {
			throw new BarcodeDecoderException("Unreadable barcode image.");
		}
		//轉換二進位
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(bufferedImage)));
		//解碼結果
		Result result = null;
		// Any decoding failure, including finding no barcode in the image, is wrapped, so callers
		// only have to catch BarcodeDecoderException.
		try {
			//進行解碼
			result = reader.decode(bitmap, this.hints);
		} catch (Exception e) {
			throw new BarcodeDecoderException(e);
		}
		// result is non-null here because reader.decode either returns a result or throws.
		return result.getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * framework.chart.barcode.BarcodeDecoder#decode(java.io.File)
	 */
	public String decode(File barcodeImg) throws BarcodeDecoderException {
		try {
			// An IOException from reading the file, such as a missing or unreadable file, is
			// wrapped the same way as a decoding error.
			return this.decode(ImageIO.read(barcodeImg));
		} catch (IOException e) {
			throw new BarcodeDecoderException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * framework.chart.barcode.BarcodeDecoder#decode(java.io.InputStream)
	 */
	public String decode(InputStream barcodeImg) throws BarcodeDecoderException {
		try {
			// ImageIO.read does not close an InputStream, so the caller keeps ownership of
			// barcodeImg and must close it.
			return this.decode(ImageIO.read(barcodeImg));
		} catch (IOException e) {
			throw new BarcodeDecoderException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see framework.chart.barcode.BarcodeDecoder#decode(java.net.URL)
	 */
	public String decode(URL barcodeImg) throws BarcodeDecoderException {
		try {
			return this.decode(ImageIO.read(barcodeImg));
		} catch (IOException e) {
			throw new BarcodeDecoderException(e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see framework.chart.barcode.BarcodeDecoder#decode(javax.imageio.stream.
	 * ImageInputStream)
	 */
	public String decode(ImageInputStream barcodeImg)
			throws BarcodeDecoderException {
		try {
			return this.decode(ImageIO.read(barcodeImg));
		} catch (IOException e) {
			throw new BarcodeDecoderException(e);
		}
	}

	public void setReader(Reader reader) {
		this.reader = reader;
	}

}
