/*
 * Checks JaxbUtils in both directions. A formatted marshal carries an XML declaration and puts the
 * body text in CDATA, and fromXml reads it back. A property map turns off formatting and drops the
 * declaration. A class without a root annotation is written under its simple class name. A
 * truncated document surfaces as BeanMappingException. The note helper builds the shared Note with
 * a nested Part.
 */
package framework.core.utils;

import static org.junit.Assert.assertEquals;

import framework.bean.mapping.BeanMappingException;

import java.util.Collections;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class JaxbUtilsTest {

	@XmlRootElement(name = "note")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Note {
		String title;
		String body;
		Part part;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Part {
		String name;
	}

	public static class Plain {
		public String code = "x1";
	}

	private static Note note(String body) {
		Note note = new Note();
		note.title = "plain";
		note.body = body;
		note.part = new Part();
		note.part.name = "p";
		return note;
	}

	@Test
	public void toXmlIsFormattedWithDeclarationAndReadsBack() {
		// The body holds "<", "&" and "]]>". The expected text keeps it in CDATA and splits the
		// "]]>" across two sections, while the plain title is written as-is.
		String xml = JaxbUtils.toXml(note("a < b & c ]]> d"));

		// Swapping single quotes for double quotes lets the declaration match whichever quote
		// style the marshaller uses.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<note>\n"
				+ "    <title>plain</title>\n"
				+ "    <body><![CDATA[a < b & c ]]]]><![CDATA[> d]]></body>\n"
				+ "    <part>\n"
				+ "        <name>p</name>\n"
				+ "    </part>\n"
				+ "</note>", xml.replace('\'', '"'));
		Note back = JaxbUtils.fromXml(xml, Note.class);
		assertEquals("a < b & c ]]> d", back.body);
		assertEquals("p", back.part.name);
	}

	@Test
	public void toXmlOmitsDeclarationAndFormattingOnRequest() {
		// Formatting is switched off through the property map and the third argument is true; the
		// expected string then has neither a declaration nor line breaks.
		String xml = JaxbUtils.toXml(note("b"), Collections.singletonMap(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE), true);

		assertEquals("<note><title>plain</title><body>b</body><part><name>p</name></part></note>", xml);
	}

	@Test
	public void toXmlWithoutRootElementAnnotationUsesSimpleClassName() {
		String xml = JaxbUtils.toXmlWithoutRootElementAnnotation(new Plain());

		// Plain has no XmlRootElement, so the root name expected is the simple class name; trim
		// drops surrounding whitespace before comparing.
		assertEquals("<Plain>\n    <code>x1</code>\n</Plain>", xml.trim());
	}

	@Test(expected = BeanMappingException.class)
	public void malformedXmlBecomesBeanMappingException() {
		// The input ends inside an open title element, so parsing cannot complete.
		JaxbUtils.fromXml("<note><title>", Note.class);
	}
}
