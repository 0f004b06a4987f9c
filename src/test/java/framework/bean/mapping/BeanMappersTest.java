/*
 * Round-trips one sample Order through each JSON and XML mapper (Jackson, Gson with and without
 * date formats, JAXB, and a Spring OXM wrapper) and checks that the code and the dates come back
 * equal. The Order fixture mixes a JAXB date adapter with an XmlTransient SQL date, so each
 * mapper's handling of those annotations shows in its output.
 */
package framework.bean.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.bean.mapping.gson.GsonJsonMapper;
import framework.bean.mapping.gson.GsonMapper;
import framework.bean.mapping.jackson2.Jackson2JsonMapper;
import framework.bean.mapping.jaxb.JaxbXmlMapper;
import framework.bean.mapping.oxm.DateXmlAdapter;
import framework.bean.mapping.oxm.SpringXmlMapper;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.junit.Test;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;

public class BeanMappersTest {

	@XmlRootElement(name = "order")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Order {
		public String code;
		@XmlJavaTypeAdapter(DateXmlAdapter.class)
		public Date created;
		/**
		 * Excluded from JAXB binding, so the XML output leaves it out, while the Gson test still
		 * expects it in its JSON.
		 */
		@XmlTransient
		public java.sql.Date day;
	}

	/**
	 * Builds a fresh Order on each call, so assertions compare against a new instance rather than
	 * a shared one. The creation time is parsed without a zone, so it uses the JVM default zone.
	 */
	private static Order order() throws Exception {
		Order order = new Order();
		order.code = "A-1";
		order.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2016-03-04 05:06:07");
		order.day = java.sql.Date.valueOf("2016-03-04");
		return order;
	}

	@Test
	public void jacksonRoundTripAndErrors() throws Exception {
		Jackson2JsonMapper mapper = new Jackson2JsonMapper();
		Order back = mapper.fromText(mapper.toText(order()), Order.class);

		assertEquals("A-1", back.code);
		assertEquals(order().created, back.created);
		// Truncated JSON must surface as BeanMappingException, and its contains check must report
		// Jackson's JsonProcessingException.
		try {
			mapper.fromJson("{\"code\":", Order.class);
			throw new AssertionError("no error");
		} catch (BeanMappingException e) {
			assertTrue(e.contains(com.fasterxml.jackson.core.JsonProcessingException.class));
		}
	}

	@Test
	public void gsonWritesDatesWithDefaultFormatsAndReadsThemBack() throws Exception {
		GsonJsonMapper mapper = GsonJsonMapper.getInstance();
		assertSame(mapper, GsonJsonMapper.getInstance());

		String json = mapper.toJson(order());
		// Gson output is expected with a space after each colon, and with one date-time format for
		// created and a date-only format for the SQL date.
		assertTrue(json, json.contains("\"created\": \"2016-03-04 05:06:07\""));
		assertTrue(json, json.contains("\"day\": \"2016-03-04\""));
		Order back = mapper.fromJson(json, Order.class);
		assertEquals(order().created, back.created);
		assertEquals(order().day, back.day);

		// GsonMapper, the variant without these formats, still has to round-trip the created date,
		// but no text format is asserted for it.
		Order plain = GsonMapper.getInstance().fromJson(GsonMapper.getInstance().toJson(order()), Order.class);
		assertEquals(order().created, plain.created);
	}

	@Test
	public void jaxbMapperRoundTrip() throws Exception {
		JaxbXmlMapper mapper = new JaxbXmlMapper();
		String xml = mapper.toXml(order());

		assertTrue(xml, xml.contains("<created>2016-03-04 05:06:07</created>"));
		assertEquals(order().created, mapper.fromXml(xml, Order.class).created);

		// With formatted output off, no line breaks may appear, and the chosen encoding is
		// expected in a single-quoted XML declaration directly followed by the root element.
		mapper.setJaxbFormattedOutput(false);
		mapper.setJaxbEncoding("ISO-8859-1");
		xml = mapper.toXml(order());
		assertTrue(xml, !xml.contains("\n") && xml.startsWith("<?xml version='1.0' encoding='ISO-8859-1'?><order>"));
	}

	@Test
	public void springXmlMapperWithJaxb2Marshaller() throws Exception {
		Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
		marshaller.setClassesToBeBound(Order.class);
		// afterPropertiesSet builds the JAXB context for the bound class; it must run before the
		// marshaller is handed to SpringXmlMapper, which uses it for both directions.
		marshaller.afterPropertiesSet();
		SpringXmlMapper mapper = new SpringXmlMapper();
		mapper.setMarshaller(marshaller);
		mapper.setUnmarshaller(marshaller);

		Order back = mapper.fromText(mapper.toText(order()), Order.class);
		assertEquals("A-1", back.code);
		assertEquals(order().created, back.created);
	}
}
