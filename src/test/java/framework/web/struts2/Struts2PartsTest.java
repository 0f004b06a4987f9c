/*
 * Tests Struts2 parts inside an ActionContext that @Before builds for each test from an XWork test
 * configuration, with a mock response registered under HTTP_RESPONSE. The parts are a type
 * converter, two exception interceptors, and a result that writes a value-stack object with an
 * HTTP message converter. The media type is chosen through MediaTypeHolder. @After clears that
 * holder and the ActionContext so neither carries over to later code on the same thread.
 */
package framework.web.struts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.mock.MockActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;
import com.opensymphony.xwork2.util.ValueStackFactory;
import com.opensymphony.xwork2.util.XWorkTestCaseHelper;

import framework.core.utils.spring.HolderContext;
import framework.exception.FrameworkRuntimeException;
import framework.net.http.MediaTypeHolder;
import framework.net.http.converter.CompositeHttpMessageConverter;
import framework.service.ServiceException;
import framework.web.response.StructuredResponse;
import framework.web.struts2.converter.DefaultStrutsTypeConverter;
import framework.web.struts2.interceptor.ExceptionLoggingInterceptor;
import framework.web.struts2.interceptor.ExceptionStructuredResponseInterceptor;
import framework.web.struts2.result.HttpMessageConverterResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.struts2.StrutsStatics;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.xml.Jaxb2RootElementHttpMessageConverter;
import org.springframework.mock.web.MockHttpServletResponse;

public class Struts2PartsTest {

	/**
	 * Expected date shared by the converter assertions, parsed with the framework's own DateUtils.
	 */
	private static final Date DAY = framework.core.utils.DateUtils.parseString("2016-01-02");

	private MockHttpServletResponse response;
	private ValueStack stack;

	@Before
	public void actionContext() throws Exception {
		HolderContext.get();
		// A real value stack from the configured ValueStackFactory lets the result find its root
		// value and converter by name.
		stack = XWorkTestCaseHelper.setUp().getConfiguration().getContainer().getInstance(ValueStackFactory.class).createValueStack();
		ActionContext.setContext(new ActionContext(stack.getContext()));
		response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		// The interceptor and the result take the response from the ActionContext, so it must be
		// registered before they run.
		ActionContext.getContext().put(StrutsStatics.HTTP_RESPONSE, response);
	}

	@After
	public void clear() {
		MediaTypeHolder.removeMediaType();
		ActionContext.setContext(null);
	}

	/**
	 * The returned invocation throws the given exception from invoke(). The result test passes
	 * null and still expects output, so its execute does not call invoke().
	 */
	private MockActionInvocation failingWith(final Exception failure) {
		MockActionInvocation invocation = new MockActionInvocation() {
			@Override
			public String invoke() throws Exception {
				throw failure;
			}
		};
		invocation.setInvocationContext(ActionContext.getContext());
		invocation.setStack(stack);
		return invocation;
	}

	@Test
	public void typeConverterReadsAndWritesDatesAndNumbers() {
		DefaultStrutsTypeConverter converter = new DefaultStrutsTypeConverter();
		HashMap<String, Object> context = new HashMap<String, Object>();
		assertEquals(DAY, converter.convertFromString(context, new String[] { "2016-01-02" }, Date.class));
		// Grouping separators are accepted: "1,234.5" parses to 1234.5.
		assertEquals(new BigDecimal("1234.5"), converter.convertFromString(context, new String[] { "1,234.5" }, BigDecimal.class));
		// An empty string converts to null rather than failing.
		assertNull(converter.convertFromString(context, new String[] { "" }, Date.class));
		// Dates are written with a time part, so midnight of 2016-01-02 becomes "2016-01-02
		// 00:00:00".
		assertEquals("2016-01-02 00:00:00", converter.convertToString(context, DAY));
		assertEquals("12,345", converter.convertToString(context, 12345));
		// Integers get grouping only ("12,345"), while BigDecimal also gets two decimals, so
		// 1234.5 becomes "1,234.50".
		assertEquals("1,234.50", converter.convertToString(context, new BigDecimal("1234.5")));
	}

	@Test
	public void loggingInterceptorWrapsUnexpectedErrorsOnly() throws Exception {
		ExceptionLoggingInterceptor interceptor = new ExceptionLoggingInterceptor();
		try {
			// An unexpected exception is rethrown as FrameworkRuntimeException with the original
			// as its cause, while a ServiceException below passes through unchanged.
			interceptor.intercept(failingWith(new IllegalStateException("boom")));
			throw new AssertionError("error swallowed");
		} catch (FrameworkRuntimeException expected) {
			assertEquals("boom", expected.getCause().getMessage());
		}
		try {
			interceptor.intercept(failingWith(new ServiceException("rule")));
			throw new AssertionError("error swallowed");
		} catch (ServiceException expected) {
		}
	}

	@Test
	public void structuredResponseInterceptorWritesOneErrorBody() throws Exception {
		MediaTypeHolder.setMediaType(MediaType.APPLICATION_JSON);
		// A null result code is expected, since the interceptor writes the error body itself. With
		// JSON selected, that body is JSON.
		assertNull(new ExceptionStructuredResponseInterceptor().intercept(failingWith(new ServiceException("余额不足"))));

		String written = response.getContentAsString();
		// indexOf equal to lastIndexOf means "success" occurs at most once, so a second appended
		// body would fail here.
		assertEquals("one body only", written.indexOf("success"), written.lastIndexOf("success"));
		JSONObject body = new JSONObject(written);
		assertEquals(false, body.get("success"));
		assertEquals("余额不足", body.get("message"));
	}

	@Test
	public void resultWritesTheValueStackObjectWithTheConverterForItsClass() throws Exception {
		// XML is selected, the value-stack property httpMessageConverter supplies the converter,
		// and the root "answer" names the stack value to write.
		MediaTypeHolder.setMediaType(MediaType.APPLICATION_XML);
		CompositeHttpMessageConverter<Object> converter = new CompositeHttpMessageConverter<Object>();
		converter.addMessageConverters(Arrays.<HttpMessageConverter<?>> asList(new StringHttpMessageConverter(), new Jaxb2RootElementHttpMessageConverter()));
		stack.set("httpMessageConverter", new Jaxb2RootElementHttpMessageConverter());
		stack.set("answer", StructuredResponse.error(String.class, "none"));
		HttpMessageConverterResult result = new HttpMessageConverterResult();
		result.setRoot("answer");
		result.execute(failingWith(null));

		String xml = response.getContentAsString();
		assertEquals("no-cache", response.getHeader("Pragma"));
		assertEquals(true, xml.contains("<response><success>false</success><message>none</message></response>"));

		// The composite converter must pick the converter that fits the value: a String with
		// text/plain goes to StringHttpMessageConverter.
		stack.set("httpMessageConverter", converter);
		stack.set("answer", "plain");
		// A fresh response is needed because the old one already holds the XML, and it must be put
		// back into the context, where the result looks for it.
		response = new MockHttpServletResponse();
		ActionContext.getContext().put(StrutsStatics.HTTP_RESPONSE, response);
		MediaTypeHolder.setMediaType(MediaType.TEXT_PLAIN);
		result.execute(failingWith(null));
		assertEquals("plain", response.getContentAsString());
	}
}
