/*
 * Helpers for servlet requests: finding the client address through proxy headers, building and
 * parsing query strings, rebuilding the request URL, and reading integer, long and string
 * parameters with defaults. generateEncodeQueryString and the String overload of
 * parseRequestParameters are near inverses. The first turns a map into name=value pairs joined by
 * '&'. The second splits such text, decodes it as UTF-8 and returns a key-sorted map where a
 * single value is a String and a repeated one a String[]. The URL methods build on
 * createServerString. Every member is static and no state is shared between calls.
 */
package framework.core.utils;

import framework.core.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Declared abstract with only static members, so it is used as a holder of functions rather than
 * instantiated.
 */
public abstract class HttpRequestUtils {
	/**
	 * 获取ip地址
	 * 
	 * @param request
	 * @return
	 */
	public static String getIpAddress(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		// Sources are tried in a fixed order: x-forwarded-for, Proxy-Client-IP,
		// WL-Proxy-Client-IP, then the socket's remote address. Each fallback runs only when the
		// previous value is null, empty or "unknown" in any letter case. A header holding a
		// comma-separated list is returned whole, not split.
		String ip = request.getHeader("x-forwarded-for");
		if ((ip == null) || (ip.length() == 0) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if ((ip == null) || (ip.length() == 0) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if ((ip == null) || (ip.length() == 0) || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	/**
	 * 拼装GET请求和URL后的参数,使用UTF-8编码
	 * <p>
	 * Example<br>
	 * 执行{@code generateQueryString({"name" -> "Alpha", "age" -> 22, "roles" -> String[]{"generals of staff", "lawmaker"}})}
	 * <br>
	 * 返回{@code name=Alpha&age=22&roles=generals+of+staff&roles=lawmaker }
	 * </p>
	 * 
	 * @param paramValues
	 * @return
	 * @see #generateEncodeQueryString(Map, String)
	 */
	public static String generateQueryString(Map<String, Object> paramValues) {
		return generateEncodeQueryString(paramValues, "UTF-8");
	}

	/**
	 * 拼装查询字符串,字符串值按encoding编码,encoding为空时不编码
	 * 
	 * @param paramValues
	 * @param encoding
	 * @return
	 * @see #generateQueryString(Map)
	 */
	public static String generateEncodeQueryString(Map<String, ?> paramValues, String encoding) {
		// A null or empty map gives "" rather than null, so callers can append the result
		// directly.
		if ((paramValues == null) || (paramValues.size() < 1)) {
			return "";
		}
		StringBuilder queryString = new StringBuilder();
		try {
			Iterator<String> keys = paramValues.keySet().iterator();
			while (keys.hasNext()) {
				String name = keys.next();
				// Blank names and null values are skipped silently, so the pair drops out of the
				// output instead of appearing as "name=".
				if (!StringUtils.hasText(name)) {
					continue;
				}
				Object values = paramValues.get(name);
				if (values == null) {
					continue;
				}
				// Only String and String[] values are URL-encoded, and only when an encoding is
				// given. Other arrays and other objects are appended through toString unencoded,
				// and a null element of an Object[] becomes an empty value.
				if (values instanceof String[]) {
					String[] valueStrArr = (String[]) values;
					for (String valueStr : valueStrArr) {
						queryString.append(name).append("=")
								.append(StringUtils.isEmpty(encoding) ? valueStr : URLEncoder.encode(valueStr, encoding))
								.append("&");
					}
				} else if (values instanceof String) {
					String valueString = (String) values;
					queryString.append(name).append("=")
							.append(StringUtils.isEmpty(encoding) ? valueString
									: URLEncoder.encode(valueString, encoding))
							.append("&");
				} else if (values instanceof Object[]) {
					Object[] valueObjArr = (Object[]) values;
					for (Object valueObj : valueObjArr) {
						queryString.append(name).append("=").append(valueObj == null ? "" : valueObj).append("&");
					}
				} else {
					queryString.append(name).append("=").append(values).append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name makes URLEncoder throw UnsupportedEncodingException, which
			// is rethrown unchecked so callers need no try block.
			throw new RuntimeException(e);
		}
		// Every pair is written with a trailing '&', so the last one is trimmed. Example:
		// {"a"->"1", "b"->{"x","y"}} builds "a=1&b=x&b=y&" and returns "a=1&b=x&b=y", in the map's
		// iteration order.
		if ((queryString.length() > 0) && (queryString.lastIndexOf("&") == queryString.length() - 1)) {
			queryString.deleteCharAt(queryString.length() - 1);
		}
		return queryString.toString();
	}

	/**
	 * 获取请求参数
	 * 
	 * @param request
	 * @return
	 */
	public static Map<String, String[]> parseRequestParameters(HttpServletRequest request) {
		// Copies the container's parameter map into a HashMap, keeping the arrays from
		// getParameterValues and leaving out any name whose key or values are null.
		Map<String, String[]> parameters = new HashMap<String, String[]>();
		Enumeration<String> e = request.getParameterNames();
		while (e.hasMoreElements()) {
			String key = e.nextElement();
			String[] value = request.getParameterValues(key);
			if ((key != null) && (value != null)) {
				parameters.put(key, value);
			}
		}
		return parameters;
	}

	/**
	 * 转换请求参数
	 * 
	 * @param params
	 * @return
	 */
	public static Map<String, Object> parseRequestParameters(String params) {
		if (StringUtils.isEmpty(params)) {
			return Constants.emptySortedMap();
		}
		// A TreeMap keeps keys sorted, and a list per key collects repeated names in the order
		// they appear.
		Map<String, List<String>> parameters = new TreeMap<String, List<String>>();
		// StringTokenizer never returns empty tokens, so "a=1&&b=2" yields two. A token without
		// '=' such as "flag" is dropped, while "flag=" keeps the key with an empty value.
		StringTokenizer tokens = new StringTokenizer(params, "&");
		String token;
		String value;
		while (tokens.hasMoreTokens()) {
			token = tokens.nextToken();
			if (!StringUtils.hasText(token)) {
				continue;
			}
			int equalSignIndex = token.indexOf("=");
			if (equalSignIndex <= -1) {
				continue;
			}
			String key = token.substring(0, equalSignIndex);
			if (!StringUtils.hasText(key)) {
				continue;
			}
			value = token.substring(equalSignIndex + 1);
			try {
				// URLDecoder turns '+' into a space and %xx sequences into UTF-8 characters.
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			} catch (IllegalArgumentException e) {
				// a stray '%' leaves the value as sent
			}
			if (parameters.containsKey(key)) {
				if (StringUtils.isEmpty(value)) {
					parameters.get(key).add("");
				} else {
					parameters.get(key).add(value);
				}
			} else {
				List<String> values = new ArrayList<String>(5);
				if (StringUtils.isEmpty(value)) {
					values.add("");
				} else {
					values.add(value);
				}
				parameters.put(key, values);
			}
		}
		// Lists are collapsed: one value becomes a String, several become a String[]. Example:
		// "b=2&a=1&a=3" gives {a=["1","3"], b="2"}, sorted by key.
		Map<String, Object> result = new TreeMap<String, Object>();
		Iterator<String> keys = parameters.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			List<String> values = parameters.get(key);
			if (values.size() == 1) {
				result.put(key, values.get(0));
			} else {
				result.put(key, values.toArray(new String[values.size()]));
			}
		}
		return result;
	}

	/**
	 * 返回请求的URL,不含查询字符串
	 * 
	 * @param request
	 * @return URL
	 */
	public static String getUrl(HttpServletRequest request) {
		StringBuilder result = new StringBuilder();
		result.append(createServerString(request));
		result.append(request.getRequestURI());
		return result.toString();
	}

	/**
	 * 返回请求的URL,包含查询字符串
	 * 
	 * @param request
	 * @return URL
	 */
	public static String getUrlWithQueryString(HttpServletRequest request) {
		StringBuilder result = new StringBuilder();
		result.append(getUrl(request));
		String queryString = request.getQueryString();
		// "?" is added only when the query string has text, so an empty query leaves no trailing
		// "?".
		if (StringUtils.hasText(queryString)) {
			result.append("?").append(queryString);
		}
		return result.toString();
	}

	/**
	 * 返回请求的 scheme://server[:port]
	 * 
	 * @param request
	 * @return
	 */
	public static String createServerString(HttpServletRequest request) {
		return createServerString(request.getScheme(), request.getServerName(), request.getServerPort());
	}

	/**
	 * 拼装 scheme://server[:port],http的80端口和https的443端口省略
	 * 
	 * @param scheme
	 * @param server
	 * @param port
	 * @return
	 */
	public static String createServerString(String scheme, String server, int port) {
		StringBuilder url = new StringBuilder();
		// A negative port, which servlet containers may report when none is known, is replaced by
		// the scheme's default before the check below.
		if (port < 0) {
			port = "https".equals(scheme) ? 443 : 80; // set default port
		}
		url.append(scheme);
		url.append("://");
		url.append(server);
		if (("http".equals(scheme) && (port != 80)) || ("https".equals(scheme) && (port != 443))) {
			url.append(":");
			url.append(port);
		}
		return url.toString();
	}

	/**
	 * 返回请求参数Integer类型值,如果没有找到,返回默认值defaultValue
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static Integer getIntegerParameter(ServletRequest request, String name, Integer defaultValue) {
		String value = request.getParameter(name);
		try {
			// A missing value or one rejected by StringUtils.isDigit yields defaultValue, and so
			// does a value that passes the check but does not fit an Integer.
			return StringUtils.isDigit(value) ? Integer.valueOf(value) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue; // too many digits for an Integer
		}
	}

	/**
	 * 返回请求参数Integer类型值,参数缺失或不是数字时抛出NumberFormatException
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static Integer getIntegerParameter(ServletRequest request, String name) {
		return Integer.valueOf(request.getParameter(name));
	}

	/**
	 * 返回List<Integer>类型值,非数字的值被忽略,如果没有找到,返回空列表
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static List<Integer> getIntegerParameters(ServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		// A null or zero-length value array yields Collections.emptyList(), which is immutable, so
		// callers must not add to it.
		if (org.springframework.util.ObjectUtils.isEmpty(values)) {
			return Collections.emptyList();
		}
		// Capacity matches the number of raw values. Entries failing isDigit or overflowing are
		// left out, so the list can be shorter, and order is kept.
		ArrayList<Integer> result = new ArrayList<Integer>(values.length);
		for (String value : values) {
			try {
				if (StringUtils.isDigit(value)) {
					result.add(Integer.valueOf(value));
				}
			} catch (NumberFormatException e) {
				// too many digits for an Integer: ignored
			}
		}
		return result;
	}

	/**
	 * 返回请求参数Long类型值,如果没有找到,返回默认值defaultValue
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static Long getLongParameter(ServletRequest request, String name, Long defaultValue) {
		String value = request.getParameter(name);
		try {
			// Same rule as the Integer overload, using Long's range.
			return StringUtils.isDigit(value) ? Long.valueOf(value) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue; // too many digits for a Long
		}
	}

	/**
	 * 返回请求参数Long类型值,参数缺失或不是数字时抛出NumberFormatException
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static Long getLongParameter(ServletRequest request, String name) {
		return Long.valueOf(request.getParameter(name));
	}

	/**
	 * 返回List<Long>类型值,非数字的值被忽略,如果没有找到,返回空列表
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static List<Long> getLongParameters(ServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		if (org.springframework.util.ObjectUtils.isEmpty(values)) {
			return Collections.emptyList();
		}
		// Same filtering as getIntegerParameters: non-digit or out-of-range entries are dropped
		// and order is kept.
		ArrayList<Long> result = new ArrayList<Long>(values.length);
		for (String value : values) {
			try {
				if (StringUtils.isDigit(value)) {
					result.add(Long.valueOf(value));
				}
			} catch (NumberFormatException e) {
				// too many digits for a Long: ignored
			}
		}
		return result;
	}

	/**
	 * 返回请求参数字符串值,如果没有找到,返回默认值defaultValue
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	public static String getStringParameter(ServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		// Only null triggers the default, so a parameter sent empty comes back as "".
		return (value == null) ? defaultValue : value;
	}

	/**
	 * 返回请求参数字符串值,如果没有找到,返回null
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static String getStringParameter(ServletRequest request, String name) {
		return getStringParameter(request, name, null);
	}

	public static boolean isHttpAbsoluteUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return false;
		}
		return (url.startsWith("http://") || url.startsWith("https://"));
	}

}
