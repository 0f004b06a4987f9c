package framework.core.utils;

import framework.core.utils.converter.NoConverter;
import framework.core.utils.elementequals.ObjectEqualsElementEquals;
import framework.core.utils.elementfilter.NullElementFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.core.convert.converter.Converter;

public abstract class ObjectUtils {

    /**
     * 如果<code>value</code>为<code>null</code>，则返回<code>defaultValue</code>； 否则返回<code>value</code>
     * 
     * @param value
     * @param defaultValue
     * @return
     */
    public static <T> T defaultIfNull(T value, T defaultValue) {
        return (value != null) ? value : defaultValue;
    }

    /**
     * 判断两个对象是否相等
     * 
     * @param object1
     * @param object2
     * @return
     */
    public static boolean isEqual(Object object1, Object object2) {
        // The same reference, including both null, counts as equal before any equals call.
        if (object1 == object2) {
            return true;
        }
        if ((object1 == null) || (object2 == null)) {
            return false;
        }
        return object1.equals(object2);
    }

    /**
     * 如果<code>obj</code>为<code>null</code>，返回空串
     * 
     * @param obj
     * @return
     */
    public static String toString(Object obj) {
        return ObjectUtils.toString(obj, "");
    }

    /**
     * 如果<code>obj</code>为<code>null</code>，返回<code>defaultStringIfNull</code>
     * 
     * @param obj
     * @param defaultStringIfNull
     * @return
     */
    public static String toString(Object obj, String defaultStringIfNull) {
        return (obj == null) ? defaultStringIfNull : obj.toString();
    }

    /**
     * 判断对象是否为空
     * 
     * @param obj
     * @return 如果<code>obj</code>为<code>null</code>，返回<code>true</code>，否则返回<code>false</code>
     */
    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * 判断对象是否非空（即不为null）
     * 
     * @param obj
     * @return
     */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * 针对数组类型判断，判断其是否为null或空
     * 
     * @param array
     * @return
     */
    public static boolean isEmpty(Object[] array) {
        return (array == null || array.length == 0);
    }

    /**
     * 判断array是否不为null或空
     * 
     * @param array
     * @return
     */
    public static boolean isNotEmpty(Object[] array) {
        return (array != null && array.length > 0);
    }

    /**
     * 判断数组中是否包含指定元素
     * 
     * @param array
     *            欲判断的数组
     * @param comparedObject
     *            欲判断的元素
     * @return
     */
    public static boolean containsElement(final Object[] array,
	    Object comparedObject) {
	// Compares elements with ObjectEqualsElementEquals. A null comparedObject always gives false,
	// even when the array holds a null.
	return ObjectUtils.containsElement(array, comparedObject,
		ObjectEqualsElementEquals.INSTANCE);
    }

    /**
     * 判断该对象是否为数组类型，若是数组类型，返回true,如果为null或非数组类型，返回false
     * 
     * @param obj
     * @return
     */
    public static boolean isArray(Object obj) {
	return obj == null ? false : obj.getClass().isArray();
    }

    /**
     * 基于<code>elementEquals</code>来判断<code>comparedObject</code>是否在 <code>array</code>中
     * 
     * @param <E>
     *            数组元素类型
     * @param <C>
     *            比较基准类型
     * @param array
     *            目标数组
     * @param comparedObject
     *            要判定的对象
     * @param elementEquals
     *            判等器
     * @return <code>comparedObject</code>是否在数组中
     */
    public static <E, C> boolean containsElement(final E[] array,
	    final C comparedObject, final ElementEquals<E, C> elementEquals) {
	// A null or empty array, or a null target, gives false without calling elementEquals.
	if (ObjectUtils.isEmpty(array) || comparedObject == null) {
	    return false;
	}
	for (final E arrayEle : array) {
	    if (elementEquals.equals(arrayEle, comparedObject)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param <T>
     *            结果集合泛型
     * @param source
     *            源数组
     * @param filter
     *            元素过滤器, 如果被过滤器接受, 则会被加入到结果集
     * @param converter
     *            元素转换器
     * @return
     */
    public static <S, T> List<T> convertArray2List(final S[] source,
	    final Converter<S, T> converter, final ElementFilter<S> filter) {
	if (ObjectUtils.isEmpty(source)) {
	    // An empty source gives the shared empty list, which is also unmodifiable, so the return
	    // type is consistent with the non-empty path.
	    return Collections.emptyList();
	}
	// Sized to the source length because at most one element is added per source element.
	List<T> target = new ArrayList<T>(source.length);
	ObjectUtils.convertArrayResolve(target, source, converter, filter);
	return Collections.unmodifiableList(target);
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param <T>
     *            结果集合泛型
     * @param source
     *            源数组
     * @param converter
     *            元素转换器
     * @return
     * @see #convertArray2List(Object[], Converter, ElementFilter)
     */
    public static <S, T> List<T> convertArray2List(S[] source,
	    Converter<S, T> converter) {
	// Uses NullElementFilter to apply the default filtering when no filter is given.
	return ObjectUtils.convertArray2List(source, converter,
		NullElementFilter.getNullElementFilter());
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param source
     *            源数组
     * @param filter
     *            元素过滤器, 如果被过滤器接受, 则会被加入到结果集
     * @return
     * @see #convertArray2List(Object[], Converter, ElementFilter)
     */
    public static <S, T> List<T> convertArray2List(S[] source,
	    ElementFilter<S> filter) {
	// NoConverter stands in for a converter, so S and T must line up at runtime.
	return ObjectUtils.convertArray2List(source,
		NoConverter.getNoConverter(), filter);
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param source
     *            源数组
     * @return
     * @see #convertArray2List(Object[], Converter, ElementFilter)
     */
    public static <S, T> List<T> convertArray2List(S[] source) {
	return ObjectUtils.convertArray2List(source,
		NoConverter.getNoConverter(),
		NullElementFilter.getNullElementFilter());
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param <T>
     *            结果集合泛型
     * @param source
     *            源数组
     * @param filter
     *            元素过滤器, 如果被过滤器接受, 则会被加入到结果集
     * @param converter
     *            元素转换器
     * @return 对外不可修改的set
     * @see #convertArray2Set(Object[], Converter, ElementFilter)
     */
    public static <S, T> Set<T> convertArray2Set(final S[] source,
	    final Converter<S, T> converter, final ElementFilter<S> filter) {
	if (ObjectUtils.isEmpty(source)) {
	    return Collections.emptySet();
	}
	// Because the target is a set, duplicates after conversion collapse into one. For example,
	// three sources that convert to equal values give one element.
	Set<T> target = new HashSet<T>(source.length);
	ObjectUtils.convertArrayResolve(target, source, converter, filter);
	return Collections.unmodifiableSet(target);
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param <T>
     *            结果集合泛型
     * @param source
     *            源数组
     * @param converter
     *            元素转换器
     * @return 对外不可修改的set
     * @see #convertArray2Set(Object[], Converter, ElementFilter)
     */
    public static <S, T> Set<T> convertArray2Set(S[] source,
	    Converter<S, T> converter) {
	return ObjectUtils.convertArray2Set(source, converter,
		NullElementFilter.getNullElementFilter());
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param <T>
     *            结果集合泛型
     * @param source
     *            源数组
     * @param filter
     *            元素过滤器, 如果被过滤器接受, 则会被加入到结果集
     * @return 对外不可修改的set
     * @see #convertArray2Set(Object[], Converter, ElementFilter)
     */
    public static <S, T> Set<T> convertArray2Set(S[] source,
	    ElementFilter<S> filter) {
	return ObjectUtils.convertArray2Set(source,
		NoConverter.getNoConverter(), filter);
    }

    /**
     * 将目标数组转为结果集合
     * 
     * @param <S>
     *            源元素类型
     * @param source
     *            源数组
     * @return 对外不可修改的set
     * @see #convertArray2Set(Object[], Converter, ElementFilter)
     */
    public static <S> Set<S> convertArray2Set(S[] source) {
	return ObjectUtils.convertArray2Set(source,
		NoConverter.getNoConverter(),
		NullElementFilter.getNullElementFilter());
    }

    /**
     * 将目标数组的元素填充到目标集合中
     * 
     * @param <S>
     * @param <T>
     * @param target
     * @param source
     * @param converter
     * @param filter
     */
    private static <S, T> void convertArrayResolve(Collection<T> target,
	    S[] source, Converter<S, T> converter, ElementFilter<S> filter) {
	for (S s : source) {
	    // The filter tests the source element, not the converted one, and only accepted elements
	    // are converted.
	    if (filter.accept(s)) {
		target.add(converter.convert(s));
	    }
	}
    }
}
