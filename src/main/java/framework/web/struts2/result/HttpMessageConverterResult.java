/*
 * A Struts result that evaluates the expression in root on the value stack and writes the value to
 * the response through a Spring HttpMessageConverter, using the media type held by
 * MediaTypeHolder. Unless allowCaching is set, no-cache headers are added first. The converter is
 * resolved in a fixed order: a value stack entry under the configured name, then a Spring bean
 * with that name, then the first CompositeHttpMessageConverter bean, and finally a new composite
 * built from every HttpMessageConverter bean.
 */
package framework.web.struts2.result;

import com.opensymphony.xwork2.ActionInvocation;

import framework.core.utils.StringUtils;
import framework.core.utils.spring.ApplicationContextHolder;
import framework.net.http.MediaTypeHolder;
import framework.net.http.converter.CompositeHttpMessageConverter;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.StrutsException;
import org.apache.struts2.StrutsStatics;
import org.apache.struts2.result.StrutsResultSupport;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Spring HttpMessageConverter result, writes the value stack object named by root to the response
 * with a HttpMessageConverter.<br>
 * 
 */
public class HttpMessageConverterResult extends StrutsResultSupport {
	private static final long serialVersionUID = -905674182011440440L;

	/**
	 * Expression evaluated against the value stack; it is required, and doExecute throws a
	 * StrutsException when it is empty.
	 */
	private String root;
	private boolean allowCaching = false;
	/**
	 * Looked up first on the value stack and then as a Spring bean name.
	 */
	private String httpMessageConverterName = "httpMessageConverter";

	@Override
	protected void doExecute(String finalLocation, ActionInvocation invocation)
			throws Exception {
		if (StringUtils.isEmpty(getRoot())) {
			throw new StrutsException("The parameter root must no be null of result in action config file.");
		}
		
		HttpServletResponse response = findHttpServletResponse(invocation);

		//set no cache 
		if (!isAllowCaching()) {
			// The headers are added before the body is written, so they are still sent with it.
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Cache-Control", "no-cache");
		}
		
		//find value for root
		Object result = invocation.getStack().findValue(getRoot());
		
		MediaType mediaType =	MediaTypeHolder.getMediaType();
		HttpMessageConverter<Object> converter = findHttpMessageConverter(invocation);
		
		// The content type is set even when no body follows.
		response.setContentType(mediaType.toString());
		
		// A null result, or one no converter writes for this media type, leaves an empty body.
		if (result != null && converter.canWrite(result.getClass(), mediaType)) {
			converter.write(result, mediaType, new ServletServerHttpResponse(response));
		}
	}
	
	/**
	 * Find HttpMessageConverter from the value stack, or bean from ApplicationContext.
	 */
	@SuppressWarnings("unchecked")
	private HttpMessageConverter<Object> findHttpMessageConverter(ActionInvocation invocation) throws StrutsException {
		// A value stack entry takes priority, so an action can supply its own converter under this
		// name; an object that is not a converter fails the cast with ClassCastException.
		Object httpMessageConverter = invocation.getStack().findValue(getHttpMessageConverterName());
		if (httpMessageConverter != null) {
			return (HttpMessageConverter<Object>)httpMessageConverter;
		}
		
		ApplicationContext applicationContext= findApplicationContext(invocation);
		
		// A BeansException, for example from a bean of that name that is not a converter, is
		// swallowed, and the search moves on to the composite beans.
		try {
			if (applicationContext.containsBean(getHttpMessageConverterName())) {
				return applicationContext.getBean(getHttpMessageConverterName(),HttpMessageConverter.class);
			}
		} catch (BeansException e) {
		}
			
		Map<String,CompositeHttpMessageConverter>	compositeHttpMessageConverter	=	applicationContext.getBeansOfType(CompositeHttpMessageConverter.class,	false,	true);
		if (!CollectionUtils.isEmpty(compositeHttpMessageConverter)){
			// When there are several composite beans, whichever one the map yields first is used.
			return compositeHttpMessageConverter.values().iterator().next();
		}
		
		Map<String,HttpMessageConverter>	httpMessageConverterMap	=	applicationContext.getBeansOfType(HttpMessageConverter.class,	false,	true);
		if (CollectionUtils.isEmpty(httpMessageConverterMap)){
			throw new StrutsException(String.format("Cannot find HttpMessageConverter bean type [%s] bean in spring application context.", HttpMessageConverter.class.getName()));
		}
		
		// The wrapping composite is built again on every execution; nothing is cached between
		// requests.
		CompositeHttpMessageConverter	returnCompositeHttpMessageConverter	=	new CompositeHttpMessageConverter<Object>();
		returnCompositeHttpMessageConverter.addMessageConverters(httpMessageConverterMap.values());
			
		return returnCompositeHttpMessageConverter;
	}
	
	private ApplicationContext findApplicationContext(ActionInvocation invocation) throws StrutsException {
		ApplicationContext	applicationContext=null;
		if((applicationContext	=	ApplicationContextHolder.getApplicationContext())==null){
			// The servlet context comes from the invocation context, so this fallback depends on
			// Struts having stored it there.
			applicationContext=WebApplicationContextUtils.getRequiredWebApplicationContext((ServletContext)invocation.getInvocationContext().get(StrutsStatics.SERVLET_CONTEXT));
		}
		if(applicationContext==null)
			throw	new	StrutsException("Cannot find spring application context.");
		return	applicationContext;
	}
	
	private HttpServletResponse findHttpServletResponse(ActionInvocation invocation) {
		// May return null if the invocation context holds no response, in which case doExecute
		// fails at addHeader or setContentType.
		return (HttpServletResponse)invocation.getInvocationContext().get(StrutsStatics.HTTP_RESPONSE);
	}
	
	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public boolean isAllowCaching() {
		return allowCaching;
	}

	public void setAllowCaching(boolean allowCaching) {
		this.allowCaching = allowCaching;
	}

	public String getHttpMessageConverterName() {
		return httpMessageConverterName;
	}

	public void setHttpMessageConverterName(String httpMessageConverterName) {
		this.httpMessageConverterName = httpMessageConverterName;
	}
}
