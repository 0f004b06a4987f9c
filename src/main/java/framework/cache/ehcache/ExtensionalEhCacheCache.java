/*
 * Adapts an Ehcache instance to the framework's extensional cache by turning each call into
 * Ehcache Element operations. Values are stored wrapped in an Element and unwrapped with
 * getObjectValue on reads. A per-entry expiry becomes the Element's time-to-live in seconds.
 * Exceptions from Ehcache are not caught here and reach the caller.
 */
package framework.cache.ehcache;

import framework.cache.AbstractExtensionalCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;
import net.sf.ehcache.Status;

import org.springframework.cache.Cache;
import org.springframework.cache.support.SimpleValueWrapper;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * {@link org.springframework.cache.Cache} implementation on top of an
 * {@link Ehcache} instance.
 * 
 *
 * @see org.springframework.cache.ehcache.EhCacheCacheManager
 * @see org.springframework.cache.ehcache.EhCacheFactoryBean
 */
public class ExtensionalEhCacheCache extends AbstractExtensionalCache {

	private final Ehcache cache;

	/**
	 * Create an {@link framework.cache.ehcache.ExtensionalEhCacheCache} instance.
	 * 
	 * @param ehcache
	 *            the backing EHCache instance
	 */
	public ExtensionalEhCacheCache(Ehcache ehcache) {
		Assert.notNull(ehcache, "Ehcache must not be null");
		Status status = ehcache.getStatus();
		// Only a cache in the alive state is accepted, and only at construction.
		Assert.isTrue(Status.STATUS_ALIVE.equals(status),
				"An 'alive' Ehcache is required - current cache is " + status.toString());
		this.cache = ehcache;
	}

	public Set<Object> getKeys() {
		List<?> keys = cache.getKeys();
		// Keys are copied into a new HashSet, so the result can be changed without touching the
		// cache; a null or empty key list gives the immutable empty set.
		return CollectionUtils.isEmpty(keys) ? Collections.<Object> emptySet() : new HashSet<Object>(keys);
	}

	public int getSize() {
		return cache.getSize();
	}

	public boolean containsKey(Object key) {
		if (key == null) {
			return false;
		}

		return cache.isKeyInCache(key);
	}

	public String getName() {
		return this.cache.getName();
	}

	@Override
	public Ehcache getNativeCache() {
		return this.cache;
	}

	@Override
	public Cache.ValueWrapper get(Object key) {
		if (key == null) {
			return null;
		}

		Element element = this.cache.get(key);
		// A miss returns null, while an element stored with a null value still yields a wrapper
		// around null.
		return (element != null ? new SimpleValueWrapper(element.getObjectValue()) : null);
	}

	@Override
	public void put(Object key, Object value) {
		this.cache.put(new Element(key, value));
		
	}

	@Override
	public void evict(Object key) {
		this.cache.remove(key);
		
	}

	@Override
	public void clear() {
		this.cache.removeAll();
		
	}

	@Override
	public void put(Object key, Object value, long expire) {
		Element e = new Element(key, value);
		// Seconds are cast to int, so 3600 gives a one-hour time-to-live; values beyond
		// Integer.MAX_VALUE wrap on the cast.
		e.setTimeToLive((int) expire);
		this.cache.put(e);
	}
}
