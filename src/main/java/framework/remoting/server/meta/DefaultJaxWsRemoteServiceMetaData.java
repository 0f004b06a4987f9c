/*
 * A mutable JAX-WS metadata bean that adds the WSDL service name, port name, namespace and
 * endpoint address to the base code, type and URL. JaxWsSpringRemoteServiceCreator reads these
 * fields to configure its port proxy.
 */
package framework.remoting.server.meta;

/**
 * 默认WebService远程服务元数据
 */
public class DefaultJaxWsRemoteServiceMetaData extends DefaultRemoteServiceMetaData implements JaxWsRemoteServiceMetaData {
	private static final long serialVersionUID = 8958840263977308119L;

	private String wsdlServiceName;

	private String wsdlPortName;

	private String wsdlNamespace;

	/**
	 * When blank, JaxWsSpringRemoteServiceCreator does not set an endpoint address on the proxy.
	 */
	private String endpointAddress;

	public DefaultJaxWsRemoteServiceMetaData(){
	}

	/**
	 * Copies only the three base fields; the WSDL fields and endpoint stay null until set.
	 */
	public DefaultJaxWsRemoteServiceMetaData(RemoteServiceMetaData remoteServiceMetaData) {
		super(remoteServiceMetaData);
	}

	@Override
	public String getWsdlServiceName() {
		return wsdlServiceName;
	}

	@Override
	public String getWsdlPortName() {
		return wsdlPortName;
	}

	@Override
	public String getWsdlNamespace() {
		return wsdlNamespace;
	}

	@Override
	public String getEndpointAddress() {
		return endpointAddress;
	}

	public void setEndpointAddress(String endpointAddress) {
		this.endpointAddress = endpointAddress;
	}

	public void setWsdlServiceName(String wsdlServiceName) {
		this.wsdlServiceName = wsdlServiceName;
	}

	public void setWsdlPortName(String wsdlPortName) {
		this.wsdlPortName = wsdlPortName;
	}

	public void setWsdlNamespace(String wsdlNamespace) {
		this.wsdlNamespace = wsdlNamespace;
	}

	@Override
	public String toString() {
		// Appends the four JAX-WS fields to the base string; fields that are null print as "null".
		return super.toString() + String.format(", endpointAddress=%s, wsdlServiceName=%s, wsdlPortName=%s, wsdlNamespace=%s",
				this.getEndpointAddress(),
				this.getWsdlServiceName(),
				this.getWsdlPortName(),
				this.getWsdlNamespace());
	}
}
