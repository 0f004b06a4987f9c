/*
 * Sends a SOAP request over HTTP POST with SAAJ. postXml parses the XML payload into a
 * namespace-aware DOM and copies it into a new SOAP message body. It posts the message to the
 * configured URL through a URLStreamHandler that opens the HttpURLConnection with the proxy,
 * timeouts and headers held here. It then returns the response body's content as an XML string.
 * postJAXB marshals an object to XML and reuses postXml. URL, proxy, encoding and timeouts live in
 * fields set by the constructors or setters and are read on every call.
 */
package framework.remoting.client.ws.soap.support;

import framework.bean.mapping.BeanMappingException;
import framework.core.utils.JaxbUtils;
import framework.core.utils.StringUtils;
import framework.core.utils.W3cDomUtils;
import framework.remoting.RemoteServiceException;
import framework.remoting.client.ws.soap.HttpPostSOAPRemoteService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Node;

/**
 * HttpPostSOAPRemoteService默认实现
 */
public class DefaultHttpPostSOAPRemoteService implements HttpPostSOAPRemoteService {
	public DefaultHttpPostSOAPRemoteService() {

	}

	/**
	 * Without a proxy, connections are opened directly.
	 */
	public DefaultHttpPostSOAPRemoteService(String remoteServiceUrl) {
		this(remoteServiceUrl, null);
	}

	public DefaultHttpPostSOAPRemoteService(String remoteServiceUrl, Proxy proxy) {
		this.remoteServiceUrl = remoteServiceUrl;
		this.proxy = proxy;
	}

	/**
	 * Turned into a URL on each postXml call; an invalid value is wrapped in
	 * RemoteServiceException there.
	 */
	private String remoteServiceUrl;

	private Proxy proxy;

	/**
	 * Used both as the SOAP message character encoding and as the charset in the Content-Type
	 * header.
	 */
	private String encoding = "UTF-8";

	/**
	 * Milliseconds, so 20000 is 20 seconds to establish the connection.
	 */
	private int connectTimeout = 20000;

	/**
	 * Milliseconds, so 120000 allows up to 2 minutes waiting for response data.
	 */
	private int readTimeout    = 120000;

	@Override
	public String postXml(final String soapAction, String xml) throws RemoteServiceException {
		// A null or empty payload returns null without building or sending anything.
		if (StringUtils.isEmpty(xml)){
			return null;
		}

		SOAPMessage request = null;

		try {
			MessageFactory messageFactory = MessageFactory.newInstance();
			request = messageFactory.createMessage();

			request.setProperty(SOAPMessage.WRITE_XML_DECLARATION, "true");
			request.setProperty(SOAPMessage.CHARACTER_SET_ENCODING, this.encoding);
			// SAAJ sends the message's own MIME headers after saveChanges, which would set an
			// empty SOAPAction over the one given to the connection.
			if (soapAction != null) {
				request.getMimeHeaders().setHeader("SOAPAction", soapAction);
			}

			// The parsed document is imported into the SOAP part, because a DOM node cannot be
			// appended to a different document.
			// SAAJ only takes namespace-aware nodes, which the default factory does not build.
			DocumentBuilderFactory documentBuilderFactory = W3cDomUtils.createDefaultDocumentBuilderFactory();
			documentBuilderFactory.setNamespaceAware(true);
			// The deep import copies the payload's whole subtree into the SOAP part.
			Node xmlCopy = request.getSOAPPart().importNode(W3cDomUtils.parseXmlDom(xml, documentBuilderFactory), true);
			request.getSOAPBody().appendChild(xmlCopy);
		} catch(SOAPException e){
			throw new RemoteServiceException(e);
		}

		SOAPConnection connection = null;

		try {
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			connection = soapConnectionFactory.createConnection();

			// The custom handler lets this class configure the connection SAAJ opens. Inside it
			// the URL is rebuilt from its external form, so the clone gets the default handler
			// instead of calling back into this one.
			SOAPMessage response = connection.call(request, new URL(null, this.remoteServiceUrl, new URLStreamHandler(){
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					URL urlClone = new URL(u.toExternalForm());
					HttpURLConnection connection = null;

					// The proxy field is read when the connection is opened, so a setProxy call
					// affects later posts.
					if (DefaultHttpPostSOAPRemoteService.this.proxy == null){
						connection = (HttpURLConnection) urlClone.openConnection();
					} else {
						connection = (HttpURLConnection) urlClone.openConnection(DefaultHttpPostSOAPRemoteService.this.proxy);
					}

					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(DefaultHttpPostSOAPRemoteService.this.connectTimeout);
					connection.setReadTimeout(DefaultHttpPostSOAPRemoteService.this.readTimeout);

					connection.setRequestProperty("SOAPAction", soapAction);
					connection.setRequestProperty("Connection", "keep-alive");
					connection.setRequestProperty("Proxy-Connection", "keep-alive");
					// The charset follows the encoding field, for example "text/xml;charset=UTF-8"
					// by default.
					connection.setRequestProperty("Content-Type", String.format("text/xml;charset=%s", DefaultHttpPostSOAPRemoteService.this.encoding));

					return connection;
				}
			}));

			// extractContentAsDocument needs exactly one child element in the response body; any
			// other shape raises SOAPException, which is wrapped below.
			return W3cDomUtils.toXmlString(response.getSOAPBody().extractContentAsDocument());
		} catch (SOAPException ex) {
			throw new RemoteServiceException(ex);
		} catch (MalformedURLException ex) {
			throw new RemoteServiceException(ex);
		} finally {
			// Errors while closing are swallowed so they do not hide the result or the exception
			// already in flight.
			if (connection != null){
				try {
					connection.close();
				} catch (SOAPException e) {
				}
			}
		}
	}

	@Override
	public String postJAXB(final String soapAction, Object jaxb) throws RemoteServiceException {
		try {
			// Marshalling failures are wrapped; an object that marshals to an empty string makes
			// postXml return null.
			return this.postXml(soapAction, JaxbUtils.toXml(jaxb));
		} catch (BeanMappingException e) {
			throw new RemoteServiceException(e);
		}
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setRemoteServiceUrl(String remoteServiceUrl) {
		this.remoteServiceUrl = remoteServiceUrl;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
