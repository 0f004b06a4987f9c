/*
 * Sets both Connection and Proxy-Connection on each outgoing RestTemplate request to one value,
 * which is Keep-Alive unless told otherwise.
 */
package framework.remoting.client.httppost.spring.interceptors;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class ConnectionClientHttpRequestInterceptor implements ClientHttpRequestInterceptor {

	/**
	 * Shared instance, so calling setConnectionClose on it changes the header for every template
	 * that uses INSTANCE.
	 */
	public static final ConnectionClientHttpRequestInterceptor INSTANCE = new ConnectionClientHttpRequestInterceptor();

	private String connectionHeader;

	public ConnectionClientHttpRequestInterceptor() {
		this("Keep-Alive");
	}

	public ConnectionClientHttpRequestInterceptor(String connectionHeader) {
		this.connectionHeader = connectionHeader;
	}

	/**
	 * {@inheritDoc}
	 */
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		// set replaces any value already present, so this interceptor decides the final header.
		request.getHeaders().set("Connection", connectionHeader);
		request.getHeaders().set("Proxy-Connection", connectionHeader);
		return execution.execute(request, body);
	}

	/**
	 * Returns this so the call can be chained where the interceptor is built.
	 */
	public ConnectionClientHttpRequestInterceptor setConnectionClose() {
		this.connectionHeader = "Close";
		return this;
	}

	public ConnectionClientHttpRequestInterceptor setConnectionKeepAlive() {
		this.connectionHeader = "Keep-Alive";
		return this;
	}

}
