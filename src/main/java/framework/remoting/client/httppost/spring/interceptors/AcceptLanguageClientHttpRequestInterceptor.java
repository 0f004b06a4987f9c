/*
 * Adds Accept-Language values to each outgoing RestTemplate request from a fixed list of locales,
 * then passes the request on down the chain. A null or empty list adds nothing.
 */
package framework.remoting.client.httppost.spring.interceptors;

import framework.core.utils.CollectionUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * 让客户端可支持的响应语言类型
 * 
 */
public class AcceptLanguageClientHttpRequestInterceptor implements ClientHttpRequestInterceptor {

	private List<Locale> acceptLanguages;

	public AcceptLanguageClientHttpRequestInterceptor(List<Locale> acceptLanguages) {
		this.acceptLanguages = acceptLanguages;
	}

	/**
	 * {@inheritDoc}
	 */
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		// Adds one header per locale without removing existing ones. Example: zh_CN gives "zh-CN,
		// zh".
		if (CollectionUtils.isNotEmpty(acceptLanguages)) {
			for (Locale lang : acceptLanguages) {
				// A locale with no country repeats itself: English gives "en, en". Two locales
				// give two separate header values, in list order.
				request.getHeaders().add("Accept-Language", String.format("%s, %s", lang.toLanguageTag(), lang.getLanguage()));
			}
		}
		return execution.execute(request, body);
	}
}
