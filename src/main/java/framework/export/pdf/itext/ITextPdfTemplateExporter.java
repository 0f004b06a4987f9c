/*
 * Turns template output into a PDF. export asks the template engine for markup and hands it to a
 * Flying Saucer ITextRenderer. It then registers every .otf, .ttf or .ttc font found in the
 * configured directory, lays the document out and writes the PDF to the caller's stream. The two
 * setters supply that font directory and the base URL used to resolve relative stylesheets and
 * images; both are read on every export call, so changing them affects later exports. Only the
 * OutputStream form of export produces output; the Writer form always throws.
 */
package framework.export.pdf.itext;

import com.lowagie.text.DocumentException;

import framework.core.io.FileHelper;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.export.AbstractTemplateExporter;
import framework.export.ExportException;
import framework.template.TemplateEngineException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * iText方式的PDF导出 <br>
 * 依赖Flying Saucer渲染模板生成的XHTML
 */
public class ITextPdfTemplateExporter extends AbstractTemplateExporter implements InitializingBean {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	/** 字体目录 **/
	private String fontDirectory;
	
	/**
	 * Base URL for resolving relative resources; when it has no text, null is passed to the
	 * renderer instead.
	 */
	private String resourceBaseUrl;
	
	/**
	 * The passed stream is closed before this method returns, whether it succeeds or fails, so
	 * callers cannot write anything after the PDF.
	 */
	public void export(Map<String, Object> data, OutputStream outputStream, String encoding) throws ExportException {
		
		String templateXml = null;
		
		try {
			// The whole template result is held as one string because the renderer is given a
			// complete document before layout.
			templateXml = this.getTemplateEngine().process(this.getTemplateName(), data, encoding);
		} catch (TemplateEngineException e) {
			throw new ExportException(e);
		}
		
		//渲染
		ITextRenderer renderer = new ITextRenderer();
		//渲染流, 相对路径的样式表和图片按资源路径解析
		renderer.setDocumentFromString(templateXml, StringUtils.hasText(this.resourceBaseUrl) ? this.resourceBaseUrl : null);
		
		// A new renderer is built on every call, so these shared-context settings never carry over
		// between exports.
		SharedContext sharedContext = renderer.getSharedContext();
		sharedContext.setPrint(true);
		sharedContext.setInteractive(false);
		sharedContext.getTextRenderer().setSmoothingThreshold(0);
		//因为以上的renderer是flying saucer提供的，而此factory是自己写的，所以内部使用没问题的。
		sharedContext.setReplacedElementFactory(ExtensionalITextReplacedElementFactory.INSTANCE);
		
		//获取字体解析器
		ITextFontResolver fontResolver = renderer.getFontResolver();
		
		// Fonts are registered before layout, because layout is where text is measured with the
		// resolved fonts.
		this.addFonts(fontResolver);
		
		try {
			// layout must run before createPDF, which writes the pages that layout produced.
			renderer.layout();
			renderer.createPDF(outputStream);
			
			outputStream.flush();
		} catch (DocumentException e) {
			throw new ExportException(e);
		} catch (IOException e) {
			throw new ExportException(e);
		} finally {
			// Because the close sits in finally, a failure in layout or writing also leaves the
			// stream closed.
			FileHelper.close(outputStream);
		}
	}
	
	/**
	 * Rejected with UnsupportedOperationException, an unchecked exception, not with
	 * ExportException.
	 */
	public void export(Map<String, Object> data, Writer writer, String encoding) throws ExportException {
		throw new UnsupportedOperationException("public void export(Map<String, Object> data, Writer writer, String encoding)");
	}
	
	/**
	 * 加载字体目录下的字体
	 * @param fontResolver
	 */
	void addFonts(ITextFontResolver fontResolver) {
		
		// With no directory configured, no extra fonts are added and the renderer keeps only the
		// fonts it already has.
		if(StringUtils.isEmpty(this.fontDirectory)) {
			return;
		}
		
		File fontDir = new File(this.fontDirectory);
		if(!(fontDir.exists() && fontDir.isDirectory())) {
			return;
		}
		
		final File[] fontFiles = fontDir.listFiles(new FilenameFilter() {
			//过滤字体
			@Override
			public boolean accept(File dir, String name) {
				// Lower-casing first makes the match case-insensitive, so "SIMSUN.TTC" is accepted
				// like "simsun.ttc".
				name = name.toLowerCase();
				return StringUtils.safeEndWith(name, ".otf") || StringUtils.safeEndWith(name, ".ttf") || StringUtils.safeEndWith(name, ".ttc");
			}
		});
		
		// listFiles gives null when the directory cannot be read and an empty array when nothing
		// matches; in both cases no fonts are added.
		if(ObjectUtils.isEmpty(fontFiles)) {
			return;
		}
		
		String fontFilePath = null;
		for (File fontFile : fontFiles) {
			//使用绝对路径，在linux下mac下也适用了
			fontFilePath = fontFile.getAbsolutePath();
			// The fonts are added with Identity-H encoding and with embedding off, so the font
			// program is not written into the PDF and a reader needs the font available.
			try {
				// 如果不希望直接嵌入到PDF中,设置参数为false..
				fontResolver.addFont(fontFilePath, "Identity-H", false);
			} catch (DocumentException e) {
				// A bad font file is logged and skipped; the remaining fonts are still added and
				// the export goes on.
				if (logger.isErrorEnabled()) {
					logger.error(String.format("Occur DocumentException When add font[%s].", fontFilePath), e);
				}
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error(String.format("Occur IOException When add font[%s].", fontFilePath), e);
				}
			}
		}
	}
	
	/**
	 * 设置字体目录<br>
	 * 建议使用比较标准的中英文字体，如"simsun.ttc",用以支持中文和英文
	 * @param fontDirectory
	 */
	public void setFontDirectory(String fontDirectory) {
		this.fontDirectory = fontDirectory;
	}

	/**
	 * 设置资源路径<br>
	 * 如果需要加载本地文件或网络文件，需要设置此项<br>
	 * 如果在生成pdf时，发现不能加载到相关的路径时，可尝试设置此属性
	 * @param resourceBaseUrl
	 */
	public void setResourceBaseUrl(String resourceBaseUrl) {
		this.resourceBaseUrl = resourceBaseUrl;
	}
}
