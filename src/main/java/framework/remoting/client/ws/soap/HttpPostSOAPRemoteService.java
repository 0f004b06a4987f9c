/*
 * Posts a SOAP request, given as an XML string or a JAXB object, under a SOAPAction and returns
 * the response as XML text.
 */
package framework.remoting.client.ws.soap;

import framework.remoting.RemoteServiceException;

/**
 * HttpPost的SOAPBinding
 */
public interface HttpPostSOAPRemoteService {

	public String postXml(String soapAction, String xml) throws RemoteServiceException ;

	public String postJAXB(String soapAction, Object jaxb) throws RemoteServiceException ;
}
