/*
 * Publishes a map of services through a JndiBinder once Spring has set the bean's properties, and
 * withdraws them when the bean is destroyed. Each map key is the JNDI name for its value.
 */
package framework.service.spi.jndi;

import framework.service.spi.ServiceRegister;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * 注册服务通过JNDI进行注册
 *
 */
public class JndiServiceRegister implements ServiceRegister, InitializingBean, DisposableBean {

	private Logger logger = LoggerFactory.getLogger(getClass());

	private JndiBinder jndiBinder;
	private Map<String, Object> services;

	@Override
	public void afterPropertiesSet() throws Exception {
		// Runs after Spring has called both setters, so jndiBinder and services must be set by
		// then.
		register();
	}
	
	@Override
	public void destroy() throws Exception {
		unregister();
	}
	
	@Override
	public void register() throws Exception {
		// Binds in the map's iteration order; a failing bind stops the loop and leaves earlier
		// entries bound.
		for (Iterator<Map.Entry<String, Object>> ite = services.entrySet().iterator(); ite.hasNext();) {
			Map.Entry<String, Object> entry = ite.next();
			String jndiName = entry.getKey();
			Object service = entry.getValue();
			jndiBinder.bind(jndiName, service);
			if (logger.isInfoEnabled()) {
				logger.info("service[" + service.getClass().getName() + "] register.");
			}
		}
	}
	
	@Override
	public void unregister() throws Exception {
		// Only the names are needed to unbind; the first failure aborts the remaining entries.
		for (Iterator<Map.Entry<String, Object>> ite = services.entrySet().iterator(); ite.hasNext();) {
			Map.Entry<String, Object> entry = ite.next();
			String jndiName = entry.getKey();
			jndiBinder.unbind(jndiName);
		}
	}
	
	public void setJndiBinder(JndiBinder jndiBinder) {
		this.jndiBinder = jndiBinder;
	}


	public void setServices(Map<String, Object> services) {
		this.services = services;
	}
}
