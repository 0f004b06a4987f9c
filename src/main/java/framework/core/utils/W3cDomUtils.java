/*
 * Parses XML into W3C DOM trees, reads attributes, direct child elements and text from elements,
 * and writes documents back to strings. Each parse overload wraps its input (String, Reader,
 * InputStream, File, URL or Spring Resource) in an InputSource and ends in
 * parseXmlDocument(InputSource, DocumentBuilderFactory). That method builds a new DocumentBuilder
 * and rethrows checked parse and I/O errors as FrameworkRuntimeException; the parseXmlDom variants
 * return the root element of the resulting document. Overloads without a factory argument use the
 * shared DBF, created non-validating and namespace-unaware, with external entities and external
 * DTD loading turned off where the parser allows. The lookup helpers scan only direct children and
 * match a name against either the node name or the local name.
 */
package framework.core.utils;

import framework.core.Constants;
import framework.exception.FrameworkRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.core.io.Resource;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 基于w3c dom标准的xml工具方法
 */
public class W3cDomUtils {
    
    /**
     * Built once when the class loads and shared by every parse overload that takes no factory.
     * parseXmlDocument only asks it for a new DocumentBuilder on each call, so its settings stay
     * as createDefaultDocumentBuilderFactory left them.
     */
    private static DocumentBuilderFactory DBF = W3cDomUtils.createDefaultDocumentBuilderFactory();

    /**
     * Shared by toXmlString(Document), which takes a new Transformer from it on each call.
     */
    private static TransformerFactory TF = W3cDomUtils.createDefaultTransformerFactory();
    
    /**
     * 创建默认的转换工厂
     * 
     * @return
     */
    public static TransformerFactory createDefaultTransformerFactory() {
	// A plain JAXP lookup with no features set, so newTransformer() later gives the platform's
	// default identity transformer.
	return TransformerFactory.newInstance();
    }
    
    /**
     * 创建默认的xml文档构造工厂类
     * 
     * @return
     */
    public static DocumentBuilderFactory createDefaultDocumentBuilderFactory() {
	// Returns a new factory on each call, so a caller may change its settings for its own parses
	// without touching the shared DBF.
	DocumentBuilderFactory defaultDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
	defaultDocumentBuilderFactory.setValidating(false);
	// A namespace-unaware parser creates DOM Level 1 nodes whose getLocalName() is null, so
	// matching falls back to the full name. An element written <x:item> then matches "x:item" but
	// not "item".
	defaultDocumentBuilderFactory.setNamespaceAware(false);
	// If the parser rejects these features, the factory keeps its defaults instead of failing to
	// initialize the class. External DTD loading is turned off on its own, so a rejected entity
	// feature does not leave it on.
	try {
	    // disallow external entities to prevent XXE
	    defaultDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    defaultDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	} catch (ParserConfigurationException e) {
	    // the parser does not support these features; keep its defaults
	}
	try {
	    defaultDocumentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	} catch (ParserConfigurationException e) {
	    // the parser does not support this feature; keep its default
	}
	return defaultDocumentBuilderFactory;
    }
    
    /**
     * 将元素下属性列表转换为哈希表
     * 
     * @param ele
     * @return
     */
    public static Map<String, String> getChildAttributesOfMap(Element ele) {
        // Attribute names are unique within one element, so no entry is overwritten. A null
        // element, or one with no attributes, gives an empty map; any other result cannot be
        // modified.
        List<Attr> attrs = W3cDomUtils.getChildAttributes(ele);
        if (CollectionUtils.isEmpty(attrs)) {
            return Collections.emptyMap();
        }
        Map<String, String> result = new HashMap<String, String>();
        for (Attr attr : attrs) {
            result.put(attr.getName(), attr.getValue());
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * 获取元素下所有属性
     * 
     * @param ele
     *            元素
     * @return 元素下所有属性
     */
    public static List<Attr> getChildAttributes(Element ele) {
        // Delegates with Constants.EMPTY_STRING_ARRAY. An empty name list makes
        // getChildAttributesByNames keep every Attr node.
        return W3cDomUtils.getChildAttributesByNames(ele,
            Constants.EMPTY_STRING_ARRAY);
    }

    /**
     * 获取指定名称得子属性
     * 
     * @param ele
     *            元素
     * @param childAttributeName
     *            指定的属性名称
     * @return 指定名称得子属性, 如果不存在或为null，则会返回null
     */
    public static Attr getChildAttributeByName(Element ele,
        String childAttributeName) {
        // Uses the general name lookup and keeps its first match. With a namespace-aware factory,
        // "id" can match both id and x:id through the local name, and then the first in
        // NamedNodeMap order wins, which DOM leaves unspecified.
        final List<Attr> childAttrs = W3cDomUtils.getChildAttributesByNames(ele,
            new String[]{childAttributeName});
        if (CollectionUtils.isEmpty(childAttrs)) {
            return null;
        }
        return childAttrs.get(0);
    }
    
    /**
     * 获取指定元素下对应指定元素属性名称的字段值，如果找不到，返回null
     * 
     * @param ele
     * @param childAttributeName
     * @return
     */
    public static String getChildAttributeValueByName(Element ele, String childAttributeName) {
        Attr attr = W3cDomUtils.getChildAttributeByName(ele, childAttributeName);
        // Null means ele is null, has no attributes, or has no matching attribute. An attribute
        // that exists with an empty value returns "" instead, so callers can tell absent from
        // empty.
        if (attr == null) {
            return null;
        }
        
        return attr.getValue();
    }
    
    /**
     * 获取元素下指定名称的属性，名称为空时返回所有属性
     * 
     * @param ele
     * @param childAttributeNames
     * @return
     */
    public static List<Attr> getChildAttributesByNames(Element ele,
        String[] childAttributeNames) {
        // A null element gives an empty list rather than an exception, which the single-name and
        // map helpers turn into null or an empty map.
        if (ele == null) {
            return Collections.emptyList();
        }

        final NamedNodeMap namedNodeMap = ele.getAttributes();
        // A null map and a zero-length map both end here with an immutable empty list.
        if (namedNodeMap == null || namedNodeMap.getLength() < 1) {
            return Collections.emptyList();
        }

        // ObjectUtils.convertArray2List turns a null or empty array into an empty list, which
        // selects every attribute below. The list is only used for contains checks.
        final List<String> childAttributeNameList = ObjectUtils.convertArray2List(childAttributeNames);

        List<Attr> childAttributes = new ArrayList<Attr>();
        // NamedNodeMap is indexed from 0 to getLength()-1, and its order is not tied to the order
        // in which the attributes appear in the source.
        for (int i = 0; i < namedNodeMap.getLength(); i++) {
            Node node = namedNodeMap.item(i);
            // An empty name list keeps every Attr. Otherwise a node is kept when its name or local
            // name is listed; for example, names ["id","class"] on <a id="1" href="x" class="c">
            // keep id and class.
            if (CollectionUtils.isEmpty(childAttributeNameList)) {
                if (node instanceof Attr) {
                    childAttributes.add((Attr) node);
                }
            } else if (node instanceof Attr
                && W3cDomUtils.nodeNameMatch(node, childAttributeNameList)) {
                childAttributes.add((Attr) node);
            }
        }

        // The list cannot be modified, but the Attr nodes in it are the live DOM nodes, so setting
        // a value through one changes the element.
        return Collections.unmodifiableList(childAttributes);
    }
    
    /**
     * @param ele
     * @param childEleName
     * @return
     */
    public static Element getChildElementByTagName(Element ele, String childEleName) {
	// Returns the first matching direct child in document order, or null when ele is null or no
	// child matches.
	final List<Element> childElements = W3cDomUtils.getChildElementsByTagName(ele, new String[] {childEleName});
	if (CollectionUtils.isEmpty(childElements)) {
	    return null;
	}
	return childElements.get(0);
    }

    /**
     * 获取元素下所有子元素
     * 
     * @param ele
     *            元素
     * @return 元素下所有子元素
     */
    public static List<Element> getChildElements(Element ele) {
        // Delegates with Constants.EMPTY_STRING_ARRAY. An empty name list keeps every child
        // Element and drops text, comment and other node types.
        return W3cDomUtils.getChildElementsByTagName(ele,
            Constants.EMPTY_STRING_ARRAY);
    }

    /**
     * @param ele
     * @param childEleName
     * @return
     * @see #getChildElementsByTagName(Element, String[])
     */
    public static List<Element> getChildElementsByTagName(Element ele,
        String childEleName) {
        return W3cDomUtils.getChildElementsByTagName(ele,
            new String[]{childEleName});
    }

    /**
     * 
     * 
     * @param ele
     *            元素
     * @param childEleNames
     *            子元素名称, 为空时返回所有子元素
     * @return 其下所有满足<code>childEleNames</code>条件的子元素
     */
    public static List<Element> getChildElementsByTagName(Element ele,
        String[] childEleNames) {
        if (ele == null) {
            return Collections.emptyList();
        }

        // A null or empty name array becomes an empty list, which makes the loop below keep every
        // child Element.
        final List<String> childEleNameList = ObjectUtils
            .convertArray2List(childEleNames);

        // getChildNodes lists only direct children, so unlike Element.getElementsByTagName this
        // search goes no deeper. For example, in <a><b><c/></b></a>, asking a for "c" finds
        // nothing.
        final NodeList nl = ele.getChildNodes();
        // Sized to the number of child nodes, which is an upper bound because text and comment
        // nodes are skipped.
        final List<Element> childEles = new ArrayList<Element>(nl.getLength());
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            // Whitespace between tags is parsed as Text nodes, which the instanceof checks leave
            // out in both branches.
            if (CollectionUtils.isEmpty(childEleNameList)) {
                if (node instanceof Element) {
                    childEles.add((Element) node);
                }
            } else if (node instanceof Element
                && W3cDomUtils.nodeNameMatch(node, childEleNameList)) {
                childEles.add((Element) node);
            }
        }

        // Returned unmodifiable, but the elements in it are live nodes of the document.
        return Collections.unmodifiableList(childEles);
    }
    
    /**
     * @param ele
     * @param childEleName
     * @return
     */
    public static String getChildElementValueByTagName(Element ele, String childEleName) {
	final Element child = W3cDomUtils.getChildElementByTagName(ele, childEleName);
	// Null signals that no child matched, while a matching child with no text gives "" from
	// getTextValue, so the two cases stay distinct.
	return child != null ? getTextValue(child) : null;
    }

    /**
     * 获取元素所包含的文本值，便于获取xml元素名称与其对应值
     * 
     * @param valueEle
     * @return
     */
    public static String getTextValue(final Element valueEle) {
        // Joins only the direct child nodes, so text inside nested elements is left out:
        // <v>a<b>x</b>c</v> gives "ac". valueEle must not be null.
        final StringBuilder sb = new StringBuilder();
        final NodeList nl = valueEle.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node item = nl.item(i);
            // Text and CDATA sections both extend CharacterData and are kept. Comment also extends
            // CharacterData, so it is excluded explicitly. For example,
            // <v>a<!--x--><![CDATA[b]]></v> gives "ab".
            if ((item instanceof CharacterData && !(item instanceof Comment))
                || item instanceof EntityReference) {
                sb.append(item.getNodeValue());
            }
        }
        return sb.toString();
    }

    /**
     * 判断节点名称和节点局部名称(nodeName or localName)是否在期望值中
     * 
     * @param node
     * @param desiredNames
     * @return
     */
    private static boolean nodeNameMatch(Node node,
        Collection<String> desiredNames) {
        // True when either the qualified name or the local name is listed. Under the default
        // namespace-unaware parsing the local name is null, so only a full name such as "x:item"
        // can match; with a namespace-aware factory, "item" also matches <x:item>.
        return (desiredNames.contains(node.getNodeName()) || desiredNames
            .contains(node.getLocalName()));
    }
    
    /**
     * 如果xml字符串利用默认的DocumentBuilderFactory无法解析出xml dom，则请参照示例{@link #parseXmlDom(String, DocumentBuilderFactory)}
     * xml需要标准的xml标记包裹（而非XHTML）
     * 
     * @param xml
     * @return xml的root element
     */
    public static Element parseXmlDom(final String xml) {
        // Parse failures arrive as FrameworkRuntimeException from parseXmlDocument.
        // getDocumentElement then gives the root element.
        return W3cDomUtils.parseXmlDocument(xml).getDocumentElement();
    }
    
    /**
     * 调用{@link #parseXmlDocument(File)}并返回根元素，默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Element parseXmlDom(final File xml) {
        return W3cDomUtils.parseXmlDocument(xml).getDocumentElement();
    }

    /**
     * 调用{@link #parseXmlDocument(URL)}并返回根元素，默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Element parseXmlDom(final URL xmlUrl) {
        return W3cDomUtils.parseXmlDocument(xmlUrl).getDocumentElement();
    }
    
    /**
     * 调用{@link #parseXmlDom(InputStream)}
     * 
     * @param xml
     * @return
     */
    public static Element parseXmlDom(final Resource xml) {
        // try-with-resources closes the stream once the parse returns or fails. This catch only
        // sees failures from getInputStream or close, because IOExceptions raised during the parse
        // are already wrapped inside parseXmlDocument.
        try (InputStream in = xml.getInputStream()) {
            return parseXmlDom(in);
        } catch (IOException e) {
            throw new FrameworkRuntimeException(e);
        }
    }

    /**
     * 调用{@link #parseXmlDocument(Reader)}并返回根元素，默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Element parseXmlDom(final Reader xml) {
        return W3cDomUtils.parseXmlDocument(xml).getDocumentElement();
    }

    /**
     * 调用{@link #parseXmlDocument(InputStream)}并返回根元素，默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Element parseXmlDom(final InputStream xml) {
        return W3cDomUtils.parseXmlDocument(xml).getDocumentElement();
    }
    
    /**
     * @param xml
     * @param documentBuilderFactory
     *            示例如下：
     * 
     *            <pre>
     * // prevents XXE attack
     * documentBuilderFactory.setFeature(
     *     &quot;http://apache.org/xml/features/nonvalidating/load-external-dtd&quot;, false);
     * documentBuilderFactory.setFeature(
     *     &quot;http://xml.org/sax/features/external-general-entities&quot;, false);
     * documentBuilderFactory.setFeature(
     *     &quot;http://xml.org/sax/features/external-parameter-entities&quot;, false);
     * 
     * // prevents the &quot;Billion Laughs&quot; attack
     * documentBuilderFactory
     *     .setExpandEntityReferences(false);
     * </pre>
     * 
     * @return
     */
    public static Element parseXmlDom(final String xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        // Uses the caller's factory as given; none of the settings made in
        // createDefaultDocumentBuilderFactory are applied to it.
        return W3cDomUtils.parseXmlDocument(xml, documentBuilderFactory)
            .getDocumentElement();
    }

    /**
     * 调用{@link #parseXmlDocument(File, DocumentBuilderFactory)}并返回根元素
     * 
     * @see #parseXmlDom(String, DocumentBuilderFactory)
     */
    public static Element parseXmlDom(final File xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils.parseXmlDocument(xml, documentBuilderFactory)
            .getDocumentElement();
    }

    /**
     * 调用{@link #parseXmlDocument(URL, DocumentBuilderFactory)}并返回根元素
     * 
     * @see #parseXmlDom(String, DocumentBuilderFactory)
     */
    public static Element parseXmlDom(final URL xmlUrl,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils.parseXmlDocument(xmlUrl, documentBuilderFactory)
            .getDocumentElement();
    }
    
    /**
     * 调用{@link #parseXmlDom(InputStream, DocumentBuilderFactory)}
     * 
     * @param xml
     * @return
     */
    public static Element parseXmlDom(final Resource xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        // Same stream handling as the single-argument Resource overload, but the caller's factory
        // does the parse.
        try (InputStream in = xml.getInputStream()) {
            return parseXmlDom(in, documentBuilderFactory);
        } catch (IOException e) {
            throw new FrameworkRuntimeException(e);
        }
    }

    /**
     * 调用{@link #parseXmlDocument(Reader, DocumentBuilderFactory)}并返回根元素
     * 
     * @see #parseXmlDom(String, DocumentBuilderFactory)
     */
    public static Element parseXmlDom(final Reader xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils.parseXmlDocument(xml, documentBuilderFactory)
            .getDocumentElement();
    }

    /**
     * 调用{@link #parseXmlDocument(InputStream, DocumentBuilderFactory)}并返回根元素
     * 
     * @see #parseXmlDom(String, DocumentBuilderFactory)
     */
    public static Element parseXmlDom(final InputStream xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils.parseXmlDocument(xml, documentBuilderFactory)
            .getDocumentElement();
    }

    /**
     * @param xml
     * @param documentBuilderFactory
     * @return
     */
    public static Document parseXmlDocument(final InputSource xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        DocumentBuilder db = null;
        try {
            // A new DocumentBuilder is created for each call, since one builder is not meant to be
            // shared between threads; the factory's settings carry over to it. A factory that
            // cannot meet its configuration fails here.
            db = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new FrameworkRuntimeException(e);
        }
        try {
            // SAXException covers malformed XML, and IOException covers read failures. Both are
            // wrapped in the unchecked FrameworkRuntimeException, so callers do not have to
            // declare either.
            return db.parse(xml);
        } catch (SAXException e) {
            throw new FrameworkRuntimeException(e);
        } catch (IOException e) {
            throw new FrameworkRuntimeException(e);
        }
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}，
     * 默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(InputStream xml) {
        // An InputSource over bytes lets the parser choose the encoding from a byte-order mark or
        // the XML declaration.
        return W3cDomUtils.parseXmlDocument(new InputSource(xml), DBF);
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(InputStream xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils
            .parseXmlDocument(new InputSource(xml), documentBuilderFactory);
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}，
     * 默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(Reader xml) {
        // A Reader supplies characters that are already decoded, so the encoding named in the XML
        // declaration does not decide how the text is read.
        return W3cDomUtils.parseXmlDocument(new InputSource(xml), DBF);
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(Reader xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils
            .parseXmlDocument(new InputSource(xml), documentBuilderFactory);
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}
     * 如果xml字符串利用默认的DocumentBuilderFactory无法解析出xml dom，则请参照示例{@link #parseXmlDom(String, DocumentBuilderFactory)}
     * xml需要标准的xml标记包裹（而非XHTML）
     * 
     * 
     * @param xml
     * @return xml的文档节点
     */
    public static Document parseXmlDocument(String xml) {
        // StringReader passes the string's characters through as they are. A null xml makes the
        // StringReader constructor throw NullPointerException before any parsing starts.
        return W3cDomUtils.parseXmlDocument(new InputSource(new StringReader(
            xml)), DBF);
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(String xml,
        final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils.parseXmlDocument(new InputSource(new StringReader(
            xml)), documentBuilderFactory);
    }

    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}，
     * 默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(URL xmlUrl) {
        // toExternalForm becomes the system id, so the parser opens the URL itself and resolves
        // relative references such as a DTD path against it.
        return W3cDomUtils.parseXmlDocument(new InputSource(
            xmlUrl.toExternalForm()), DBF);
    }
    
    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(URL xmlUrl, final DocumentBuilderFactory documentBuilderFactory) {
        return W3cDomUtils.parseXmlDocument(new InputSource(
            xmlUrl.toExternalForm()), documentBuilderFactory);
    }
    
    /**
     * 调用{@link #parseXmlDocument(File, DocumentBuilderFactory)}，
     * 默认使用{@link #createDefaultDocumentBuilderFactory()}为工厂类
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(File xml) {
        return parseXmlDocument(xml, DBF);
    }
    
    /**
     * 调用{@link #parseXmlDocument(InputSource, DocumentBuilderFactory)}
     * 
     * @see #parseXmlDom(String)
     */
    public static Document parseXmlDocument(File xml, final DocumentBuilderFactory documentBuilderFactory) {
        // The parser reads the bytes, so the encoding comes from the XML declaration.
        try (InputStream in = new FileInputStream(xml)) {
            // The stream is closed when the parse returns or fails. A missing file raises
            // FileNotFoundException, which is an IOException and is wrapped below.
            return W3cDomUtils.parseXmlDocument(new InputSource(in), documentBuilderFactory);
        } catch (IOException e) {
            throw new FrameworkRuntimeException(e);
        }
    }
    
    /**
     * 将dom document转换为xml字符串
     * 
     * @param document
     * @param transformerFactory
     * @return
     */
    public static String toXmlString(Document document, final TransformerFactory transformerFactory) {
        // A null document returns null, not an empty string.
        if (document == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        try {
            // A new Transformer is created for each call, since one Transformer is not meant to be
            // used by several threads at once. With no stylesheet it copies the DOM as is, using
            // the factory's default output settings.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.transform(new DOMSource(document), new StreamResult(
                writer));
        } catch (TransformerConfigurationException e) {
            throw new FrameworkRuntimeException(e);
        } catch (TransformerException e) {
            throw new FrameworkRuntimeException(e);
        }
        return writer.toString();
    }
    
    /**
     * 调用{@link #toXmlString(Document, TransformerFactory)}，
     * 默认使用{@link #createDefaultTransformerFactory()} 为工厂类
     * @param document
     * @return
     * @see #toXmlString(Document, TransformerFactory)
     */
    public static String toXmlString(Document document) {
        // Uses the shared TF created by createDefaultTransformerFactory.
        return toXmlString(document, TF);
    }
}
