/*
 * Holds one Locale per thread in a ThreadLocal. getLocale returns null until setLocale is called
 * on that thread, and removeLocale clears it.
 */
package framework.core.utils;

import java.util.Locale;

@Deprecated
public class LocaleHolder {

    private LocaleHolder() {
    }

    private static ThreadLocal<Locale> LOCALE_CONTEXT = new ThreadLocal<Locale>();

    /**
     * 获取当前线程上本地化信息，如没有设定该值，会返回null,如果需要获取，并且为null时返回默认值请自行处理
     * 
     * @return
     */
    public static Locale getLocale() {
        return LOCALE_CONTEXT.get();
    }

    /**
     * 设置本地化信息
     * 
     * @param locale
     */
    public static void setLocale(Locale locale) {
        // A null argument is ignored and any earlier locale is kept, so use removeLocale to clear
        // it.
        if (locale != null) {
            LOCALE_CONTEXT.set(locale);
        }
    }

    /**
     * 移除该线程对应的本地化信息
     * 
     */
    public static void removeLocale() {
        LOCALE_CONTEXT.remove();
    }
}
