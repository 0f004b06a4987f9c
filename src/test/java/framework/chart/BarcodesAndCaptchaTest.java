/*
 * Exercises the barcode and captcha helpers end to end. Images from the ZXing and Barcode4j
 * generators are fed back into the ZXing decoder, a garbage stream must fail with
 * BarcodeDecoderException, and a Kaptcha text is checked against a cache-backed store. Each
 * component is set up through afterPropertiesSet before use, and files go to a temporary folder
 * per test.
 */
package framework.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import framework.cache.ConcurrentMapExtensionalCache;
import framework.chart.barcode.BarcodeDecoderException;
import framework.chart.barcode.barcode4j.Barcode4jBarcodeGenerator;
import framework.chart.barcode.zxing.ZXingBarcodeDecoder;
import framework.chart.barcode.zxing.ZXingBarcodeGenerator;
import framework.chart.captcha.support.KaptchaCaptchaGenerator;
import framework.chart.captcha.support.SpringCacheCaptchaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BarcodesAndCaptchaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Initialises each new decoder before returning it, the same way the generators are set up.
	 */
	private static ZXingBarcodeDecoder decoder() throws Exception {
		ZXingBarcodeDecoder decoder = new ZXingBarcodeDecoder();
		decoder.afterPropertiesSet();
		return decoder;
	}

	@Test
	public void zxingCodeIsReadBackFromFileStreamAndUrl() throws Exception {
		ZXingBarcodeGenerator generator = new ZXingBarcodeGenerator();
		generator.setBarcodeFormat(com.google.zxing.BarcodeFormat.QR_CODE);
		generator.afterPropertiesSet();
		File image = folder.newFile("qr.png");
		FileOutputStream out = new FileOutputStream(image);
		// Non-ASCII content checks that these characters survive both QR generation and decoding.
		generator.generateBarcode("编号-42", 200, 200, out);
		out.close();

		ZXingBarcodeDecoder decoder = decoder();
		assertEquals("编号-42", decoder.decode(image));
		// The same image is decoded from a File, an InputStream and a URL, covering the three
		// input types.
		assertEquals("编号-42", decoder.decode(new java.io.FileInputStream(image)));
		assertEquals("编号-42", decoder.decode(image.toURI().toURL()));
	}

	@Test
	public void barcode4jWithDefaultSettingsWritesReadableCode128() throws Exception {
		Barcode4jBarcodeGenerator generator = new Barcode4jBarcodeGenerator();
		generator.afterPropertiesSet();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With no settings changed, the generator must still write an image that ImageIO can read
		// and that the decoder parses back to the text.
		generator.generateBarcode("ABC123", out);

		assertNotNull(ImageIO.read(new ByteArrayInputStream(out.toByteArray())));
		assertEquals("ABC123", decoder().decode(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test(expected = BarcodeDecoderException.class)
	public void unreadableImageFailsWithDecoderException() throws Exception {
		decoder().decode(new ByteArrayInputStream("not an image".getBytes("UTF-8")));
	}

	@Test
	public void captchaTextIsAcceptedOnceFromTheStore() throws Exception {
		KaptchaCaptchaGenerator generator = new KaptchaCaptchaGenerator();
		generator.afterPropertiesSet();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String text = generator.generateCaptcha(out);
		// The default captcha setup is expected to produce four digits in an image 120 pixels
		// wide.
		assertTrue(text, text.matches("\\d{4}"));
		assertEquals(120, ImageIO.read(new ByteArrayInputStream(out.toByteArray())).getWidth());

		SpringCacheCaptchaStore store = new SpringCacheCaptchaStore(new ConcurrentMapExtensionalCache("captcha"));
		store.store("session-1", text);
		// A successful match uses up the stored text, so a second check with the same text fails.
		assertTrue(store.isMatch("session-1", text));
		assertFalse("reused", store.isMatch("session-1", text));
		store.store("session-2", text);
		// A wrong guess also uses up the entry, so the correct text fails afterwards.
		assertFalse("wrong", store.isMatch("session-2", "x" + text));
		assertFalse("consumed by the wrong try", store.isMatch("session-2", text));
	}
}
