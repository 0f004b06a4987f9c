/*
 * Wraps each action invocation so that a ServiceException propagates unchanged, while every other
 * throwable is first reported to an error log monitor and then rethrown inside a
 * FrameworkRuntimeException.
 */
package framework.web.struts2.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import framework.exception.FrameworkRuntimeException;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.monitor.error.ErrorLogMonitor;
import framework.service.ServiceException;

/**
 * 异常记录拦截器 <br>
 * 
 */
public class ExceptionLoggingInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = -4130532178495935108L;
	
	private	Monitor<Object>	errorLogMonitor =	new	ErrorLogMonitor();

	@Override
	public String intercept(ActionInvocation ai) throws Exception {
		
		try{
			return ai.invoke();
		}catch(ServiceException e){
			// Service exceptions are not logged here; they keep their own type for handlers
			// further out.
			throw e;
		} catch (Throwable e) {
			errorLogMonitor.monitor(new	MonitorTarget<Object>(e));
			throw new FrameworkRuntimeException(e);
		}
	}
}
