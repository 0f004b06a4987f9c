/*
 * Broadcasts exception reports to a list of child monitors. Children are only ever appended: both
 * constructors and both setters add to the same internal list, so a second setter call keeps the
 * earlier monitors too.
 */
package framework.monitor.exception;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

public class CompositeExceptionMonitor extends AbstractExceptionMonitor {

    private Collection<ExceptionMonitor> exceptionMonitors;

    public CompositeExceptionMonitor() {
        this(Collections.<ExceptionMonitor> emptyList());
    }

    public CompositeExceptionMonitor(Collection<ExceptionMonitor> exceptionMonitors) {
        // The monitor keeps its own LinkedList, so appends never touch the caller's collection,
        // including the immutable empty list from the no-argument constructor.
        this.exceptionMonitors = new LinkedList<ExceptionMonitor>();
        this.setExceptionMonitors(exceptionMonitors);
    }

    @Override
    public void monitor(ExceptionMonitorParameter[] exceptionMonitorParameters) {
        if (ObjectUtils.isEmpty(exceptionMonitorParameters)) {
            return;
        }

        // Calls go monitor by monitor, one single-item call per parameter. With two children and
        // three parameters this makes six calls, and the first child receives all three before the
        // second gets any.
        for (ExceptionMonitor exceptionMonitor : exceptionMonitors) {
            for (ExceptionMonitorParameter exceptionMonitorParameter : exceptionMonitorParameters) {
                exceptionMonitor.monitor(exceptionMonitorParameter);
            }
        }
    }

    public CompositeExceptionMonitor setExceptionMonitor(ExceptionMonitor exceptionMonitor) {
        if (exceptionMonitor != null) {
            this.setExceptionMonitors(Collections.singleton(exceptionMonitor));
        }
        return this;
    }

    public CompositeExceptionMonitor setExceptionMonitors(Collection<ExceptionMonitor> exceptionMonitors) {
        if (!CollectionUtils.isEmpty(exceptionMonitors)) {
            this.exceptionMonitors.addAll(exceptionMonitors);
        }
        return this;
    }

    public Collection<ExceptionMonitor> getExceptionMonitors() {
        // Returns a read-only view of the live list.
        return Collections.unmodifiableCollection(exceptionMonitors);
    }

}
