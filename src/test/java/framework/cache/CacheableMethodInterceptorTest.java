/*
 * Tests CacheableMethodInterceptor by wrapping service objects in a Spring AOP proxy, with one
 * ConcurrentMapExtensionalCache shared per test. Each implementation counts its real invocations
 * and appends the count to its result, so a repeated count in a return value proves the call was
 * served from the cache. The cases cover SpEL keys on named arguments, default keys from
 * SimpleKeyGenerator, arguments with clashing hash codes, numeric precision and eviction through
 * CacheEvict.
 */
package framework.cache;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

public class CacheableMethodInterceptorTest {

	public interface UserService {
		String find(Integer id);

		String price(double amount);

		String plain(String name);

		String joined(List<String> names);

		String named(Name name);

		void update();
	}

	public static class UserServiceImpl implements UserService {
		final AtomicInteger calls = new AtomicInteger();

		/**
		 * The key expression refers to the parameter by its name id, and effectBy links the entry
		 * to UserService so that update's CacheEvict can reach it.
		 */
		@Cacheable(systemcode = "s", prefix = "user", key = "#id", effectBy = UserService.class)
		public String find(Integer id) {
			return "user" + id + "#" + calls.incrementAndGet();
		}

		/**
		 * amount is a double, so its key must keep every digit; the numeric test depends on 1.0001
		 * and 1.0002 staying distinct.
		 */
		@Cacheable(key = "#amount")
		public String price(double amount) {
			return amount + "#" + calls.incrementAndGet();
		}

		@Cacheable
		public String plain(String name) {
			return name + "#" + calls.incrementAndGet();
		}

		@Cacheable
		public String joined(List<String> names) {
			return names + "#" + calls.incrementAndGet();
		}

		@Cacheable
		public String named(Name name) {
			return name.value + "#" + calls.incrementAndGet();
		}

		@CacheEvict(systemcode = "s", prefix = "user", evictClass = UserService.class)
		public void update() {
		}
	}

	/** Equal by value, with one hash code for all and Object's toString. */
	public static class Name {
		final String value;

		Name(String value) {
			this.value = value;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Name && ((Name) other).value.equals(value);
		}

		@Override
		public int hashCode() {
			// A constant hash code puts every Name in one bucket, so the cache has to tell keys
			// apart by equals, not by hash alone.
			return 1;
		}
	}

	public interface NameService {
		String name(Integer id);
	}

	public static class UserNames implements NameService {
		/**
		 * Both NameService implementations have the same method and argument, so only the target
		 * class name in the key keeps their entries apart in the shared cache.
		 */
		@Cacheable(key = "#root.targetClass.simpleName + #id")
		public String name(Integer id) {
			return "user" + id;
		}
	}

	public static class ProductNames implements NameService {
		@Cacheable(key = "#root.targetClass.simpleName + #id")
		public String name(Integer id) {
			return "product" + id;
		}
	}

	private UserServiceImpl target;
	private UserService service;
	private ConcurrentMapExtensionalCache cache;

	@Before
	public void proxy() {
		target = new UserServiceImpl();
		cache = new ConcurrentMapExtensionalCache("users");
		service = (UserService) cached(target);
	}

	/**
	 * Every proxy built here uses the test's single cache, which is why different services collide
	 * whenever their keys are equal.
	 */
	private Object cached(Object target) {
		CacheableMethodInterceptor interceptor = new CacheableMethodInterceptor();
		interceptor.setCache(cache);
		interceptor.setKeyGenerator(new SimpleKeyGenerator());
		ProxyFactory factory = new ProxyFactory(target);
		factory.addAdvice(interceptor);
		return factory.getProxy();
	}

	@Test
	public void targetClassInKeysTellsServicesApart() {
		// Both proxies write to one cache; without the class-name prefix, the second call would
		// get the cached user1.
		assertEquals("user1", ((NameService) cached(new UserNames())).name(1));
		assertEquals("product1", ((NameService) cached(new ProductNames())).name(1));
	}

	@Test
	public void annotationOnImplementationCachesPerNamedArgument() {
		assertEquals("user1#1", service.find(1));
		assertEquals("user1#1", service.find(1));
		assertEquals("user2#2", service.find(2));
		assertEquals("x#3", service.plain("x"));
		assertEquals("x#3", service.plain("x"));
		assertEquals(3, target.calls.get());
		// unequal arguments with one hash code
		assertEquals("[Aa]#4", service.joined(Arrays.asList("Aa")));
		// Lists holding Aa and BB have equal hash codes, so a fresh count shows the keys were
		// compared by equality.
		assertEquals("[BB]#5", service.joined(Arrays.asList("BB")));
		assertEquals("a#6", service.named(new Name("a")));
		assertEquals("b#7", service.named(new Name("b")));
		assertEquals("a#6", service.named(new Name("a")));
	}

	@Test
	public void numericKeysKeepTheirFullValue() {
		assertEquals("1.0001#1", service.price(1.0001));
		assertEquals("1.0002#2", service.price(1.0002));
		assertEquals("1234567.0#3", service.price(1234567));
		// Repeating 1.0001 returns the first count, so the earlier entry survived the two later
		// ones.
		assertEquals("1.0001#1", service.price(1.0001));
	}

	@Test
	public void cacheEvictClearsEntriesOfTheEffectingClass() {
		service.find(1);
		service.plain("x");
		// After update, find(1) is recomputed with count 3, while plain, cached without systemcode
		// or prefix, still returns count 2.
		service.update();
		assertEquals("user1#3", service.find(1));
		assertEquals("x#2", service.plain("x"));
	}
}
