/*
 * Converts request parameter strings into dates, BigDecimal, Double and Float values for Struts
 * binding, and formats objects back into display strings. Only the first submitted value is read,
 * and number parsing strips comma separators first.
 */
package framework.web.struts2.converter;

import framework.core.utils.DateUtils;
import framework.core.utils.NumberUtils;
import framework.core.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.struts2.util.StrutsTypeConverter;
import org.springframework.util.ObjectUtils;

/**
 * 默认的类型转换 <br>
 * 
 */
public class DefaultStrutsTypeConverter extends StrutsTypeConverter {

	@SuppressWarnings("rawtypes")
	@Override
	public Object convertFromString(Map context, String[] values, Class toClass) {
		if (ObjectUtils.isEmpty(values)) {//若输入为null或长度为0
			return null;
		}
		
		// Further values for the same parameter name are ignored, and an empty first value binds
		// as null.
		String value = values[0];
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		
		if (DateUtils.isDateClass(toClass)) {//若转化类型为日期类型
			return DateUtils.parseString(toClass, value);
		}else if (BigDecimal.class.isAssignableFrom(toClass)) {//若转化类型为BigDecimal类型
			// Commas are removed before parsing, so "1,234.50" becomes 1234.50; text that is still
			// not numeric throws NumberFormatException.
			return new BigDecimal(StringUtils.delete(value, ","));
		}else if (Double.class.isAssignableFrom(toClass)) {//若转化类型为Double类型
			return Double.valueOf(StringUtils.delete(value, ","));
		}else if (Float.class.isAssignableFrom(toClass)) {//若转化类型为Float类型
			return Float.valueOf(StringUtils.delete(value, ","));
		}
		
		// Any other target type, such as Integer or primitive double, receives the raw string
		// unchanged.
		return value;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String convertToString(Map context, Object o) {
		if (o == null) {
			return null;
		}
		// The checks run in this order: character sequences, dates, integer classes, then decimal
		// classes as judged by NumberUtils; anything else falls back to toString.
		if (o instanceof CharSequence) {//若是字符串型
			return o.toString();
		}
		if (o instanceof Date) {//若是日期型
			return DateUtils.formatDate((Date) o);
		}
		if (NumberUtils.isIntegerClass(o.getClass())) {
			return NumberUtils.formatInteger(o);
		}
		if (NumberUtils.isDecimalClass(o.getClass())) {
			return NumberUtils.formatDecimal(o);
		}
		
		return o.toString();
	}

}
