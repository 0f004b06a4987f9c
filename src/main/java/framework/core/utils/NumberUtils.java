/*
 * Parses, classifies and formats numbers; the format patterns come from GlobalConfig on each call,
 * and each format call builds its own DecimalFormat.
 */
package framework.core.utils;

import framework.core.config.GlobalConfig;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 数字工具类, 格式取自{@link GlobalConfig}
 */
public abstract class NumberUtils {

	/**
	 * 字符串转整数
	 * 
	 * @throws NumberFormatException 不是整数时
	 */
	public static int toInteger(String str) {
		// Surrounding whitespace is removed first, so " 42 " gives 42; an overflowing value such
		// as 3000000000 throws NumberFormatException.
		return Integer.parseInt(StringUtils.trimWhitespace(str));
	}

	/**
	 * 字符串转整数, 不是整数(含null)时返回默认值
	 */
	public static int toInteger(String str, int defaultValue) {
		try {
			return toInteger(str);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * 是否是整数类型(含基本类型)
	 */
	public static boolean isIntegerClass(Class<?> clazz) {
		// The check is on exact class identity, so subclasses and types such as AtomicInteger
		// return false.
		return clazz == Integer.class || clazz == Long.class || clazz == Short.class || clazz == Byte.class
				|| clazz == BigInteger.class || clazz == int.class || clazz == long.class || clazz == short.class
				|| clazz == byte.class;
	}

	/**
	 * 是否是小数类型(含基本类型)
	 */
	public static boolean isDecimalClass(Class<?> clazz) {
		return clazz == Double.class || clazz == Float.class || clazz == BigDecimal.class || clazz == double.class
				|| clazz == float.class;
	}

	/**
	 * 按默认整数格式格式化数字
	 */
	public static String formatInteger(Object number) {
		return new DecimalFormat(GlobalConfig.getDefaultIntegerFormat()).format(number);
	}

	/**
	 * 按默认小数格式格式化数字
	 */
	public static String formatDecimal(Object number) {
		return new DecimalFormat(GlobalConfig.getDefaultDecimalFormat()).format(number);
	}
}
