package framework.sms.support;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.util.StreamUtils;

/**
 * Stand-in for the TravelSky SMS gateway, which cannot be reached from here: a JDK HTTP server on
 * a free loopback port that accepts the form post of a message, keeps the decoded fields of every
 * post it received and answers "0". A post without a mobile field gets a 400 answer.
 */
public class SmsGatewayStub implements HttpHandler {

	private final HttpServer server;
	private final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();

	public SmsGatewayStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sms", this);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		int status = form.containsKey("mobile") ? 200 : 400;
		if (status == 200) {
			received.add(form);
		}
		byte[] answer = (status == 200 ? "0" : "missing mobile").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/** The URL the SMS service posts to. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sms";
	}

	/** Every accepted post, oldest first, as its decoded form fields. */
	public List<Map<String, String>> getReceived() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}
}
