/*
 * Wraps a method call so that any throwable it raises is reported to the configured error monitor
 * and then rethrown unchanged, so the caller sees the same result and failure as before.
 * ServiceException is treated as an expected business failure: it is reported only when the flag
 * is set, and without an argument description.
 */
package framework.monitor.error.interceptor;

import framework.core.utils.ObjectUtils;
import framework.core.utils.StringUtils;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.service.ServiceException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * <p>error monitor method interceptor.
 *
 */
public class ErrorMonitorMethodInterceptor implements MethodInterceptor {

    private boolean recordServiceException = false;
    private Monitor<Throwable> errorMonitor;

    @Override
    public Object invoke(MethodInvocation mi) throws Throwable {
        try {
            return mi.proceed();
        } catch (ServiceException e) {
            if (recordServiceException) {
                errorMonitor.monitor(new MonitorTarget<Throwable>(e));
            }
            throw e;
        } catch (Throwable e) {
            // Every other throwable is reported with the call's arguments attached, so the report
            // shows the input that failed.
            errorMonitor.monitor(new MonitorTarget<Throwable>(e, createDescription(mi)));
            throw e;
        }
    }

    private String createDescription(MethodInvocation mi) {
        Object[] argumentValues = mi.getArguments();
        if (ObjectUtils.isEmpty(argumentValues)) {
            // A call with no arguments yields a null description rather than an empty brace pair.
            return null;
        }
        return "Arguments of method is: " + StringUtils.arrayToString(argumentValues, ",", "{", "}") + ".";
    }

    // 默认false，不记录ServiceException
    public void setRecordServiceException(boolean recordServiceException) {
        this.recordServiceException = recordServiceException;
    }

    public void setErrorMonitor(Monitor<Throwable> errorMonitor) {
        this.errorMonitor = errorMonitor;
    }

}
