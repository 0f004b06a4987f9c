/*
 * Read access to the allow and deny IP pattern sets for a remote service.
 */
package framework.remoting.server.meta;

import java.io.Serializable;
import java.util.Set;

/**
 * 远程服务请求IP限制元数据。
 */
public interface RemoteServiceIpLimitMetaData extends Serializable {

	Set<String> getAllowIpPatterns();

	Set<String> getDenyIpPatterns();
}
