/*
 * Implements the client contract with Spring's RestTemplate against the URL in postUrl, which both
 * GET and POST calls use. Every string-body POST is wrapped in an HttpEntity without headers and
 * sent through the entity overloads, so one path handles all POSTs. RestTemplate expands URL
 * variables, sends the request and turns the response into a String. RestClientException is
 * rethrown as RemoteServiceException.
 */
package framework.remoting.client.httppost.spring;

import framework.core.Constants;
import framework.core.utils.StringUtils;
import framework.remoting.RemoteServiceException;
import framework.remoting.client.httppost.HttpPostRemoteService;

import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.HttpEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * 基于SPRING RestTemplate实现的HTTP POST远程服务
 * 
 */
public class SpringRestHttpPostRemoteService implements HttpPostRemoteService, InitializingBean {

	/**
	 * Injected client, or a default one made in afterPropertiesSet; calls go through
	 * getRestTemplate, so it must be set before the first call.
	 */
	private RestTemplate restTemplate;

	private String postUrl;

	/**
	 * Runs after Spring has set the properties. Outside a container, call this or setRestTemplate
	 * before use, or the REST calls find no client.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// A template that was injected, possibly with interceptors, is kept and not replaced.
		if (restTemplate == null) {
			restTemplate = new RestTemplate();
		}
	}

	public String get() throws RemoteServiceException {
		return get(Constants.EMPTY_OBJECT_ARRAY);
	}

	public String get(Object[] urlVariables) throws RemoteServiceException {
		try {
			// The URL passes through StringUtils.safeToTrim first. RestTemplate then fills its
			// {name} slots in order from the array.
			return getRestTemplate().getForObject(StringUtils.safeToTrim(getPostUrl()), String.class, urlVariables);
		} catch (RestClientException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String get(Map<String, ?> urlVariables) throws RemoteServiceException {
		try {
			return getRestTemplate().getForObject(StringUtils.safeToTrim(getPostUrl()), String.class, urlVariables);
		} catch (RestClientException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String post(String req) throws RemoteServiceException {
		// No headers are set on the wrapper, so the content type comes from RestTemplate's own
		// defaults or from interceptors.
		return post(new HttpEntity<String>(req), Constants.EMPTY_OBJECT_ARRAY);
	}

	public String post(HttpEntity<String> req) throws RemoteServiceException {
		return post(req, Constants.EMPTY_OBJECT_ARRAY);
	}

	public String post(HttpEntity<String> req, Object[] urlVariables) throws RemoteServiceException {
		try {
			// The entity's headers and body are both sent, and the response body is read as a
			// String.
			return getRestTemplate().postForObject(StringUtils.safeToTrim(getPostUrl()), req, String.class, urlVariables);
		} catch (RestClientException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String post(HttpEntity<String> req, Map<String, ?> urlVariables) throws RemoteServiceException {
		try {
			return getRestTemplate().postForObject(StringUtils.safeToTrim(getPostUrl()), req, String.class, urlVariables);
		} catch (RestClientException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String post(String req, Object[] uriVariables) throws RemoteServiceException {
		return post(new HttpEntity<String>(req), uriVariables);
	}

	public String post(String req, Map<String, ?> uriVariables) throws RemoteServiceException {
		return post(new HttpEntity<String>(req), uriVariables);
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postUrl) {
		this.postUrl = postUrl;
	}

}
