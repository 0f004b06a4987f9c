/*
 * Starts a Coherence cache through NamedCacheFactoryBean once for the class, wraps it in
 * CoherenceNamedCache and runs the shared ExtensionalCache store and expiry checks against it. The
 * factory bean is destroyed after all tests.
 */
package framework.cache.coherence;

import static org.junit.Assert.assertEquals;

import com.tangosol.net.NamedCache;

import framework.cache.ExtensionalCachesTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One single-member Coherence cluster on loopback serves the whole class.
 */
public class CoherenceNamedCacheTest {

	private static NamedCacheFactoryBean factoryBean;
	private static CoherenceNamedCache cache;

	@BeforeClass
	public static void startCluster() throws Exception {
		// These system properties pin the cluster to a local well-known address with a multicast
		// TTL of zero and local storage enabled, so no network peers are needed; the low log level
		// keeps output quiet.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("coherence.wka", "127.0.0.1");
		properties.put("coherence.localhost", "127.0.0.1");
		properties.put("coherence.ttl", "0");
		properties.put("coherence.cluster", "framework-test");
		properties.put("coherence.distributed.localstorage", "true");
		properties.put("coherence.log.level", "1");
		factoryBean = new NamedCacheFactoryBean("framework-test-cache");
		factoryBean.setCoherenceSystemProperties(properties);
		factoryBean.afterPropertiesSet();
		NamedCache namedCache = factoryBean.getObject();
		cache = new CoherenceNamedCache(namedCache);
	}

	@AfterClass
	public static void stopCluster() throws Exception {
		factoryBean.destroy();
	}

	@Test
	public void namedCacheStoresAndExpires() throws Exception {
		assertEquals("framework-test-cache", cache.getName());
		ExtensionalCachesTest.assertStoreOperations(cache);
		ExtensionalCachesTest.assertExpiry(cache);
	}
}
