package framework.remoting.server.meta;

import java.io.Serializable;

import framework.remoting.server.meta.RemoteServiceEnums.RemoteServiceType;

/**
 * 远程服务元数据。
 */
public interface RemoteServiceMetaData extends Serializable {
	/**
	 * 获取远程服务编码。
	 */
	String getRemoteServiceCode();

	/**
	 * 获取远程服务地址。
	 */
	String getRemoteServiceAbsoluteUrl();

	/**
	 * 获取远程服务类型。
	 */
	RemoteServiceType getRemoteServiceType();
}
