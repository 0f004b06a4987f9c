/*
 * Each trace string is wrapped in a MonitorTarget and handed to the inherited monitor method. The
 * override converterMonitorTargets renders a list of targets as their strings joined with CRLF.
 * The html and complex-text flags do not change that output.
 */
package framework.monitor.trace.support;

import framework.core.utils.StringUtils;
import framework.monitor.MonitorTarget;
import framework.monitor.QueuedMonitor;
import framework.monitor.trace.TraceMonitor;

import java.util.List;

import org.springframework.core.convert.converter.Converter;

public class DefaultTraceMonitor extends QueuedMonitor<String> implements TraceMonitor {

	@Override
	public void trace(String traceInfo) {
		monitor(new MonitorTarget<String>(traceInfo));
	}

	@Override
	protected String converterMonitorTargets(List<MonitorTarget<String>> monitorTargets, boolean supportHtml,
			boolean supportComplexText) {
		// Targets holding "a" and "b" render as "a\r\nb".
		return StringUtils.collectionToString(monitorTargets, "\r\n",
				new Converter<MonitorTarget<String>, String>() {

					@Override
					public String convert(MonitorTarget<String> source) {
						return source.getTarget();
					}
				});
	}
}
