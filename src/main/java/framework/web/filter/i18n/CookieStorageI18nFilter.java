/*
 * Resolves a locale for each HTTP request and makes it available through LocaleHolder only while
 * the rest of the filter chain runs. doFilter tries the request parameter named by
 * localeParameterName first, then the __L cookie, then the request's own locale, then
 * Locale.CHINESE. Only the parameter path writes the cookie, so later requests without the
 * parameter fall back to the stored value.
 */
package framework.web.filter.i18n;

import framework.core.utils.CookieUtils;
import framework.core.utils.LocaleHolder;
import framework.core.utils.StringUtils;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * I18nFilter用于设置当前默认Locale，并把包含__L(或localeParameterName)参数的Locale设值到Cookie中。 
 * 对于访问某一个服务器时，其Locale获取的顺序如下：
 * 1.从HttpRequest中获取__L(或localeParameterName)参数，如果有，则以该值作为Locale，并写入名为__L的Cookie
 * 2.从HttpRequest中获取Cookie中__L对应的存的Locale值，如果有，则以该值作为Locale
 * 3.以HttpRequest中Header获取的Locale值作为Locale
 * 4.以上都没有时，使用中文
 * 
 * 此过滤器用于在有Web容器中，将对应Request请求的Locale放在LocaleHolder中。
 */
@Deprecated
public class CookieStorageI18nFilter implements Filter {
    /**
     * request中携带locale参数的默认参数名
     */
    public static final String DEFAULT_LOCALE_PARAMETER = "__L";
    /**
     * Locale的Cookie名称
     */
    public static final String LOCALE_COOKIE_NAME = "__L";
    /**
     * request中携带locale参数的参数名
     */
    private String localeParameterName = DEFAULT_LOCALE_PARAMETER;
    private boolean cookieSecure = false;
    /**
     * Passed to CookieUtils.addCookie as the expiry of the __L cookie, together with cookieSecure
     * as its secure flag; -1 by default.
     */
    private Integer cookieExpiry = -1;

    @Override
    public void destroy() {
    }

    /**
     * 确定当前请求的Locale，并在请求处理期间放在LocaleHolder中
     * 
     * @param request
     * @param response
     * @param fc
     * @throws IOException
     * @throws ServletException
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse,
     *      javax.servlet.FilterChain)
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain fc) throws IOException,
            ServletException {
        // Both objects must be HTTP types, because the cookie is read from the HTTP request and
        // written to the HTTP response; anything else ends in the ServletException below.
        if (request instanceof HttpServletRequest && response instanceof HttpServletResponse) {
            HttpServletRequest hRequest = (HttpServletRequest) request;
            HttpServletResponse hResponse = (HttpServletResponse) response;
            Locale locale = null;
            //Request参数中获取
            locale = StringUtils.parseLocaleString(hRequest.getParameter(localeParameterName));
            //Request中有Locale参数，添加到Cookie
            if (locale != null) {
                // The cookie stores the language tag of the parsed locale, not the raw parameter
                // text, at path "/"; its name stays __L even when setLocaleParameterName changes
                // the parameter name.
                CookieUtils.addCookie(LOCALE_COOKIE_NAME, StringUtils.toLanguageTag(locale), cookieExpiry.intValue(),
                        cookieSecure, "/", hResponse);
            }
            else {
                //从cookie中查找
                locale = StringUtils.parseLocaleString(CookieUtils.getCookieValue(LOCALE_COOKIE_NAME, hRequest));
                // An absent or unparsable cookie leaves locale null, so resolution falls through
                // to the locale the request reports.
                if (locale == null) {
                    //http请求中的language
                    locale = hRequest.getLocale();
                }
                if (locale == null) {
                    //中文
                    locale = Locale.CHINESE;
                }
            }
            // The finally block clears LocaleHolder even when the chain throws, so the locale is
            // set only for the duration of this chain call.
            try {
                LocaleHolder.setLocale(locale);
                fc.doFilter(hRequest, hResponse);
            }
            finally {
                LocaleHolder.removeLocale();
            }
        }
        else {
            throw new ServletException("CookieStorageI18nFilter support only HTTP resources");
        }
    }

    @Override
    public void init(FilterConfig fc) throws ServletException {
    }

    /**
     * 设置request中携带locale参数的参数名
     * 
     * @param localeParameterName
     */
    public void setLocaleParameterName(String localeParameterName) {
        this.localeParameterName = localeParameterName;
    }

    public void setCookieSecure(boolean cookieSecure) {
        this.cookieSecure = cookieSecure;
    }

    public void setCookieExpiry(Integer cookieExpiry) {
        this.cookieExpiry = cookieExpiry;
    }

}
