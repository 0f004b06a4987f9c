package framework.remoting;

import javax.jws.WebService;

/**
 * The service the remoting tests publish and call.
 */
@WebService(targetNamespace = "http://greeter.test/")
public interface Greeter {
	/**
	 * The namespace above must equal the WsdlNamespace configured in the JAX-WS client tests.
	 */
	String greet(String name);
}
