/*
 * Pretty-prints XML by inserting newline-and-indent text before start and empty elements, and
 * before the end tag of an element that had child elements. A stack holds one flag per open
 * element, pushed by writeStartElement and polled by writeEndElement, so calls must stay balanced
 * for the depth to match. After a declaration, the calls start a, start b, text x, end, end give
 * the declaration, then <a>, then <b>x</b> indented four spaces, then </a>, each on its own line.
 */
package framework.core.xml.stream;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * 缩进输出: 每个元素另起一行并按层级缩进4个空格, 只含文本的元素保持在一行内
 */
public class FormattedXMLStreamWriter extends DelegatingXMLStreamWriter {

	private static final String INDENT = "    ";

	/** 每个未结束的元素是否含有子元素 */
	private final Deque<Boolean> hasChildElements = new ArrayDeque<Boolean>();

	/** 是否已经输出过内容(XML声明或元素), 第一个元素前不换行 */
	private boolean written;

	public FormattedXMLStreamWriter(XMLStreamWriter delegate) {
		super(delegate);
	}

	/**
	 * Marks the parent as having children, then breaks the line at the parent's depth unless
	 * nothing has been written yet.
	 */
	private void beforeElement() throws XMLStreamException {
		if (!hasChildElements.isEmpty()) {
			hasChildElements.pop();
			hasChildElements.push(Boolean.TRUE);
		}
		if (written) {
			newLine(hasChildElements.size());
		}
		written = true;
	}

	private void newLine(int depth) throws XMLStreamException {
		StringBuilder indent = new StringBuilder("\n");
		for (int i = 0; i < depth; i++) {
			indent.append(INDENT);
		}
		// Sent to the wrapped writer, so the whitespace becomes ordinary text content.
		delegate.writeCharacters(indent.toString());
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		delegate.writeStartDocument();
		written = true;
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		delegate.writeStartDocument(version);
		written = true;
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		delegate.writeStartDocument(encoding, version);
		written = true;
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		beforeElement();
		delegate.writeStartElement(localName);
		hasChildElements.push(Boolean.FALSE);
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		beforeElement();
		delegate.writeStartElement(namespaceURI, localName);
		hasChildElements.push(Boolean.FALSE);
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		beforeElement();
		delegate.writeStartElement(prefix, localName, namespaceURI);
		hasChildElements.push(Boolean.FALSE);
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		beforeElement();
		// No push, because an empty element has no matching writeEndElement.
		delegate.writeEmptyElement(localName);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		beforeElement();
		delegate.writeEmptyElement(namespaceURI, localName);
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		beforeElement();
		delegate.writeEmptyElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		// poll returns null on an empty stack, so an unmatched end adds no newline; an element
		// holding only text closes on the same line.
		if (Boolean.TRUE.equals(hasChildElements.poll())) {
			newLine(hasChildElements.size());
		}
		delegate.writeEndElement();
	}
}
