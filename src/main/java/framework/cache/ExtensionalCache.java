package framework.cache;

import java.util.Set;

import org.springframework.cache.Cache;

/**
 * 扩展spring自带缓存类；实现了其部分方法，并实现额外的一些缓存接口
 */
public interface ExtensionalCache extends Cache {

    /**
     * 获取大小
     *
     * @return 缓存条目数
     */
    public int getSize();

    /**
     * 获取所有的key列表
     *
     * @return key列表
     */
    public Set<Object> getKeys();

    /**
     * 获取某个key对应的值
     *
     * @param key 缓存键
     * @return 缓存值
     * @see ValueWrapper#get()
     */
    @Deprecated
    public Object getValue(Object key);

    /**
     * 获取某个key对应的值的特定类型
     *
     * @param vClz 值的类型
     * @param key  缓存键
     * @return 缓存值
     * @see ValueWrapper#get()
     */
    @Deprecated
    public <V> V getValue(Class<V> vClz, Object key);

    /**
     * 判断某个key是否存在
     *
     * @param key 缓存键
     * @return 是否存在
     */
    @Deprecated
    public boolean containsKey(Object key);

    /**
     * 放置
     *
     * @param key    缓存键
     * @param value  缓存值
     * @param expire 过期时间
     */
    public void put(Object key, Object value, long expire);
}
