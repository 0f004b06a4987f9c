package framework.remoting.server.meta;

import java.io.Serializable;

/**
 * 远程服务元数据提供者。
 */
public interface RemoteServiceMetaDataProvider extends Serializable {

	/**
	 * 根据远程服务编码获取远程服务元数据。
	 */
	RemoteServiceMetaData getRemoteServiceMetaData(String remoteServiceCode);
}
