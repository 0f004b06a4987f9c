/*
 * Contract for rendering a named template with a map of variables. The output goes to a Writer, to
 * an OutputStream or into a returned String, each with or without an explicit encoding.
 */
package framework.template;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

/**
 * 提供模板上下文进行解析的接口，该接口仅负责模板解析，类似于输入templateName字符串md，输出md文本内容的功能。
 * 模板解析器应当解析{@link Map} 类型的输入数据，数据的key为模板语句中变量，value为模板语句变量对应值。（
 * 对于其它类型的参数，某些模板引擎如freemarker，提供处理其它类型参数的办法，参考freemarker的context含义）。
 *
 *           <li>该接口默认推荐仅处理{@link String}和{@link Resource}的。其中输入上下文可以是{@link String}类型。
 *           <li>输出解析过的上下文可以为{@link OutputStream} 和 {@link String}。
 */
public interface TemplateEngine {

	/**
	 * Overloads without an encoding leave the charset choice to the implementation.
	 */
	void process(String templateName, Writer writer, Map<String, Object> data, String encoding) throws TemplateEngineException;
	
	void process(String templateName, OutputStream outputStream, Map<String, Object> data, String encoding) throws TemplateEngineException;
	
	void process(String templateName, OutputStream outputStream, Map<String, Object> data) throws TemplateEngineException;
	
	void process(String templateName, Writer writer, Map<String, Object> data) throws TemplateEngineException;
	
	/**
	 * String-returning variants hand back the rendered text instead of writing to a target the
	 * caller supplies.
	 */
	String process(String templateName, Map<String, Object> data, String encoding) throws TemplateEngineException;
	
	String process(String templateName, Map<String, Object> data) throws TemplateEngineException;
}
