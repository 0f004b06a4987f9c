/*
 * Holds reusable contract checks for an ExtensionalCache (storing, lookup, key listing, eviction,
 * clearing and per-entry expiry) and runs them against the in-memory map cache and an
 * Ehcache-backed cache. The helpers are public and static so other backends' tests can call them,
 * and assertStoreOperations leaves the cache empty for the next check.
 */
package framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.cache.ehcache.ExtensionalEhCacheCache;
import framework.cache.ehcache.exceptionhandler.Slf4jCacheExceptionHandler;

import java.util.Arrays;
import java.util.HashSet;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.exceptionhandler.ExceptionHandlingDynamicCacheProxy;

import org.junit.Test;

public class ExtensionalCachesTest {

	public static void assertStoreOperations(ExtensionalCache cache) {
		cache.put("a", 1);
		cache.put("b", 2);
		// Plain get returns a wrapper whose get() yields the value, while the typed get returns
		// the value itself.
		assertEquals(1, cache.get("a").get());
		assertEquals(Integer.valueOf(2), cache.get("b", Integer.class));
		assertEquals(2, cache.getSize());
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b")), new HashSet<Object>(cache.getKeys()));
		assertTrue(cache.containsKey("a"));
		cache.evict("a");
		// An evicted key reads back as null, not as a wrapper holding null.
		assertNull(cache.get("a"));
		assertFalse(cache.containsKey(null));
		cache.clear();
		assertEquals(0, cache.getSize());
	}

	public static void assertExpiry(ExtensionalCache cache) throws InterruptedException {
		cache.put("short", "v", 1);
		cache.put("long", "v", 60);
		assertEquals("v", cache.get("short").get());
		// Sleeping just over two seconds gives the one-second entry a safe margin to expire; the
		// sixty-second entry must still be there.
		Thread.sleep(2100);
		assertNull(cache.get("short"));
		assertEquals("v", cache.get("long").get());
	}

	@Test
	public void concurrentMapCache() {
		ConcurrentMapExtensionalCache cache = new ConcurrentMapExtensionalCache("map");
		assertStoreOperations(cache);
		// The map cache is not run through assertExpiry; this only checks that the three-argument
		// put stores a value that getValue can read.
		cache.put("k", "kept", 1);
		assertEquals("kept", cache.getValue("k"));
	}

	@Test
	public void ehcacheCacheStoresAndExpires() throws Exception {
		// CacheManager.create returns a shared singleton, so the finally block shuts it down to
		// let later tests create a new one.
		CacheManager manager = CacheManager.create();
		try {
			manager.addCache("eh");
			ExtensionalEhCacheCache cache = new ExtensionalEhCacheCache(manager.getEhcache("eh"));
			assertStoreOperations(cache);
			assertExpiry(cache);
		} finally {
			manager.shutdown();
		}
	}

	@Test
	public void ehcacheErrorsGoToTheSlf4jHandler() {
		CacheManager manager = CacheManager.create();
		manager.addCache("failing");
		Ehcache ehcache = manager.getEhcache("failing");
		ehcache.setCacheExceptionHandler(new Slf4jCacheExceptionHandler());
		Ehcache proxy = ExceptionHandlingDynamicCacheProxy.createProxy(ehcache);
		// Shutting the manager down before use leaves the proxied cache dead, so every call on it
		// fails inside Ehcache.
		manager.shutdown();

		// the cache is no longer alive: the handler logs the error instead of throwing it
		assertNull(proxy.get("key"));
	}
}
