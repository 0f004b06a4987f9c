/*
 * Looks up enum constants by name through per-class name maps cached in an LruHashMap built with
 * 50. It also builds a message key for each constant and resolves its display text through
 * MessageUtils. Every label/value builder funnels into one of two five-argument
 * getEnumLabelValueBeanList overloads: one uses Converter and ElementFilter, the other the
 * deprecated EnumValueBeanConverter and EnumFilter. Each starts from a list supplied by
 * LabelValueBeanHelper, with or without a select entry. It then walks the constants in declaration
 * order and adds a bean for each constant the filter accepts. The array variants copy that list
 * into an array, and the list wrappers turn the array back into a list.
 */
package framework.core.enums;

import framework.bean.LabelValueBean;
import framework.bean.LabelValueBeanHelper;
import framework.core.Constants;
import framework.core.LruHashMap;
import framework.core.io.resource.MessageUtils;
import framework.core.utils.ElementFilter;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.convert.converter.Converter;
import org.springframework.util.ObjectUtils;

/**
 * 枚举工具类.
 * 
 */
public class EnumUtils {
    /**
     * 枚举
     */
    private static final Map<Class<? extends Enum<?>>, Map<String, ? extends Enum<?>>> CACHE_ENUM_MAP = new LruHashMap<Class<? extends Enum<?>>, Map<String, ? extends Enum<?>>>(
            50);

    /**
     * 获取枚举的值与项目的MAP
     * 
     * @param enumClass
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> Map<String, E> getEnumMap(Class<E> enumClass) {

        // A null class yields an empty map, so isValidEnumName returns false and getEnum returns
        // null instead of throwing.
        if (enumClass == null) {
            return Collections.emptyMap();
        }

        // On a cache hit this returns the unmodifiable map built on an earlier call for the same
        // class.
        Map<String, E> enumMap = (Map<String, E>) CACHE_ENUM_MAP.get(enumClass);
        if (enumMap != null) {
            return enumMap;
        }

        // getEnumConstants returns null when the class is not an enum type; nothing is cached in
        // that case.
        E[] es = enumClass.getEnumConstants();
        if (es == null) {
            return Collections.emptyMap();
        }

        // LinkedHashMap keeps declaration order and keys each entry by its exact name(). For
        // CommonEnums.IF the map is {"Y"=Y, "N"=N}, so a lookup of "y" finds nothing.
        Map<String, E> map = new LinkedHashMap<String, E>(es.length);
        for (E e : es) {
            map.put(e.name(), e);
        }

        // The cached map is wrapped as unmodifiable so that no caller can alter the shared entry.
        enumMap = Collections.unmodifiableMap(map);
        CACHE_ENUM_MAP.put(enumClass, enumMap);

        return enumMap;
    }

    /**
     * 判断枚举名称是否存在.
     * 
     * @param enumClass
     * @param name
     * @return
     */
    public static <E extends Enum<E>> boolean isValidEnumName(Class<E> enumClass, String name) {
        // A null name or a name that differs in case gives false.
        return getEnumMap(enumClass).containsKey(name);
    }

    /**
     * 通过枚举字符串，获取枚举值
     * 
     * @param enumClass
     * @param name
     * @return
     */
    public static <E extends Enum<E>> E getEnum(Class<E> enumClass, String name) {
        // A missing or differently cased name gives null.
        return getEnumMap(enumClass).get(name);
    }

    /**
     * 判断枚举名称是否等于某个名称.
     * 
     * @param e
     * @param name
     * @return
     */
    public static <E extends Enum<E>> boolean isNameOfEnum(E e, String name) {
        // A null constant gives false, and String.equals makes a null name give false as well.
        if (e == null) {
            return false;
        }

        return e.name().equals(name);
    }

    /**
     * 获取枚举的资源key
     * 
     * @param e
     * @return
     */
    public static String getEnumResourceKey(Enum<?> e) {
        if (e == null) {
            return null;
        }

        // getDeclaringClass returns the enum type even for constants that have their own class
        // body, where getClass would return an anonymous subclass.
        Class<?> declaringClass = e.getDeclaringClass();
        Class<?> enclosingClass = declaringClass.getEnclosingClass();

        StringBuilder key = new StringBuilder();

        // Nested enums are keyed as outer class name plus simple name. CommonEnums.IF.Y becomes
        // "framework.core.enums.CommonEnums.IF.Y". A top-level enum pkg.Color gives
        // "pkg.Color.RED". Only one enclosing level is resolved this way: for an enum C inside
        // pkg.A.B, the key starts with "pkg.A$B.C".
        if (enclosingClass != null) {
            key.append(enclosingClass.getName()).append(".");
            key.append(declaringClass.getSimpleName());
        } else {
            key.append(declaringClass.getName());
        }

        key.append(".").append(e.name());

        return key.toString();
    }

    /**
     * 获取枚举的文字说明
     * 
     * @param e
     * @return
     */
    public static String getEnumMessage(Enum<?> e) {
        if (e == null) {
            return null;
        }

        // The constant's own name, such as "Y", is passed on as the default message.
        return getEnumMessage(e, e.name());
    }

    /**
     * 不存在获取一个默认值
     * 
     * @param e
     * @param defaultMessage
     * @return
     */
    public static String getEnumMessage(Enum<?> e, String defaultMessage) {
        if (e == null) {
            return null;
        }

        // The message is looked up with no format arguments, and defaultMessage is passed through
        // to MessageUtils.
        return MessageUtils.getMessage(getEnumResourceKey(e), Constants.EMPTY_OBJECT_ARRAY, defaultMessage);
    }

    // =================LabelValueBean Start===========================

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明，value为枚举
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return 数组
     */
    public static <E extends Enum<E>> LabelValueBean<E>[] getEnumLabelValueBeans(final Class<E> enumClass) {
        // The identity converter makes each bean's value the constant itself; no select entry is
        // added.
        return getEnumLabelValueBeans(enumClass, enumClass, false, new Converter<E, E>() {
            @Override
            public E convert(E e) {
                return e;
            }
        });
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return list
     */
    public static <E extends Enum<E>> List<LabelValueBean<E>> getEnumLabelValueBeanList(final Class<E> enumClass) {
        LabelValueBean<E>[] labelValueBeans = getEnumLabelValueBeans(enumClass);
        // ObjectUtils.isEmpty covers both null and zero length. Otherwise Arrays.asList returns a
        // fixed-size view backed by the array, so callers cannot add to or remove from it.
        if (ObjectUtils.isEmpty(labelValueBeans)) {
            return Collections.emptyList();
        }

        return Arrays.asList(labelValueBeans);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明，value为枚举
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return 数组
     */
    public static <E extends Enum<E>> LabelValueBean<E>[] getEnumLabelValueBeansWithSelect(final Class<E> enumClass) {
        // Same as getEnumLabelValueBeans except that the list starts from
        // LabelValueBeanHelper.emptyListHasSelect.
        return getEnumLabelValueBeans(enumClass, enumClass, true, new Converter<E, E>() {
            @Override
            public E convert(E e) {
                return e;
            }
        });
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return list
     */
    public static <E extends Enum<E>> List<LabelValueBean<E>> getEnumLabelValueBeanWithSelectList(final Class<E> enumClass) {
        LabelValueBean<E>[] labelValueBeans = getEnumLabelValueBeansWithSelect(enumClass);
        if (ObjectUtils.isEmpty(labelValueBeans)) {
            return Collections.emptyList();
        }

        return Arrays.asList(labelValueBeans);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明，value为枚举名字
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return 数组
     */
    public static <E extends Enum<E>> LabelValueBean<String>[] getEnumLabelStringValueBeans(final Class<E> enumClass) {

        // Values are the constant names, e.g. "Y" and "N" for CommonEnums.IF. No select entry is
        // added.
        return getEnumLabelValueBeans(enumClass, String.class, false, new Converter<E, String>() {
            @Override
            public String convert(E e) {
                return e.name();
            }
        });
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return list
     */
    public static <E extends Enum<E>> List<LabelValueBean<String>> getEnumLabelStringValueBeanList(final Class<E> enumClass) {
        LabelValueBean<String>[] labelValueBeans = getEnumLabelStringValueBeans(enumClass);
        if (ObjectUtils.isEmpty(labelValueBeans)) {
            return Collections.emptyList();
        }

        return Arrays.asList(labelValueBeans);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明，value为枚举名字
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return 数组
     */
    public static <E extends Enum<E>> LabelValueBean<String>[] getEnumLabelStringValueBeansWithSelect(final Class<E> enumClass) {

        // Names as values, built from the list that LabelValueBeanHelper.emptyListHasSelect
        // returns.
        return getEnumLabelValueBeans(enumClass, String.class, true, new Converter<E, String>() {
            @Override
            public String convert(E e) {
                return e.name();
            }
        });
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * 
     * @return list
     */
    public static <E extends Enum<E>> List<LabelValueBean<String>> getEnumLabelStringValueBeanWithSelectList(final Class<E> enumClass) {
        LabelValueBean<String>[] labelValueBeans = getEnumLabelStringValueBeansWithSelect(enumClass);
        if (ObjectUtils.isEmpty(labelValueBeans)) {
            return Collections.emptyList();
        }

        return Arrays.asList(labelValueBeans);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param withSelect
     *            是否需要select（请选择）.
     * @param enumValueBeanConverter
     *            枚举到值的转换器
     * 
     * @return 数组
     */
    @Deprecated
    public static <E extends Enum<E>, V> LabelValueBean<V>[] getEnumLabelValueBeans(Class<E> enumClass, Class<V> valueClass,
            boolean withSelect, EnumValueBeanConverter<E, V> enumValueBeanConverter) {
        // Builds the filtered list with an accept-all filter, then copies it into a new array
        // sized to the list.
        List<LabelValueBean<V>> result = getEnumLabelValueBeanList(enumClass, valueClass, withSelect, enumValueBeanConverter);

        return result.toArray(new LabelValueBean[result.size()]);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param withSelect
     *            是否需要select（请选择）.
     * @param enumValueBeanConverter
     *            枚举到值的转换器
     * 
     * @return 数组
     */
    public static <E extends Enum<E>, V> LabelValueBean<V>[] getEnumLabelValueBeans(Class<E> enumClass, Class<V> valueClass,
            boolean withSelect, Converter<E, V> enumValueBeanConverter) {
        // Builds the list through the Converter/ElementFilter path with an accept-all filter, then
        // copies it into an array of the same size.
        List<LabelValueBean<V>> result = getEnumLabelValueBeanList(enumClass, valueClass, withSelect, enumValueBeanConverter);

        return result.toArray(new LabelValueBean[result.size()]);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param withSelect
     *            是否需要select（请选择）.
     * @param enumValueBeanConverter
     *            枚举到值的转换器
     * 
     * @return list
     */
    @Deprecated
    public static <E extends Enum<E>, V> List<LabelValueBean<V>> getEnumLabelValueBeanList(Class<E> enumClass, Class<V> valueClass,
            boolean withSelect, EnumValueBeanConverter<E, V> enumValueBeanConverter) {
        // The EnumFilter returns true for every constant, so all constants get a bean.
        return getEnumLabelValueBeanList(enumClass, valueClass, withSelect, enumValueBeanConverter, new EnumFilter<E>() {
            @Override
            public boolean fliter(E value) {
                return true;
            }
        });
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param withSelect
     *            是否需要select（请选择）.
     * @param enumValueBeanConverter
     *            枚举到值的转换器
     * 
     * @return list
     */
    public static <E extends Enum<E>, V> List<LabelValueBean<V>> getEnumLabelValueBeanList(Class<E> enumClass, Class<V> valueClass,
            boolean withSelect, Converter<E, V> enumValueBeanConverter) {
        // The ElementFilter accepts every constant, so the result depends only on withSelect and
        // the converter.
        return getEnumLabelValueBeanList(enumClass, valueClass, withSelect, enumValueBeanConverter, new ElementFilter<E>() {
            @Override
            public boolean accept(E e) {
                    return true;
            }
        });
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明, value为字符串
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    @Deprecated
    public static <E extends Enum<E>> List<LabelValueBean<String>> getEnumLabelValueBeanList(Class<E> enumClass, EnumFilter<E> filter) {
        // This overload always asks for the select entry and uses constant names as values.
        return getEnumLabelValueBeanList(enumClass, String.class, true, new EnumValueBeanConverter<E, String>() {

            @Override
            public String convert(E e) {
                return e.name();
            }
        }, filter);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明, value为字符串
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    public static <E extends Enum<E>> List<LabelValueBean<String>> getEnumLabelValueBeanList(Class<E> enumClass, ElementFilter<E> filter) {
        // Always starts from the list with the select entry. Each constant the filter accepts
        // contributes its name as the value.
        return getEnumLabelValueBeanList(enumClass, String.class, true, new Converter<E, String>() {

            @Override
            public String convert(E e) {
                return e.name();
            }
        }, filter);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param enumValueBeanConverter
     *            值转换器
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    @Deprecated
    public static <E extends Enum<E>, V> List<LabelValueBean<V>> getEnumLabelValueBeanList(Class<E> enumClass, Class<V> valueClass,
            EnumValueBeanConverter<E, V> enumValueBeanConverter, EnumFilter<E> filter) {
        // The select entry is always requested here.
        return getEnumLabelValueBeanList(enumClass, valueClass, true, enumValueBeanConverter, filter);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param enumValueBeanConverter
     *            值转换器
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    public static <E extends Enum<E>, V> List<LabelValueBean<V>> getEnumLabelValueBeanList(Class<E> enumClass, Class<V> valueClass,
            Converter<E, V> enumValueBeanConverter, ElementFilter<E> filter) {
        // Delegates with withSelect fixed to true.
        return getEnumLabelValueBeanList(enumClass, valueClass, true, enumValueBeanConverter, filter);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明,value为字符串
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param withSelect
     *            是否有带请选择选项
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    @Deprecated
    public static <E extends Enum<E>> List<LabelValueBean<String>> getEnumLabelValueBeanList(Class<E> enumClass, boolean withSelect,
            EnumFilter<E> filter) {
        // Names as values, with the caller choosing withSelect and supplying an EnumFilter.
        return getEnumLabelValueBeanList(enumClass, String.class, withSelect, new EnumValueBeanConverter<E, String>() {

            @Override
            public String convert(E e) {
                return e.name();
            }
        }, filter);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     *
     * <pre>
     * label为对应的文字说明,value为字符串
     * </pre>
     * 
     * @param enumClass
     *            枚举类型
     * @param withSelect
     *            是否有带请选择选项
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    public static <E extends Enum<E>> List<LabelValueBean<String>> getEnumLabelValueBeanList(Class<E> enumClass, boolean withSelect,
            ElementFilter<E> filter) {
        // Names as values, with the caller choosing withSelect and supplying an ElementFilter.
        return getEnumLabelValueBeanList(enumClass, String.class, withSelect, new Converter<E, String>() {

            @Override
            public String convert(E e) {
                return e.name();
            }
        }, filter);
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param withSelect
     *            是否有带请选择选项
     * @param enumValueBeanConverter
     *            值转换器
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    @Deprecated 
    public static <E extends Enum<E>, V> List<LabelValueBean<V>> getEnumLabelValueBeanList(Class<E> enumClass, Class<V> valueClass,
            boolean withSelect, EnumValueBeanConverter<E, V> enumValueBeanConverter, EnumFilter<E> filter) {
        // The beans are appended to the list LabelValueBeanHelper returns, so that list must
        // accept add.
        List<LabelValueBean<V>> result = withSelect ? LabelValueBeanHelper.emptyListHasSelect(valueClass)
                : LabelValueBeanHelper.emptyListWithoutSelect(valueClass);

        // EnumSet.allOf iterates in ordinal order and throws NullPointerException for a null
        // class, unlike getEnumMap.
        EnumSet<E> enumSet = EnumSet.allOf(enumClass);

        for (E e : enumSet) {
            // The converter and the message lookup run only for constants that pass the filter.
            if (filter.fliter(e)) {
                result.add(new LabelValueBean<V>(getEnumMessage(e), enumValueBeanConverter.convert(e)));
            }
        }

        return result;
    }

    /**
     * 获取枚举的LabelValuebean集合（翻译）.
     * 
     * @param enumClass
     *            枚举类型
     * @param valueClass
     *            值类型
     * @param withSelect
     *            是否有带请选择选项
     * @param enumValueBeanConverter
     *            值转换器
     * @param filter
     *            过滤器
     * 
     * @return list
     */
    public static <E extends Enum<E>, V> List<LabelValueBean<V>> getEnumLabelValueBeanList(Class<E> enumClass, Class<V> valueClass,
            boolean withSelect, Converter<E, V> enumValueBeanConverter, ElementFilter<E> filter) {
        // The list from LabelValueBeanHelper either carries a select entry or not, and the enum
        // beans are added after whatever it already holds.
        List<LabelValueBean<V>> result = withSelect ? LabelValueBeanHelper.emptyListHasSelect(valueClass)
                : LabelValueBeanHelper.emptyListWithoutSelect(valueClass);

        // Iteration follows declaration order. A null enumClass makes EnumSet.allOf throw
        // NullPointerException.
        EnumSet<E> enumSet = EnumSet.allOf(enumClass);

        for (E e : enumSet) {
            if (filter.accept(e)) {
                // Each label comes from getEnumMessage, i.e. the resource key lookup with the
                // constant name as default. Each value comes from the converter, e.g. "N" for
                // CommonEnums.IF.N under a name converter.
                result.add(new LabelValueBean<V>(getEnumMessage(e), enumValueBeanConverter.convert(e)));
            }
        }

        return result;
    }
    // =================LabelValueBean End===========================
}
