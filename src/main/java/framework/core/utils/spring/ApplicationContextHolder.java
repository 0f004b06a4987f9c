/*
 * Keeps the Spring application context in a static field so that code outside the container can
 * fetch it through a static getter. Spring calls setApplicationContext when it creates this bean,
 * and any second call throws. Until that first call, getApplicationContext returns null.
 */
package framework.core.utils.spring;

import framework.exception.FrameworkRuntimeException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <p>Title: ApplicationContextHolder</p>
 * <p>Description:对spring applicationContextAware的静态封装(applicationContext只能设定一次)</p>
 */
public final class ApplicationContextHolder implements ApplicationContextAware {
	
	/** 静态变量保存ApplicationContext. */
	private static ApplicationContext APPLICATION_CONTEXT;

	/* (non-Javadoc)
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	@Override
	public synchronized void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// If the first call passes null, the field stays null and a later call can still set it.
		if (APPLICATION_CONTEXT != null) {
			throw new FrameworkRuntimeException("Application Context has been setted.");
		}
		APPLICATION_CONTEXT = applicationContext;
	}

	/**
	 * 取得存储在静态变量中的ApplicationContext.
	 *
	 * @return 应用上下文
	 */
	public static ApplicationContext getApplicationContext() {
		return APPLICATION_CONTEXT;
	}
}
