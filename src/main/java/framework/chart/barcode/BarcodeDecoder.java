package framework.chart.barcode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.stream.ImageInputStream;

/**
 *
 * 条形码解码器
 *
 */
public interface BarcodeDecoder {

	/**
	 * 解码
	 * 
	 * @param barcode
	 * @return
	 * @throws BarcodeDecoderException
	 */
	String decode(File barcode) throws BarcodeDecoderException;

	/**
	 * 解码
	 * 
	 * @param i
	 * @return
	 * @throws BarcodeDecoderException
	 */
	String decode(InputStream i) throws BarcodeDecoderException;

	/**
	 * 解码
	 * 
	 * @param url
	 * @return
	 * @throws BarcodeDecoderException
	 */
	String decode(URL url) throws BarcodeDecoderException;
	
	/**
	 * 解码
	 * 
	 * @param iis
	 * @return
	 * @throws BarcodeDecoderException
	 */
	public String decode(ImageInputStream iis) throws BarcodeDecoderException;
}
