/*
 * Writes monitor messages to the log at error level. It reports complex-text support but no HTML
 * support, so it suits plain-text messages.
 */
package framework.monitor.noticer.support;

import framework.monitor.noticer.MonitorNoticer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于{@link Logger}
 */
public class LogMonitorNoticer implements MonitorNoticer {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Override
	public boolean supportHtml() {
		return false;
	}

	@Override
	public boolean supportComplexText() {
		return true;
	}

	@Override
	public void notice(String text) {
		if(logger.isErrorEnabled()){
			logger.error(text);
		}
		
	}
}
