/*
 * Times each intercepted method call and reports the slow ones. invoke starts the clock, builds a
 * MethodPerformanceParameter through createMethodPerformanceTarget and proceeds with the call. It
 * then records the return value or exception and the elapsed milliseconds, and passes the record
 * to the monitor when the time reaches the threshold. The record is also attached to the current
 * WebPerformanceParameter, when the holder has one, whatever the duration.
 */
package framework.monitor.performance.method.interceptor;

import framework.core.utils.ObjectUtils;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.monitor.performance.WebPerformanceParameter;
import framework.monitor.performance.WebPerformanceParameterHolder;
import framework.monitor.performance.method.MethodPerformanceParameter;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.core.convert.converter.Converter;

public class MethodPerformanceMonitorMethodInterceptor implements MethodInterceptor {

    /**
     * Milliseconds; with the default, a 5000 ms call is reported and a 4999 ms call is not.
     */
    private long executeTimeThreshold = 5000;

    private Monitor<MethodPerformanceParameter> methodPerformanceMonitor;

    @Override
    public Object invoke(MethodInvocation mi) throws Throwable {
        // The clock starts before the record is built, so building it counts toward the elapsed
        // time.
        long start = System.currentTimeMillis();
        MonitorTarget<MethodPerformanceParameter> mt = new MonitorTarget<MethodPerformanceParameter>(
                createMethodPerformanceTarget(mi));
        try {
            Object returnValue = mi.proceed();
            mt.getTarget().setReturnValue(returnValue);
            return returnValue;
        } catch (Throwable e) {
            mt.getTarget().setException(e);
            // The original throwable is rethrown after it is recorded; the finally block still
            // times the call.
            throw e;
        } finally {
            long executedTime = System.currentTimeMillis() - start;
            mt.getTarget().setExecutedTime(executedTime);
            // A missing monitor disables reporting without affecting the call or the record.
            if(executedTime >= executeTimeThreshold && methodPerformanceMonitor != null){
        	methodPerformanceMonitor.monitor(mt);
            }
        }
    }

    protected MethodPerformanceParameter createMethodPerformanceTarget(MethodInvocation mi) {
        MethodPerformanceParameter result = new MethodPerformanceParameter();
        Object target = mi.getThis();
        // Resolves the class behind any AOP proxy; without a target the method's declaring class
        // is named.
        Class<?> targetClass = target == null ? mi.getMethod().getDeclaringClass() : AopProxyUtils.ultimateTargetClass(target);
        if (targetClass == null && target != null) {
            targetClass = target.getClass();
        }
        // getName gives the fully qualified class name.
        result.setClassName(targetClass.getName());
        result.setMethodName(mi.getMethod().getName());
        result.setArgumentClassNames(
                ObjectUtils.convertArray2List(mi.getMethod().getParameterTypes(), new Converter<Class<?>, String>() {
                    @Override
                    public String convert(Class<?> source) {
                        return source.getSimpleName();
                    }
                }));
        // The converter returns each argument unchanged, so the record refers to the caller's own
        // argument objects.
        result.setArgumentValues(ObjectUtils.convertArray2List(mi.getArguments(), new Converter<Object, Object>() {
            @Override
            public Object convert(Object source) {
                return source;
            }
        }));
        WebPerformanceParameter webPerformanceParameter = WebPerformanceParameterHolder.get();
        // The record is attached here when it is created, so calls below the threshold still
        // appear in the current web record.
        if(webPerformanceParameter != null){
            webPerformanceParameter.getMethodPerformanceParameters().add(result);
        }
        return result;
    }

    public void setExecuteTimeThreshold(long executeTimeThreshold) {
	this.executeTimeThreshold = executeTimeThreshold;
    }

    public void setMethodPerformanceMonitor(Monitor<MethodPerformanceParameter> methodPerformanceMonitor) {
        this.methodPerformanceMonitor = methodPerformanceMonitor;
    }

}
