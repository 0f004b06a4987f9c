/*
 * A base class that builds ExtensionalCache's typed getters and Spring Cache's loader-based get
 * and putIfAbsent from the subclass's get(key) and put(key, value). Through getValue, a stored
 * null and a missing key both read as null.
 */
package framework.cache;

import java.util.concurrent.Callable;

import org.springframework.cache.Cache;

/**
 * 扩展自spring的带扩展功能的缓存对象
 * 简化原接口定义
 */
public abstract class AbstractExtensionalCache implements ExtensionalCache {

    @Override
    public Object getValue(Object key) {
        ValueWrapper vw = get(key);
        return vw == null ? null : vw.get();
    }


    @SuppressWarnings("unchecked")
    @Override
    public <V> V getValue(Class<V> vClz, Object key) {
        ValueWrapper vw = get(key);
        // The cast is unchecked, so vClz does not verify the stored type.
        return vw == null ? null : (V) vw.get();
    }

    /**
     * 获取指定类型的缓存值
     */
    public <T> T get(Object key, Class<T> type) {
        return getValue(type, key);
    }

    /**
     * 获取缓存值，不存在时通过valueLoader加载并放入缓存
     */
    public <T> T get(Object key, Callable<T> valueLoader) {
        // A cached null counts as absent, so the loader runs again for such keys.
        Object value = getValue(key);
        if (value != null) {
            return (T) value;
        }
        try {
            // A loader failure is wrapped together with the key and the loader, and nothing is
            // stored in that case.
            value = valueLoader.call();
        } catch (Exception e) {
            throw new ValueRetrievalException(key, valueLoader, e);
        }
        put(key, value);
        return (T) value;
    }

    /**
     * 不存在时放入缓存，已存在则返回现有值
     */
    public Cache.ValueWrapper putIfAbsent(Object key, Object value) {
        // Returns the existing wrapper even when it holds null; a null return means the value was
        // just stored.
        ValueWrapper vw = get(key);
        if (vw != null) {
            return vw;
        }
        put(key, value);
        return null;
    }


}
