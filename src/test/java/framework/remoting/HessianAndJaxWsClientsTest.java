/*
 * Starts a real server on loopback for each client kind, writes a config naming the service by
 * code through RemoteServiceConfig, then calls the service through both the creator and the
 * factory bean and checks the greeting. Hessian is served by a SimpleHessianServiceExporter
 * mounted as a JDK HttpServer context; JAX-WS by Endpoint.publish. Each test also checks that a
 * code the client cannot use raises RemoteServiceException. Servers are stopped in finally blocks.
 */
package framework.remoting;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import framework.remoting.client.hessian.HessianSpringRemoteServiceCreator;
import framework.remoting.client.hessian.HessianSpringRemoteServiceFactoryBean;
import framework.remoting.client.ws.JaxWsSpringRemoteServiceCreator;
import framework.remoting.client.ws.JaxWsSpringRemoteServiceFactoryBean;
import framework.remoting.server.meta.support.DefaultRemoteServiceMetaDataProvider;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.xml.ws.Endpoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.remoting.caucho.SimpleHessianServiceExporter;

@SuppressWarnings("deprecation")
public class HessianAndJaxWsClientsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void hessianClientsCallTheExportedService() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		SimpleHessianServiceExporter exporter = new SimpleHessianServiceExporter();
		exporter.setService(new GreeterImpl());
		exporter.setServiceInterface(Greeter.class);
		// The exporter is initialised before it is mounted, since it then serves requests directly
		// as the context's handler.
		exporter.afterPropertiesSet();
		server.createContext("/greeter", exporter);
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/greeter";
			DefaultRemoteServiceMetaDataProvider provider = RemoteServiceConfig.load(folder.getRoot(),
					"<RemoteServices>" + RemoteServiceConfig.service("HESSIAN", "greeter", "<AbsoluteUrl>" + url + "</AbsoluteUrl>") + "</RemoteServices>");

			HessianSpringRemoteServiceCreator creator = new HessianSpringRemoteServiceCreator(provider);
			creator.afterPropertiesSet();
			// The creator resolves "greeter" to the AbsoluteUrl in the config; the reply carries
			// the greeting prefix from GreeterImpl.
			assertEquals("你好, 李", creator.createRemoteService(Greeter.class, "greeter").greet("李"));

			HessianSpringRemoteServiceFactoryBean factory = new HessianSpringRemoteServiceFactoryBean();
			factory.setRemoteServiceMetaDataProvider(provider);
			factory.setRemoteServiceInterface(Greeter.class);
			factory.setRemoteServiceCode("greeter");
			factory.afterPropertiesSet();
			assertEquals("你好, Li", ((Greeter) factory.getObject()).greet("Li"));

			try {
				// "unknown" has no entry in the config, so creation fails instead of returning a
				// proxy.
				creator.createRemoteService(Greeter.class, "unknown");
				throw new AssertionError("unknown code accepted");
			} catch (RemoteServiceException expected) {
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void jaxWsClientsCallThePublishedEndpoint() throws Exception {
		// A temporary socket finds a free port and is closed again so Endpoint.publish can bind
		// it, because publish takes a full address rather than port 0.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		String address = "http://127.0.0.1:" + port + "/greeter";
		Endpoint endpoint = Endpoint.publish(address, new GreeterImpl());
		try {
			// ${ws} is replaced by the Server with Code ws, so the WSDL URL becomes address?wsdl.
			// The namespace, service and port names must match GreeterImpl's annotation for the
			// client to find the port.
			DefaultRemoteServiceMetaDataProvider provider = RemoteServiceConfig.load(folder.getRoot(),
					"<Servers><Server Code=\"ws\">" + address + "</Server></Servers><RemoteServices>"
							+ RemoteServiceConfig.service("WEBSERVICE", "greeter", "<AbsoluteUrl>${ws}?wsdl</AbsoluteUrl><EndpointAddress>${ws}</EndpointAddress>"
									+ "<WsdlNamespace>http://greeter.test/</WsdlNamespace><WsdlServiceName>GreeterService</WsdlServiceName>"
									+ "<WsdlPortName>GreeterPort</WsdlPortName>")
							+ RemoteServiceConfig.service("HESSIAN", "plain", "<AbsoluteUrl>" + address + "</AbsoluteUrl>") + "</RemoteServices>");

			JaxWsSpringRemoteServiceCreator creator = new JaxWsSpringRemoteServiceCreator(provider);
			assertEquals("你好, 李", creator.createRemoteService(Greeter.class, "greeter").greet("李"));
			JaxWsSpringRemoteServiceFactoryBean factory = new JaxWsSpringRemoteServiceFactoryBean();
			factory.setRemoteServiceMetaDataProvider(provider);
			factory.setRemoteServiceInterface(Greeter.class);
			factory.setRemoteServiceCode("greeter");
			factory.afterPropertiesSet();
			assertEquals("你好, Li", ((Greeter) factory.getObject()).greet("Li"));

			try {
				// "plain" is configured as HESSIAN, so the JAX-WS creator refuses its metadata.
				creator.createRemoteService(Greeter.class, "plain");
				throw new AssertionError("non web service meta data accepted");
			} catch (RemoteServiceException expected) {
			}
		} finally {
			endpoint.stop();
		}
	}
}
