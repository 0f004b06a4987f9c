/*
 * Picks Spring's active profiles for a web application context by trying sources in a fixed order
 * and stopping at the first non-null value. The order is a properties file named by the
 * envConfigLocation context-param, then the spring.profiles.active context-param, then the
 * spring.profiles.active system property, then the DEPLOY_ENV system property, and last the
 * DEPLOY_ENV environment variable. Each step logs what it read to the servlet context. The chosen
 * value is split on commas, semicolons and whitespace and set as the active profiles. If every
 * source gives null, the environment is left unchanged.
 */
package framework.core.utils.spring;

import framework.core.utils.StringUtils;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.web.context.ConfigurableWebApplicationContext;

/**
 * <p>Title: EnvironmentConfigurableWebApplicationContextInitializer</p>
 * <p>Description: 从配置文件、web.xml中（如果没有，则读取系统属性/环境变量）聚集进spring环境的过程</p>
 *
 */
public class EnvironmentConfigurableWebApplicationContextInitializer implements ApplicationContextInitializer<ConfigurableWebApplicationContext> {
	
	/** The Constant SYSTEM_ENVIRONMENT_DEPLOY_ENV_NAME. */
	public static final String SYSTEM_ENVIRONMENT_DEPLOY_ENV_NAME = "DEPLOY_ENV";
	
	/** The Constant ENV_CONFIG_LOCATION_PARAM. */
	public static final String ENV_CONFIG_LOCATION_PARAM = "envConfigLocation";

	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationContextInitializer#initialize(org.springframework.context.ConfigurableApplicationContext)
	 */
	@Override
	public void initialize(ConfigurableWebApplicationContext applicationContext) {
		ConfigurableEnvironment environment = applicationContext.getEnvironment();
		ServletContext sc = applicationContext.getServletContext();
		
		// This returns null both when no config location is set and when the file cannot be
		// loaded, so either case falls through to the web.xml lookup.
		Object activeProfiles = readActiveProfilesFromConfig(applicationContext);
		
		if (activeProfiles == null) {
			activeProfiles = sc.getInitParameter("spring.profiles.active");
			sc.log(String.format("Read active profiles[%s] from context-param[param-name=%s] in web.xml.", activeProfiles, "spring.profiles.active"));
		}
		
		if (activeProfiles == null) {
			activeProfiles = environment.getSystemProperties().get("spring.profiles.active");
			sc.log(String.format("Read active profiles[%s] from system properties[name=%s].", activeProfiles, "spring.profiles.active"));
		}
		
		if (activeProfiles == null) {
			activeProfiles = environment.getSystemProperties().get(SYSTEM_ENVIRONMENT_DEPLOY_ENV_NAME);
			sc.log(String.format("Read active profiles[%s] from system properties[name=%s].", activeProfiles, SYSTEM_ENVIRONMENT_DEPLOY_ENV_NAME));
		}

		if (activeProfiles == null) {
			activeProfiles = environment.getSystemEnvironment().get(SYSTEM_ENVIRONMENT_DEPLOY_ENV_NAME);
			sc.log(String.format("Read active profiles[%s] from system environment[name=%s].", activeProfiles, SYSTEM_ENVIRONMENT_DEPLOY_ENV_NAME));
		}
		
		// A non-null value from any source, even an empty string, skips the remaining fallbacks
		// and reaches this call.
		if(activeProfiles != null) {
			environment.setActiveProfiles(StringUtils.tokenizeToStringArray(activeProfiles.toString(), ",; \t\n"));
		}
	}
	
	/**
	 * Read active profiles from config.
	 *
	 * @param applicationContext the application context
	 * @return the string
	 */
	protected String readActiveProfilesFromConfig(ConfigurableWebApplicationContext applicationContext) {
		String envConfigLocation = applicationContext.getServletContext().getInitParameter(ENV_CONFIG_LOCATION_PARAM);
		
		// A missing or blank context-param means no file is read, and the null result sends
		// initialize to its next source.
		if (!StringUtils.hasText(envConfigLocation)) {
			return null;
		}
		
		try {
			Properties p = PropertiesLoaderUtils.loadProperties(applicationContext.getResource(envConfigLocation));
			// A file that loads but lacks this key also yields null, so the next source decides.
			String activeProfiles = p.getProperty("spring.profiles.active");
			applicationContext.getServletContext().log(String.format("Read active profiles[%s] from application context [key=%s] in message resource.", activeProfiles, "spring.profiles.active"));
			return activeProfiles;
		} catch (IOException e) {
			// A load failure is logged with its exception and treated like a missing file instead
			// of stopping startup.
			applicationContext.getServletContext().log(String.format("Read active profiles from application context [key=%s] in message resource.", "spring.profiles.active"), e);

			return null;
		}
		
	}

}
