package framework.export;

import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

/**
 * Fills a template with the given data and writes the result to a stream or writer, with UTF-8 or
 * a chosen encoding.
 */
public interface TemplateExporter {
	/**
	 * 根据模板将数据通过outputStream导出
	 * 
	 * @param data 封装数据
	 * @param outputStream
	 */
	void export(Map<String, Object> data, OutputStream outputStream) throws ExportException;

	/**
	 * 根据模板将数据通过outputStream导出
	 * 
	 * @param data 封装数据
	 * @param outputStream
	 * @param encoding 编码方式
	 */
	void export(Map<String, Object> data, OutputStream outputStream, String encoding) throws ExportException;

	/**
	 * 根据模板将数据通过writer导出
	 * 
	 * @param data 封装数据
	 * @param writer the writer to write the merged template to
	 * @throws ExportException
	 */
	void export(Map<String, Object> data, Writer writer) throws ExportException;

	/**
	 * 根据模板将数据通过writer导出
	 * 
	 * @param data 封装数据
	 * @param writer the writer to write the merged template to
	 * @param encoding 编码方式
	 * @throws ExportException
	 */
	void export(Map<String, Object> data, Writer writer, String encoding) throws ExportException;
}
