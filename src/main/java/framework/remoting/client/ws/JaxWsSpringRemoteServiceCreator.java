/*
 * Builds a JAX-WS client proxy for a service interface with Spring's JaxWsPortProxyFactoryBean,
 * configured from JAX-WS service metadata. The metadata is taken from the provider given to the
 * constructor and passed to createRemoteServiceInternal. That method first rejects metadata of any
 * other type. It then resolves the WSDL location either as a plain URL or through the resource
 * loader, and copies the namespace, service, port and endpoint onto the factory bean. Finally it
 * applies the lookup flag and the custom properties, initializes the bean and returns its proxy.
 * Custom properties build up across setCustomProperties calls and are shared by every proxy this
 * instance creates.
 */
package framework.remoting.client.ws;

import framework.remoting.RemoteServiceException;
import framework.remoting.client.AbstractRemoteServiceCreator;
import framework.remoting.server.meta.JaxWsRemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.remoting.jaxws.JaxWsPortProxyFactoryBean;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * WebService Spring远程服务创建器。
 */
public class JaxWsSpringRemoteServiceCreator extends AbstractRemoteServiceCreator {

	/**
	 * Only ever added to, never replaced, so repeated setCustomProperties calls merge and a later
	 * value for the same key wins.
	 */
	private Map<String, Object> customProperties;

	private boolean lookupServiceOnStartup = false;

	private ResourceLoader resourceLoader;

	public JaxWsSpringRemoteServiceCreator(
			RemoteServiceMetaDataProvider remoteServiceMetaDataProvider) {
		super(remoteServiceMetaDataProvider);
		this.customProperties = new HashMap<>();
		this.resourceLoader   = new DefaultResourceLoader();
	}

	@Override
	protected <S> S createRemoteServiceInternal(Class<S> remoteServiceClass,
			RemoteServiceMetaData rscd) throws RemoteServiceException {
		// Only JAX-WS metadata carries the WSDL service, port, namespace and endpoint details read
		// below.
		if (!(rscd instanceof JaxWsRemoteServiceMetaData)) {
			throw new RemoteServiceException("Argument rscd must be a type of " + JaxWsRemoteServiceMetaData.class.getName() + ".");
		}

		JaxWsRemoteServiceMetaData jrsmd = (JaxWsRemoteServiceMetaData) rscd;

		JaxWsPortProxyFactoryBean jwppfb = new JaxWsPortProxyFactoryBean();
		jwppfb.setServiceInterface(remoteServiceClass);

		// The WSDL location is optional; when it has no text, no WSDL document URL is set on the
		// factory bean.
		if (StringUtils.hasText(jrsmd.getRemoteServiceAbsoluteUrl())) {
			URL wsdlURL = null;

			try {
				wsdlURL = new URL(jrsmd.getRemoteServiceAbsoluteUrl());
			}
			catch (MalformedURLException e) {
				Resource wsdlResource = this.resourceLoader.getResource(jrsmd.getRemoteServiceAbsoluteUrl());

				if (wsdlResource != null) {
					// A resource that cannot yield a URL is reported as a misconfiguration.
					try {
						wsdlURL = wsdlResource.getURL();
					} catch (IOException e1) {
						throw new RemoteServiceException("Cannot find WSDL [" + jrsmd.getRemoteServiceAbsoluteUrl() + "].", e1);
					}
				}
			}

			// wsdlURL stays null here if the resource loader returned no resource.
			jwppfb.setWsdlDocumentUrl(wsdlURL);
		}

		jwppfb.setNamespaceUri(jrsmd.getWsdlNamespace());
		jwppfb.setServiceName(jrsmd.getWsdlServiceName());
		jwppfb.setPortName(jrsmd.getWsdlPortName());

		// A blank endpoint address leaves the factory bean's endpoint unset.
		if (StringUtils.hasText(jrsmd.getEndpointAddress())) {
			jwppfb.setEndpointAddress(jrsmd.getEndpointAddress());
		}

		// Defaults to false here, so the service is looked up on first use rather than while
		// afterPropertiesSet runs.
		jwppfb.setLookupServiceOnStartup(lookupServiceOnStartup);

		if (!CollectionUtils.isEmpty(this.customProperties)) {
			for (Map.Entry<String, Object> entry : this.customProperties.entrySet()) {
				jwppfb.addCustomProperty(entry.getKey(), entry.getValue());
			}
		}

		// Must run after every setter above, because it builds the proxy that getObject returns
		// from the settings made so far.
		jwppfb.afterPropertiesSet();

		return remoteServiceClass.cast(jwppfb.getObject());
	}

	/**
	 * Null or empty maps are ignored; returns this so calls can be chained.
	 */
	public JaxWsSpringRemoteServiceCreator setCustomProperties(Map<String, Object> customProperties) {
		if (!CollectionUtils.isEmpty(customProperties)) {
			this.customProperties.putAll(customProperties);
		}

		return this;
	}

	public void setLookupServiceOnStartup(boolean lookupServiceOnStartup) {
		this.lookupServiceOnStartup = lookupServiceOnStartup;
	}

	/**
	 * Replaces the default loader, which is used only for WSDL locations that fail to parse as a
	 * URL.
	 */
	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
	}
}
