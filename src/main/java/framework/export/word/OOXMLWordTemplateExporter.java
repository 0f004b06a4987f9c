/*
 * Produces the document by writing the template's output straight out as text. The OutputStream
 * form wraps the stream in a writer with the given encoding and delegates to the Writer form,
 * which has the template engine write into that writer.
 */
package framework.export.word;

import framework.core.io.FileHelper;
import framework.export.AbstractTemplateExporter;
import framework.export.ExportException;
import framework.template.TemplateEngineException;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Map;

/**
 * Microsoft Word 2007后的Word文档导出.如docx格式
 */
@Deprecated
public class OOXMLWordTemplateExporter extends AbstractTemplateExporter {
	
	public void export(Map<String, Object> data, OutputStream outputStream, String encoding) throws ExportException {
		try {
			// An unknown encoding name fails here, before the template runs, and surfaces as an
			// ExportException.
			this.export(data, new OutputStreamWriter(outputStream, encoding), encoding);
		} catch (UnsupportedEncodingException e) {
			throw new ExportException(e);
		}
	}
	
	public void export(Map<String, Object> data, Writer writer, String encoding) throws ExportException {
		
		try {
			this.getTemplateEngine().process(this.getTemplateName(), writer, data, encoding);
		} catch (TemplateEngineException e) {
			throw new ExportException(e);
		} finally {
			// Closing the writer also closes the stream wrapped by the OutputStream form, so both
			// forms leave the caller's target closed.
			FileHelper.close(writer);
		}
	}
}
