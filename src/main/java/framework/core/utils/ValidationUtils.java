package framework.core.utils;

import framework.core.LruHashMap;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ValidationUtils {

    /**
     * 正则表达式到已编译模式的缓存
     */
    private static Map<String, Pattern> CACHE = new LruHashMap<String, Pattern>(
	    100);

    /**
     * @param input
     * @param regex
     * @param flags
     * @return
     * @see java.util.regex.Matcher#matches()
     */
    public static boolean isPatternMatch(CharSequence input, String regex,
	    int flags) {
	// The cache key holds the flags as well as the regex, so each flag set gets its own pattern.
	String key = flags + ":" + regex;
	Pattern p = CACHE.get(key);
	if (p == null) {
	    p = Pattern.compile(regex, flags);
	    CACHE.put(key, p);
	}
	return isPatternMatch(input, p);
    }

    /**
     * @param input
     * @param regex
     * @return
     * @see java.util.regex.Matcher#matches()
     */
    public static boolean isPatternMatch(CharSequence input, String regex) {
	// The default is case-insensitive matching.
	return isPatternMatch(input, regex, Pattern.CASE_INSENSITIVE);
    }

    /**
     * 执行模式验证
     * 
     * @param input
     * @param p
     * @return
     */
    public static boolean isPatternMatch(CharSequence input, Pattern p) {
	Matcher m = p.matcher(input);
	// matches() requires the whole input to match, not just a substring.
	return m.matches();
    }
}
