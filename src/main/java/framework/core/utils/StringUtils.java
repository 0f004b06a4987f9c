/*
 * Extends Spring's StringUtils with null-tolerant checks, joining and tokenizing wrappers, random
 * sequences, package paths, local IP listing and locale parsing. Inherited Spring methods such as
 * hasLength, tokenizeToStringArray and parseLocaleString do the core work. Random sequences draw
 * from one SecureRandom shared by all callers.
 */
package framework.core.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.springframework.core.convert.converter.Converter;

/**
 * 字符串工具类,在Spring的StringUtils之上增加框架需要的方法
 */
public abstract class StringUtils extends org.springframework.util.StringUtils {

	/**
	 * 62 symbols: ten digits, then the lowercase and the uppercase Latin letters.
	 */
	private static final char[] NUMBER_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	/**
	 * Created once and shared across calls and threads.
	 */
	private static final Random RANDOM = new SecureRandom();

	/**
	 * 是否是非空的纯数字串, null和空串返回false
	 */
	public static boolean isDigit(String str) {
		if (!hasLength(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII Unicode digits, such as full-width or
			// Arabic-Indic digits.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * null转换为空串,其它原样返回
	 */
	public static String replaceNullString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * null安全的trim, null返回null
	 */
	public static String safeToTrim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * null安全的endsWith, 任一参数为null时返回false
	 */
	public static boolean safeEndWith(String str, String suffix) {
		return str != null && suffix != null && str.endsWith(suffix);
	}

	/**
	 * null安全的startsWith, 任一参数为null时返回false
	 * 
	 * @param ignoreCase 是否忽略大小写
	 */
	public static boolean safeStartWith(String str, String prefix, boolean ignoreCase) {
		if (str == null || prefix == null) {
			return false;
		}
		return ignoreCase ? startsWithIgnoreCase(str, prefix) : str.startsWith(prefix);
	}

	/**
	 * 集合元素用分隔符连接成字符串, null集合返回空串
	 */
	public static String collectionToString(Collection<?> collection, String delimiter) {
		return collectionToDelimitedString(collection, delimiter);
	}

	/**
	 * 集合元素经转换器转换后用分隔符连接成字符串, null集合返回空串
	 */
	public static <T> String collectionToString(Collection<T> collection, String delimiter, Converter<T, String> converter) {
		if (collection == null) {
			return "";
		}
		List<String> values = new ArrayList<String>(collection.size());
		for (T element : collection) {
			// Each element goes through the converter before joining, so with an upper-casing
			// converter [a, b] and "," give "A,B".
			values.add(converter.convert(element));
		}
		return collectionToDelimitedString(values, delimiter);
	}

	/**
	 * 数组元素用分隔符连接成字符串, null数组返回空串
	 */
	public static String arrayToString(Object[] array, String delimiter) {
		return arrayToDelimitedString(array, delimiter);
	}

	/**
	 * 数组元素用分隔符连接, 整体加上前缀和后缀, 如: {a,b}
	 */
	public static String arrayToString(Object[] array, String delimiter, String prefix, String suffix) {
		return replaceNullString(prefix) + arrayToDelimitedString(array, delimiter) + replaceNullString(suffix);
	}

	/**
	 * 按分隔符中的任一字符拆分字符串, 去掉空白和空串, 保持原有顺序且去重
	 */
	public static Set<String> tokenizeToSet(String str, String delimiters) {
		// The LinkedHashSet keeps first occurrences in order, so "b,a,b" with "," gives [b, a].
		return new LinkedHashSet<String>(tokenizeToStringCollection(str, delimiters));
	}

	/**
	 * 按分隔符中的任一字符拆分字符串, 去掉空白和空串
	 */
	public static Collection<String> tokenizeToStringCollection(String str, String delimiters) {
		// Copied into an ArrayList so the result can be changed, unlike the fixed-size list from
		// Arrays.asList.
		return new ArrayList<String>(Arrays.asList(tokenizeToStringArray(str, delimiters)));
	}

	/**
	 * 取得不含路径和扩展名的文件名, 如: /a/b/c.txt 返回 c
	 */
	public static String getOnlyFileName(String path) {
		return stripFilenameExtension(getFilename(path));
	}

	/**
	 * 生成指定长度的随机数字字母串
	 */
	public static String generateNumberLetterSequence(int length) {
		// A length of zero gives an empty string; a negative length throws
		// NegativeArraySizeException.
		char[] sequence = new char[length];
		for (int i = 0; i < length; i++) {
			// nextInt(62) gives each symbol the same chance.
			sequence[i] = NUMBER_LETTERS[RANDOM.nextInt(NUMBER_LETTERS.length)];
		}
		return new String(sequence);
	}

	/**
	 * 类所在包的路径, 用"/"分隔, 如: framework/core/utils/StringUtils
	 * 
	 * @param includeClassName 是否以类的简单名结尾
	 */
	public static String getPackagePath(Class<?> clazz, boolean includeClassName) {
		// String.class with includeClassName true gives java/lang/String; for a nested class only
		// its simple name is appended.
		String path = clazz.getPackage().getName().replace('.', '/');
		return includeClassName ? path + "/" + clazz.getSimpleName() : path;
	}

	/**
	 * 本机所有网卡的IP地址
	 * 
	 * @param includeIpv6 是否包含IPv6地址, false时只取IPv4地址
	 */
	public static Collection<String> getLocalHostIps(boolean includeIpv6) {
		Set<String> ips = new LinkedHashSet<String>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// The null check covers getNetworkInterfaces returning null when no interfaces are
			// found.
			while (interfaces != null && interfaces.hasMoreElements()) {
				for (InetAddress address : Collections.list(interfaces.nextElement().getInetAddresses())) {
					if (includeIpv6 || !(address instanceof Inet6Address)) {
						// Loopback and inactive interfaces are not filtered out; the LinkedHashSet
						// drops addresses repeated across interfaces.
						ips.add(address.getHostAddress());
					}
				}
			}
		} catch (SocketException e) {
			// 取不到网卡时返回已取得的地址
		}
		return ips;
	}

	/**
	 * 解析语言环境, 支持"zh_CN"与{@link #toLanguageTag(Locale)}写出的"zh-CN"两种形式, null或空串返回null
	 */
	public static Locale parseLocaleString(String localeString) {
		if (localeString == null) {
			return null;
		}
		// Language-tag parsing is chosen only when a hyphen appears after the first character and
		// there is no underscore, so "zh-CN" becomes Locale zh_CN while "zh_CN" goes to Spring's
		// parser.
		if (localeString.indexOf('-') > 0 && localeString.indexOf('_') < 0) {
			return Locale.forLanguageTag(localeString.trim());
		}
		return org.springframework.util.StringUtils.parseLocaleString(localeString);
	}
}
