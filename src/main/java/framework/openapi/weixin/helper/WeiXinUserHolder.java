/*
 * Static holder that keeps one WeiXinUser per thread in a ThreadLocal: set when handling starts,
 * read anywhere on that thread, and removed at the end.
 */
package framework.openapi.weixin.helper;

import framework.openapi.weixin.model.WeiXinUser;

/**
 * 当前线程处理的请求所属的微信用户
 */
public final class WeiXinUserHolder {

    private static final ThreadLocal<WeiXinUser> WEIXIN_USER_CONTEXT = new ThreadLocal<WeiXinUser>();

    /**
     * Private so that the holder is used only through its static methods.
     */
    private WeiXinUserHolder() {
    }

    /**
     * 没有设定时返回null
     */
    public static WeiXinUser getWeiXinUser() {
        return WEIXIN_USER_CONTEXT.get();
    }

    public static void setWeiXinUser(WeiXinUser weiXinUser) {
        WEIXIN_USER_CONTEXT.set(weiXinUser);
    }

    /**
     * 请求结束时调用, 以免线程池中的线程把用户带到下一个请求
     */
    public static void removeWeiXinUser() {
        WEIXIN_USER_CONTEXT.remove();
    }
}
