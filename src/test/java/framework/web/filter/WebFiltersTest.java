/*
 * Drives web filters and a listener with Spring's mock servlet objects. WebPerformanceFilter picks
 * the requests it reports by URL pattern. ExtensionalDelegatingFilterProxy forwards init, doFilter
 * and destroy to a Spring Security chain bean. The i18n filters take the locale from a parameter,
 * a cookie or the browser's preferred locale and expose it through LocaleHolder only while the
 * chain runs. Log4jConfigListener loads a config file named by a context parameter.
 */
package framework.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import framework.core.utils.LocaleHolder;
import framework.monitor.Monitor;
import framework.monitor.MonitorTarget;
import framework.monitor.performance.WebPerformanceFilter;
import framework.monitor.performance.WebPerformanceParameter;
import framework.web.filter.i18n.CookieStorageI18nFilter;
import framework.web.filter.i18n.HttpRequestI18nFilter;
import framework.web.listener.Log4jConfigListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class WebFiltersTest {

	/** Records the locale the chain sees. */
	static class LocaleChain implements FilterChain {
		/**
		 * The locale is read inside the chain because LocaleHolder is empty again once the filter
		 * returns.
		 */
		Locale seen;

		@Override
		public void doFilter(ServletRequest request, ServletResponse response) {
			seen = LocaleHolder.getLocale();
		}
	}

	/** A filter of the security chain that records its life cycle. */
	public static class LifeCycleFilter implements Filter {
		/**
		 * Calls are recorded in order, so the assertion also checks that init, filter and destroy
		 * come in that sequence.
		 */
		final List<String> calls = new ArrayList<String>();

		@Override
		public void init(FilterConfig filterConfig) {
			calls.add("init " + filterConfig.getFilterName());
		}

		@Override
		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
			calls.add("filter");
			chain.doFilter(request, response);
		}

		@Override
		public void destroy() {
			calls.add("destroy");
		}
	}

	@Test
	public void urlPatternsChooseWhichRequestsAreFiltered() throws Exception {
		final List<String> monitored = new ArrayList<String>();
		WebPerformanceFilter filter = new WebPerformanceFilter();
		// With a zero threshold every filtered request is reported however fast it runs, so the
		// list depends only on URL matching.
		filter.setExecuteTimeThreshold(0);
		filter.setWebPerformanceMonitor(new Monitor<WebPerformanceParameter>() {
			@Override
			public void monitor(MonitorTarget<WebPerformanceParameter> target) {
				monitored.add(target.getTarget().getUri());
			}
		});
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("excludeUrls", "/static/**, /health");
		config.addInitParameter("includeUrls", "/static/report/**");
		filter.init(config);
		for (String uri : new String[] { "/orders", "/static/app.js", "/health", "/static/report/1" }) {
			filter.doFilter(new MockHttpServletRequest("GET", uri), new MockHttpServletResponse(), new MockFilterChain());
		}
		assertEquals(java.util.Arrays.asList("http://localhost/orders", "http://localhost/static/report/1"), monitored);
	}

	@Test
	public void delegatingProxyInitsAndDestroysTheSecurityChainFilters() throws Exception {
		LifeCycleFilter inner = new LifeCycleFilter();
		MockServletContext servletContext = new MockServletContext();
		StaticWebApplicationContext context = new StaticWebApplicationContext();
		context.setServletContext(servletContext);
		context.getBeanFactory().registerSingleton("springSecurityFilterChain",
				new FilterChainProxy(new DefaultSecurityFilterChain(AnyRequestMatcher.INSTANCE, Collections.<Filter> singletonList(inner))));
		context.refresh();
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);

		ExtensionalDelegatingFilterProxy proxy = new ExtensionalDelegatingFilterProxy();
		proxy.init(new MockFilterConfig(servletContext, "springSecurityFilterChain"));
		proxy.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), new MockFilterChain());
		proxy.destroy();
		// The inner filter's init sees the proxy's filter name, so the proxy hands its own
		// FilterConfig down to the chain's filters.
		assertEquals(java.util.Arrays.asList("init springSecurityFilterChain", "filter", "destroy"), inner.calls);
	}

	@Test
	public void cookieFilterKeepsTheChosenLocaleForLaterRequests() throws Exception {
		CookieStorageI18nFilter filter = new CookieStorageI18nFilter();
		MockHttpServletRequest first = new MockHttpServletRequest();
		// The parameter uses underscore form, while the cookie stores the language-tag form en-US.
		first.addParameter(CookieStorageI18nFilter.DEFAULT_LOCALE_PARAMETER, "en_US");
		MockHttpServletResponse response = new MockHttpServletResponse();
		LocaleChain chain = new LocaleChain();
		filter.doFilter(first, response, chain);
		assertEquals(Locale.US, chain.seen);
		assertEquals("en-US", response.getCookie(CookieStorageI18nFilter.LOCALE_COOKIE_NAME).getValue());

		MockHttpServletRequest next = new MockHttpServletRequest();
		// This request carries only the cookie and no parameter, yet the chain still sees
		// Locale.US.
		next.setCookies(response.getCookie(CookieStorageI18nFilter.LOCALE_COOKIE_NAME));
		filter.doFilter(next, new MockHttpServletResponse(), chain);
		assertEquals(Locale.US, chain.seen);
		// The holder is cleared after doFilter, so one request's locale does not leak into the
		// next request on the same thread.
		assertNull(LocaleHolder.getLocale());

		MockHttpServletRequest browser = new MockHttpServletRequest();
		browser.addPreferredLocale(Locale.JAPANESE);
		// HttpRequestI18nFilter uses the request's preferred locale, here Japanese.
		new HttpRequestI18nFilter().doFilter(browser, new MockHttpServletResponse(), chain);
		assertEquals(Locale.JAPANESE, chain.seen);
	}

	@Test
	public void log4jListenerConfiguresFromTheContextParameter() {
		// The base path "classpath:" together with DefaultResourceLoader makes
		// /log4j-test.properties resolve from the test classpath.
		MockServletContext servletContext = new MockServletContext("classpath:", new DefaultResourceLoader());
		servletContext.addInitParameter("log4jConfigLocation", "/log4j-test.properties");
		new Log4jConfigListener().contextInitialized(new ServletContextEvent(servletContext));
		// WARN is the level the test expects log4j-test.properties to set for this logger.
		assertEquals(Level.WARN, Logger.getLogger("framework.web.test").getLevel());
	}
}
