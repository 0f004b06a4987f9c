/*
 * Sets the Accept header of each outgoing RestTemplate request to a fixed list of media types
 * before passing the request on. Any Accept value already on the request is replaced.
 */
package framework.remoting.client.httppost.spring.interceptors;

import framework.core.utils.CollectionUtils;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * 让客户端可支持的响应媒体类型
 * 
 */
public class AcceptClientHttpRequestInterceptor implements ClientHttpRequestInterceptor {

	private List<MediaType> accepts;

	public AcceptClientHttpRequestInterceptor(List<MediaType> accepts) {
		this.accepts = accepts;
	}

	/**
	 * {@inheritDoc}
	 */
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		// A null or empty list leaves the request's headers untouched.
		if (CollectionUtils.isNotEmpty(accepts)) {
			request.getHeaders().setAccept(accepts);
		}
		return execution.execute(request, body);
	}
}
