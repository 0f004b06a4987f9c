/*
 * Adds the WSDL service name, port name, namespace and endpoint address to the base remote service
 * metadata.
 */
package framework.remoting.server.meta;

/**
 * WebService远程服务元数据。
 */
public interface JaxWsRemoteServiceMetaData extends RemoteServiceMetaData {

	String getWsdlServiceName();

	String getWsdlPortName();

	String getWsdlNamespace();

	String getEndpointAddress();
}
