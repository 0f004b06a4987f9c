/*
 * A method interceptor that serves results of @Cacheable methods from a Spring Cache and drops
 * them when a @CacheEvict method runs. Each call runs the eviction step first and then the caching
 * step. Both steps read annotations from the most specific method on the target class. A result is
 * stored under a key from SimpleKeyGenerator. For each class in effectBy, that key is also added
 * to a Set kept in the same cache under a wrapped class-name key. A @CacheEvict method naming that
 * class evicts every key in the set, then the set itself, before its own body runs.
 */
package framework.cache;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.cache.Cache;

/**
 * 缓存注解拦截
 */
public class CacheableMethodInterceptor implements MethodInterceptor {

    //
    //-------- 字段定义
    //

    /**
     * 记录日志
     */
    private static Logger logger = LoggerFactory.getLogger(CacheableMethodInterceptor.class);

    /**
     * 键值生成器
     */
    private SimpleKeyGenerator keyGenerator;

    /**
     * 可支持缓存
     */
    private Cache cache;

    //
    //-------------- 对外核心方法
    //
    @Override
    public Object invoke(MethodInvocation invoker) throws Throwable {
        // 清理缓存标记类
        inspectBeforeCacheEvicts(invoker);
        // 可缓存类
        return inspectCacheables(invoker);
    }

    /**
     * 判断对象所对应的方法是否存在 @Cacheable注解，如果存在,则对缓存方法进行相应的处理
     *
     * @param invoker 执行的方法
     * @return 方法执行结果或缓存数据
     * @throws Throwable 抛出异常
     */
    public Object inspectCacheables(MethodInvocation invoker) throws Throwable {
        // 默认获取对象设置了缓存注解的标签
        Cacheable cacheableAnnotation = getSpecificMethod(invoker).getAnnotation(Cacheable.class);
        // Unannotated methods skip the cache entirely, with no key generation or lookup.
        if (cacheableAnnotation == null)
            return invoker.proceed();

        // getObjectFromCache swallows lookup errors, so a failing cache falls back to calling the
        // method.
        Object object = getObjectFromCache(invoker);
        if (object != null) {
            return object;
        } else {
            // On a miss the method runs, but a null result is never stored, so methods that return
            // null run on every call.
            object = invoker.proceed();
            if (null != object) {
                putObjectToCache(object, invoker);
            }
            return object;
        }
    }

    /**
     * 获取缓存的key
     *
     * @param invoker             执行的方法
     * @param cacheableAnnotation 缓存注解
     * @return 缓存的key
     */
    protected Object getCacheKeyByInvoker(MethodInvocation invoker, Cacheable cacheableAnnotation) {
        if (null != invoker && null != cacheableAnnotation) {
            Object target = invoker.getThis();
            Method m = getSpecificMethod(invoker);
            Object[] arguments = invoker.getArguments();

            return keyGenerator.generate(cache, cacheableAnnotation, target, m, arguments);
        }
        return null;
    }

    /**
     * 从缓存查找数据
     *
     * @param invoker 执行的方法
     * @return 缓存数据，不存在时为null
     */
    protected Object getObjectFromCache(MethodInvocation invoker) {
        // 缓存查找现存的结果
        try {
            // 获取缓存对应的键值
            Cacheable cacheableAnnotation = getSpecificMethod(invoker).getAnnotation(Cacheable.class);
            if (cacheableAnnotation == null)
                return null;

            // For example, with no key expression, systemcode s, prefix p and a call find("a") on
            // class com.X, the key is [system=s][prefix=p][key=($C=com.X,$M=find,$1=a)].
            Object cacheKey = getCacheKeyByInvoker(invoker, cacheableAnnotation);
            Object object = null;

            // 获取缓存数据
            Cache.ValueWrapper vw = cache.get(cacheKey);
            // A wrapper that holds null still counts as a miss.
            if (vw != null) {
                object = vw.get();
            }

            // 日志
            if (null != object && logger.isDebugEnabled()) {
                logger.debug("Load Cache Data [KEY:" + cacheKey + ",VALUE:" + object.getClass() + ", method is:" + invoker.getMethod().getName() + "]");
            }
            return object;
        } catch (Throwable ex) {
            // Any error in key generation or lookup is logged and reported as a miss, so the
            // caller runs the real method instead of failing.
            logger.error(ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * 将查找的数据包存至缓存中
     *
     * @param object  待缓存的数据
     * @param invoker 执行的方法
     */
    protected synchronized void putObjectToCache(Object object, MethodInvocation invoker) {
        // 缓存没命中，则将结果存入缓存
        try {
            // The method is synchronized on the interceptor, so the read-modify-write of the
            // effectBy sets below cannot interleave with another store or with eviction.
            Cacheable cacheableAnnotation = getSpecificMethod(invoker).getAnnotation(Cacheable.class);
            // 获取缓存对应的键值
            if (cacheableAnnotation == null)
                return;

            // 将缓存存入，并维护对应的清理缓存
            Object cacheKey = getCacheKeyByInvoker(invoker, cacheableAnnotation);
            // The value is stored before the dependency sets are updated; if a later step fails,
            // the entry stays cached but is not tracked for eviction.
            cache.put(cacheKey, object);
            // 日志
            if (logger.isDebugEnabled()) {
                logger.debug("Put Cache Data [KEY:" + cacheKey + ",VALUE:" + object.getClass() + ", method is:" + invoker.getMethod().getName() + "]");
            }

            // 获取清除缓存的key
            Class<?>[] classes = cacheableAnnotation.effectBy();
            if (classes != null && classes.length > 0) {
                for (int i = 0; i < classes.length; i++) {
                    // This uses the same wrapCacheKey call as eviction, with the class name in
                    // place of the method key, so eviction finds the set only when systemcode and
                    // prefix are equal on both annotations.
                    String effectCacheKey = keyGenerator.wrapCacheKey(classes[i].getName(), cacheableAnnotation.systemcode(), cacheableAnnotation.prefix());

                    // 找到标记所影响的集合信息
                    Set<Object> cacheKeys = null;
                    // 获取缓存对象
                    Cache.ValueWrapper vwMap = cache.get(effectCacheKey);
                    if (vwMap != null) {
                        // The stored value is cast to Set without a check; any other value under
                        // this key throws ClassCastException, which is caught and logged below.
                        cacheKeys = (Set<Object>) vwMap.get();
                    }

                    // 更新evict集合; both this and eviction hold the interceptor's lock, so
                    // concurrent calls lose no key
                    if (cacheKeys == null) {
                        cacheKeys = new HashSet<Object>();
                        cacheKeys.add(cacheKey);
                        cache.put(effectCacheKey, cacheKeys);
                    } else {
                        cacheKeys.add(cacheKey);
                        // The set is put back even when already present, so a cache that stores
                        // copies rather than references still holds the added key.
                        cache.put(effectCacheKey, cacheKeys);
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are only logged, and the freshly computed result is still returned to the
            // caller.
            logger.warn(ex.getMessage(), ex);
        }
    }


    /**
     * 判断对象所对应的方法是否存在 @CacheEvict注解，如果存在,则清理相关的缓存
     *
     * @param invoker 执行的方法
     */
    public void inspectBeforeCacheEvicts(MethodInvocation invoker) {
        // 缓存清理-CacheEvict注解处理，在方法执行前清理相关缓存
        CacheEvict cacheEvictAnnotation = getSpecificMethod(invoker).getAnnotation(CacheEvict.class);
        if (cacheEvictAnnotation == null)
            return;

        // 获取清除缓存的key
        Class<?>[] evictClasses = cacheEvictAnnotation.evictClass();
        // The key sets are read and cleared under the interceptor's lock, which putObjectToCache
        // also holds; methods without @CacheEvict return above without taking it.
        synchronized (this) {
            // An empty evictClass list does nothing.
            if (evictClasses != null && evictClasses.length > 0) {
                for (Class<?> evictClass : evictClasses) {

                    // 获取缓存对象
                    String evictCacheKey = keyGenerator.wrapCacheKey(evictClass.getName(), cacheEvictAnnotation.systemcode(), cacheEvictAnnotation.prefix());
                    // If no stored result has named this class in effectBy, no set exists and
                    // nothing is evicted.
                    Cache.ValueWrapper vwMap = cache.get(evictCacheKey);

                    Set<Object> cacheKeys = null;
                    if (vwMap != null) {
                        cacheKeys = (Set<Object>) vwMap.get();
                    }

                    // 清除所有依赖此clazz的缓存数据
                    if (cacheKeys != null) {
                        // Entries from every method that listed this class are evicted together,
                        // and the set is removed only after the keys it lists.
                        for (Object cacheKey : cacheKeys) {
                            // 执行清理操作
                            cache.evict(cacheKey);
                            // 日志
                            if (logger.isDebugEnabled()) {
                                logger.debug("Evict Cache Data [KEY:" + cacheKey + "]");
                            }
                        }

                        // 清除自身
                        cache.evict(evictCacheKey);
                    }
                }
            }
        }
    }

    /**
     * 目标类上实现的方法: 接口代理时注解和参数名都要从实现类的方法上读取
     *
     * @param invoker 执行的方法
     * @return 目标类的方法，无法确定目标类时为调用的方法
     */
    protected Method getSpecificMethod(MethodInvocation invoker) {
        Object target = invoker.getThis();
        // ultimateTargetClass unwraps nested proxies, so the annotation lookup reaches the
        // implementing class; when getThis is null, the called method is used as is.
        return target == null ? invoker.getMethod() : AopUtils.getMostSpecificMethod(invoker.getMethod(), AopProxyUtils.ultimateTargetClass(target));
    }

    //
    //------------- 对外设置
    //

    public void setCache(Cache cache) {
        // Every lookup, store and eviction goes through this cache, so it must be set before the
        // first call.
        this.cache = cache;
    }

    public void setKeyGenerator(SimpleKeyGenerator keyGenerator) {
        // Builds both the result keys and the per-class dependency keys.
        this.keyGenerator = keyGenerator;
    }
}
