/*
 * Queued monitor for JDBC performance records; its default template name is this class's package
 * path followed by ".vm".
 */
package framework.monitor.performance.jdbc;

import framework.core.utils.StringUtils;
import framework.monitor.TemplateEngineQueuedMonitor;

public class JdbcPerformanceQueuedMonitor extends TemplateEngineQueuedMonitor<JdbcPerformanceParameter>{

    @Override
    protected String getDefaultTemplateName() {
        return StringUtils.getPackagePath(JdbcPerformanceQueuedMonitor.class, true) + ".vm";
    }

}
