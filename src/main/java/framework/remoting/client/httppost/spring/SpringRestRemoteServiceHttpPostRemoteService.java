/*
 * Extends the RestTemplate client so that its URL comes from remote service metadata looked up by
 * code rather than being set directly. At startup it checks that the code resolves to metadata of
 * type HTTP_POST and copies that entry's absolute URL into postUrl. Every call then works as in
 * the parent class.
 */
package framework.remoting.client.httppost.spring;

import framework.remoting.RemoteServiceException;
import framework.remoting.server.meta.RemoteServiceEnums;
import framework.remoting.server.meta.RemoteServiceMetaData;
import framework.remoting.server.meta.RemoteServiceMetaDataProvider;

import org.springframework.util.Assert;

public class SpringRestRemoteServiceHttpPostRemoteService extends SpringRestHttpPostRemoteService {

	private RemoteServiceMetaDataProvider remoteServiceMetaDataProvider;

	private String remoteServiceCode;

	@Override
	public void afterPropertiesSet() throws Exception {
		// Run first so the parent's default RestTemplate exists before this method goes on.
		super.afterPropertiesSet();
		// Assert.notNull throws IllegalArgumentException when the provider or the code was not
		// set.
		Assert.notNull(remoteServiceMetaDataProvider);
		Assert.notNull(remoteServiceCode);
		RemoteServiceMetaData rscd = remoteServiceMetaDataProvider.getRemoteServiceMetaData(remoteServiceCode);
		if (rscd == null) {
			throw new RemoteServiceException("Invalid remoteServiceCode[" + remoteServiceCode + "].");
		}
		// Metadata of any other service type stops startup with an exception naming the code and
		// both types.
		if (!RemoteServiceEnums.RemoteServiceType.HTTP_POST.equals(rscd.getRemoteServiceType())) {
			throw new RemoteServiceException(String.format("RemoteServiceMetaData[%s]'s remote service type must be [%s], but is [%s].",
					rscd.getRemoteServiceCode(), RemoteServiceEnums.RemoteServiceType.HTTP_POST.name(), rscd.getRemoteServiceType()));
		}
		// This overwrites any postUrl set earlier, so metadata always wins.
		setPostUrl(rscd.getRemoteServiceAbsoluteUrl());
	}

	public void setRemoteServiceMetaDataProvider(RemoteServiceMetaDataProvider remoteServiceMetaDataProvider) {
		this.remoteServiceMetaDataProvider = remoteServiceMetaDataProvider;
	}

	public void setRemoteServiceCode(String remoteServiceCode) {
		this.remoteServiceCode = remoteServiceCode;
	}

}
