/*
 * Tests the HTTP POST clients, the Spring header interceptors, the SOAP client and MediaTypeHolder
 * against EchoServer instances. Before each test one server is started. Its /echo path answers
 * with the method, the URI, the X-Tag header and the body. Its /headers path answers with four
 * request headers joined by "|". The server is stopped after each test. assertCalls runs the same
 * get and post checks against every HTTP POST client variant, so they must all produce identical
 * requests.
 */
package framework.remoting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;

import framework.net.http.MediaTypeHolder;
import framework.remoting.client.httppost.HttpPostRemoteService;
import framework.remoting.client.httppost.SimpleHttpPostRemoteService;
import framework.remoting.client.httppost.spring.SpringRestHttpPostRemoteService;
import framework.remoting.client.httppost.spring.SpringRestRemoteServiceHttpPostRemoteService;
import framework.remoting.client.httppost.spring.interceptors.AcceptClientHttpRequestInterceptor;
import framework.remoting.client.httppost.spring.interceptors.AcceptLanguageClientHttpRequestInterceptor;
import framework.remoting.client.httppost.spring.interceptors.ConnectionClientHttpRequestInterceptor;
import framework.remoting.client.httppost.spring.interceptors.ContentTypeClientHttpRequestInterceptor;
import framework.remoting.client.ws.soap.support.DefaultHttpPostSOAPRemoteService;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.bind.annotation.XmlRootElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public class HttpAndSoapClientsTest {

	@XmlRootElement(name = "order")
	public static class Order {
		/**
		 * JAXB writes this as an order element with an item child holding 书, which the SOAP test
		 * finds echoed back.
		 */
		public String item = "书";
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EchoServer server;

	private static String header(HttpExchange exchange, String name) {
		// String.valueOf turns a missing header into "null", which the expected strings rely on,
		// for example "[null]".
		return String.valueOf(exchange.getRequestHeaders().getFirst(name));
	}

	@Before
	public void start() throws IOException {
		server = new EchoServer().on("/echo", "text/plain", new EchoServer.Responder() {
			@Override
			public String respond(HttpExchange exchange, String body) {
				return exchange.getRequestMethod() + " " + exchange.getRequestURI() + " [" + header(exchange, "X-Tag") + "] " + body;
			}
		}).on("/headers", "text/plain", new EchoServer.Responder() {
			@Override
			public String respond(HttpExchange exchange, String body) {
				return header(exchange, "Accept") + "|" + header(exchange, "Accept-Language") + "|" + header(exchange, "Connection") + "|"
						+ header(exchange, "Content-Type");
			}
		}).start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void assertCalls(HttpPostRemoteService service) throws Exception {
		// The URL template's {id} is filled from the array by position or from the map by name,
		// giving /echo/7 and /echo/8. A GET sends no body, so the expected text ends with the
		// space before the empty body.
		assertEquals("GET /echo/7 [null] ", service.get(new Object[] { 7 }));
		assertEquals("GET /echo/8 [null] ", service.get(Collections.singletonMap("id", 8)));
		HttpHeaders headers = new HttpHeaders();
		headers.set("X-Tag", "t1");
		headers.setContentType(MediaType.parseMediaType("text/plain;charset=UTF-8"));
		// The charset in Content-Type makes the Chinese body arrive unchanged in the UTF-8 echo.
		assertEquals("POST /echo/9 [t1] 中文内容", service.post(new HttpEntity<String>("中文内容", headers), new Object[] { 9 }));
	}

	@Test
	public void simpleAndSpringRestClientsGetAndPost() throws Exception {
		assertCalls(new SimpleHttpPostRemoteService(server.url("/echo/{id}")));
		// Shows that both kinds of line break in a posted string reach the server unchanged.
		assertEquals("POST /echo/x [null] 中文\nbeta\r\ngamma", new SimpleHttpPostRemoteService(server.url("/echo/x")).post("中文\nbeta\r\ngamma"));

		SpringRestHttpPostRemoteService rest = new SpringRestHttpPostRemoteService();
		// The padded URL still passes assertCalls, so surrounding spaces do not end up in the
		// requested address.
		rest.setPostUrl(" " + server.url("/echo/{id}") + " ");
		rest.afterPropertiesSet();
		assertCalls(rest);

		SpringRestRemoteServiceHttpPostRemoteService byCode = new SpringRestRemoteServiceHttpPostRemoteService();
		byCode.setRemoteServiceMetaDataProvider(RemoteServiceConfig.load(folder.getRoot(),
				"<RemoteServices>" + RemoteServiceConfig.service("HTTP_POST", "echo", "<AbsoluteUrl>" + server.url("/echo/{id}") + "</AbsoluteUrl>")
						+ RemoteServiceConfig.service("HESSIAN", "hessian", "<AbsoluteUrl>http://x</AbsoluteUrl>") + "</RemoteServices>"));
		byCode.setRemoteServiceCode("echo");
		byCode.afterPropertiesSet();
		assertCalls(byCode);
		byCode.setRemoteServiceCode("hessian");
		try {
			// Initialisation checks the type of the code's metadata, so switching to a HESSIAN
			// entry fails here before any request.
			byCode.afterPropertiesSet();
			throw new AssertionError("a hessian service accepted as HTTP POST");
		} catch (RemoteServiceException expected) {
		}
	}

	@Test
	public void interceptorsSetTheirHeaders() throws Exception {
		RestTemplate template = new RestTemplate();
		template.setInterceptors(Arrays.<ClientHttpRequestInterceptor> asList(
				new AcceptClientHttpRequestInterceptor(Collections.singletonList(MediaType.APPLICATION_JSON)),
				new AcceptLanguageClientHttpRequestInterceptor(Collections.singletonList(Locale.SIMPLIFIED_CHINESE)),
				new ConnectionClientHttpRequestInterceptor().setConnectionClose(),
				new ContentTypeClientHttpRequestInterceptor(MediaType.APPLICATION_XML)));
		SpringRestHttpPostRemoteService rest = new SpringRestHttpPostRemoteService();
		rest.setRestTemplate(template);
		rest.setPostUrl(server.url("/headers"));
		rest.afterPropertiesSet();

		// Each interceptor sets one header. Locale.SIMPLIFIED_CHINESE is sent as "zh-CN, zh", the
		// connection header as Close, and the content type as application/xml, even though the
		// body is a plain string.
		assertEquals("application/json|zh-CN, zh|Close|application/xml", rest.post("<a/>"));
	}

	@Test
	public void refusedConnectionsBecomeRemoteServiceException() throws Exception {
		// The port is taken and released so nothing listens on it; both client kinds must wrap the
		// refused connection in RemoteServiceException.
		ServerSocket socket = new ServerSocket(0);
		String url = "http://127.0.0.1:" + socket.getLocalPort() + "/none";
		socket.close();
		SpringRestHttpPostRemoteService rest = new SpringRestHttpPostRemoteService();
		rest.setPostUrl(url);
		rest.afterPropertiesSet();
		for (HttpPostRemoteService service : new HttpPostRemoteService[] { new SimpleHttpPostRemoteService(url), rest }) {
			try {
				service.post("x");
				throw new AssertionError("posted to a closed port");
			} catch (RemoteServiceException expected) {
			}
		}
	}

	@Test
	public void soapClientPostsEnvelopeWithSoapAction() throws Exception {
		final AtomicReference<String> action = new AtomicReference<String>();
		EchoServer soap = new EchoServer().on("/soap", "text/xml", new EchoServer.Responder() {
			@Override
			public String respond(HttpExchange exchange, String body) {
				action.set(header(exchange, "SOAPAction"));
				// Cuts out what lies between the SOAP Body start tag and the last closing tag,
				// then drops the Body end tag too. For
				// ...Body><order>…</order></soapenv:Body></soapenv:Envelope> this leaves
				// <order>…</order>.
				String payload = body.substring(body.indexOf("Body>") + 5, body.lastIndexOf("</"));
				payload = payload.substring(0, payload.lastIndexOf("</"));
				// Escaping "<" makes the echoed payload text content of reply instead of child
				// elements, which is why the assertions look for the escaped form.
				return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><reply>"
						+ payload.replace("<", "&lt;") + "</reply></soapenv:Body></soapenv:Envelope>";
			}
		}).start();
		try {
			DefaultHttpPostSOAPRemoteService service = new DefaultHttpPostSOAPRemoteService(soap.url("/soap"));
			String reply = service.postXml("urn:order", "<order><item>笔</item></order>");
			// The first argument of postXml is sent as the SOAPAction header.
			assertEquals("urn:order", action.get());
			assertTrue(reply, reply.contains("<reply>&lt;order&gt;&lt;item&gt;笔&lt;/item&gt;&lt;/order&gt;</reply>"));

			reply = service.postJAXB("urn:jaxb", new Order());
			assertEquals("urn:jaxb", action.get());
			assertTrue(reply, reply.contains("&lt;item&gt;书&lt;/item&gt;"));
			// An empty payload yields null instead of a reply string.
			assertNull(service.postXml("urn:empty", ""));
		} finally {
			soap.stop();
		}
	}

	@Test
	public void mediaTypeIsHeldPerThread() throws Exception {
		// Set on the test thread only; the other thread must see null. The AtomicReference starts
		// at ALL so a null result is known to come from the thread.
		MediaTypeHolder.setMediaType(MediaType.APPLICATION_JSON);
		final AtomicReference<MediaType> other = new AtomicReference<MediaType>(MediaType.ALL);
		Thread thread = new Thread() {
			@Override
			public void run() {
				other.set(MediaTypeHolder.getMediaType());
			}
		};
		thread.start();
		thread.join();
		assertNull(other.get());
		assertEquals(MediaType.APPLICATION_JSON, MediaTypeHolder.getMediaType());
		// Removing the value clears it for this thread, so nothing leaks into later tests run on
		// it.
		MediaTypeHolder.removeMediaType();
		assertNull(MediaTypeHolder.getMediaType());
	}
}
