/*
 * Contract for exception sinks that accept one report, an array or a collection; the abstract base
 * reduces the single and collection forms to the array form.
 */
package framework.monitor.exception;

import java.util.Collection;

/**
 * <p>
 * 系统异常通知.
 *
 */
public interface ExceptionMonitor {

    public void monitor(ExceptionMonitorParameter exceptionMonitorParameter);

    public void monitor(ExceptionMonitorParameter[] exceptionMonitorParameters);

    public void monitor(Collection<ExceptionMonitorParameter> exceptionMonitorParameters);

}
