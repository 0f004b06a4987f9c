/*
 * Every process overload funnels into the abstract form that takes a Writer and an encoding.
 * Stream output wraps the stream in an OutputStreamWriter, String output collects into a
 * StringWriter, and overloads without an encoding use UTF-8. The four format strings are read from
 * GlobalConfig once, when the instance is built, and only getters are offered.
 */
package framework.template;

import framework.core.config.GlobalConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

/**
 * 模板引擎的基类: 提供日期、时间、数字的格式(默认取自{@link GlobalConfig}),
 * 子类只需实现{@link #process(String, Writer, Map, String)}, 其它输出形式都转给它处理
 */
public abstract class AbstractTemplateEngine implements TemplateEngine {

	/** 默认编码 */
	public static final String DEFAULT_ENCODING = "UTF-8";

	private String dateFormat = GlobalConfig.getDefaultDateFormat();
	private String dateTimeFormat = GlobalConfig.getDefaultDateTimeFormat();
	private String timeFormat = GlobalConfig.getDefaultTimeFormat();
	private String numberFormat = GlobalConfig.getDefaultDecimalFormat();

	@Override
	public void process(String templateName, OutputStream outputStream, Map<String, Object> data, String encoding)
			throws TemplateEngineException {
		try {
			// An unknown encoding name throws UnsupportedEncodingException, which is an
			// IOException, so it also ends up as a TemplateEngineException.
			Writer writer = new OutputStreamWriter(outputStream, encoding);
			process(templateName, writer, data, encoding);
			// OutputStreamWriter buffers the encoded bytes, and without flush they might never
			// reach the stream; the writer is not closed, so the caller's stream stays open.
			writer.flush();
		} catch (IOException e) {
			throw new TemplateEngineException("IO error.", e);
		}
	}

	@Override
	public void process(String templateName, OutputStream outputStream, Map<String, Object> data) throws TemplateEngineException {
		process(templateName, outputStream, data, DEFAULT_ENCODING);
	}

	@Override
	public void process(String templateName, Writer writer, Map<String, Object> data) throws TemplateEngineException {
		process(templateName, writer, data, DEFAULT_ENCODING);
	}

	@Override
	public String process(String templateName, Map<String, Object> data, String encoding) throws TemplateEngineException {
		StringWriter writer = new StringWriter();
		// Characters go straight into the StringWriter, so the encoding is only passed on to the
		// subclass here and is not used to encode bytes.
		process(templateName, writer, data, encoding);
		return writer.toString();
	}

	@Override
	public String process(String templateName, Map<String, Object> data) throws TemplateEngineException {
		return process(templateName, data, DEFAULT_ENCODING);
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public String getNumberFormat() {
		return numberFormat;
	}
}
