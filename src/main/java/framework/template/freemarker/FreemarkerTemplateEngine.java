/*
 * Renders FreeMarker templates located through a Spring ResourceLoader. The constructor builds one
 * shared Configuration from comma-separated template paths and the inherited format settings;
 * process then loads a template by name and writes its output. Only the Writer-with-encoding
 * variant is defined here, so because the class is concrete the other TemplateEngine overloads
 * come from AbstractTemplateEngine.
 */
package framework.template.freemarker;

import framework.core.utils.StringUtils;
import framework.template.AbstractTemplateEngine;
import framework.template.TemplateEngineException;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.ResourceLoader;
import org.springframework.ui.freemarker.FreeMarkerConfigurationFactory;

/**
 * <p>基于Freemarker的模板替换引擎,默认情况下,支持file和classpath两种模式的模板路径.file与classpath允许模板文件的存放没有前缀<br/>
 * 	使用classpath模式时模板文件必须存放在classpath下,否则将无法查询.模板的查询机制由spring的实现决定,查询规则参考
 * org.springframework.core.io.ClassPathResource#resolveResourcePath()<br/>
 * </p>
 * 
 */
public class FreemarkerTemplateEngine extends AbstractTemplateEngine {

	/**
	 * Built once in the constructor and reused for every process call.
	 */
	private Configuration configuration;
	
	private String defaultEncoding = "UTF-8";
	
	/**
	 * FreemarkerTemplateEngine 构造函数.<br/>
	 * @param resourceLoaderPath 模板路径，支持同时配置多个路径。可使用classpath和file,多个路径采用","号分隔.
	 * @throws TemplateEngineException
	 */
	public FreemarkerTemplateEngine(String resourceLoaderPath) throws TemplateEngineException {
		this(resourceLoaderPath, new DefaultResourceLoader());
	}

	/**
	 * 构造函数，添加resourceLoader.<br/>
	 * @param resourceLoaderPath 模板路径.
	 * @param resourceLoader 自定义resourceLoader.
	 * @throws TemplateEngineException
	 */
	public FreemarkerTemplateEngine(String resourceLoaderPath, ResourceLoader resourceLoader) throws TemplateEngineException {
		FreeMarkerConfigurationFactory fcf = new FreeMarkerConfigurationFactory();
		fcf.setDefaultEncoding(defaultEncoding);
		// false makes FreeMarker load templates through the Spring ResourceLoader instead of
		// direct file access, so classpath: and file: paths both work.
		fcf.setPreferFileSystemAccess(false);
		fcf.setResourceLoader(resourceLoader);
		// Splits on commas, so classpath:tpl,file:/opt/tpl yields two loader paths that are
		// searched in order.
		fcf.setTemplateLoaderPaths(StringUtils.tokenizeToStringArray(resourceLoaderPath, ","));
		try {
			configuration = fcf.createConfiguration();
			configuration.setObjectWrapper(new DefaultObjectWrapper(Configuration.VERSION_2_3_23));
			// Date, time and number formats come from the inherited getters and apply to every
			// template.
			configuration.setDateFormat(getDateFormat());
			configuration.setDateTimeFormat(getDateTimeFormat());
			configuration.setTimeFormat(getTimeFormat());
			configuration.setNumberFormat(getNumberFormat());
		} catch (IOException e) {
			throw new TemplateEngineException("IO error.", e);
		} catch (TemplateException e) {
			throw new TemplateEngineException("Template error.", e);
		}
	}

	@Override
	public void process(String templateName, Writer writer, Map<String, Object> data, String encoding)
			throws TemplateEngineException {
		try {
			// The encoding tells FreeMarker how to read the template source.
			Template template = configuration.getTemplate(templateName, encoding);
			template.process(data, writer);
			// Flushing pushes buffered output to the target; the writer is left open for its
			// caller to close.
			writer.flush();
		} catch (IOException e) {
			throw new TemplateEngineException("IO error.", e);
		} catch (TemplateException e) {
			throw new TemplateEngineException("Template error.", e);
		}
	}

	public void setDefaultEncoding(String defaultEncoding) {
		this.defaultEncoding = defaultEncoding;
	}
}
