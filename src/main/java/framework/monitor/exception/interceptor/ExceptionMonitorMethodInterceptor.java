/*
 * Wraps method calls so that any exception thrown by the target is reported to a composite of
 * exception monitors and then rethrown unchanged. Every constructor leads into the
 * collection-based one, which hands a non-empty monitor collection to the composite. A flag
 * decides whether ServiceException is reported too. invoke is the only place that reports, and it
 * never swallows an exception.
 */
package framework.monitor.exception.interceptor;

import framework.core.utils.StringUtils;
import framework.monitor.exception.CompositeExceptionMonitor;
import framework.monitor.exception.ExceptionMonitor;
import framework.monitor.exception.ExceptionMonitorParameter;
import framework.service.ServiceException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 通过阻截方式为组件自动添加异常监控
 */
public class ExceptionMonitorMethodInterceptor implements MethodInterceptor {

    /**
     * Receives the monitors only when a non-empty collection is given; otherwise it keeps its own
     * initial state.
     */
    private CompositeExceptionMonitor compositeExceptionMonitor = new CompositeExceptionMonitor();
    
    /**
     * Off by default; when off, ServiceException passes through without being reported.
     */
    private boolean recordServiceException = false;

    public ExceptionMonitorMethodInterceptor(ExceptionMonitor exceptionMonitor) {
        this(exceptionMonitor, false);
    }

    public ExceptionMonitorMethodInterceptor(ExceptionMonitor[] exceptionMonitors) {
        this(exceptionMonitors, false);
    }

    public ExceptionMonitorMethodInterceptor(Collection<ExceptionMonitor> exceptionMonitors) {
        this(exceptionMonitors, false);
    }

    public ExceptionMonitorMethodInterceptor(ExceptionMonitor exceptionMonitor, boolean recordServiceException) {
        // A null monitor becomes an empty list, so nothing is handed to the composite.
        this(exceptionMonitor == null ? Collections.EMPTY_LIST : Collections.singleton(exceptionMonitor),
                recordServiceException);
    }

    public ExceptionMonitorMethodInterceptor(ExceptionMonitor[] exceptionMonitors, boolean recordServiceException) {
        this(ObjectUtils.isEmpty(exceptionMonitors) ? Collections.EMPTY_LIST : Arrays.asList(exceptionMonitors),
                recordServiceException);
    }

    public ExceptionMonitorMethodInterceptor(Collection<ExceptionMonitor> exceptionMonitors,
                                             boolean recordServiceException) {
        if (!CollectionUtils.isEmpty(exceptionMonitors)) {
            compositeExceptionMonitor.setExceptionMonitors(exceptionMonitors);
        }
        setRecordServiceException(recordServiceException);
    }

    public void setRecordServiceException(boolean recordServiceException) {
        this.recordServiceException = recordServiceException;
    }

    public Object invoke(MethodInvocation mi) throws Throwable {
        try {
            return mi.proceed();
        }catch (ServiceException e){
            if(recordServiceException){
                compositeExceptionMonitor.monitor(new ExceptionMonitorParameter(e.getMessage(), e));
            }
            throw e;
        } catch (Throwable e) {
            // Any other throwable is reported with a description of the call arguments, which is
            // null for a call with no arguments.
            compositeExceptionMonitor.monitor(new ExceptionMonitorParameter(createDescription(mi), e));
            throw e;
        }
    }

    /**
     * 创建描述信息，返回调用方法参数的描述，无参数时返回null
     * 
     * @param mi 方法调用
     * @return 描述信息
     */
    private String createDescription(MethodInvocation mi) {    
        Object[] argumentValues = mi.getArguments();
        if (ObjectUtils.isEmpty(argumentValues)) { return null; }
        // Arguments are joined by StringUtils.arrayToString with "," as separator and "{" and "}"
        // around them, then framed by the fixed prefix and a trailing period.
        return "Arguments of method is: " + StringUtils.arrayToString(argumentValues, ",", "{", "}") + ".";
    }
}
