/*
 * Turns exceptions thrown during an action invocation into a structured error body written
 * directly to the HTTP response, instead of letting them propagate. Throwables other than
 * ServiceException are first reported to the error log monitor. The body is written by the first
 * Spring HttpMessageConverter bean that can write StructuredResponse in the media type held by
 * MediaTypeHolder. After that, intercept returns a null result code.
 */
package framework.web.struts2.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import framework.core.utils.CollectionUtils;

import framework.core.utils.spring.ApplicationContextHolder;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.monitor.error.ErrorLogMonitor;
import framework.net.http.MediaTypeHolder;
import framework.service.ServiceException;
import framework.web.response.StructuredResponse;

import java.util.Collection;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsException;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 异常结构化消息响应拦截器 <br>
 * 
 */
public class ExceptionStructuredResponseInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = -239695488558761931L;
	
	/**
	 * Defaults to an ErrorLogMonitor, and setErrorLogMonitor can replace it.
	 */
	private	Monitor<Object>	errorLogMonitor =	new ErrorLogMonitor();

	@Override
	public String intercept(ActionInvocation ai) throws Exception {
		try{
			return ai.invoke();
		}catch(ServiceException se){
			writeException(ai, se);
		} catch (Throwable e){
			errorLogMonitor.monitor(new	MonitorTarget<Object>(e));
			writeException(ai, e);
		}
		
		// Reached only after an exception has been written; a normal invocation returns from the
		// try block.
		return null;
	}
	
	private void writeException(ActionInvocation ai, Throwable e) throws Exception{
		Collection<HttpMessageConverter> converters = findHttpMessageConverters(ai);
		MediaType mediaType =	MediaTypeHolder.getMediaType();
		// The content type is set before any converter is tried, so it stays on the response even
		// if no converter writes a body.
		ServletActionContext.getResponse().setContentType(mediaType.toString());
		
		// Only the exception message is sent to the client; the stack trace is not.
		StructuredResponse<String> result = StructuredResponse.error(String.class, e.getMessage());
		
		// The first converter that accepts the media type writes the body; the others are skipped.
		for (HttpMessageConverter converter : converters) {
			if (converter.canWrite(StructuredResponse.class, mediaType)) {
				converter.write(result, mediaType, new ServletServerHttpResponse(ServletActionContext.getResponse()));
				return;
			}
		}
	}
	
	private Collection<HttpMessageConverter> findHttpMessageConverters(ActionInvocation invocation) throws StrutsException {
		ApplicationContext applicationContext= findApplicationContext(invocation);
		// Only singleton beans are searched, with eager initialization allowed; an empty result
		// aborts with a StrutsException before anything is written.
		Map<String,HttpMessageConverter>	httpMessageConverterMap	=	applicationContext.getBeansOfType(HttpMessageConverter.class,	false,	true);
		if (CollectionUtils.isEmpty(httpMessageConverterMap)){
			throw	new	StrutsException(String.format("Cannot find HttpMessageConverter bean type [%s] bean in spring application context.", HttpMessageConverter.class.getName()));
		}
		return	httpMessageConverterMap.values();
	}
	
	private ApplicationContext findApplicationContext(ActionInvocation invocation) throws StrutsException {
		ApplicationContext	applicationContext=null;
		// The holder's context is preferred, and the servlet context's web application context is
		// the fallback; getRequiredWebApplicationContext itself throws IllegalStateException when
		// none is registered.
		if((applicationContext	=	ApplicationContextHolder.getApplicationContext())==null){
			applicationContext=WebApplicationContextUtils.getRequiredWebApplicationContext(ServletActionContext.getServletContext());
		}
		if(applicationContext==null)
			throw	new	StrutsException("Cannot find spring application context.");
		return	applicationContext;
	}

	/**
	 * @param errorLogMonitor the errorLogMonitor to set
	 */
	public void setErrorLogMonitor(Monitor<Object> errorLogMonitor) {
		this.errorLogMonitor = errorLogMonitor;
	}
}
