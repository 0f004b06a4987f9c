/*
 * Servlet filter that makes a WeiXin user available to protected requests. Excluded URLs, and URLs
 * outside the include set, pass straight through. For an included URL it first reuses a user
 * cached in the HTTP session. Otherwise it trades the request's OAuth2 code parameter for an
 * openid, loads the user profile, caches it in the session and continues the chain. While the
 * chain runs the user sits in WeiXinUserHolder and is removed afterwards; a missing code, a
 * missing openid or a remote failure sends the client to the configured failure page.
 */
package framework.openapi.weixin.web.oauth2;

import framework.core.utils.HttpRequestUtils;
import framework.monitor.error.ThrowableMonitor;
import framework.openapi.weixin.helper.WeiXinAPI;
import framework.openapi.weixin.helper.WeiXinUserHolder;
import framework.openapi.weixin.model.WeiXinUser;
import framework.remoting.RemoteServiceException;
import framework.web.filter.AbstractUrlsFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WeiXinOAuth2UserFilter extends AbstractUrlsFilter
{
    /**
     * Client for the two remote calls: exchanging the OAuth2 code for a token that carries the
     * openid, and loading the user profile by that openid.
     */
    private WeiXinAPI weiXinAPI;
    
    /**
     * An absolute http URL here causes a redirect; any other value is treated as an in-app path
     * and forwarded to.
     */
    private String failedPageUrl;
    
    /**
     * Optional; when null, caught exceptions are simply not reported.
     */
    private ThrowableMonitor throwableMonitor;
    
    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc) throws IOException, ServletException
    {
        if (req instanceof HttpServletRequest && res instanceof HttpServletResponse)
        {
            HttpServletRequest request = (HttpServletRequest) req;
            HttpServletResponse response = (HttpServletResponse) res;
            // Exclusion is checked before inclusion, so a URL matching both passes through with no
            // user set.
            if (isExcludeUrl(request.getRequestURI()))
            {
                fc.doFilter(req, res);
                return;
            }
            // 如果是拦截URL请求
            if (isIncludeUrl(request.getRequestURI()))
            {
                // 从session中取得微信用户信息
                HttpSession session = request.getSession(false);
                if (session != null && session.getAttribute(WeiXinUser.class.getName()) != null)
                {
                    try
                    {
                        WeiXinUserHolder.setWeiXinUser((WeiXinUser) session.getAttribute(WeiXinUser.class.getName()));
                        fc.doFilter(req, res);
                    }
                    catch (Exception e)
                    {
                        // An exception from the rest of the chain is reported and rethrown, so it
                        // reaches the normal error handling.
                        monitorException(e);
                        throw e;
                    }
                    finally
                    {
                        // Cleared whether the chain returns or throws, so the holder never keeps
                        // this user once the request is done.
                        WeiXinUserHolder.removeWeiXinUser();
                    }
                    return;
                }
                // 通过request中的code从微信服务器获取openid
                String openid = null;
                String code = request.getParameter("code");
                // Without a code parameter, openid stays null and the request goes to the failure
                // page, so a first visit must carry a code. A token whose openid is null ends the
                // same way.
                if (code != null)
                {
                    try
                    {
                        openid = weiXinAPI.getOAuth2AccessTokenByCode(code).getOpenid();
                    }
                    catch (RemoteServiceException e)
                    {
                        monitorException(e);
                        // Returning here skips the chain entirely; the client sees only the
                        // failure page.
                        toFailedUrl(request, response);
                        return;
                    }
                }
                // 如果当前请求中包含openid信息,设置微信用户信息
                if (openid != null)
                {
                    WeiXinUser weiXinUser = null;
                    try
                    {
                        // The holder and the session get the same user object. The session copy
                        // lets later requests in this session skip both remote calls.
                        weiXinUser = weiXinAPI.getUserInfo(openid);
                        WeiXinUserHolder.setWeiXinUser(weiXinUser);
                        // 在session中设置微信用户信息,并登陆
                        request.getSession(true).setAttribute(WeiXinUser.class.getName(), weiXinUser);
                        fc.doFilter(req, res);
                    }
                    catch (RemoteServiceException e)
                    {
                        monitorException(e);
                        toFailedUrl(request, response);
                    }
                    finally
                    {
                        WeiXinUserHolder.removeWeiXinUser();
                    }
                    return;
                }
                else
                {
                    toFailedUrl(request, response);
                }
            }
            else
            {
                fc.doFilter(req, res);
            }
        }
        else
        {
            fc.doFilter(req, res);
        }
    }
    
    private void toFailedUrl(HttpServletRequest request, HttpServletResponse response) throws IOException,
        ServletException
    {
        if (HttpRequestUtils.isHttpAbsoluteUrl(failedPageUrl))
        {
            response.sendRedirect(failedPageUrl);
        }
        else
        {
            // A forward keeps the original request and renders the failure page without a client
            // round trip.
            request.getRequestDispatcher(failedPageUrl).forward(request, response);
        }
    }
    
    private void monitorException(Throwable e)
    {
        if (throwableMonitor != null)
        {
            throwableMonitor.monitor(e);
        }
    }
    
    public void setWeiXinAPI(WeiXinAPI weiXinAPI)
    {
        this.weiXinAPI = weiXinAPI;
    }
    
    public void setFailedPageUrl(String failedPageUrl)
    {
        this.failedPageUrl = failedPageUrl;
    }
    
    public void setThrowableMonitor(ThrowableMonitor throwableMonitor)
    {
        this.throwableMonitor = throwableMonitor;
    }
}
