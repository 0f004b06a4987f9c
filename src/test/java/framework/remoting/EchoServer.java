package framework.remoting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

/**
 * JDK HTTP server on a free loopback port; each context answers through a handler that turns
 * the request into the response text (UTF-8).
 */
public class EchoServer {

	public interface Responder {
		String respond(HttpExchange exchange, String body) throws IOException;
	}

	private final HttpServer server;

	public EchoServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
	}

	public EchoServer on(String path, final String contentType, final Responder responder) {
		server.createContext(path, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8);
				// The response text is encoded once so its byte count, not its character count, is
				// sent as the length; this matters for Chinese text.
				byte[] bytes = responder.respond(exchange, body).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				// Closing the body stream completes the exchange.
				out.close();
			}
		});
		return this;
	}

	public EchoServer start() {
		server.start();
		return this;
	}

	public void stop() {
		// A delay of 0 stops at once without waiting for exchanges in progress.
		server.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
