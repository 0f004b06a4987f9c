/*
 * Formats and parses dates with patterns read from GlobalConfig on each call, and chooses the
 * pattern by the runtime Date subclass through getDefaultPattern, which getDateFormatMap and
 * formatDate share. Parsing tries the caller's patterns first, then the configured date-time,
 * date, year-month and time patterns, and converts the result to the requested Date subclass. Each
 * call builds its own SimpleDateFormat. The truncate methods work through Calendar in the default
 * time zone.
 */
package framework.core.utils;

import framework.core.config.GlobalConfig;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * 日期工具类<br>
 * 默认格式取自{@link GlobalConfig}; DateFormat不是线程安全的,每次调用都返回新的实例
 */
public abstract class DateUtils {

	/**
	 * 各日期类型及其默认格式: java.util.Date与Timestamp为日期时间格式, java.sql.Date为日期格式, Time为时间格式
	 */
	public static Map<Class<? extends Date>, DateFormat> getDateFormatMap() {
		// The LinkedHashMap keeps the order Date, java.sql.Date, Time, Timestamp; the map and its
		// formats are new on every call.
		Map<Class<? extends Date>, DateFormat> map = new LinkedHashMap<Class<? extends Date>, DateFormat>();
		for (Class<? extends Date> dateClass : Arrays.asList(Date.class, java.sql.Date.class, Time.class, Timestamp.class)) {
			map.put(dateClass, getDateFormat(getDefaultPattern(dateClass)));
		}
		return map;
	}

	/**
	 * 日期类型的默认格式: java.sql.Date为日期格式, Time为时间格式, 其它为日期时间格式
	 */
	private static String getDefaultPattern(Class<?> dateClass) {
		// The match is on the exact class, so a subclass of java.sql.Date or Time falls through to
		// the date-time pattern, as Timestamp does.
		if (java.sql.Date.class.equals(dateClass)) {
			return GlobalConfig.getDefaultDateFormat();
		}
		return Time.class.equals(dateClass) ? GlobalConfig.getDefaultTimeFormat() : GlobalConfig.getDefaultDateTimeFormat();
	}

	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	public static DateFormat getDateTimeFormat() {
		return getDateFormat(GlobalConfig.getDefaultDateTimeFormat());
	}

	public static boolean isDateClass(Class<?> clazz) {
		return clazz != null && Date.class.isAssignableFrom(clazz);
	}

	/**
	 * 按日期的类型取默认格式格式化日期, null返回null
	 */
	public static String formatDate(Date date) {
		if (date == null) {
			return null;
		}
		// The choice follows the runtime class, so a java.sql.Date passed as a Date still gets the
		// date-only pattern.
		return getDateFormat(getDefaultPattern(date.getClass())).format(date);
	}

	/**
	 * 按指定格式格式化日期, null返回null
	 */
	public static String formatDate(Date date, String pattern) {
		return date == null ? null : getDateFormat(pattern).format(date);
	}

	/**
	 * 按默认的日期时间、日期、年月、时间格式依次解析
	 */
	public static Date parseString(String dateString) {
		return parseString(Date.class, dateString);
	}

	public static <T extends Date> T parseString(Class<T> dateClass, String dateString) {
		return parseString(dateClass, dateString, null);
	}

	/**
	 * 先按指定的格式, 再按默认格式依次解析, 整个字符串都符合格式才算解析成功
	 * 
	 * @param dateClass 返回的日期类型
	 * @param dateString 日期字符串, 空串返回null
	 * @param patterns 优先使用的格式, 可为null
	 * @throws IllegalArgumentException 没有格式能解析时
	 */
	public static <T extends Date> T parseString(Class<T> dateClass, String dateString, Collection<String> patterns) {
		if (!StringUtils.hasText(dateString)) {
			return null;
		}
		String text = dateString.trim();
		List<String> allPatterns = new ArrayList<String>();
		if (patterns != null) {
			allPatterns.addAll(patterns);
		}
		allPatterns.add(GlobalConfig.getDefaultDateTimeFormat());
		allPatterns.add(GlobalConfig.getDefaultDateFormat());
		allPatterns.add(GlobalConfig.getDefaultDateYearMonthFormat());
		allPatterns.add(GlobalConfig.getDefaultTimeFormat());
		for (String pattern : allPatterns) {
			DateFormat format = getDateFormat(pattern);
			// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
			// them over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// The parse position has to reach the end of the text, so a text where only a prefix
			// matches moves on to the next pattern; the first full match wins.
			if (date != null && position.getIndex() == text.length()) {
				if (dateClass.isInstance(date)) {
					return dateClass.cast(date);
				}
				try {
					// Other Date subclasses such as java.sql.Date, Time and Timestamp are built
					// through their (long) constructor from the parsed milliseconds.
					return BeanUtils.instantiateClass(dateClass.getConstructor(long.class), date.getTime());
				} catch (NoSuchMethodException e) {
					throw new IllegalArgumentException("Unsupported date class " + dateClass.getName(), e);
				}
			}
		}
		throw new IllegalArgumentException("Can not parse date [" + dateString + "] with patterns " + allPatterns);
	}

	/**
	 * 去掉时间部分, 返回当天零点
	 */
	public static Date truncateTime(Date date) {
		// Calendar.getInstance uses the default time zone, so the result is local midnight; it is
		// a plain java.util.Date even for a Timestamp input.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 去掉日期部分, 只保留时间(日期为1970-01-01)
	 */
	public static Date truncateDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Only year, month and day change; hour, minute, second and millisecond keep their values.
		calendar.set(1970, Calendar.JANUARY, 1);
		return calendar.getTime();
	}
}
