/*
 * Forces one Content-Type on each outgoing RestTemplate request, replacing any value set before,
 * and then passes the request on.
 */
package framework.remoting.client.httppost.spring.interceptors;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class ContentTypeClientHttpRequestInterceptor implements ClientHttpRequestInterceptor {

	private MediaType contentType;

	public ContentTypeClientHttpRequestInterceptor(MediaType contentType) {
		this.contentType = contentType;
	}

	/**
	 * {@inheritDoc}
	 */
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		// This also runs for GET requests that have no body, because the interceptor does not look
		// at the method.
		request.getHeaders().setContentType(contentType);
		return execution.execute(request, body);
	}

}
