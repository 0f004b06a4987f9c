/*
 * Resolves localized messages through one static PatternResourceBundleMessageSource, built at
 * class load from the comma-separated resource names in GlobalConfig. Each message found is then
 * scanned for #(key) placeholders, and each placeholder is replaced by the message of that key.
 * The static block loads the resources first and then installs the #( ) resolver. Both can later
 * be swapped through the public static methods, and a swap affects every caller. Overloads without
 * a locale take it from LocaleHolder, and a null locale falls back to Chinese for the lookup.
 */
package framework.core.io.resource;

import framework.core.Constants;
import framework.core.config.GlobalConfig;
import framework.core.config.PlaceholderStringResolver;
import framework.core.utils.LocaleHolder;
import framework.core.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * MessageUtils 用于加载GlobalConfig中配置的资源名表达式，加载消息文件<br>
 * 提供getMessage(...) 获得消息
 */
@Deprecated
public final class MessageUtils {

    /**
     * Shared by every getMessage overload; loadMessageResources replaces it whole rather than
     * adding names to it.
     */
    private static PatternResourceBundleMessageSource MESSAGE_SOURCE;

    /**
     * Only ever set to a non-null value, so getReplacedMessage can use it without a check.
     */
    private static PlaceholderStringResolver PLACEHOLDER_STRING_RESOLVER;

    private static Logger logger = LoggerFactory.getLogger(MessageUtils.class);

    static {
        loadMessageResources(StringUtils.tokenizeToStringArray(GlobalConfig.getResourceNames(), ","));
        PlaceholderStringResolver placeholderStringResolver = new PlaceholderStringResolver();
        // Placeholders take the form #(key), which getReplacedMessage expands into that key's
        // message.
        placeholderStringResolver.setPlaceholderPrefix("#(");
        placeholderStringResolver.setPlaceholderPostfix(")");
        resolvePlaceholderStringResolver(placeholderStringResolver);
    }

    MessageUtils() {
    }

    public static void loadMessageResources(String[] configResourceNames) {
        if (logger.isInfoEnabled()) {
            // A null or empty name array is logged as [null].
            logger.info("Load config resource names " + (ObjectUtils.isEmpty(configResourceNames) ? "[null]" : Arrays.asList(configResourceNames)) + ".");
        }
        // A null array builds a source that has no basenames set.
        MESSAGE_SOURCE = new PatternResourceBundleMessageSource(configResourceNames);
    }

    public static void resolvePlaceholderStringResolver(PlaceholderStringResolver placeholderStringResolver) {
        // A null resolver is ignored, so the current #( ) resolver stays in place.
        if (placeholderStringResolver != null) {
            PLACEHOLDER_STRING_RESOLVER = placeholderStringResolver;
        }
    }

    public static String getMessage(String key, Object[] params, String defaultMessage, Locale locale) {
        // A missing key yields defaultMessage instead of an exception, and placeholders are still
        // expanded in it.
        String message = MESSAGE_SOURCE.getMessage(key, params, defaultMessage, locale == null ? Locale.CHINESE : locale);
        return getReplacedMessage(message, locale);
    }

    public static String getMessage(String key, Object[] params, String defaultMessage) {
        return getMessage(key, params, defaultMessage, LocaleHolder.getLocale());
    }

    public static String getMessage(String key, Object[] params, Locale locale) {
        // With no default message, Spring's ResourceBundleMessageSource throws
        // NoSuchMessageException for a missing key.
        String message = MESSAGE_SOURCE.getMessage(key, params, locale == null ? Locale.CHINESE : locale);
        return getReplacedMessage(message, locale);
    }

    public static String getMessage(String key, Object[] params) {
        return getMessage(key, params, LocaleHolder.getLocale());
    }

    public static String getMessage(String key, Locale locale) {
        return getMessage(key, Constants.EMPTY_OBJECT_ARRAY, locale);
    }

    public static String getMessage(String key) {
        return getMessage(key, Constants.EMPTY_OBJECT_ARRAY, LocaleHolder.getLocale());
    }

    /**
     * 将消息中的#(key)表达式替换为对应key的消息
     */
    private static String getReplacedMessage(String message, Locale locale) {
        List<String> expressions = PLACEHOLDER_STRING_RESOLVER.findAllExpressions(message);
        if (CollectionUtils.isEmpty(expressions)) {
            return message;
        }
        for (String expression : expressions) {
            // Each expression is looked up as a key through the locale-taking getMessage with no
            // arguments, and that call expands placeholders in turn, so nested #(key) references
            // are resolved before being substituted here.
            message = PLACEHOLDER_STRING_RESOLVER.resolve(message, expression, getMessage(expression, locale));
        }
        return message;
    }

}
