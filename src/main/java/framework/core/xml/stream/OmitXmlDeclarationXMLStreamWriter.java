/*
 * Decorator that drops every writeStartDocument call, so no XML declaration is written; all other
 * calls reach the wrapped writer.
 */
package framework.core.xml.stream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * 不输出XML声明, 其它调用原样转给被包装的XMLStreamWriter
 */
public class OmitXmlDeclarationXMLStreamWriter extends DelegatingXMLStreamWriter {

	public OmitXmlDeclarationXMLStreamWriter(XMLStreamWriter delegate) {
		super(delegate);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
	}
}
