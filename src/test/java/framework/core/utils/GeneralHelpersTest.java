/*
 * Covers small utility classes: collection and array conversion, generic type lookup, reflection
 * and stack-trace helpers, cached regex matching, the LRU map, a fixed-capacity circular list and
 * pagination defaults. Each test builds its own inputs, so no state is shared between them.
 */
package framework.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.core.CircularLinkedList;
import framework.core.Constants;
import framework.core.LruHashMap;
import framework.core.pagination.PaginationResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.core.convert.converter.Converter;

public class GeneralHelpersTest {

	static class Base<A, B> {
	}

	/**
	 * Fixes Base's two type parameters so that lookup by index can be checked, including an index
	 * past the end.
	 */
	static class Child extends Base<String, Integer> {
	}

	/**
	 * Has two instance fields and one static field; excluding name is expected to leave only
	 * count, so the static field is not listed.
	 */
	static class Holder {
		private String name;
		private int count;
		static int shared;
	}

	@Test
	public void collectionAndArrayHelpers() {
		// This converter maps null to -1, yet the result contains no -1, which shows that nulls
		// are removed before conversion.
		List<Integer> lengths = CollectionUtils.convertCollection2List(Arrays.asList("a", null, "abc"), new Converter<String, Integer>() {
			@Override
			public Integer convert(String s) {
				return s == null ? -1 : s.length();
			}
		});
		assertEquals(Arrays.asList(1, 3), lengths);
		// Duplicates are kept up to the smaller count: 2 appears twice on each side, so it appears
		// twice in the result.
		assertEquals(Arrays.asList(2, 2), new ArrayList<Integer>(CollectionUtils.intersection(Arrays.asList(1, 2, 2, 3), Arrays.asList(2, 2, 4))));
		assertTrue(CollectionUtils.containsElement(Arrays.asList("x", "y"), "y"));
		assertEquals(2, CollectionUtils.asMap(new String[] { "k1", "k2" }, new Integer[] { 1, 2 }).size());
		try {
			// Key and value arrays of different lengths are rejected with
			// IllegalArgumentException.
			CollectionUtils.asMap(new String[] { "k" }, new Integer[0]);
			throw new AssertionError("length mismatch accepted");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("d", ObjectUtils.defaultIfNull(null, "d"));
		assertTrue(ObjectUtils.containsElement(new Object[] { 1, "a" }, "a"));
		// The array-to-list conversion drops null elements.
		assertEquals(Arrays.asList("a", "b"), ObjectUtils.convertArray2List(new String[] { "a", null, "b" }));
		// the default filter drops a null before the converter sees it
		Converter<String, Integer> length = new Converter<String, Integer>() {
			@Override
			public Integer convert(String s) {
				return s.length();
			}
		};
		assertEquals(Arrays.asList(1, 2), CollectionUtils.convertCollection2List(Arrays.asList("a", null, "bc"), length));
		assertEquals(Arrays.asList(1, 2), ObjectUtils.convertArray2List(new String[] { "a", null, "bc" }, length));
		// The empty sorted map accepts null bounds and returns empty views instead of throwing.
		assertTrue(Constants.EMPTY_SORTED_MAP.headMap(null).isEmpty());
		assertTrue(Constants.EMPTY_SORTED_MAP.subMap(null, null).tailMap(null).isEmpty());
	}

	@Test
	public void reflectionAndExceptionHelpers() {
		// Index 1 selects Integer, Base's second type argument.
		assertEquals(Integer.class, GenericsUtils.getClassGenericType(Child.class, 1));
		// A class without a generic superclass yields Object instead of failing.
		assertEquals(Object.class, GenericsUtils.getClassGenericType(String.class));
		try {
			GenericsUtils.getClassGenericType(Child.class, 2);
			throw new AssertionError("bad index accepted");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(Arrays.asList("count"), Arrays.asList(ClassUtils.getFieldNames(Holder.class, "name")));
		assertTrue(ExceptionUtils.getStackTrace(new IllegalStateException("boom")).startsWith("java.lang.IllegalStateException: boom"));
		assertNull(ExceptionUtils.getStackTrace(null));
	}

	@Test
	public void patternCacheKeepsFlagsApart() {
		// The two-argument form is expected to match case-insensitively, while flag 0 makes
		// matching case-sensitive, so cached patterns must be kept apart by their flags.
		assertTrue(ValidationUtils.isPatternMatch("ABC", "abc"));
		assertFalse(ValidationUtils.isPatternMatch("ABC", "abc", 0));
		// A precompiled pattern must match the whole input, so abcd fails against abc.
		assertFalse(ValidationUtils.isPatternMatch("abcd", Pattern.compile("abc")));
	}

	@Test
	public void lruMapEvictsLeastRecentlyUsed() {
		LruHashMap<String, Integer> map = new LruHashMap<String, Integer>(2);
		map.put("a", 1);
		map.put("b", 2);
		map.get("a");
		// Reading a makes it the most recent entry, so inserting c beyond capacity 2 evicts b,
		// leaving a then c.
		map.put("c", 3);
		assertEquals(Arrays.asList("a", "c"), new ArrayList<String>(map.keySet()));
	}

	@Test
	public void circularListDropsOldestWhenFull() {
		CircularLinkedList<Integer> list = new CircularLinkedList<Integer>(3);
		list.addAll(Arrays.asList(1, 2, 3));
		// At capacity 3, adding 4 drops the oldest element, 1.
		list.add(4);
		assertEquals(Arrays.asList(2, 3, 4), list);
		assertTrue(list.addAll(Arrays.asList(5, 6)));
		assertEquals(Arrays.asList(4, 5, 6), list);
		// Inserting at index size acts like add and drops the oldest element, 4.
		list.add(list.size(), 7);
		assertEquals(Arrays.asList(5, 6, 7), list);
		// The list holds 5, 6, 7; inserting 9 at index 1 and then dropping the head 5 leaves 9, 6,
		// 7.
		list.add(1, 9);
		assertEquals(Arrays.asList(9, 6, 7), list);
		// An index past the size makes addAll return false instead of throwing.
		assertFalse(list.addAll(5, Arrays.asList(8)));
	}

	@Test
	public void paginationResponseDefaults() {
		PaginationResponse<String> response = new PaginationResponse<String>(Arrays.asList("a", "b"));
		assertEquals(2, response.getTotalCount());
		// Without explicit paging, the total count equals the list size and the page size defaults
		// to 20.
		assertEquals(20, response.getPageSize());
		assertEquals(0, PaginationResponse.EMPTY_PAGINATION_RESPONSE.getResult().size());
	}
}
