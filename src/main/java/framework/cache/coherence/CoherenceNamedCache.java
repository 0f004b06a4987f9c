/*
 * Adapts a Coherence NamedCache to the framework's extensional cache contract and forwards each
 * read, write and removal to the wrapped cache. Every backend call except the name lookup sits in
 * a try block. Any Throwable goes to an optional ThrowableMonitor and is replaced by a neutral
 * result (an empty key set, size 0, false or null), so cache failures never reach callers. Expiry
 * is kept in seconds and turned into milliseconds on each put.
 */
package framework.cache.coherence;

import com.tangosol.net.NamedCache;

import framework.cache.AbstractExtensionalCache;
import framework.monitor.error.ThrowableMonitor;

import java.util.Collections;
import java.util.Set;

import org.springframework.cache.Cache;
import org.springframework.cache.support.SimpleValueWrapper;
import org.springframework.util.Assert;

/**
 * Coherence 实现的扩展缓存
 *
 */
public class CoherenceNamedCache extends AbstractExtensionalCache {

	private NamedCache cache;

	private ThrowableMonitor throwableMonitor;
	/**
	 * Expiry in seconds used by the two-argument put; for example 30 becomes a Coherence
	 * time-to-live of 30000 ms.
	 */
	private Long expire;

	public CoherenceNamedCache(NamedCache cache) {
		// Passes expiry 0, which Coherence's put treats as the cache's own default time-to-live
		// once multiplied out.
		this(cache, 0L);
	}

	public CoherenceNamedCache(NamedCache cache, Long expire) {
		Assert.notNull(cache, "NamedCache must not be null");
		// The state is checked only here, so a cache that becomes inactive later is caught by the
		// per-call try blocks instead.
		Assert.isTrue(cache.isActive(), "An 'active' NamedCache is required - current cache is inactive");

		this.cache = cache;
		this.expire = expire;
	}

	public void setThrowableMonitor(ThrowableMonitor throwableMonitor) {
		this.throwableMonitor = throwableMonitor;
	}

	/**
	 * The monitor is optional; with none set, backend failures are dropped without any trace.
	 */
	private void recordException(Throwable e) {
		if (throwableMonitor != null) {
			throwableMonitor.monitor(e);
		}
	}

	public java.util.Set<Object> getKeys() {
		try {
			return cache.keySet();
		} catch (Throwable e) {
			recordException(e);
		}

		return Collections.<Object> emptySet();
	}

	public int getSize() {
		try {
			return cache.size();
		} catch (Throwable e) {
			recordException(e);
		}

		return 0;
	}

	public boolean containsKey(Object key) {
		if (key == null) {
			return false;
		}

		try {
			return cache.containsKey(key);
		} catch (Throwable e) {
			recordException(e);
		}

		return false;
	}

	public String getName() {
		return cache.getCacheName();
	}

	public NamedCache getNativeCache() {
		return this.cache;
	}

	public Cache.ValueWrapper get(Object key) {
		if (key == null) {
			return null;
		}

		Object value = null;
		try {
			value = cache.get(key);
		} catch (Throwable e) {
			recordException(e);
		}

		// A stored null, a real miss and a failed lookup all end here, so callers cannot tell them
		// apart.
		if (value == null) {
			return null;
		}

		return new SimpleValueWrapper(value);
	}

	public void put(Object key, Object value) {
		try {
			cache.put(key, value, expire * 1000);
		} catch (Throwable e) {
			recordException(e);
		}
	}

	@Override
	public void put(Object key, Object value, long expire) {
		try {
			// The argument shadows the field here, so this call's expiry in seconds wins over the
			// configured default.
			cache.put(key, value, expire * 1000);
		} catch (Throwable e) {
			recordException(e);
		}
	}

	public void evict(Object key) {
		if (key == null) {
			return;
		}

		try {
			cache.remove(key);
		} catch (Throwable e) {
			recordException(e);
		}
	}

	public void clear() {
		try {
			cache.clear();
		} catch (Throwable e) {
			recordException(e);
		}

	}

	public void setExpire(Long expire) {
		this.expire = expire;
	}
}
