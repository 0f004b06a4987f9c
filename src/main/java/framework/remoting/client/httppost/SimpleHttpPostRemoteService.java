/*
 * Implements the client contract on the framework's HttpReader instead of a Spring client, against
 * one URL held in httpUrl. Each call first resolves the URL, then opens a new HttpReader with GET
 * or POST and returns what it reads. URL resolution is plain when no variables are given;
 * otherwise it goes through Spring's UriTemplate. For HttpEntity requests, the body and a
 * flattened copy of the headers go to the reader. IOExceptions from building or reading are
 * rethrown as RemoteServiceException.
 */
package framework.remoting.client.httppost;

import framework.core.Constants;
import framework.core.utils.CollectionUtils;
import framework.core.utils.HttpReader;
import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.remoting.RemoteServiceException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.web.util.UriTemplate;

/**
 * 简单的HTTP POST远程服务
 * 
 */
public class SimpleHttpPostRemoteService implements HttpPostRemoteService {

	/**
	 * Target URL or URL template, set through the constructor or setHttpUrl; it must be set before
	 * any call.
	 */
	private String httpUrl;

	public SimpleHttpPostRemoteService() {
	}

	public SimpleHttpPostRemoteService(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	protected URL resolveUrl(String orginUrl, Object[] urlVariables) throws RemoteServiceException {
		try {
			// With no variables the string goes straight to java.net.URL, and no template
			// expansion is done.
			if (ObjectUtils.isEmpty(urlVariables)) {
				return new URL(orginUrl);
			}
			UriTemplate uriTemplate = new UriTemplate(orginUrl);
			URI expanded = uriTemplate.expand(urlVariables);
			return expanded.toURL();
		} catch (MalformedURLException e) {
			// MalformedURLException is wrapped here, so the callers' IOException handlers only see
			// reading errors.
			throw new RemoteServiceException(e);
		}
	}

	protected URL resolveUrl(String orginUrl, Map<String, ?> urlVariables) throws RemoteServiceException {
		try {
			if (CollectionUtils.isEmpty(urlVariables)) {
				return new URL(orginUrl);
			}
			UriTemplate uriTemplate = new UriTemplate(orginUrl);
			URI expanded = uriTemplate.expand(urlVariables);
			return expanded.toURL();
		} catch (MalformedURLException e) {
			throw new RemoteServiceException(e);
		}
	}

	/**
	 * Goes through the array overload with the shared empty-array constant rather than a null
	 * array.
	 */
	public String get() throws RemoteServiceException {
		return get(Constants.EMPTY_OBJECT_ARRAY);
	}

	public String get(Object[] urlVariables) throws RemoteServiceException {
		HttpReader httpReader = null;
		try {
			// A fresh reader per call, so no connection state is kept between requests.
			httpReader = new HttpReader(resolveUrl(httpUrl, urlVariables), HttpReader.GET);
			return httpReader.read();
		} catch (IOException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String get(Map<String, ?> urlVariables) throws RemoteServiceException {
		HttpReader httpReader = null;
		try {
			httpReader = new HttpReader(resolveUrl(httpUrl, urlVariables), HttpReader.GET);
			return httpReader.read();
		} catch (IOException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String post(String req) throws RemoteServiceException {
		return post(req, Constants.EMPTY_OBJECT_ARRAY);
	}

	public String post(String req, Object[] urlVariables) throws RemoteServiceException {
		HttpReader httpReader = null;
		try {
			httpReader = new HttpReader(resolveUrl(httpUrl, urlVariables), HttpReader.POST);
			// The string is sent as the POST body, and no extra headers are added.
			return httpReader.read(req);
		} catch (IOException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String post(String req, Map<String, ?> urlVariables) throws RemoteServiceException {
		HttpReader httpReader = null;
		try {
			httpReader = new HttpReader(resolveUrl(httpUrl, urlVariables), HttpReader.POST);
			return httpReader.read(req);
		} catch (IOException e) {
			throw new RemoteServiceException(e);
		}
	}

	/**
	 * Flattens Spring headers into the single-valued map that HttpReader takes: only the first
	 * value of each name is kept, and names whose first value has no text are dropped. For
	 * example, Accept: [a, b] becomes Accept=a. The LinkedHashMap keeps the entity's header order.
	 */
	protected Map<String, String> copyHttpHeaders2Map(HttpHeaders httpHeaders) {
		if (CollectionUtils.isEmpty(httpHeaders)) {
			// With no headers an immutable empty map is returned, so callers must not add to the
			// result.
			return Collections.emptyMap();
		}
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String key : httpHeaders.keySet()) {
			String value = httpHeaders.getFirst(key);
			if (StringUtils.hasText(value)) {
				result.put(key, value);
			}
		}
		return result;
	}

	public String post(HttpEntity<String> req) throws RemoteServiceException {
		return post(req, Constants.EMPTY_OBJECT_ARRAY);
	}

	public String post(HttpEntity<String> req, Object[] urlVariables) throws RemoteServiceException {
		HttpReader httpReader = null;
		try {
			httpReader = new HttpReader(resolveUrl(httpUrl, urlVariables), HttpReader.POST);
			// Only the body and the flattened headers of the entity are used.
			return httpReader.read(req.getBody(), copyHttpHeaders2Map(req.getHeaders()));
		} catch (IOException e) {
			throw new RemoteServiceException(e);
		}
	}

	public String post(HttpEntity<String> req, Map<String, ?> urlVariables) throws RemoteServiceException {
		HttpReader httpReader = null;
		try {
			httpReader = new HttpReader(resolveUrl(httpUrl, urlVariables), HttpReader.POST);
			return httpReader.read(req.getBody(), copyHttpHeaders2Map(req.getHeaders()));
		} catch (IOException e) {
			throw new RemoteServiceException(e);
		}
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

}
