/*
 * Supplies replaced elements for Flying Saucer PDF layout: an img box with a non-empty src becomes
 * an ITextImageElement, scaled to its CSS size, and every other box gets null.
 */
package framework.export.pdf.itext;

import org.w3c.dom.Element;
import org.xhtmlrenderer.extend.FSImage;
import org.xhtmlrenderer.extend.ReplacedElement;
import org.xhtmlrenderer.extend.ReplacedElementFactory;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.pdf.ITextImageElement;
import org.xhtmlrenderer.render.BlockBox;
import org.xhtmlrenderer.resource.ImageResource;
import org.xhtmlrenderer.simple.extend.FormSubmissionListener;

/**
 * 替换元素工厂, 代替Flying Saucer默认的工厂渲染&lt;img&gt;<br>
 * 图片(data:URI、文件或URL)由渲染器的UserAgentCallback加载, 本类不保存任何文档状态, 所有导出共用{@link #INSTANCE}
 */
public class ExtensionalITextReplacedElementFactory implements ReplacedElementFactory {

	public static final ExtensionalITextReplacedElementFactory INSTANCE = new ExtensionalITextReplacedElementFactory();

	@Override
	public ReplacedElement createReplacedElement(LayoutContext context, BlockBox box, UserAgentCallback uac, int cssWidth,
			int cssHeight) {
		Element element = box.getElement();
		if (element == null || !"img".equals(element.getNodeName())) {
			return null;
		}
		String src = element.getAttribute("src");
		// DOM getAttribute returns an empty string when src is absent, so this check covers both a
		// missing and an empty attribute.
		if (src.length() == 0) {
			return null;
		}
		ImageResource resource = uac.getImageResource(src);
		FSImage image = resource == null ? null : resource.getImage();
		if (image == null) {
			return null;
		}
		// -1 marks a dimension that CSS leaves unset; scaling is skipped only when both are -1, so
		// width 200 with height -1 still scales.
		if (cssWidth != -1 || cssHeight != -1) {
			image.scale(cssWidth, cssHeight);
		}
		return new ITextImageElement(image);
	}

	/**
	 * Empty because the class holds no fields besides INSTANCE, so there is nothing to reset or to
	 * drop per element.
	 */
	@Override
	public void reset() {
	}

	@Override
	public void remove(Element element) {
	}

	@Override
	public void setFormSubmissionListener(FormSubmissionListener listener) {
	}
}
