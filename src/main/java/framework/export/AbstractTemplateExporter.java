/*
 * Template-based exporter base that holds the template name and engine. Subclasses implement the
 * export methods that take an encoding, and the two-argument forms call them with UTF-8.
 */
package framework.export;

import framework.template.TemplateEngine;
import framework.template.velocity.VelocityTemplateEngine;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public abstract class AbstractTemplateExporter implements TemplateExporter, InitializingBean {
	private TemplateEngine templateEngine;
	private String templateName;

	/**
	 * Spring calls this after the setters. It fails when no template name was set and falls back
	 * to a Velocity engine when none was injected.
	 */
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(templateName);

		if (this.templateEngine == null) {
			templateEngine = new VelocityTemplateEngine();
		}
	}

	public void export(Map<String, Object> data, OutputStream outputStream) throws ExportException {
		this.export(data, outputStream, "UTF-8");
	}

	public void export(Map<String, Object> data, Writer writer) throws ExportException {
		this.export(data, writer, "UTF-8");
	}

	public TemplateEngine getTemplateEngine() {
		return templateEngine;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateEngine(TemplateEngine templateEngine) {
		this.templateEngine = templateEngine;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}
