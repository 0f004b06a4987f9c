/*
 * Implements ExtensionalCache on top of Spring's ConcurrentMapCache, answering size, key and
 * containment queries straight from the underlying ConcurrentMap. The put that takes an expire
 * argument ignores it.
 */
package framework.cache;

import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.springframework.cache.concurrent.ConcurrentMapCache;

/**
 * 基于扩展自ConcurrentMapCache，扩展ExtensionalCache定义
 */
public class ConcurrentMapExtensionalCache extends ConcurrentMapCache implements ExtensionalCache {

    //
    //------------- 初始化
    //
    public ConcurrentMapExtensionalCache(String name, boolean allowNullValues) {
        super(name, allowNullValues);
    }

    public ConcurrentMapExtensionalCache(String name, ConcurrentMap<Object, Object> store, boolean allowNullValues) {
        super(name, store, allowNullValues);
    }

    public ConcurrentMapExtensionalCache(String name) {
        super(name);
    }

    //
    //------------- 对外接口
    //

    @Override
    public Object getValue(Object key) {
        ValueWrapper vw = get(key);
        return vw == null ? null : vw.get();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getValue(Class<V> vClz, Object key) {
        ValueWrapper vw = get(key);
        return vw == null ? null : (V) vw.get();
    }

    @Override
    public int getSize() {
        // Counts map entries at this moment; concurrent puts and evictions can change the count
        // right after.
        return getNativeCache().size();
    }

    @Override
    public Set<Object> getKeys() {
        // The key set is backed by the map, so it reflects later puts and evictions, and removing
        // a key from it drops that entry.
        return getNativeCache().keySet();
    }

    @Override
    public boolean containsKey(Object key) {
        // A null key reports false without querying the map.
        if (key == null) {
            return false;
        }
        return getNativeCache().containsKey(key);
    }

    @Override
    public void put(Object key, Object value, long expire) {
        // A null key is dropped silently rather than passed to put.
        if (key == null) {
            return;
        }

        // expire is discarded, so the entry stays until it is evicted or the cache is cleared.
        put(key, value);
    }


}
