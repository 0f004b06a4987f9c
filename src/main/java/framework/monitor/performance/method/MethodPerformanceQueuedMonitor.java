/*
 * Queued monitor for method performance records; its default template name is this class's package
 * path followed by ".vm".
 */
package framework.monitor.performance.method;

import framework.core.utils.StringUtils;
import framework.monitor.TemplateEngineQueuedMonitor;

public class MethodPerformanceQueuedMonitor extends TemplateEngineQueuedMonitor<MethodPerformanceParameter> {

    @Override
    protected String getDefaultTemplateName() {
	return StringUtils.getPackagePath(MethodPerformanceQueuedMonitor.class, true) + ".vm";
    }

}
