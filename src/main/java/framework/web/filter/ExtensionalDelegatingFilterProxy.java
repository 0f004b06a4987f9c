/*
 * Extends Spring's DelegatingFilterProxy so that, when the delegate bean is a Spring Security
 * FilterChainProxy, the filters inside its security filter chains also get servlet lifecycle
 * calls. initDelegate gets the delegate from the superclass, keeps it, and calls init on each
 * inner filter with this proxy's FilterConfig. destroy calls destroy on the same inner filters
 * after the superclass has handled the delegate. Any other delegate type is passed through
 * unchanged.
 */
package framework.web.filter;

import framework.core.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.ServletException;

import org.springframework.security.web.FilterChainProxy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

public class ExtensionalDelegatingFilterProxy extends DelegatingFilterProxy {

    /**
     * Set by initDelegate. While it is null, destroy skips the inner filters, because
     * isInstance(null) is false.
     */
    private Filter delegateFilter = null;

    @Override
    protected Filter initDelegate(WebApplicationContext webApplicationContext) throws ServletException {
        this.delegateFilter = super.initDelegate(webApplicationContext);
        if (!FilterChainProxy.class.isInstance(this.delegateFilter)) {
            return this.delegateFilter;
        }

        List<Filter> filters = this.getFiltersFromFilterChainProxy((FilterChainProxy) this.delegateFilter);
        for (Filter filter : filters) {
            // Each inner filter gets this proxy's own FilterConfig, so they all share its filter
            // name and init parameters.
            filter.init(this.getFilterConfig());
        }
        return this.delegateFilter;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (!FilterChainProxy.class.isInstance(this.delegateFilter)) {
            return;
        }

        List<Filter> filters = this.getFiltersFromFilterChainProxy((FilterChainProxy) this.delegateFilter);
        for (Filter filter : filters) {
            filter.destroy();
        }
    }

    /**
     * 从FilterChainProxy中获取Filter列表
     * 
     * @param filterChainProxy
     * @return
     */
    protected List<Filter> getFiltersFromFilterChainProxy(FilterChainProxy filterChainProxy) {
        if (null == filterChainProxy) {
            return Collections.emptyList();
        }

        List<SecurityFilterChain> filterChains = filterChainProxy.getFilterChains();
        if (CollectionUtils.isEmpty(filterChains)) {
            return Collections.emptyList();
        }

        // Filters are gathered chain by chain, in order, with duplicates kept. A filter present in
        // two chains appears twice and gets init and destroy twice.
        List<Filter> resultFilters = new ArrayList<Filter>(filterChains.size());
        for (SecurityFilterChain securityfilterChain : filterChains) {
            List<Filter> filters = securityfilterChain.getFilters();
            if (CollectionUtils.isNotEmpty(filters)) {
                for (Filter filter : filters) {
                    resultFilters.add(filter);
                }
            }
        }

        return resultFilters;
    }

}
