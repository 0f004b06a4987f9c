/*
 * Checks two Spring helpers. ApplicationContextHolder keeps the context it got first, from
 * HolderContext, and refuses a second one with FrameworkRuntimeException.
 * EnvironmentConfigurableWebApplicationContextInitializer takes the active profiles from the
 * spring.profiles.active init parameter. When an env config location parameter is also set, the
 * profiles named in that file win.
 */
package framework.core.utils.spring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import framework.exception.FrameworkRuntimeException;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

public class SpringGlueTest {

	@Test
	public void applicationContextHolderKeepsTheFirstContextOnly() {
		// HolderContext builds and refreshes its context once per JVM; the holder bean registered
		// there receives that context.
		ApplicationContext context = HolderContext.get();

		assertSame(context, ApplicationContextHolder.getApplicationContext());
		try {
			// A second context is rejected, and the static holder must still return the first one
			// afterwards.
			new ApplicationContextHolder().setApplicationContext(new StaticApplicationContext());
			throw new AssertionError("second context accepted");
		} catch (FrameworkRuntimeException expected) {
			assertSame(context, ApplicationContextHolder.getApplicationContext());
		}
	}

	@Test
	public void activeProfilesComeFromEnvConfigFileBeforeContextParam() {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter("spring.profiles.active", "param");
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		new EnvironmentConfigurableWebApplicationContextInitializer().initialize(context);
		assertArrayEquals(new String[] { "param" }, context.getEnvironment().getActiveProfiles());

		// The same servlet context now also names classpath:env.properties; the expected profiles
		// dev and test come from that file and override "param".
		servletContext.addInitParameter(EnvironmentConfigurableWebApplicationContextInitializer.ENV_CONFIG_LOCATION_PARAM, "classpath:env.properties");
		// A fresh context is used because the first one already has its active profiles set.
		context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		new EnvironmentConfigurableWebApplicationContextInitializer().initialize(context);
		assertArrayEquals(new String[] { "dev", "test" }, context.getEnvironment().getActiveProfiles());
	}
}
