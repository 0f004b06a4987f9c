/*
 * Static helpers that check emptiness tolerating null, build lists, sets and maps from arrays,
 * merge into existing collections and maps, match elements through an ElementEquals, convert
 * collections, and take a multiset intersection. The conversion overloads share one loop that
 * applies an ElementFilter and then a Converter, and fill in NullElementFilter or NoConverter as
 * defaults.
 */
package framework.core.utils;

import framework.core.utils.converter.NoConverter;
import framework.core.utils.elementequals.ObjectEqualsElementEquals;
import framework.core.utils.elementfilter.NullElementFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.core.convert.converter.Converter;

public abstract class CollectionUtils {

    public static boolean isEmpty(final Collection<?> collection) {
        return (collection == null || collection.isEmpty());
    }

    public static boolean isNotEmpty(final Collection<?> collection) {
        return (collection != null && collection.size() > 0);
    }

    public static boolean isEmpty(final Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }

    public static boolean isNotEmpty(final Map<?, ?> map) {
        return (map != null && map.size() > 0);
    }

    /**
     * When ObjectUtils reports no arguments, an immutable empty list is returned; otherwise the
     * result is the fixed-size Arrays.asList view backed by params, so add or remove throws
     * UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    public static <E> List<E> asList(E... params) {
        if (ObjectUtils.isEmpty(params)) {
            return Collections.emptyList();
        }

        return Arrays.asList(params);
    }

    /**
     * Duplicates collapse in the HashSet; a call with no arguments gives an immutable empty set.
     */
    @SuppressWarnings("unchecked")
    public static <E> Set<E> asSet(E... params) {
        if (ObjectUtils.isEmpty(params)) {
            return Collections.emptySet();
        }

        return new HashSet<E>(asList(params));
    }

    /**
     * Pairs keys and values by index into a new HashMap. A null array on either side yields an
     * immutable empty map, and unequal lengths throw IllegalArgumentException. A repeated key
     * keeps its last value, so keys {a, a} with values {1, 2} map a to 2.
     */
    public static <K, V> Map<K, V> asMap(K[] keys, V[] values) {
        if (keys == null || values == null) {
            return Collections.emptyMap();
        }

        if (keys.length != values.length) {
            throw new IllegalArgumentException(String.format("The length[%s] of keys does not equals to the length[%s] of values.", keys.length,
                    values.length));
        }

        Map<K, V> map = new HashMap<K, V>();
        for (int i = 0, len = keys.length; i < len; i++) {
            map.put(keys[i], values[i]);
        }

        return map;
    }

    /**
     * Appends each array element to the collection in array order, nulls included; nothing happens
     * when the array is reported empty or the collection is null.
     */
    @SuppressWarnings("unchecked")
    public static void mergeArrayIntoCollection(Object[] array, Collection collection) {
        if (ObjectUtils.isEmpty(array) || collection == null) {
            return;
        }

        for (Object elem : array) {
            collection.add(elem);
        }

        return;
    }

    /**
     * Copies every entry of mergedMap into orginalMap, so on a shared key the merged value
     * replaces the original one; a null target or empty source changes nothing.
     */
    public static void mergeMap(Map orginalMap, Map mergedMap) {
        if (orginalMap == null || isEmpty(mergedMap)) {
            return;
        }

        Set keySet = mergedMap.keySet();
        for (Object key : keySet) {
            orginalMap.put(key, mergedMap.get(key));
        }

        return;
    }

    public static <E, C> boolean containsElement(Collection<E> collection, C comparedObject) {
        return containsElement(collection, comparedObject, ObjectEqualsElementEquals.getObjectEqualsElementEquals());
    }

    /**
     * Returns true at the first element elementEquals matches; an empty or null collection, or a
     * null comparedObject, gives false without calling it.
     */
    public static <E, C> boolean containsElement(Collection<E> collection, C comparedObject, ElementEquals<E, C> elementEquals) {
        if (isEmpty(collection) || comparedObject == null) {
            return false;
        }

        for (E ele : collection) {
            if (elementEquals.equals(ele, comparedObject)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The result is unmodifiable and keeps the source iteration order; an empty or null source
     * returns an immutable empty list.
     */
    public static <S, T> List<T> convertCollection2List(Collection<S> source, Converter<S, T> converter, ElementFilter<S> filter) {
        if (isEmpty(source)) {
            return Collections.emptyList();
        }

        List<T> target = new ArrayList<T>(source.size());

        convertCollectionResolve(target, source, converter, filter);

        return Collections.unmodifiableList(target);
    }

    public static <S, T> List<T> convertCollection2List(Collection<S> source, Converter<S, T> converter) {
        return convertCollection2List(source, converter, NullElementFilter.getNullElementFilter());
    }

    public static <S, T> List<T> convertCollection2List(Collection<S> source, ElementFilter<S> filter) {
        return convertCollection2List(source, NoConverter.getNoConverter(), filter);
    }

    /**
     * Same as the list form, but converted values that are equal collapse into one entry of the
     * unmodifiable set.
     */
    public static <S, T> Set<T> convertCollection2Set(Collection<S> source, Converter<S, T> converter, ElementFilter<S> filter) {
        if (isEmpty(source)) {
            return Collections.emptySet();
        }

        Set<T> target = new HashSet<T>(source.size());

        convertCollectionResolve(target, source, converter, filter);

        return Collections.unmodifiableSet(target);
    }

    public static <S, T> Set<T> convertCollection2Set(Collection<S> source, Converter<S, T> converter) {
        return convertCollection2Set(source, converter, NullElementFilter.getNullElementFilter());
    }

    public static <S, T> Set<T> convertCollection2Set(Collection<S> source, ElementFilter<S> filter) {
        return convertCollection2Set(source, NoConverter.getNoConverter(), filter);
    }

    /**
     * Each distinct element appears as many times as the smaller of its counts in a and b: a = [x,
     * x, y] and b = [x, x, x, z] give x twice, min(2, 3), and no y or z. Order follows HashSet
     * iteration, and an empty input returns an immutable empty set.
     */
    public static <E> Collection<E> intersection(final Collection<E> a, final Collection<E> b) {
        if (isEmpty(a) || isEmpty(b)) {
            return java.util.Collections.emptySet();
        }
        final Map<E, Integer> aMap = getCardinalityMap(a);
        final Map<E, Integer> bMap = getCardinalityMap(b);
        Set<E> setAll = new HashSet<E>(a);
        setAll.addAll(b);
        ArrayList<E> result = new ArrayList<E>();
        for (Iterator<E> it = setAll.iterator(); it.hasNext();) {
            E e = it.next();
            int m = Math.min(getObjectCountOfCardinalityMap(e, aMap), getObjectCountOfCardinalityMap(e, bMap));
            for (int i = 0; i < m; i++) {
                result.add(e);
            }
        }
        return result;
    }

    private static <E> int getObjectCountOfCardinalityMap(final E obj, final Map<E, Integer> map) {
        final Integer count = map.get(obj);
        if (count != null) {
            return count.intValue();
        }
        return 0;
    }

    /**
     * Counts occurrences by equals and hashCode, so [x, x, y] gives {x=2, y=1}.
     */
    private static <E> Map<E, Integer> getCardinalityMap(final Collection<E> coll) {
        final Map<E, Integer> count = new HashMap<E, Integer>();
        for (Iterator<E> it = coll.iterator(); it.hasNext();) {
            E e = it.next();
            Integer c = count.get(e);
            if (c == null) {
                count.put(e, 1);
            } else {
                count.put(e, c.intValue() + 1);
            }
        }
        return count;
    }

    /**
     * The filter sees the raw source element, and only accepted elements are converted and added
     * to target.
     */
    private static <S, T> void convertCollectionResolve(Collection<T> target, Collection<S> source, Converter<S, T> converter, ElementFilter<S> filter) {
        for (S s : source) {
            if (filter.accept(s)) {
                target.add(converter.convert(s));
            }
        }
    }

}
