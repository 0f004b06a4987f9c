/*
 * Holds shared constants: common separator and symbol strings, one zero-length array per common
 * element type, and shared empty map and Properties instances. Zero-length arrays have no elements
 * to change, so one instance can be handed out everywhere instead of allocating new ones. The
 * empty SortedMap and MultiValueMap are nested classes whose queries all report nothing, reached
 * through typed factory methods. The MultiValueMap also discards writes silently.
 */
package framework.core;

import framework.bean.LabelValueBean;
import framework.core.pagination.Sorter;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;

import org.springframework.util.MultiValueMap;

/**
 * 常量
 */
public final class Constants {
	
	/**
	 * The private constructor keeps the class from being instantiated, since it only carries
	 * static members.
	 */
	private Constants(){}
	
	//UTF8编码
	public static final String UTF8 = "UTF-8";
	//逗号
	public static final String COMMA = ",";
	//左斜杠
	public static final String LEFT_SLASH = "/";
	//点号
	public static final String DOT = ".";
	//中划线
	public static final String DASH = "-";
	//分号
	public static final String SEMICOLON = ";";
	//井号
	public static final String POUND_SIGN = "#";
	//波浪号~
	public static final String TILDE = "~";
	//符号&
	public static final String AMPERSAND = "&";
	//符号*
	public static final String ASTERISK = "*";
	//符号$
	public static final String DOLLAR = "$";
	//符号@
	public static final String AT = "@";
	//符号%
	public static final String PERCENT = "%";
	//符号!
	public static final String EXCLAMATION = "!";
	//顿号、
	public static final String CAESURA = "、";
	//等号
	public static final String EQUAL = "=";
	
	//空对象数组
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	//空String数组
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	//空整型基本类型数组int[]
	public static final int[] EMPTY_PRIMITIVE_INT_ARRAY = new int[0];
	//空整型数组
	public static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
	//空布尔型基本类型数组boolean[]
	public static final boolean[] EMPTY_PRIMITIVE_BOOLEAN_ARRAY = new boolean[0];
	//空布尔型数组
	public static final Boolean[] EMPTY_BOOLEAN_ARRAY = new Boolean[0];
	//空双精度浮点型基本类型数组double[]
	public static final double[] EMPTY_PRIMITIVE_DOUBLE_ARRAY = new double[0];
	//空双精度浮点型数组
	public static final Double[] EMPTY_DOUBLE_ARRAY = new Double[0];
	//空单精度浮点型基本类型数组float[]
	public static final float[] EMPTY_PRIMITIVE_FLOAT_ARRAY = new float[0];
	//空单精度浮点型数组
	public static final Float[] EMPTY_FLOAT_ARRAY = new Float[0];
	//空字符基本类型数组char[]
	public static final char[] EMPTY_PRIMITIVE_CHAR_ARRAY = new char[0];
	//空字符型数组
	public static final Character[] EMPTY_CHAR_ARRAY = new Character[0];	
	//空字节基本类型数组byte[]
	public static final byte[] EMPTY_PRIMITIVE_BYTE_ARRAY = new byte[0];
	//空字节型数组
	public static final Byte[] EMPTY_BYTE_ARRAY = new Byte[0];
	//空长整型基本类型数组long[]
	public static final long[] EMPTY_PRIMITIVE_LONG_ARRAY = new long[0];
	//空长整型型数组
	public static final Long[] EMPTY_LONG_ARRAY = new Long[0];
	//空短整型基本类型数组short[]
	public static final short[] EMPTY_PRIMITIVE_SHORT_ARRAY = new short[0];
	//空短整型数组
	public static final Short[] EMPTY_SHORT_ARRAY = new Short[0];
	//空大数字数组
	public static final BigDecimal[] EMPTY_BIGDECIMAL_ARRAY = new BigDecimal[0];
	//空大整型数组
	public static final BigInteger[] EMPTY_BIGINTEGER_ARRAY = new BigInteger[0];
	//空数字数组
	public static final Number[] EMPTY_NUMBER_ARRAY = new Number[0];
	//空Serializable数组
	public static final Serializable[] EMPTY_SERIALIZABLE_ARRAY = new Serializable[0];
	//空Class数组
	public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];
	//空文件数组
	public static final File[] EMPTY_FILE_ARRAY = new File[0];
	//空LabelValueBean数组
	public static final LabelValueBean[] EMTPY_LABEL_VALUE_BEAN_ARRAY = new LabelValueBean[0];
	//空Sorter数组
	public static final Sorter[] EMPTY_SORTER_ARRAY = new Sorter[0];
	
	/**
	 * 空的SortedMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static final <K, V> SortedMap<K, V> emptySortedMap() {
        // The unchecked cast cannot fail later because the map never yields a key or value to be
        // cast.
        return (SortedMap<K, V>) EMPTY_SORTED_MAP;
    }
	/**
	 * The Class arguments are not used; they only let the caller fix K and V, as in
	 * emptyMap(String.class, Integer.class).
	 */
	public static <K, V> Map<K, V> emptyMap(Class<K> keyClass, Class<V> valueClass) {
        return Collections.emptyMap();
    }
	/**
	 * One instance is shared by every caller of emptySortedMap.
	 */
	public static final SortedMap<?, ?> EMPTY_SORTED_MAP = new EmptySortedMap();
	private static class EmptySortedMap extends AbstractMap<Object, Object> implements SortedMap<Object, Object> {
		public Comparator<? super Object> comparator() { 
			// In the SortedMap contract, a null comparator means natural ordering.
			return null; 
		}
		public Set<Entry<Object, Object>> entrySet() { 
			return Collections.emptySet(); 
		}
		public Object firstKey() { 
			// With no keys, firstKey and lastKey both return null.
			return null; 
		}
		/**
		 * Every view of the empty map is the empty map itself.
		 */
		public SortedMap<Object, Object> headMap(Object toKey) { 
			return this; 
		}
		public Object lastKey() { 
			return null; 
		}
		public SortedMap<Object, Object> subMap(Object fromKey, Object toKey) { 
			return this; 
		}
		public SortedMap<Object, Object> tailMap(Object fromKey) {
			return this; 
		}
		public int size() { 
			return 0; 
		}
		public boolean isEmpty() { 
			return true; 
		}
		public boolean containsKey(Object key) { 
			return false; 
		}
		public boolean containsValue(Object value) { 
			return false; 
		}
		public Object get(Object key) { 
			return null; 
		}
		public Set<Object> keySet() { 
			return Collections.emptySet(); 
		}
		public Collection<Object> values() { 
			// An empty set serves as the empty values collection.
			return Collections.emptySet(); 
		}
		public boolean equals(Object o) { 
			// This map equals any SortedMap of size 0, for example an empty TreeMap.
			return (o instanceof SortedMap) && ((SortedMap<?,?>)o).size()==0; 
		}
		public int hashCode() { 
			// 0 matches the hash that AbstractMap gives an empty map, which is the sum over no
			// entries.
			return 0; 
		}
	}
	
	
	/**
	 * 空的Properties
	 */
	public static final Properties EMPTY_PROPERTIES = new Properties();
	
	/**
	 * 空的MultiValueMap
	 */
	@SuppressWarnings("rawtypes")
	public static final MultiValueMap EMPTY_MULTI_VALUE_MAP = new EmptyMultiValueMap();
	/**
	 * The Class arguments only fix the type parameters; the shared raw instance is returned
	 * through an unchecked conversion.
	 */
	public static <K, V> MultiValueMap<K,V> emptyMultiValueMap(Class<K> keyClass, Class<V> valueClass) {
        return EMPTY_MULTI_VALUE_MAP;
    }
    /**
     * put, add, set and setAll store nothing, so the shared instance stays empty whatever callers
     * write to it.
     */
    static class EmptyMultiValueMap extends AbstractMap<Object, List<Object>> implements MultiValueMap<Object, Object>, Serializable {
		private static final long serialVersionUID = -3330700153106567199L;

		public List<Object> put(Object key, List<Object> value) { 
            // Overriding put keeps AbstractMap from throwing UnsupportedOperationException; the
            // value is dropped and null is reported as the previous mapping.
            return null; 
		}
		public int size() {
            return 0;
        }
		public Collection<List<Object>> values() { 
            return Collections.emptyList(); 
        }
		
		public Object getFirst(Object key) {
			// No key has values, so there is never a first value to return.
			return null;
		}
		public void add(Object key, Object value) {
		}
		public void set(Object key, Object value) {
		}
		public void setAll(Map<Object, Object> values) {
			
		}
		public Map<Object, Object> toSingleValueMap() {
			// Returns an immutable empty map.
			return Collections.emptyMap();
		}
		public Set<Entry<Object, List<Object>>> entrySet() {
			return Collections.emptySet();
		}
    }
	
}
