/*
 * Fans each throwable or description out to every configured error monitor, wrapping the pair in a
 * MonitorTarget; the single-argument overloads pass null for the missing half.
 */
package framework.monitor.error.throwable;

import framework.core.utils.CollectionUtils;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.monitor.error.ThrowableMonitor;

import java.util.List;

/**
 * <p>默认的Throwable监控实现.
 * <p>Throwable将代理给其他监听器.
 *
 */
public class DefaultThrowableMonitor implements ThrowableMonitor {

    private List<Monitor<Throwable>> errorMonitors;

    @Override
    public void monitor(Throwable e) {
        this.monitor(e, null);
    }

    @Override
    public void monitor(String description) {
        this.monitor(null, description);
    }

    @Override
    public void monitor(Throwable e, String description) {
        // don not init with CollectionUtils.EMPTY_LIST.
        if (CollectionUtils.isEmpty(errorMonitors)) {
            // A null or empty list means reports are silently dropped.
            return;
        }

        for (Monitor<Throwable> monitor : errorMonitors) {
            // A fresh target is built for each monitor, so listeners never share one instance.
            monitor.monitor(new MonitorTarget<Throwable>(e, description));
        }
    }

    public void setErrorMonitors(List<Monitor<Throwable>> errorMonitors) {
        this.errorMonitors = errorMonitors;
    }

}
