package framework.cache;

import java.lang.reflect.Method;

import org.springframework.cache.Cache;

/**
 * 键值生成器
 */
public interface KeyGenerator {

    /**
     * 产生对象相应的键值
     *
     * @param cache               缓存对象
     * @param cacheableAnnotation 缓存注解
     * @param target              目标对象, 是支持切面后的对象，而非原始对象
     *                            比如缓存此对象时如果要用到类上的domain或其他属性，就要进行强制转换。
     * @param method              缓存的方法
     * @param params              方法的参数
     * @return 产生的对象
     */
    public Object generate(Cache cache, Cacheable cacheableAnnotation, Object target, Method method, Object... params);

}
