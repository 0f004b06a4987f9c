/*
 * Draws barcodes with Barcode4j and writes SVG, EPS or a bitmap format to a stream the caller
 * supplies. Settings are held as strings, and buildConfiguration turns them into an Avalon
 * configuration tree shaped barcode, then type, then option elements. afterPropertiesSet builds a
 * default generator from the configured size. Each call reuses that generator unless it passes a
 * width or height, in which case a new one is built for that call alone. Any failure while
 * building or rendering is rethrown as BarcodeGeneratorException.
 */
package framework.chart.barcode.barcode4j;

import framework.chart.barcode.BarcodeGenerator;
import framework.chart.barcode.BarcodeGeneratorException;
import framework.core.utils.StringUtils;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.krysalis.barcode4j.BarcodeException;
import org.krysalis.barcode4j.BarcodeUtil;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.output.eps.EPSCanvasProvider;
import org.krysalis.barcode4j.output.svg.SVGCanvasProvider;
import org.krysalis.barcode4j.tools.MimeTypes;
import org.springframework.beans.factory.InitializingBean;
import org.w3c.dom.DocumentFragment;

/**
 * 
 * 
 * 基于Barcode4j的条形码生成器，可生成bitmap、svg、eps3种格式
 *
 */
@Deprecated
public class Barcode4jBarcodeGenerator implements BarcodeGenerator, InitializingBean {

	/**
	 * Set only by afterPropertiesSet, which must run before any call that passes no width or
	 * height.
	 */
	private org.krysalis.barcode4j.BarcodeGenerator defaultBarcodeGenerator;
	private BarcodeUtil util;
	private String barcodeType;
	/**
	 * These string settings go verbatim into the configuration, so their syntax and units are
	 * whatever Barcode4j accepts for the chosen type.
	 */
	private String barcodeHeight;
	private String barcodeModuleWidth;
	private String barcodeWideFactor;
	private String barcodeQuietZone;
	private String barcodeHumanReadablePosition;
	/**
	 * A MIME type matched exactly against the SVG and EPS types; any other value is handed to the
	 * bitmap canvas as its format.
	 */
	private String barcodeFormat;
	/**
	 * Parsed to an int at each bitmap render, so a non-numeric value fails there as a wrapped
	 * NumberFormatException.
	 */
	private String barcodeImageResolution;
	/**
	 * Only the text "true", in any case, turns on grayscale; anything else, including null, gives
	 * black-and-white.
	 */
	private String barcodeImageGrayscale;
	private String barcodeHumanReadableSize;
	private String barcodeHumanReadableFont;
	private String barcodeHumanReadablePattern;
	private int barcodeOrientation;

	public Barcode4jBarcodeGenerator() {
		util = BarcodeUtil.getInstance();
		barcodeType = "code128";
		barcodeFormat = MimeTypes.expandFormat("image/x-png");
		barcodeOrientation = 0;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Built from the configured strings alone, so later changes to type or size settings do
		// not reach this generator.
		defaultBarcodeGenerator = createBarcodeGenerator(buildConfiguration(barcodeModuleWidth, barcodeHeight));
	}

	org.krysalis.barcode4j.BarcodeGenerator createBarcodeGenerator(Configuration configuration)
			throws ConfigurationException, BarcodeException {
		return util.createBarcodeGenerator(configuration);
	}

	@Override
	public void generateBarcode(String message, Integer width, Integer height, OutputStream out)
			throws BarcodeGeneratorException {
		org.krysalis.barcode4j.BarcodeGenerator barcodeGenerator = defaultBarcodeGenerator;
		// Either dimension triggers a rebuild; the missing one falls back inside
		// buildConfiguration, so width 2 with null height uses module-width "2" and the configured
		// height.
		if (width != null || height != null) {
			Configuration configuration = buildConfiguration(width == null ? null : width.toString(),
					height == null ? null : height.toString());
			try {
				// A failure here is wrapped before anything is written to out.
				barcodeGenerator = createBarcodeGenerator(configuration);
			} catch (Exception e) {
				throw new BarcodeGeneratorException(e);
			}
		}

		try {
			// The match is exact and case-sensitive, so "image/SVG+xml" falls through to the
			// bitmap branch.
			if ("image/svg+xml".equals(barcodeFormat)) {
				// Output SVG image
				SVGCanvasProvider svg = new SVGCanvasProvider(false, barcodeOrientation);
				barcodeGenerator.generateBarcode(svg, message);
				DocumentFragment frag = svg.getDOMFragment();
				TransformerFactory factory = TransformerFactory.newInstance();
				Transformer trans = factory.newTransformer();
				Source src = new DOMSource(frag);
				Result res = new StreamResult(out);
				// An identity transformer serializes the SVG DOM fragment straight to out.
				trans.transform(src, res);
			} else if ("image/x-eps".equals(barcodeFormat)) {
				// Output EPS (encapsulated postscript).
				// This is practically resolution independent.
				EPSCanvasProvider eps = new EPSCanvasProvider(out, barcodeOrientation);
				barcodeGenerator.generateBarcode(eps, message);
				// finish is needed to complete the EPS document on out.
				eps.finish();
			} else {
				// Output bitmap
				int resolution = 300;
				if (barcodeImageResolution != null) {
					resolution = Integer.parseInt(barcodeImageResolution);
				}

				// 大于2400dpi
				if (resolution > 2400) {
					// The outer catch rewraps this as BarcodeGeneratorException, so callers never
					// see IllegalArgumentException itself.
					throw new IllegalArgumentException("Resolutions above 2400dpi are not allowed");
				}

				// 小于10dpi
				if (resolution < 10) {
					throw new IllegalArgumentException("Minimum resolution must be 10dpi");
				}

				BitmapCanvasProvider bitmap;
				// Grayscale renders TYPE_BYTE_GRAY with antialiasing; otherwise TYPE_BYTE_BINARY
				// without it.
				if (Boolean.TRUE.toString().equalsIgnoreCase(barcodeImageGrayscale)) {
					bitmap = new BitmapCanvasProvider(out, barcodeFormat, resolution, BufferedImage.TYPE_BYTE_GRAY, true,
							barcodeOrientation);
				} else {
					bitmap = new BitmapCanvasProvider(out, barcodeFormat, resolution, BufferedImage.TYPE_BYTE_BINARY,
							false, barcodeOrientation);
				}

				barcodeGenerator.generateBarcode(bitmap, message);
				// finish encodes the rendered image in the chosen format and writes it to out.
				bitmap.finish();
			}
		} catch (Exception e) {
			throw new BarcodeGeneratorException(e);
		}
	}

	@Override
	public void generateBarcode(String message, OutputStream out) throws BarcodeGeneratorException {
		// Null dimensions make the call use the default generator built at initialization.
		generateBarcode(message, null, null, out);
	}

	/**
	 * Creates a barcode element with one child named after barcodeType; each option becomes a
	 * grandchild, and optional ones are added only when set.
	 */
	protected Configuration buildConfiguration(String width, String height) {
		DefaultConfiguration cfg = new DefaultConfiguration("barcode");
		DefaultConfiguration child = new DefaultConfiguration(barcodeType);
		cfg.addChild(child);

		DefaultConfiguration attr;
		// Only digit-only strings override; anything else falls back to the configured height,
		// and with none configured Barcode4j's default height applies.
		if (StringUtils.isDigit(height)) {
			attr = new DefaultConfiguration("height");
			attr.setValue(height);
			child.addChild(attr);
		} else if (barcodeHeight != null) {
			attr = new DefaultConfiguration("height");
			attr.setValue(barcodeHeight);
			child.addChild(attr);
		}

		// Unlike height, module-width is always added: any width that isDigit rejects falls back
		// to barcodeModuleWidth, even when that is null.
		if (StringUtils.isDigit(width)) {
			attr = new DefaultConfiguration("module-width");
			attr.setValue(width);
			child.addChild(attr);
		} else {
			attr = new DefaultConfiguration("module-width");
			attr.setValue(barcodeModuleWidth);
			child.addChild(attr);
		}

		if (barcodeWideFactor != null) {
			attr = new DefaultConfiguration("wide-factor");
			attr.setValue(barcodeWideFactor);
			child.addChild(attr);
		}

		if (barcodeQuietZone != null) {
			attr = new DefaultConfiguration("quiet-zone");
			// Any value starting with "disable" turns the quiet zone off through an
			// enabled="false" attribute instead of giving a size.
			if (barcodeQuietZone.startsWith("disable")) {
				attr.setAttribute("enabled", "false");
			} else {
				attr.setValue(barcodeQuietZone);
			}

			child.addChild(attr);
		}

		// The human-readable element is added only if at least one of its four settings is
		// present, and it holds only the subelements that are set.
		if (barcodeHumanReadablePosition != null || barcodeHumanReadablePattern != null || barcodeHumanReadableSize != null
				|| barcodeHumanReadableFont != null) {
			DefaultConfiguration subAttr;
			attr = new DefaultConfiguration("human-readable");

			if (barcodeHumanReadablePattern != null) {
				subAttr = new DefaultConfiguration("pattern");
				subAttr.setValue(barcodeHumanReadablePattern);
				attr.addChild(subAttr);
			}

			if (barcodeHumanReadableSize != null) {
				subAttr = new DefaultConfiguration("font-size");
				subAttr.setValue(barcodeHumanReadableSize);
				attr.addChild(subAttr);
			}

			if (barcodeHumanReadableFont != null) {
				subAttr = new DefaultConfiguration("font-name");
				subAttr.setValue(barcodeHumanReadableFont);
				attr.addChild(subAttr);
			}

			if (barcodeHumanReadablePosition != null) {
				subAttr = new DefaultConfiguration("placement");
				subAttr.setValue(barcodeHumanReadablePosition);
				attr.addChild(subAttr);
			}

			child.addChild(attr);
		}

		return cfg;
	}

	/**
	 * 设置条形码的方向
	 * 
	 * @param barcodeOrientation
	 *            条形码方向，默认为0
	 */
	public void setBarcodeOrientation(int barcodeOrientation) {
		this.barcodeOrientation = barcodeOrientation;
	}

	/**
	 * 设置条形码类型，默认为code128
	 * 
	 * @param barcodeType
	 */
	public void setBarcodeType(String barcodeType) {
		// Type and the other configuration settings affect the default generator only if set
		// before afterPropertiesSet; format, resolution, grayscale and orientation are read at
		// every render.
		this.barcodeType = barcodeType;
	}

	/**
	 * 设置条形码高度
	 * 
	 * @param barcodeHeight
	 */
	public void setBarcodeHeight(String barcodeHeight) {
		this.barcodeHeight = barcodeHeight;
	}

	/**
	 * 设置条形码条块宽度
	 * 
	 * @param barcodeModuleWidth
	 */
	public void setBarcodeModuleWidth(String barcodeModuleWidth) {
		this.barcodeModuleWidth = barcodeModuleWidth;
	}

	/**
	 * 设置条形码条块宽度比
	 * 
	 * @param barcodeWideFactor
	 */
	public void setBarcodeWideFactor(String barcodeWideFactor) {
		this.barcodeWideFactor = barcodeWideFactor;
	}

	/**
	 * 设置静区（quiet zone），即条形码左右空白区域的大小
	 * 
	 * @param barcodeQuietZone
	 */
	public void setBarcodeQuietZone(String barcodeQuietZone) {
		this.barcodeQuietZone = barcodeQuietZone;
	}

	/**
	 * 设置条形码下内容的位置
	 * 
	 * @param barcodeHumanReadablePosition
	 */
	public void setBarcodeHumanReadablePosition(String barcodeHumanReadablePosition) {
		this.barcodeHumanReadablePosition = barcodeHumanReadablePosition;
	}

	/**
	 * 设置条形码格式，默认为image/x-png
	 * 
	 * @param barcodeFormat
	 */
	public void setBarcodeFormat(String barcodeFormat) {
		this.barcodeFormat = barcodeFormat;
	}

	/**
	 * 设置条形码图像的分辨率
	 * 
	 * @param barcodeImageResolution
	 *            条形码图像的分辨率大小，默认为300（单位：dpi），最大不超过2400 ，否则会抛java.lang.IllegalArgumentException异常
	 */
	public void setBarcodeImageResolution(String barcodeImageResolution) {
		this.barcodeImageResolution = barcodeImageResolution;
	}

	/**
	 * 设置条形码的色彩
	 * 
	 * @param barcodeImageGrayscale
	 *            是否采用灰度图像
	 */
	public void setBarcodeImageGrayscale(String barcodeImageGrayscale) {
		this.barcodeImageGrayscale = barcodeImageGrayscale;
	}

	/**
	 * Becomes the font-size subelement of human-readable the next time a configuration is built.
	 */
	public void setBarcodeHumanReadableSize(String barcodeHumanReadableSize) {
		this.barcodeHumanReadableSize = barcodeHumanReadableSize;
	}

	public void setBarcodeHumanReadableFont(String barcodeHumanReadableFont) {
		this.barcodeHumanReadableFont = barcodeHumanReadableFont;
	}

	public void setBarcodeHumanReadablePattern(String barcodeHumanReadablePattern) {
		this.barcodeHumanReadablePattern = barcodeHumanReadablePattern;
	}
}
