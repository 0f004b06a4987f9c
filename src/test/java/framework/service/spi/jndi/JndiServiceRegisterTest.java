/*
 * Registers two services through JndiServiceRegister in a JNDI context from the org.apache.naming
 * URL context factory. The test checks that a plain name and a slash-separated name both resolve
 * after afterPropertiesSet, and that destroy() unbinds every name again.
 */
package framework.service.spi.jndi;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

import org.junit.Test;

public class JndiServiceRegisterTest {

	@Test
	public void servicesAreBoundUnderSubcontextsAndUnboundOnDestroy() throws Exception {
		Properties env = new Properties();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		DefaultJndiBinder binder = new DefaultJndiBinder(env);
		Map<String, Object> services = new LinkedHashMap<String, Object>();
		services.put("plain", "p");
		services.put("app/services/echo", "e");
		JndiServiceRegister register = new JndiServiceRegister();
		register.setJndiBinder(binder);
		register.setServices(services);

		register.afterPropertiesSet();
		assertEquals("p", binder.lookup("plain"));
		assertEquals("e", binder.lookup("app/services/echo"));

		register.destroy();
		for (String name : services.keySet()) {
			try {
				binder.lookup(name);
				// Reaching this line means the lookup still found the name. Only
				// NameNotFoundException lets the loop continue.
				throw new AssertionError(name + " still bound");
			} catch (NameNotFoundException expected) {
			}
		}
	}
}
