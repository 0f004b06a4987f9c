/*
 * A mutable base bean for remote service metadata, holding the service code, service type and
 * absolute URL. It can be filled through setters, the full constructor or by copying another
 * metadata instance. DefaultJaxWsRemoteServiceMetaData extends it with JAX-WS fields, and toString
 * prints the three fields.
 */
package framework.remoting.server.meta;

import framework.remoting.server.meta.RemoteServiceEnums.RemoteServiceType;

/**
 * 默认远程服务元数据
 */
public class DefaultRemoteServiceMetaData implements RemoteServiceMetaData {
	private static final long serialVersionUID = 8388300108668272704L;

	private String remoteServiceCode;

	/**
	 * An enum constant; RemoteServiceType.getRemoteServiceTypeByString converts names such as
	 * "WEBSERVICE".
	 */
	private RemoteServiceType remoteServiceType;

	/**
	 * JaxWsSpringRemoteServiceCreator uses this as the WSDL location, either a URL or a resource
	 * path.
	 */
	private String remoteServiceAbsoluteUrl;

	public DefaultRemoteServiceMetaData(){
	}

	/**
	 * Copies the three fields from any implementation; a null argument throws
	 * NullPointerException.
	 */
	public DefaultRemoteServiceMetaData(RemoteServiceMetaData remoteServiceMetaData){
		this(remoteServiceMetaData.getRemoteServiceCode()
				, remoteServiceMetaData.getRemoteServiceType()
				, remoteServiceMetaData.getRemoteServiceAbsoluteUrl());
	}

	public DefaultRemoteServiceMetaData(String remoteServiceCode, RemoteServiceType remoteServiceType, String remoteServiceAbsoluteUrl){
		this.remoteServiceCode        = remoteServiceCode;
		this.remoteServiceType        = remoteServiceType;
		this.remoteServiceAbsoluteUrl = remoteServiceAbsoluteUrl;
	}

	@Override
	public RemoteServiceType getRemoteServiceType() {
		return remoteServiceType;
	}

	@Override
	public String getRemoteServiceCode() {
		return remoteServiceCode;
	}

	public void setRemoteServiceCode(String remoteServiceCode) {
		this.remoteServiceCode = remoteServiceCode;
	}

	public void setRemoteServiceType(RemoteServiceType remoteServiceType) {
		this.remoteServiceType = remoteServiceType;
	}

	@Override
	public String getRemoteServiceAbsoluteUrl() {
		return remoteServiceAbsoluteUrl;
	}

	public void setRemoteServiceAbsoluteUrl(String remoteServiceAbsoluteUrl) {
		this.remoteServiceAbsoluteUrl = remoteServiceAbsoluteUrl;
	}


	@Override
	public String toString() {
		// For example, code "order", type WEBSERVICE and no URL give "remoteServiceCode=order,
		// remoteServiceType=WEBSERVICE, remoteServiceAbsoluteUrl=null".
		return String.format("remoteServiceCode=%s, remoteServiceType=%s, remoteServiceAbsoluteUrl=%s",
				this.getRemoteServiceCode(),
				this.getRemoteServiceType(),
				this.getRemoteServiceAbsoluteUrl());
	}
}
