/*
 * Converts between JAXB-bound Java objects and XML text, and adds helpers for stripping characters
 * XML forbids, dropping a leading BOM and converting dates to and from XMLGregorianCalendar.
 * Reading goes through the fromXml overloads. All except the Node one end in the InputSource
 * version, which unmarshals through a SAX reader with external entities and external DTD loading
 * turned off. Writing goes through toXml, which chains StAX writers, writes the document start
 * itself with the marshaller's encoding and then marshals. toXmlWithoutRootElementAnnotation wraps
 * the object in a JAXBElement first. Shared state is a per-class JAXBContext cache held by weak
 * references, the default marshaller properties and one XMLOutputFactory. The streams and writers
 * passed in are closed by these methods.
 */
package framework.core.utils;

import framework.bean.mapping.BeanMappingException;
import framework.core.io.FileHelper;
import framework.core.xml.stream.CDataXMLStreamWriter;
import framework.core.xml.stream.FormattedXMLStreamWriter;
import framework.core.xml.stream.OmitXmlDeclarationXMLStreamWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * JavaBean与XML转换
 * 
 */
public class JaxbUtils {
	/**
	 * The byte-order mark character U+FEFF as a one-char string, matched by removeStartUTF8BOM.
	 */
	public static final String UTF8_BOM = "\uFEFF";
	/**
	 * 格式化成xml输出,默认统一使用UTF-8编码
	 */
	private static final Map<String, Object> DefaultMarshallerJaxbProperties;
	/**
	 * Contexts are held only weakly, so the garbage collector may clear an entry; getJAXBContext
	 * then builds and stores a new one.
	 */
	private static final ConcurrentHashMap<Class<?>, WeakReference<JAXBContext>> JAXBContextCache;

	/**
	 * One factory is created at class load and shared by every toXml(Object, Writer, ...) call.
	 */
	public static final XMLOutputFactory XMLOutputFactoryInstance;

	static {
		DefaultMarshallerJaxbProperties = new HashMap<String, Object>(4);
		DefaultMarshallerJaxbProperties.put(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		DefaultMarshallerJaxbProperties.put(Marshaller.JAXB_ENCODING, "UTF-8");
		// With JAXB_FRAGMENT true the marshaller emits no document start or end itself, which is
		// why toXml(Object, XMLStreamWriter, Map) writes them explicitly.
		DefaultMarshallerJaxbProperties.put(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		JAXBContextCache = new ConcurrentHashMap<Class<?>, WeakReference<JAXBContext>>();

		XMLOutputFactoryInstance = XMLOutputFactory.newFactory();
	}

	/**
	 * 合法字符:0x9,0xA,0xD,0x20-0xD7FF,0xE000-0xFFFD,0x10000-0x10FFFF
	 */
	public static String filterSpecialCharOfXml(String xml) {
		if (StringUtils.isEmpty(xml)) {
			return xml;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < xml.length(); i += Character.charCount(xml.codePointAt(i))) {
			int ch = xml.codePointAt(i);
			if ((ch == 0x9) || (ch == 0xA) || (ch == 0xD) || ((ch >= 0x20) && (ch <= 0xD7FF))
					|| ((ch >= 0xE000) && (ch <= 0xFFFD)) || ((ch >= 0x10000) && (ch <= 0x10FFFF))) {
				result.appendCodePoint(ch);
			}
		}
		return result.toString();
	}

	public static String removeStartUTF8BOM(String text) {
		if (text == null) {
			return text;
		}
		// Removes just one leading BOM; a BOM elsewhere in the text is kept.
		if (text.startsWith(UTF8_BOM)) {
			text = text.substring(1);
		}
		return text;
	}

	public static <T> T getJAXBElementValue(javax.xml.bind.JAXBElement<T> element) {
		return getJAXBElementValue(element, null);
	}

	public static <T> T getJAXBElementValue(javax.xml.bind.JAXBElement<T> element, T defaultValue) {
		// Treats a missing element and an element holding null alike, both giving defaultValue.
		if ((element == null) || (element.getValue() == null)) {
			return defaultValue;
		}
		return element.getValue();
	}

	/**
	 * 把Date转换成xml需要的XMLGregorianCalendar对象
	 * 
	 * @param date
	 *            the date
	 * 
	 * @return XMLGregorianCalendar对象,转换失败时返回null
	 */
	public static XMLGregorianCalendar convert(Date date) {
		if (date == null) {
			return null;
		}
		XMLGregorianCalendar xgc = null;
		try {
			// GregorianCalendar takes the JVM's default time zone, so the result carries that
			// zone's offset. A fresh DatatypeFactory is created on every call, and a configuration
			// failure yields null.
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(gc);
		} catch (DatatypeConfigurationException e) {
		}
		return xgc;
	}

	/**
	 * 把xml dataTime 字符串转换成xml需要的XMLGregorianCalendar对象
	 * 
	 * @param dateString
	 *            xsd:dateTime格式的字符串
	 * 
	 * @return XMLGregorianCalendar对象,解析失败时返回null
	 */
	public static XMLGregorianCalendar parseXMLGregorianCalendar(String dateString) {
		if (StringUtils.isEmpty(dateString)) {
			return null;
		}
		XMLGregorianCalendar xgc = null;
		try {
			// Any exception, including an IllegalArgumentException for text that is not a valid
			// lexical dateTime, yields null rather than propagating.
			xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(dateString);
		} catch (Exception e) {
		}
		return xgc;
	}

	/**
	 * Convert xml.XMLGregorianCalendar to java.util.Date.
	 * 
	 * @param xgc
	 *            时间对象,like <xsd:element name='createdAt' type='xsd:dateTime'/>中的createdAt的值
	 * @return java.util.Date
	 */
	public static Date convert(XMLGregorianCalendar xgc) {
		if (xgc == null) {
			return null;
		}
		// The instant is computed using the time zone stored in xgc, so the Date represents the
		// same moment regardless of the JVM zone.
		return xgc.toGregorianCalendar().getTime();
	}

	/**
	 * 把xml dataTime 字符串转换成java.util.Date对象
	 * 
	 * @param xmlGregorianCalendarXmlFormat
	 *            xsd:dateTime格式的字符串
	 * @return Date java.util.Date对象
	 */
	public static Date convert(String xmlGregorianCalendarXmlFormat) {
		// Parses first and then converts, so unparsable or empty text gives null.
		return convert(parseXMLGregorianCalendar(xmlGregorianCalendarXmlFormat));
	}

	/**
	 * xml反序列化成java对象
	 * 
	 * @param strXml
	 *            xml
	 * @param c
	 *            c
	 * @return 如果参数strXml或者c是空值,返回NULL,否则转换后的BEAN对象
	 */
	public static <T> T fromXml(String strXml, Class<T> c) throws BeanMappingException {
		// Empty text or a null class gives null. Otherwise the text is wrapped in a StringReader
		// and follows the Reader path.
		if (StringUtils.isEmpty(strXml) || (c == null)) {
			return null;
		}
		return fromXml(new StringReader(strXml), c);
	}

	public static <T> T fromXml(InputStream xmlSource, Class<T> c) throws BeanMappingException {
		if ((xmlSource == null) || (c == null)) {
			return null;
		}
		// The stream is closed in finally once parsing ends, even on failure, so the caller cannot
		// reuse it afterwards.
		try {
			return fromXml(new InputSource(xmlSource), c);
		} finally {
			FileHelper.close(xmlSource);
		}
	}

	public static <T> T fromXml(Reader xmlSource, Class<T> c) throws BeanMappingException {
		if ((xmlSource == null) || (c == null)) {
			return null;
		}
		try {
			// Like the InputStream overload, the reader is closed whether or not unmarshalling
			// succeeds.
			return fromXml(new InputSource(xmlSource), c);
		} finally {
			FileHelper.close(xmlSource);
		}
	}

	public static <T> T fromXml(URL xmlSource, Class<T> c) throws BeanMappingException {
		if ((xmlSource == null) || (c == null)) {
			return null;
		}
		// The URL is passed as the system id, so the parser opens and reads the resource itself.
		return fromXml(new InputSource(xmlSource.toExternalForm()), c);
	}

	public static <T> T fromXml(File xmlSource, Class<T> c) throws BeanMappingException {
		// A file that does not exist returns null instead of raising an exception; a
		// FileNotFoundException on opening is wrapped in BeanMappingException.
		if ((xmlSource == null) || (!xmlSource.exists()) || (c == null)) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(xmlSource);
			return fromXml(new InputSource(in), c);
		} catch (FileNotFoundException e) {
			throw new BeanMappingException(e);
		} finally {
			FileHelper.close(in);
		}
	}

	public static <T> T fromXml(InputSource xmlSource, Class<T> c) throws BeanMappingException {
		if ((xmlSource == null) || (c == null)) {
			return null;
		}
		try {
			// Unmarshals through a SAXSource so the reader from createXmlReader controls entity
			// and DTD handling. The result is cast to c, and a root element bound to another type,
			// or unmarshalled as a JAXBElement, fails the cast. Every failure is rethrown as
			// BeanMappingException.
			return c.cast(createUnmarshaller(c).unmarshal(new SAXSource(createXmlReader(), xmlSource)));
		} catch (JAXBException e) {
			throw new BeanMappingException(e);
		} catch (ClassCastException e) {
			throw new BeanMappingException(e);
		} catch (ParserConfigurationException e) {
			throw new BeanMappingException(e);
		} catch (SAXException e) {
			throw new BeanMappingException(e);
		}
	}

	public static <T> T fromXml(Node xmlSource, Class<T> c) throws BeanMappingException {
		if ((xmlSource == null) || (c == null)) {
			return null;
		}
		try {
			// Reads an already parsed DOM node, so createXmlReader is not used on this path.
			return c.cast(createUnmarshaller(c).unmarshal(xmlSource));
		} catch (JAXBException e) {
			throw new BeanMappingException(e);
		} catch (ClassCastException e) {
			throw new BeanMappingException(e);
		}
	}

	/**
	 * JAVA OBJECT 写成 XML,适用于没有@XmlRootElement注释的对象,根节点默认使用类的简单名
	 * 
	 * @param o
	 *            要转换的对象
	 * @return 如果o是空值,返回NULL;如果o是字符串,原样返回;否则返回转后的XML文本
	 */
	public static String toXmlWithoutRootElementAnnotation(Object o) throws BeanMappingException {
		return toXmlWithoutRootElementAnnotation(o, (QName) null, (Map<String, ?>) null);
	}

	public static String toXmlWithoutRootElementAnnotation(Object o, QName root) throws BeanMappingException {
		return toXmlWithoutRootElementAnnotation(o, root, (Map<String, ?>) null);
	}

	public static String toXmlWithoutRootElementAnnotation(Object o, QName root, Map<String, ?> properties)
			throws BeanMappingException {
		if (o == null) {
			return null;
		}
		// Strings are returned unchanged, on the assumption that they already hold XML, and are
		// never marshalled.
		if (o instanceof String) {
			return (String) o;
		}
		StringWriter out = new StringWriter();
		toXmlWithoutRootElementAnnotation(o, root, out, properties);
		return out.toString();
	}

	public static void toXmlWithoutRootElementAnnotation(Object o, Writer out) throws BeanMappingException {
		toXmlWithoutRootElementAnnotation(o, (QName) null, out, null);
	}

	public static void toXmlWithoutRootElementAnnotation(Object o, QName root, Writer out) throws BeanMappingException {
		toXmlWithoutRootElementAnnotation(o, root, out, null);
	}

	public static void toXmlWithoutRootElementAnnotation(Object o, Writer out, Map<String, ?> properties)
			throws BeanMappingException {
		toXmlWithoutRootElementAnnotation(o, (QName) null, out, properties);
	}

	public static void toXmlWithoutRootElementAnnotation(Object o, QName root, Writer out, Map<String, ?> properties)
			throws BeanMappingException {
		// A null object or writer writes nothing and throws nothing.
		if ((o == null) || (out == null)) {
			return;
		}
		@SuppressWarnings("unchecked")
		Class<Object> clz = (Class<Object>) o.getClass();
		if (root == null) {
			// Without an explicit root the element is named after the runtime class's simple name,
			// with no namespace; an object of class Order becomes <Order>.
			root = new QName(clz.getSimpleName());
		}
		try {
			Marshaller marshaller = createMarshaller(clz, properties);
			// Wrapping in a JAXBElement lets JAXB marshal a class that has no @XmlRootElement. The
			// declared type is the runtime class.
			JAXBElement<?> input = new JAXBElement(root, clz, o);
			marshaller.marshal(input, new StreamResult(out));
		} catch (JAXBException e) {
			throw new BeanMappingException(e);
		} finally {
			// The writer is closed even when marshalling fails.
			FileHelper.close(out);
		}
	}

	/**
	 * JAVA OBJECT 写成 XML,如果需要指定xml的根标签请在对应类上添加@XmlRootElement注释
	 * 
	 * @param o
	 *            由@XmlRootElement注释的对象
	 * @return 如果o是空值,返回NULL;如果o是字符串,原样返回;否则返回转后的XML文本
	 */
	public static String toXml(Object o) throws BeanMappingException {
		return toXml(o, false);
	}

	/**
	 * JAVA OBJECT 写成 XML,如果需要指定xml的根标签请在对应类上添加@XmlRootElement注释
	 * 
	 * @param o
	 *            由@XmlRootElement注释的对象
	 * @param omitXmlDeclaration
	 *            是否省略xml声明
	 * @return 如果o是空值,返回NULL;如果o是字符串,原样返回;否则返回转后的XML文本
	 */
	public static String toXml(Object o, boolean omitXmlDeclaration) throws BeanMappingException {
		// Passes the shared defaults: formatted, UTF-8 and fragment.
		return toXml(o, DefaultMarshallerJaxbProperties, omitXmlDeclaration);
	}

	public static String toXml(Object o, Map<String, ?> properties) throws BeanMappingException {
		// Caller properties are applied over the defaults in createMarshaller, and the XML
		// declaration is kept.
		return toXml(o, properties, false);
	}

	public static String toXml(Object o, Map<String, ?> properties, boolean omitXmlDeclaration)
			throws BeanMappingException {
		if (o == null) {
			return null;
		}
		if (o instanceof String) {
			return (String) o;
		}
		StringWriter writer = new StringWriter();
		toXml(o, writer, properties, omitXmlDeclaration);
		return writer.toString();
	}

	public static void toXml(Object o, Writer out) throws BeanMappingException {
		toXml(o, out, DefaultMarshallerJaxbProperties);
	}

	public static void toXml(Object o, Writer out, boolean omitXmlDeclaration) throws BeanMappingException {
		toXml(o, out, DefaultMarshallerJaxbProperties, omitXmlDeclaration);
	}

	public static void toXml(Object o, Writer out, Map<String, ?> properties) throws BeanMappingException {
		toXml(o, out, properties, false);
	}

	public static void toXml(Object o, Writer out, Map<String, ?> properties, boolean omitXmlDeclaration)
			throws BeanMappingException {
		if ((o == null) || (out == null)) {
			return;
		}
		try {
			// The chain is built inside out: a CData writer around the factory's writer, then a
			// formatting layer when properties are empty or request formatted output, then the
			// declaration-omitting layer outermost when asked.
			XMLStreamWriter xmlStreamWriter = new CDataXMLStreamWriter(
					XMLOutputFactoryInstance.createXMLStreamWriter(out));
			if (CollectionUtils.isEmpty(properties)
					|| Boolean.TRUE.equals(properties.get(Marshaller.JAXB_FORMATTED_OUTPUT))) {
				xmlStreamWriter = new FormattedXMLStreamWriter(xmlStreamWriter);
			}
			if (omitXmlDeclaration) {
				xmlStreamWriter = new OmitXmlDeclarationXMLStreamWriter(xmlStreamWriter);
			}
			toXml(o, xmlStreamWriter, properties);
		} catch (XMLStreamException e) {
			throw new BeanMappingException(e);
		} finally {
			// XMLStreamWriter.close must not close the underlying output, so the Writer is closed
			// here separately.
			FileHelper.close(out);
		}
	}

	public static void toXml(Object o, XMLStreamWriter out, Map<String, ?> properties) throws BeanMappingException {
		if ((o == null) || (out == null)) {
			return;
		}
		try {
			Marshaller marshaller = createMarshaller(o.getClass(), properties);
			// The declaration's encoding is read back from the marshaller, so a JAXB_ENCODING in
			// properties replaces the default UTF-8. Example: {JAXB_ENCODING: "GBK"} yields
			// encoding="GBK" in the declaration.
			out.writeStartDocument((String) marshaller.getProperty(Marshaller.JAXB_ENCODING), "1.0");
			marshaller.marshal(o, out);
			out.writeEndDocument();
		} catch (JAXBException e) {
			throw new BeanMappingException(e);
		} catch (XMLStreamException e) {
			throw new BeanMappingException(e);
		} finally {
			// Closes the StAX writer through close(XMLStreamWriter), which ignores close errors.
			close(out);
		}
	}

	public static void toXml(Object o, ContentHandler handler, Map<String, ?> properties) throws BeanMappingException {
		if ((o == null) || (handler == null)) {
			return;
		}
		try {
			Marshaller marshaller = createMarshaller(o.getClass(), properties);
			// With the default fragment setting the handler receives no startDocument or
			// endDocument events, only the element content.
			marshaller.marshal(o, handler);
		} catch (JAXBException e) {
			throw new BeanMappingException(e);
		}
	}

	private static Marshaller createMarshaller(Class<?> c, Map<String, ?> properties) throws JAXBException {
		JAXBContext context = getJAXBContext(c);
		Marshaller marshaller = context.createMarshaller();
		// Defaults are applied first and caller properties second, so a caller value replaces a
		// default with the same key.
		fillJaxbMarshallerProperties(marshaller, DefaultMarshallerJaxbProperties);
		fillJaxbMarshallerProperties(marshaller, properties);
		return marshaller;
	}

	private static Unmarshaller createUnmarshaller(Class<?> c) throws JAXBException {
		JAXBContext context = getJAXBContext(c);
		return context.createUnmarshaller();
	}

	/**
	 * 创建不加载外部实体和外部DTD的XMLReader
	 */
	private static XMLReader createXmlReader() throws ParserConfigurationException, SAXException {
		// Namespace awareness is needed for JAXB to match namespaced elements. A parser that does
		// not support one of these features makes setFeature throw, and fromXml wraps that in
		// BeanMappingException. A new factory is created on every call.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser().getXMLReader();
	}

	public static JAXBContext getJAXBContext(Class<?> clazz) throws BeanMappingException {
		// A missing entry or one whose weak reference has been cleared falls through to building a
		// new context. Two threads may both build one, and the later put replaces the earlier.
		WeakReference<JAXBContext> jaxbContextRef = JAXBContextCache.get(clazz);
		JAXBContext cached = jaxbContextRef == null ? null : jaxbContextRef.get();
		if (cached != null) {
			return cached;
		}
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(clazz);
			JAXBContextCache.put(clazz, new WeakReference<JAXBContext>(jaxbContext));
			return jaxbContext;
		} catch (JAXBException e) {
			// A class JAXB cannot bind fails here and surfaces as BeanMappingException.
			throw new BeanMappingException(e);
		}

	}

	public static void close(XMLStreamWriter out) {
		// A null writer is ignored, and a close failure is discarded so it cannot hide an
		// exception already thrown by the caller.
		if (out == null) {
			return;
		}
		try {
			out.close();
		} catch (XMLStreamException e) {
		}
	}

	private static void fillJaxbMarshallerProperties(Marshaller marshaller, Map<String, ?> properties)
			throws PropertyException {
		// A null or empty map sets nothing. Otherwise each entry is set in map order, and a key
		// the marshaller does not support raises PropertyException.
		if (CollectionUtils.isNotEmpty(properties)) {
			for (Map.Entry<String, ?> entry : properties.entrySet()) {
				marshaller.setProperty(entry.getKey(), entry.getValue());
			}
		}

	}

}
