/*
 * Times each HTTP request through the rest of the filter chain and passes requests at or over a
 * threshold to a performance monitor. A record is created before the chain runs and placed in a
 * per-thread holder so code further down can add to it. The finally block sets the time, reports
 * slow requests and clears the holder.
 */
package framework.monitor.performance;

import framework.core.utils.HttpRequestUtils;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.web.filter.AbstractUrlsFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebPerformanceFilter extends AbstractUrlsFilter {

	/**
	 * Milliseconds; the default is ten seconds.
	 */
	private long executeTimeThreshold = 10000;
	private Monitor<WebPerformanceParameter> webPerformanceMonitor;

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain fc) throws IOException, ServletException {
		// Non-HTTP requests and excluded URLs go through untimed and unrecorded.
		if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
			fc.doFilter(request, response);
			return;
		}
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		if (isExcludeUrl(httpServletRequest.getRequestURI())) {
			fc.doFilter(request, response);
			return;
		}
		// servlet 开始时间
		long start = System.currentTimeMillis();
		// Built after the start time is taken, so its setup counts toward the measured time.
		WebPerformanceParameter webPerformanceParameter = createWebPerformanceParameter(httpServletRequest);
		try {
			WebPerformanceParameterHolder.set(webPerformanceParameter);
			fc.doFilter(request, response);
		} catch (IOException e) {
			// Only IOException and ServletException are noted; runtime exceptions still pass
			// through finally but leave the exception unset.
			webPerformanceParameter.setException(e);
			throw e;
		} catch (ServletException e) {
			webPerformanceParameter.setException(e);
			throw e;
		} finally {
			// 总共执行时间
			long executedTime = System.currentTimeMillis() - start;
			webPerformanceParameter.setExecutedTime(executedTime);
			// With the default threshold, 12000 ms is reported and 9999 ms is not; a null monitor
			// turns reporting off.
			if (executedTime >= executeTimeThreshold && webPerformanceMonitor != null) {
				// Read after the chain, so the body is parsed with the encoding it set.
				webPerformanceParameter.setParameterMap(httpServletRequest.getParameterMap());
				webPerformanceMonitor.monitor(new MonitorTarget<WebPerformanceParameter>(webPerformanceParameter));
			}
			// Removing in finally keeps a pooled thread from carrying this record into its next
			// request.
			WebPerformanceParameterHolder.remove();
		}
	}

	protected WebPerformanceParameter createWebPerformanceParameter(HttpServletRequest httpServletRequest) {
		WebPerformanceParameter webPerformanceParameter = new WebPerformanceParameter();
		webPerformanceParameter.setUri(HttpRequestUtils.getUrl(httpServletRequest));
		webPerformanceParameter.setClientIp(HttpRequestUtils.getIpAddress(httpServletRequest));
		webPerformanceParameter.setQueryString(httpServletRequest.getQueryString());
		return webPerformanceParameter;
	}

	public void setWebPerformanceMonitor(Monitor<WebPerformanceParameter> webPerformanceMonitor) {
		this.webPerformanceMonitor = webPerformanceMonitor;
	}

	public void setExecuteTimeThreshold(long executeTimeThreshold) {
		this.executeTimeThreshold = executeTimeThreshold;
	}
}
