/*
 * Builds, adds, reads and expires servlet cookies; the addCookie overloads build through
 * createCookie and hand the result to the response.
 */
package framework.core.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieUtils {

    /**
     * expiry goes to setMaxAge in seconds: a negative value keeps the cookie for the browser
     * session and zero deletes it. The domain is set only when StringUtils.hasText accepts it, so
     * a blank domain leaves the browser's default in place.
     */
    public static Cookie createCookie(String name, String value, int expiry, boolean secure, String path, String domain) {
        Cookie cookie = new Cookie(name, value);
        cookie.setSecure(secure);
        cookie.setMaxAge(expiry);
        cookie.setPath(path);

        if (StringUtils.hasText(domain)) {
            cookie.setDomain(domain);
        }

        return cookie;
    }

    public static Cookie createCookie(String name, String value, int expiry, boolean secure, String path) {
        return createCookie(name, value, expiry, secure, path, null);
    }

    public static void addCookie(String name, String value, int expiry, boolean secure, String path, String domain, HttpServletResponse response) {
        response.addCookie(createCookie(name, value, expiry, secure, path, domain));
    }

    public static void addCookie(String name, String value, int expiry, boolean secure, String path, HttpServletResponse response) {
        response.addCookie(createCookie(name, value, expiry, secure, path));
    }

    /**
     * Returns the value of the first cookie whose name matches exactly; a null name, or a request
     * without cookies, gives null.
     */
    public static String getCookieValue(String cookieName, HttpServletRequest request) {
        if (cookieName == null) {
            return null;
        }

        Cookie[] cookies = request.getCookies();
        if (org.springframework.util.ObjectUtils.isEmpty(cookies)) {
            return null;
        }

        for (Cookie cookie : cookies) {
            if (cookieName.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }

        return null;
    }

    public static void deleteCookie(String cookieName, HttpServletResponse response) {
        if (cookieName == null) {
            return;
        }

        // Browsers match a cookie by name, path and domain, so this zero max-age cookie with path
        // "/" and no domain only clears a cookie set with that path and no domain.
        Cookie deleteCookie = new Cookie(cookieName, null);
        deleteCookie.setMaxAge(0);
        deleteCookie.setPath("/");
        response.addCookie(deleteCookie);
    }
}
