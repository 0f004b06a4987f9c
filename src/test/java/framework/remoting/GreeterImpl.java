/*
 * Implements Greeter for the remoting tests by prefixing the name with a Chinese greeting; its
 * service and port names are the ones the JAX-WS test configures.
 */
package framework.remoting;

import javax.jws.WebService;

@WebService(targetNamespace = "http://greeter.test/", serviceName = "GreeterService", portName = "GreeterPort", endpointInterface = "framework.remoting.Greeter")
public class GreeterImpl implements Greeter {
	@Override
	public String greet(String name) {
		return "你好, " + name;
	}
}
