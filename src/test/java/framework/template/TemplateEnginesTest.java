/*
 * Renders one data map through the Freemarker and Velocity engines, loading templates both from a
 * classpath: prefix and from a file: URI folder. The expected text shows the date as 2016-01-02
 * and 1234.5 as 1,234.50, so the engines apply grouped, two-decimal number formatting.
 * assertAllOutputs checks that the String, Writer and byte-stream overloads give identical text.
 * Asking for a missing template must raise TemplateEngineException.
 */
package framework.template;

import static org.junit.Assert.assertEquals;

import framework.template.freemarker.FreemarkerTemplateEngine;
import framework.template.velocity.VelocityTemplateEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateEnginesTest {

	private static Map<String, Object> data() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("name", "李");
		data.put("day", java.sql.Date.valueOf("2016-01-02"));
		data.put("amount", new BigDecimal("1234.5"));
		return data;
	}

	/**
	 * The stream result is decoded with GBK, the charset passed to process, so the Chinese name
	 * only matches if the engine encodes with that charset.
	 */
	private static void assertAllOutputs(TemplateEngine engine, String name, String expected) throws Exception {
		assertEquals(expected, engine.process(name, data()));
		StringWriter writer = new StringWriter();
		engine.process(name, writer, data());
		assertEquals(expected, writer.toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		engine.process(name, out, data(), "GBK");
		assertEquals(expected, new String(out.toByteArray(), "GBK"));
	}

	@Test
	public void freemarkerRendersClassPathAndFileTemplatesWithConfiguredFormats() throws Exception {
		String expected = "Hi 李, 2016-01-02, 1,234.50";
		assertAllOutputs(new FreemarkerTemplateEngine("classpath:templates"), "hello.ftl", expected);
		// Builds a file: URI such as file:/…/templates/ from the working directory, so the test
		// expects to run from the project root.
		String folder = new File("src/test/resources/templates").getAbsoluteFile().toURI().toString();
		assertEquals(expected, new FreemarkerTemplateEngine(folder).process("hello.ftl", data()));
	}

	@Test
	public void velocityRendersWithToolsAndSharedContext() throws Exception {
		VelocityTemplateEngine engine = new VelocityTemplateEngine("classpath:templates");
		// A value set on the engine joins every render's context and appears as the fourth item in
		// the output.
		engine.setVelocityContext("shared", "s1");
		assertAllOutputs(engine, "hello.vm", "Hi 李, 2016-01-02, 1,234.50, s1");

		String folder = new File("src/test/resources/templates").getAbsoluteFile().toURI().toString();
		VelocityTemplateEngine fileEngine = new VelocityTemplateEngine(folder);
		// The map overload sets the same shared key to s2 for this second engine.
		fileEngine.setVelocityContext(java.util.Collections.<String, Object>singletonMap("shared", "s2"));
		// processToBytes passes no charset, and its bytes are decoded as UTF-8.
		assertEquals("Hi 李, 2016-01-02, 1,234.50, s2", new String(processToBytes(fileEngine), StandardCharsets.UTF_8));
	}

	private static byte[] processToBytes(TemplateEngine engine) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		engine.process("hello.vm", out, data());
		return out.toByteArray();
	}

	@Test
	public void missingTemplatesFail() {
		// Both engines must throw TemplateEngineException for an unknown name. Rendering anything
		// fails the test.
		for (TemplateEngine engine : new TemplateEngine[] { new FreemarkerTemplateEngine("classpath:templates"), new VelocityTemplateEngine("classpath:templates") }) {
			try {
				engine.process("none.txt", data());
				throw new AssertionError("missing template rendered by " + engine);
			} catch (TemplateEngineException expected) {
			}
		}
	}
}
