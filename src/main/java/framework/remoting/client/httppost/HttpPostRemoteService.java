/*
 * Declares one client contract for calling a remote HTTP endpoint and getting the response body
 * back as a String. GET overloads send no body, and POST overloads send either a plain string or a
 * Spring HttpEntity carrying body and headers. Failures surface as RemoteServiceException.
 */
package framework.remoting.client.httppost;

import framework.remoting.RemoteServiceException;

import java.util.Map;

import org.springframework.http.HttpEntity;

/**
 * HTTP POST方式远程服务
 * 
 */
public interface HttpPostRemoteService {

	public String get() throws RemoteServiceException;

	/**
	 * Array variables fill URL template slots by position, and map variables fill them by name;
	 * the map and array variants of post follow the same rule.
	 */
	public String get(Object[] urlVariables) throws RemoteServiceException;

	public String get(Map<String, ?> urlVariables) throws RemoteServiceException;

	public String post(String req) throws RemoteServiceException;

	public String post(String req, Object[] uriVariables) throws RemoteServiceException;

	public String post(String req, Map<String, ?> uriVariables) throws RemoteServiceException;

	public String post(HttpEntity<String> req) throws RemoteServiceException;

	public String post(HttpEntity<String> req, Object[] uriVariables) throws RemoteServiceException;

	public String post(HttpEntity<String> req, Map<String, ?> uriVariables) throws RemoteServiceException;
}
