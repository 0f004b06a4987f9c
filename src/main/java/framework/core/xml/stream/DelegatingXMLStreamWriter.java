/*
 * Base decorator for XMLStreamWriter: each method forwards unchanged to the wrapped writer, so a
 * subclass overrides only what it alters. CDataXMLStreamWriter, FormattedXMLStreamWriter and
 * OmitXmlDeclarationXMLStreamWriter each accept any XMLStreamWriter, so they can wrap one another
 * in a chain. Namespace, prefix and property calls pass through to the wrapped writer, so the
 * layers share its state.
 */
package framework.core.xml.stream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * 把所有调用转给另一个XMLStreamWriter, 子类只覆盖需要改变的方法
 */
public abstract class DelegatingXMLStreamWriter implements XMLStreamWriter {

	/**
	 * Protected so subclasses can write straight to the wrapped writer and skip their own
	 * overrides, as FormattedXMLStreamWriter does for its indentation.
	 */
	protected final XMLStreamWriter delegate;

	/**
	 * Stored as given; close and flush on this object act on it.
	 */
	protected DelegatingXMLStreamWriter(XMLStreamWriter delegate) {
		this.delegate = delegate;
	}

	/**
	 * writeStartElement, writeEmptyElement and writeStartDocument each come in three overloads; a
	 * subclass that changes one of them has to override all three, as the formatting and
	 * declaration-omitting subclasses do.
	 */
	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		delegate.writeStartElement(localName);
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		delegate.writeStartElement(namespaceURI, localName);
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		delegate.writeStartElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		delegate.writeEmptyElement(namespaceURI, localName);
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		delegate.writeEmptyElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		delegate.writeEmptyElement(localName);
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		delegate.writeEndElement();
	}

	/**
	 * Ending the document is left to the wrapped writer, which by the StAX contract closes any
	 * start tags still open.
	 */
	@Override
	public void writeEndDocument() throws XMLStreamException {
		delegate.writeEndDocument();
	}

	@Override
	public void close() throws XMLStreamException {
		// By the StAX contract, closing the writer does not close the underlying output stream.
		delegate.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		delegate.flush();
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		delegate.writeAttribute(localName, value);
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		delegate.writeAttribute(prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		delegate.writeAttribute(namespaceURI, localName, value);
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		delegate.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		delegate.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		delegate.writeComment(data);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		delegate.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		delegate.writeProcessingInstruction(target, data);
	}

	/**
	 * CDATA passed here reaches the wrapped writer unchanged; only writeCharacters calls get the
	 * splitting done in CDataXMLStreamWriter.
	 */
	@Override
	public void writeCData(String data) throws XMLStreamException {
		delegate.writeCData(data);
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		delegate.writeDTD(dtd);
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		delegate.writeEntityRef(name);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		delegate.writeStartDocument();
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		delegate.writeStartDocument(version);
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		delegate.writeStartDocument(encoding, version);
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		delegate.writeCharacters(text);
	}

	/**
	 * Forwards directly, not through the String overload, so a subclass that rewrites text must
	 * override both, as CDataXMLStreamWriter does.
	 */
	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		delegate.writeCharacters(text, start, len);
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return delegate.getPrefix(uri);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		delegate.setPrefix(prefix, uri);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		delegate.setDefaultNamespace(uri);
	}

	/**
	 * Setting a context here replaces it on the wrapped writer for every layer.
	 */
	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		delegate.setNamespaceContext(context);
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return delegate.getNamespaceContext();
	}

	/**
	 * Property names are those of the wrapped implementation; an unsupported name raises
	 * IllegalArgumentException under the StAX interface.
	 */
	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		return delegate.getProperty(name);
	}
}
