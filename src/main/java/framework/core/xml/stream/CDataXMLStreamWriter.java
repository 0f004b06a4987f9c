/*
 * Decorator that routes text containing <, > or & into CDATA sections and leaves other text to
 * plain writeCharacters; both writeCharacters overloads end in the String version.
 */
package framework.core.xml.stream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * 文本中含有需要转义的字符(&lt; &gt; &amp;)时, 以CDATA段输出, 其它文本原样输出
 */
public class CDataXMLStreamWriter extends DelegatingXMLStreamWriter {

	private static final String CDATA_END = "]]>";

	public CDataXMLStreamWriter(XMLStreamWriter delegate) {
		super(delegate);
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		if (text == null || (text.indexOf('<') < 0 && text.indexOf('>') < 0 && text.indexOf('&') < 0)) {
			delegate.writeCharacters(text);
			return;
		}
		// CDATA段中不能出现"]]>", 在其中间拆成两段
		int start = 0;
		// Each "]]>" is cut after "]]": "a]]>b<" is written as CDATA "a]]" and then CDATA ">b<",
		// so no section holds the end marker.
		for (int end = text.indexOf(CDATA_END); end >= 0; end = text.indexOf(CDATA_END, start)) {
			delegate.writeCData(text.substring(start, end + 2));
			start = end + 2;
		}
		delegate.writeCData(text.substring(start));
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		writeCharacters(new String(text, start, len));
	}
}
