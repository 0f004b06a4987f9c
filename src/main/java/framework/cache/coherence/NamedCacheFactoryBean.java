/*
 * Spring factory bean that yields one Coherence NamedCache looked up by name. Spring sets
 * properties and listeners first, then afterPropertiesSet can join the cluster, fetches the cache
 * from CacheFactory and attaches each collected MapListener. getObject returns that cache, so it
 * is null until initialization has run. The system-property setters change JVM-wide properties at
 * once, so they reach Coherence only if called before it starts. On destroy, with ensureCluster
 * set, CacheFactory.shutdown stops Coherence for the whole JVM, not just this cache.
 */
package framework.cache.coherence;

import com.tangosol.net.CacheFactory;
import com.tangosol.net.NamedCache;
import com.tangosol.util.MapListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

public class NamedCacheFactoryBean implements FactoryBean<NamedCache>, InitializingBean, DisposableBean {

	private String cacheName;
	private NamedCache cache;
	private List<MapListener> mapListeners;
	/**
	 * When false, neither ensureCluster nor shutdown is called, and the cluster lifecycle is left
	 * to other code.
	 */
	private boolean ensureCluster = true;

	public NamedCacheFactoryBean(String cacheName) {
		this.cacheName = cacheName;
		this.mapListeners = new ArrayList<MapListener>();
	}

	@Override
	public void destroy() throws Exception {
		if (ensureCluster) {
			CacheFactory.shutdown();
		}
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		if (ensureCluster) {
			CacheFactory.ensureCluster();
		}

		cache = CacheFactory.getCache(cacheName);
		// Listeners are attached only here, so any added after initialization are never registered
		// with the cache.
		for (MapListener mapListener : mapListeners) {
			cache.addMapListener(mapListener);
		}
	}

	public static void main(String[] args) throws Exception {
	}

	@Override
	public NamedCache getObject() throws Exception {
		return cache;
	}

	@Override
	public Class<?> getObjectType() {
		// Before initialization this reports the NamedCache interface; afterwards it reports the
		// concrete class of the fetched cache.
		return cache == null ? NamedCache.class : cache.getClass();
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	public NamedCacheFactoryBean setMapListeners(List<MapListener> mapListeners) {
		// Appends rather than replaces, so repeated calls accumulate listeners; null or empty
		// lists are ignored.
		return addMapListeners(mapListeners);
	}

	public NamedCacheFactoryBean addMapListeners(List<MapListener> mapListeners) {
		if (!CollectionUtils.isEmpty(mapListeners)) {
			this.mapListeners.addAll(mapListeners);
		}

		return this;
	}

	public NamedCacheFactoryBean addMapListeners(MapListener[] mapListeners) {
		if (!ObjectUtils.isEmpty(mapListeners)) {
			addMapListeners(Arrays.asList(mapListeners));
		}

		return this;
	}

	public NamedCacheFactoryBean addMapListener(MapListener mapListener) {
		// Null is skipped, but the same listener added twice is kept twice and registered twice.
		if (mapListener != null) {
			this.mapListeners.add(mapListener);
		}

		return this;
	}

	public void setEnsureCluster(boolean ensureCluster) {
		this.ensureCluster = ensureCluster;
	}

	/**
	 * 在本机上修改Coherence系统变量值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public NamedCacheFactoryBean addCoherenceSystemProperty(String key, String value) {
		if (key != null) {
			// Only a null key is skipped; a null value makes System.setProperty throw
			// NullPointerException.
			System.setProperty(key, value);
		}

		return this;
	}

	/**
	 * 在本机上修改Coherence系统变量值
	 * 
	 * @param coherenceSystemProperties
	 * @return
	 */
	public NamedCacheFactoryBean setCoherenceSystemProperties(Map<String, String> coherenceSystemProperties) {
		if (coherenceSystemProperties != null) {
			for (Map.Entry<String, String> entry : coherenceSystemProperties.entrySet()) {
				addCoherenceSystemProperty(entry.getKey(), entry.getValue());
			}
		}

		return this;
	}
}
