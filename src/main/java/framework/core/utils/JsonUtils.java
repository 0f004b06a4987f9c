/*
 * Turns maps, collections of maps and JavaBeans into JSON text with org.json. The bean overloads
 * read the named properties through a Spring BeanWrapper into one map per bean. Arrays and
 * collections of beans become a list of such maps. Both paths end in parseMap or parseCollection,
 * which walk the structure recursively: nested maps become objects, nested collections become
 * arrays, and every other value passes through formatObjectValue, which turns null into an empty
 * string and dates into strings. Null or empty input gives "{}" for a single map or bean and "[]"
 * for many.
 */
package framework.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

@Deprecated
public abstract class JsonUtils {

    /**
     * 空的json对象
     */
    public static final String EMPTY_JSON_OBJECT = "{}";

    /**
     * 空的json数组
     */
    public static final String EMPTY_JSON_ARRAY = "[]";

    /**
     * 根据传入的map生成相应的json对象，其中的map及集合值会被递归解析
     * 
     * @param outputData
     * @return
     * @throws Exception
     */
    public static String generateJsonString(Map<String, ?> outputData)
	    throws Exception {
	// parseMap returns an empty JSONObject for a null or empty map, so the result is "{}". A
	// JSONObject is unordered, so keys need not appear in the map's iteration order.
	return JsonUtils.parseMap(outputData).toString();
    }

    /**
     * 根据传入的map集合生成相应的json数组，结构为二级
     * 
     * @param outputData
     * @return
     * @throws Exception
     */
    public static String generateJsonString(
	    final Collection<Map<String, ?>> outputData) throws Exception {
	// A null or empty collection gives "[]".
	return JsonUtils.parseCollection(outputData).toString();
    }

    @SuppressWarnings("javadoc")
    public static String generateJsonString(final Object[] beans,
	    final String[] fieldNames) throws Exception {
	// Delegates with ignoreNullValue false, so a null property is written as an empty string
	// rather than left out.
	return JsonUtils.generateJsonString(beans, false, fieldNames);
    }

    /**
     * 根据传入的beans对象及对应的字段生成json字符串
     * 
     * @param beans
     * @param ignoreNullValue
     *            忽略空值
     * @param fieldNames
     * @return
     * @throws Exception
     */
    public static String generateJsonString(final Object[] beans,
	    final boolean ignoreNullValue, final String[] fieldNames)
	    throws Exception {
	// A null or zero-length array returns "[]" at once, without building any org.json object.
	if (org.springframework.util.ObjectUtils.isEmpty(beans)) {
	    return JsonUtils.EMPTY_JSON_ARRAY;
	}
	final Collection<Map<String, ?>> outputData = new ArrayList<Map<String, ?>>();
	// Null elements are skipped, not written as {}. For example, [b1, null, b2] gives a
	// two-element array, and [null] gives "[]" because the collected list stays empty.
	for (final Object bean : beans) {
	    if (bean != null) {
		outputData.add(JsonUtils.generateFieldValuesMap(bean,
			ignoreNullValue, fieldNames));
	    }
	}
	// The collection overload hands these maps to parseCollection. A property whose value is
	// itself a Map or Collection passes through formatObjectValue unchanged and is then expanded
	// recursively there.
	return JsonUtils.generateJsonString(outputData);
    }

    @SuppressWarnings("javadoc")
    public static String generateJsonString(final Collection<?> beans,
	    final String[] fieldNames) throws Exception {
	return JsonUtils.generateJsonString(beans, false, fieldNames);
    }

    /**
     * 根据传入的beans对象及对应的字段生成json字符串
     * 
     * @param beans
     * @param ignoreNullValue
     *            忽略空值
     * @param fieldNames
     * @return
     * @throws Exception
     */
    public static String generateJsonString(final Collection<?> beans,
	    final boolean ignoreNullValue, final String[] fieldNames)
	    throws Exception {
	// The emptiness check comes before toArray. Null elements inside the collection are skipped
	// later by the array overload.
	if (org.springframework.util.CollectionUtils.isEmpty(beans)) {
	    return JsonUtils.EMPTY_JSON_ARRAY;
	}
	return JsonUtils.generateJsonString(beans.toArray(), ignoreNullValue, fieldNames);
    }

    @SuppressWarnings("javadoc")
    public static String generateJsonString(final Object bean,
	    final String[] fieldNames) throws Exception {
	// Which overload runs is fixed at compile time by the static type. A List held in an Object
	// variable lands here and is read as one bean, not as a collection.
	return JsonUtils.generateJsonString(bean, false, fieldNames);
    }

    /**
     * 根据传入的bean对象及对应的字段生成json字符串
     * 
     * @param bean
     * @param ignoreNullValue
     *            忽略空值
     * @param fieldNames
     * @return
     * @throws Exception
     */
    public static String generateJsonString(final Object bean,
	    final boolean ignoreNullValue, final String[] fieldNames)
	    throws Exception {
	if (bean == null) {
	    return JsonUtils.EMPTY_JSON_OBJECT;
	}
	// A single bean becomes one map, and the Map overload turns it into one JSON object.
	return JsonUtils.generateJsonString(JsonUtils.generateFieldValuesMap(
		bean, ignoreNullValue, fieldNames));
    }

    /**
     * 生成字段及其值的映射
     * 
     * @param bean
     * @param ignoreNullValue
     * @param fieldNames
     * @return
     * @throws Exception
     */
    static Map<String, Object> generateFieldValuesMap(final Object bean,
	    final boolean ignoreNullValue, final String[] fieldNames)
	    throws Exception {
	// With no field names the result is an immutable empty map, which renders as {}. For example,
	// generateJsonString(bean, null) gives "{}".
	if (org.springframework.util.ObjectUtils.isEmpty(fieldNames)) {
	    return Collections.emptyMap();
	}
	final BeanWrapper bw = PropertyAccessorFactory
		.forBeanPropertyAccess(bean);
	final Map<String, Object> fieldValues = new HashMap<String, Object>();
	for (final String fieldName : fieldNames) {
	    // BeanWrapper reads the property through its getter and also resolves nested paths such as
	    // "owner.name", whose text is used as the key as written. An unknown or unreadable name
	    // throws a Spring BeansException, which propagates to the caller.
	    final Object value = bw.getPropertyValue(fieldName);
	    // Example with fields {"name","age"} and age null: ignoreNullValue true gives
	    // {"name":...}, while false gives {"name":...,"age":""}.
	    if (!ignoreNullValue || value != null) {
		fieldValues.put(fieldName, formatObjectValue(value));
	    }
	}
	return fieldValues;
    }

    /**
     * 返回被eval方法执行的元素字符串，该方法会在给定的json字符串两边加括号
     * 
     * @param jsonString
     * @return
     */
    public static String toEvalString(String jsonString) {
	// Wraps the text in parentheses, so {"a":1} becomes ({"a":1}).
	return "("
		+ StringUtils.replaceNullString(jsonString)
		+ ")";
    }

    /**
     * 将日期类型格式为字符串，null值返回空串
     * 
     * @param value
     * @param beanClass
     * @return
     */
    private static Object formatObjectValue(final Object value,
	    final Class<?> beanClass) {
	// Null becomes "" so the key still appears in the JSON object; putting a null value into a
	// JSONObject would drop the key.
	if (value == null) {
	    return "";
	}
	// The check uses the value's own class, not beanClass. Date types are turned into strings
	// by DateUtils, and all other values are returned unchanged.
	if (DateUtils.isDateClass(value.getClass())) {
	    return DateUtils.formatDate((Date) value);
	}
	return value;
    }

    /**
     * 将日期类型格式为字符串，null值返回空串
     * 
     * @param value
     * @return
     */
    private static Object formatObjectValue(final Object value) {
	// Passes null as beanClass, so the result depends only on the value itself.
	return formatObjectValue(value, null);
    }

    /**
     * 解析出数组
     * 
     * @param c
     * @return
     * @throws Exception
     */
    private static JSONArray parseCollection(
	    final Collection<Map<String, ?>> c) throws Exception {
	// A null or empty collection gives an empty array, so a nested one keeps its key.
	if (c == null || c.isEmpty()) {
	    return new JSONArray();
	} else {
	    final JSONArray jsonArray = new JSONArray();
	    // Each element is read as a map whose entries become one JSON object. Nested collections
	    // are handled the same way, as arrays of such objects.
	    for (final Map<String, ?> bean : c) {
		final JSONObject jo = new JSONObject();
		for (final Iterator<String> properties = bean.keySet()
			.iterator(); properties.hasNext();) {
		    final String property = properties.next();
		    final Object value = bean.get(property);
		    // Map is tested before Collection. For example, {"user": {"name":"x"}, "when": date}
		    // yields a nested object for user and a formatted date string for when.
		    if (value instanceof Map<?, ?>) {
			jo.put(property, JsonUtils.parseMap((Map<String, ?>) value));
		    } else if (value instanceof Collection<?>) {
			jo.put(property, JsonUtils.parseCollection((Collection<Map<String, ?>>) value));
		    } else {
			jo.put(property, formatObjectValue(value));
		    }
		}
		// Array order follows the collection's iteration order.
		jsonArray.put(jo);
	    }
	    return jsonArray;
	}
    }

    /**
     * 解析出哈希表
     * 
     * @param m
     * @return
     * @throws Exception
     */
    private static JSONObject parseMap(final Map<String, ?> m)
	    throws Exception {
	final JSONObject jsonObject = new JSONObject();
	if (m == null || m.isEmpty()) {
	    return jsonObject;
	} else {
	    for (final Iterator<String> properties = m.keySet().iterator(); properties
		    .hasNext();) {
		final String property = properties.next();
		final Object value = m.get(property);
		// Same dispatch as parseCollection, applied here to the entries of a single map.
		if (value instanceof Map<?, ?>) {
		    jsonObject.put(property,
			    JsonUtils.parseMap((Map<String, ?>) value));
		} else if (value instanceof Collection<?>) {
		    jsonObject.put(property, JsonUtils
			    .parseCollection((Collection<Map<String, ?>>) value));
		} else {
		    jsonObject.put(property, formatObjectValue(value));
		}
	    }
	    return jsonObject;
	}
    }
}
