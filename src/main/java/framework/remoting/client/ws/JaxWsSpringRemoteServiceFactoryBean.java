/*
 * A Spring factory bean that, for each creation request, builds a new
 * JaxWsSpringRemoteServiceCreator. It hands that creator its lookup flag and custom properties,
 * then delegates proxy creation for the interface and service code to it.
 */
package framework.remoting.client.ws;

import framework.remoting.client.AbstractSpringRemoteServiceFactoryBean;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import java.util.Map;

/**
 * WebService Spring远程服务代理工厂Bean。
 */
public class JaxWsSpringRemoteServiceFactoryBean extends AbstractSpringRemoteServiceFactoryBean {

	private Map<String, Object> customProperties;

	private boolean lookupServiceOnStartup = false;

	@Override
	protected Object createRemoteServiceInternal(
			RemoteServiceMetaDataProvider remoteServiceMetaDataProvider,
			Class<?> remoteServiceInterface, String remoteServiceCode) throws Exception {
		// A fresh creator per call, so the settings copied below apply only to this proxy; a null
		// customProperties is skipped by the creator's setter.
		JaxWsSpringRemoteServiceCreator jaxWsSpringRemoteServiceCreator = new JaxWsSpringRemoteServiceCreator(remoteServiceMetaDataProvider);
		jaxWsSpringRemoteServiceCreator.setLookupServiceOnStartup(this.lookupServiceOnStartup);
		jaxWsSpringRemoteServiceCreator.setCustomProperties(this.customProperties);

		return jaxWsSpringRemoteServiceCreator.createRemoteService(remoteServiceInterface, remoteServiceCode);
	}

	/**
	 * The map reference is kept as given and its entries are copied into the creator each time a
	 * proxy is created.
	 */
	public void setCustomProperties(Map<String, Object> customProperties) {
		this.customProperties = customProperties;
	}

	public void setLookupServiceOnStartup(boolean lookupServiceOnStartup) {
		this.lookupServiceOnStartup = lookupServiceOnStartup;
	}
}
