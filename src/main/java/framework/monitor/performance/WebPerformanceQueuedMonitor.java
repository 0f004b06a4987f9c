/*
 * Supplies the defaults for a queued, template-rendering performance monitor: a Velocity engine
 * rooted at "/" and a template named after this class's package path with ".vm".
 */
package framework.monitor.performance;

import framework.core.utils.ExceptionUtils;
import framework.core.utils.StringUtils;
import framework.monitor.TemplateEngineQueuedMonitor;
import framework.template.TemplateEngine;
import framework.template.velocity.VelocityTemplateEngine;

/**
 * <pre>
 * 系统性能监控基于异步队列+Velocity模板引擎，默认同步消息的接收方法以及格式 
 * </pre>
 *
 */
public class WebPerformanceQueuedMonitor extends TemplateEngineQueuedMonitor<WebPerformanceParameter> {

	@Override
	protected TemplateEngine createDefaultTemplateEngine() {
        VelocityTemplateEngine vte = new VelocityTemplateEngine("/");
        // Puts the ExceptionUtils class into the template context under that name.
        vte.setVelocityContext("ExceptionUtils", ExceptionUtils.class);
		return vte;
	}

	@Override
	protected String getDefaultTemplateName() {
		return StringUtils.getPackagePath(WebPerformanceQueuedMonitor.class, true)+".vm";
	}

}
