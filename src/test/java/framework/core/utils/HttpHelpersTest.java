/*
 * Exercises the HTTP helpers against real and mock endpoints. HttpReader talks to a JDK HttpServer
 * on a loopback port chosen by the system, which echoes back the method, one header and the body.
 * The query-string, request-parameter, address and cookie helpers run against Spring mock servlet
 * objects.
 */
package framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import framework.core.security.AllHostnameVerifier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.util.StreamUtils;

public class HttpHelpersTest {

	@Test
	public void httpReaderGetsAndPostsToServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			InputStream in = exchange.getRequestBody();
			// The echo joins the method, the X-Tag header (null when absent) and the UTF-8 body,
			// so each assertion shows exactly what the reader sent.
			String body = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Tag") + " "
					+ StreamUtils.copyToString(in, StandardCharsets.UTF_8);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The exact byte length is announced before writing, so the client receives a
			// fixed-length response.
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
			// A plain GET sends neither X-Tag nor a body, which gives null followed by a trailing
			// space.
			assertEquals("GET null ", new HttpReader(url).read());
			// The POST sends a non-ASCII body plus the extra header, and the echo decodes the body
			// as UTF-8, so the reader must send UTF-8.
			assertEquals("POST t1 名字=值", new HttpReader(url, HttpReader.POST).read("名字=值", Collections.singletonMap("X-Tag", "t1")));
		} finally {
			// stop(0) shuts the server down without waiting for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void queryStringsAndRequestParameters() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("name", "Alpha Beta");
		params.put("age", 22);
		params.put("roles", new String[] { "a&b", "c" });
		// Spaces become plus signs, the ampersand is percent-encoded, and an array value repeats
		// its key once per element, in the map's insertion order.
		String query = HttpRequestUtils.generateQueryString(params);
		assertEquals("name=Alpha+Beta&age=22&roles=a%26b&roles=c", query);

		// Parsing decodes the values and gathers a repeated key into a String array.
		Map<String, Object> parsed = HttpRequestUtils.parseRequestParameters(query);
		assertEquals("Alpha Beta", parsed.get("name"));
		assertEquals(Arrays.asList("a&b", "c"), Arrays.asList((String[]) parsed.get("roles")));

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/list");
		request.setServerPort(8080);
		request.setQueryString("page=2");
		request.addParameter("page", "2");
		request.addParameter("ids", new String[] { "1", "x", "3" });
		request.addHeader("x-forwarded-for", "10.0.0.9");
		// The rebuilt URL includes the non-default port and the request's query string.
		assertEquals("http://localhost:8080/app/list?page=2", HttpRequestUtils.getUrlWithQueryString(request));
		assertEquals(Integer.valueOf(2), HttpRequestUtils.getIntegerParameter(request, "page", 1));
		assertEquals(Integer.valueOf(1), HttpRequestUtils.getIntegerParameter(request, "missing", 1));
		// Non-numeric ids are skipped, leaving 1 and 3.
		assertEquals(Arrays.asList(1, 3), HttpRequestUtils.getIntegerParameters(request, "ids"));
		// The forwarded-for header takes precedence over the mock request's own remote address.
		assertEquals("10.0.0.9", HttpRequestUtils.getIpAddress(request));
		// The default HTTPS port is left out of the server string.
		assertEquals("https://h", HttpRequestUtils.createServerString("https", "h", 443));
		assertTrue(AllHostnameVerifier.INSTANCE.verify("other.example", null));
	}

	@Test
	public void cookiesAreAddedReadAndDeleted() {
		MockHttpServletResponse response = new MockHttpServletResponse();
		CookieUtils.addCookie("lang", "zh-CN", 60, false, "/", response);
		CookieUtils.deleteCookie("old", response);

		assertEquals(60, response.getCookie("lang").getMaxAge());
		// Deleting writes a cookie with max age 0, which tells the browser to discard it.
		assertEquals(0, response.getCookie("old").getMaxAge());
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(new Cookie("a", "1"), response.getCookie("lang"));
		assertEquals("zh-CN", CookieUtils.getCookieValue("lang", request));
		assertNull(CookieUtils.getCookieValue("none", request));
	}
}
