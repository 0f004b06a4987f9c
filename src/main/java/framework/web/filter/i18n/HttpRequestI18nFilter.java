/*
 * Sets the locale reported by the servlet request, or Locale.CHINESE when that is null, in
 * LocaleHolder for the duration of the filter chain and clears it afterwards. Unlike the
 * cookie-based filter it accepts any ServletRequest and stores nothing.
 */
package framework.web.filter.i18n;

import framework.core.utils.LocaleHolder;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

@Deprecated
public class HttpRequestI18nFilter implements Filter {
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain fc) throws IOException,
            ServletException {
        try {
            LocaleHolder.setLocale(extractLocale(request));
            fc.doFilter(request, response);
        }
        finally {
            LocaleHolder.removeLocale();
        }
    }

    /**
     * Protected so a subclass can choose the locale another way; doFilter calls it once per
     * request before the chain runs.
     */
    protected Locale extractLocale(ServletRequest request) {
        Locale locale = request.getLocale();
        return locale == null ? Locale.CHINESE : locale;
    }

    @Override
    public void init(FilterConfig fc) throws ServletException {
    }

    @Override
    public void destroy() {
    }
}
