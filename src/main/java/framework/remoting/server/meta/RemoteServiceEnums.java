/*
 * Holds the enum of remote service kinds, which adds a name lookup that returns null rather than
 * throwing on unknown input.
 */
package framework.remoting.server.meta;

import java.io.Serializable;

/**
 * 远程服务相关的常量，枚举。
 */
public final class RemoteServiceEnums implements Serializable {
	private static final long serialVersionUID = -3357850996536236583L;

	/**
	 * 远程服务类型常量枚举。
	 */
	public enum RemoteServiceType {
		/** Hessian服务 */
		HESSIAN,
		/** WebService服务 */
		WEBSERVICE,
		/** HttpPostWebService服务 */
		HTTP_POST,

		/** FTP服务 */
		FTP,

		/** ActiveMQ服务 */
		ACIVEMQ,
		/** IBMMQ服务 */
		IBMMQ,

		/** Mongodb服务 */
		MONGODB,
		/** Redis服务 */
		REDIS;

		/**
		 * An exact, case-sensitive match on the constant name; null or an unknown name such as
		 * "webservice" returns null instead of throwing as valueOf would.
		 */
		public static RemoteServiceType getRemoteServiceTypeByString(
				String remoteServiceType) {
			if (remoteServiceType == null) {
				return null;
			}

			for (RemoteServiceType rst : RemoteServiceType.values()) {
				if (rst.name().equals(remoteServiceType)) {
					return rst;
				}
			}

			return null;
		}
	};
}
