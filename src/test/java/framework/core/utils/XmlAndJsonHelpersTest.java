/*
 * Exercises the XML and JSON helpers against one small servers document. W3cDomUtils parses
 * strings and files, finds child elements and reads their text and attributes. XPathHelper makes
 * typed selections and rejects a malformed expression. SchemaCreator validates against a classpath
 * XSD. JsonUtils writes chosen bean properties, lists and maps, and wraps text for eval. Item is
 * the bean handed to JsonUtils.
 */
package framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.core.xml.SchemaCreator;
import framework.exception.FrameworkRuntimeException;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlAndJsonHelpersTest {

	/**
	 * Two server children, of which only the first has a port attribute; the XPath test uses that
	 * attribute to tell them apart.
	 */
	private static final String XML = "<servers><server id=\"a\" port=\"21\">one</server><server id=\"b\">two</server></servers>";

	/**
	 * Immutable bean whose getters JsonUtils reads through the property names it is given.
	 */
	public static class Item {
		private final String name;
		private final Date when;

		public Item(String name, Date when) {
			this.name = name;
			this.when = when;
		}

		public String getName() {
			return name;
		}

		public Date getWhen() {
			return when;
		}
	}

	@Test
	public void domHelpersReadElementsAndAttributes() {
		Element root = W3cDomUtils.parseXmlDom(XML);
		// The assertions below show this returns the first server child: text "one", port "21", id
		// "a".
		Element first = W3cDomUtils.getChildElementByTagName(root, "server");

		assertEquals(2, W3cDomUtils.getChildElementsByTagName(root, "server").size());
		assertEquals("one", W3cDomUtils.getTextValue(first));
		assertEquals("21", W3cDomUtils.getChildAttributeValueByName(first, "port"));
		Map<String, String> attributes = W3cDomUtils.getChildAttributesOfMap(first);
		assertEquals("a", attributes.get("id"));
		// Only containment is checked, so a declaration or whitespace added by the serializer does
		// not break the comparison.
		assertTrue(W3cDomUtils.toXmlString(W3cDomUtils.parseXmlDocument(XML)).contains("<server id=\"b\">two</server>"));
		// the external DTD is not loaded
		assertEquals("servers", W3cDomUtils.parseXmlDom("<!DOCTYPE servers SYSTEM \"missing.dtd\">" + XML).getTagName());
	}

	@Test
	public void domFileIsReadInItsDeclaredEncoding() throws Exception {
		File file = File.createTempFile("servers", ".xml");
		file.deleteOnExit();
		// The bytes are GBK-encoded and the declaration names GBK, so the text matches only if the
		// parser honours the declared encoding rather than a platform default.
		Files.write(file.toPath(), "<?xml version=\"1.0\" encoding=\"GBK\"?><servers>服务器</servers>".getBytes("GBK"));
		assertEquals("服务器", W3cDomUtils.getTextValue(W3cDomUtils.parseXmlDom(file, W3cDomUtils.createDefaultDocumentBuilderFactory())));
	}

	@Test
	public void xpathHelperSelectsNodesAndRejectsBadExpressions() throws Exception {
		XPathHelper helper = new XPathHelper(XML);

		// Selects the text of the server whose id attribute is b.
		assertEquals("two", helper.selectString("/servers/server[@id='b']"));
		assertEquals(2, helper.selectElementList("//server").size());
		assertEquals("a", helper.selectElement("//server[@port]").getAttribute("id"));
		// A path with no match yields null rather than an exception.
		assertNull(helper.selectElement("//none"));
		// A boolean XPath expression is evaluated directly: two server elements make it TRUE.
		assertEquals(Boolean.TRUE, helper.selectBoolean("count(//server) = 2"));
		try {
			// The predicate is never closed; the helper reports the XPath error as
			// FrameworkRuntimeException.
			helper.selectNode("//server[");
			throw new AssertionError("bad expression accepted");
		} catch (FrameworkRuntimeException expected) {
		}
	}

	@Test
	public void schemaCreatorValidatesDocuments() throws Exception {
		// The leading slash makes the XSD path absolute on the classpath, resolved through this
		// class.
		Validator validator = SchemaCreator.createSchema(getClass(), "/framework/core/xml/servers.xsd").newValidator();
		validator.validate(new StreamSource(new StringReader(XML)));
		try {
			// A host element is not allowed by the schema, and the validator reports that through
			// SAXException.
			validator.validate(new StreamSource(new StringReader("<servers><host/></servers>")));
			throw new AssertionError("invalid document accepted");
		} catch (SAXException expected) {
		}
	}

	@Test
	public void jsonUtilsWritesSelectedFieldsWithFormattedDates() throws Exception {
		// The value is a java.sql.Date built from the parsed day; the expected JSON holds only
		// "2016-01-02", so the date is written in that pattern.
		Item item = new Item("n1", new java.sql.Date(DateUtils.parseString("2016-01-02").getTime()));
		JSONObject json = new JSONObject(JsonUtils.generateJsonString(item, new String[] { "name", "when" }));

		assertEquals("n1", json.get("name"));
		assertEquals("2016-01-02", json.get("when"));
		// The null list element is left out, and only the requested name property is written.
		assertEquals("[{\"name\":\"n1\"}]", JsonUtils.generateJsonString(Arrays.asList(item, null), new String[] { "name" }));
		assertEquals("[]", JsonUtils.generateJsonString(Collections.emptyList(), new String[] { "name" }));
		// The map overload needs no field list; an empty list value becomes an empty JSON array.
		assertEquals("{\"items\":[]}", JsonUtils.generateJsonString(Collections.singletonMap("items", Collections.emptyList())));
		// toEvalString wraps the JSON text in parentheses.
		assertEquals("({})", JsonUtils.toEvalString("{}"));
	}
}
