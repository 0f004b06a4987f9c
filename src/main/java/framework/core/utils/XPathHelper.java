package framework.core.utils;

import framework.exception.FrameworkRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMl的xath助手类
 * 
 *
 */
public class XPathHelper {
	/** XML根对象. */
	private Node root;

	/** xpath的引擎类. */
	private XPath xpath;

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlResource the xml resource
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(Resource xmlResource) throws IOException {
		// All source-based constructors parse to a DOM first and then share the Node constructor,
		// so every query runs against that parsed root.
		this(W3cDomUtils.parseXmlDom(xmlResource));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlResource the xml resource
	 * @param documentBuilderFactory the document builder factory
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(Resource xmlResource, DocumentBuilderFactory documentBuilderFactory) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlResource, documentBuilderFactory));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlFile the xml file
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(File xmlFile) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlFile));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlFile the xml file
	 * @param documentBuilderFactory the document builder factory
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(File xmlFile, DocumentBuilderFactory documentBuilderFactory) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlFile, documentBuilderFactory));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlResource the xml resource
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(Reader xmlResource) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlResource));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlResource the xml resource
	 * @param documentBuilderFactory the document builder factory
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(Reader xmlResource, DocumentBuilderFactory documentBuilderFactory) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlResource, documentBuilderFactory));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xml the xml
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(String xml) throws IOException {
		this(W3cDomUtils.parseXmlDom(xml));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xml the xml
	 * @param documentBuilderFactory the document builder factory
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(String xml, DocumentBuilderFactory documentBuilderFactory) throws IOException {
		this(W3cDomUtils.parseXmlDom(xml, documentBuilderFactory));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlStream the xml stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(InputStream xmlStream) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlStream));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param xmlStream the xml stream
	 * @param documentBuilderFactory the document builder factory
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public XPathHelper(InputStream xmlStream, DocumentBuilderFactory documentBuilderFactory) throws IOException {
		this(W3cDomUtils.parseXmlDom(xmlStream, documentBuilderFactory));
	}

	/**
	 * Instantiates a new x path helper.
	 *
	 * @param root the root
	 */
	public XPathHelper(Node root) {
		this.root = root;

		// A fresh XPath engine is made per helper; XPath objects are not thread-safe, so one
		// helper should not be queried from several threads at once.
		XPathFactory factory = XPathFactory.newInstance();
		this.xpath = factory.newXPath();
	}

	/**
	 * Sets the namespace context.
	 *
	 * @param namespaceContext the namespace context
	 * @return the x path helper
	 */
	public XPathHelper setNamespaceContext(NamespaceContext namespaceContext) {
		// Prefixed names in later expressions resolve only through this context, so set it before
		// querying namespaced XML; it returns this for chaining.
		xpath.setNamespaceContext(namespaceContext);

		return this;
	}

	/**
	 * Prints a few sample lookups against InfoskyConfig.xml on the classpath.
	 *
	 * @param args unused
	 * @throws Exception if the configuration cannot be read
	 */
	public static void main(String[] args) throws Exception {
		// The second and fourth lookups use paths that differ from the first, showing that a miss
		// yields an empty string from selectString and null from selectNode.
		XPathHelper helper = new XPathHelper(new ClassPathResource("InfoskyConfig.xml", XPathHelper.class));
		System.out.println(helper.selectString("/InfoskyConfig/Environment/Sso/Server/Properties/Property[@Key='sso.url.domain']/text()"));
		System.out.println(helper.selectString("/InfoskyConfig/Environment/Sso/Server/Property[@Key='sso.url.domain']/text()"));
		System.out.println(helper.selectNode("/InfoskyConfig/Environment/Sso/Server/Properties/Property[@Key='sso.url.domain']"));
		System.out.println(helper.selectNode("/InfoskyConfig/Environment/Sso/Server/Properties/Property1[@Key='sso.url.domain']"));
	}

	/**
	 * Select node list.
	 *
	 * @param expression the expression
	 * @return the list
	 */
	public List<Node> selectNodeList(String expression) {
		NodeList nodeList = null;
		try {
			// Each call recompiles the expression; a syntax or evaluation error is rethrown
			// unchecked as FrameworkRuntimeException.
			XPathExpression expr = xpath.compile(expression);
			nodeList = (NodeList) expr.evaluate(root, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			throw new FrameworkRuntimeException(e);
		}

		// No match gives a shared empty list rather than null, so callers can iterate without
		// checks.
		if (nodeList == null || nodeList.getLength() < 1) {
			return Collections.emptyList();
		}

		// The live NodeList is copied into a list in document order, and the copy is returned
		// read-only.
		List<Node> result = new ArrayList<Node>(nodeList.getLength());
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			result.add(node);
		}

		return Collections.unmodifiableList(result);
	}

	/**
	 * Select element list.
	 *
	 * @param expression the expression
	 * @return the list
	 */
	public List<Element> selectElementList(String expression) {
		List<Node> nodes = selectNodeList(expression);
		// Non-element matches such as text or attribute nodes are dropped, so the result can be
		// shorter than the node list.
		if (CollectionUtils.isEmpty(nodes)) {
			return Collections.emptyList();
		}

		List<Element> elements = new ArrayList<Element>(nodes.size());
		for (Node node : nodes) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}

		return Collections.unmodifiableList(elements);

	}

	/**
	 * Select node.
	 *
	 * @param expression the expression
	 * @return the node
	 */
	public Node selectNode(String expression) {
		try {
			XPathExpression expr = xpath.compile(expression);
			// Returns only the first matching node in document order, or null when nothing
			// matches.
			return (Node) expr.evaluate(root, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			throw new FrameworkRuntimeException(e);
		}
	}

	/**
	 * Select element.
	 *
	 * @param expression the expression
	 * @return the element
	 */
	public Element selectElement(String expression) {
		Node node = selectNode(expression);
		// Yields null both when nothing matches and when the first match is not an element.
		if (node instanceof Element) {
			return (Element) node;
		} else {
			return null;
		}
	}

	/**
	 * Select string.
	 *
	 * @param expression the expression
	 * @return the string
	 */
	public String selectString(String expression) {
		try {
			XPathExpression expr = xpath.compile(expression);
			// Per XPath string conversion, a node-set gives the text of its first node, and an
			// empty result gives an empty string, never null.
			return (String) expr.evaluate(root, XPathConstants.STRING);
		} catch (XPathExpressionException e) {
			throw new FrameworkRuntimeException(e);
		}
	}

	/**
	 * Select boolean.
	 *
	 * @param expression the expression
	 * @return the boolean
	 */
	public Boolean selectBoolean(String expression) {
		try {
			XPathExpression expr = xpath.compile(expression);
			// Per XPath boolean conversion, a non-empty node-set is true, so this can test whether
			// a path exists.
			return (Boolean) expr.evaluate(root, XPathConstants.BOOLEAN);
		} catch (XPathExpressionException e) {
			throw new FrameworkRuntimeException(e);
		}
	}

}
