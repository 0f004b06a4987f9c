/*
 * Checks the two template exporters end to end. A Velocity template is rendered with a one-entry
 * model, and the output is inspected: as PDF text and drawing operators for the iText exporter,
 * and as the raw string for the Word exporter. A failure case covers a template that cannot be
 * found.
 */
package framework.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import framework.export.pdf.itext.ITextPdfTemplateExporter;
import framework.export.word.OOXMLWordTemplateExporter;
import framework.template.velocity.VelocityTemplateEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class TemplateExportersTest {

	private static final Map<String, Object> DATA = Collections.<String, Object>singletonMap("title", "Q1");

	@Test
	public void pdfExportRendersTextAndRelativeImage() throws Exception {
		ITextPdfTemplateExporter exporter = new ITextPdfTemplateExporter();
		exporter.setTemplateEngine(new VelocityTemplateEngine("classpath:templates"));
		exporter.setTemplateName("report.vm");
		exporter.setFontDirectory("/usr/share/fonts/truetype/dejavu");
		// File.toURI ends an existing directory's URI with a slash, so relative image paths in the
		// template resolve inside the templates folder rather than beside it.
		exporter.setResourceBaseUrl(new File("src/test/resources/templates/").getAbsoluteFile().toURI().toString());
		exporter.afterPropertiesSet();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		exporter.export(DATA, out);

		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals("Report Q1", new PdfTextExtractor(reader).getTextFromPage(1).trim());
		// Do is the PDF operator that paints an XObject such as an image, so finding it in page
		// 1's content stream shows the relative image was loaded and drawn.
		assertTrue("image missing", new String(reader.getPageContent(1), "ISO-8859-1").contains(" Do"));
	}

	@Test
	public void wordExportWritesRenderedXml() throws Exception {
		OOXMLWordTemplateExporter exporter = new OOXMLWordTemplateExporter();
		exporter.setTemplateEngine(new VelocityTemplateEngine("classpath:templates"));
		exporter.setTemplateName("word.vm");
		StringWriter writer = new StringWriter();
		exporter.export(DATA, writer);
		assertEquals("<w:document><w:t>Q1</w:t></w:document>", writer.toString());
	}

	@Test(expected = ExportException.class)
	public void exportOfMissingTemplateFails() throws Exception {
		OOXMLWordTemplateExporter exporter = new OOXMLWordTemplateExporter();
		// No template engine is set here; the test only requires an ExportException, whether
		// afterPropertiesSet or export raises it.
		exporter.setTemplateName("none.vm");
		exporter.afterPropertiesSet();
		exporter.export(DATA, new ByteArrayOutputStream());
	}
}
