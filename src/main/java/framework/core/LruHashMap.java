package framework.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU缓存<br>
 * 返回在失效时（指LinkedHashMap中该键值队列时间上最久没有被访问）自动淘汰键值对的LRU算法HashMap<br>
 * 不能并发<br>
 * @param <K>key
 * @param <V>value
 */
public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1265372924642231936L;

	private final int maxCapacity; //LinkedHashMap最大容量

    private static final float DEFAULT_LOAD_FACTOR = 0.75f; //默认加载因子为0.75

    /**
     * 构造函数
     * @param maxCapacity 最大容量
     * @param loadFactor 加载比例
     */
    public LruHashMap(int maxCapacity, float loadFactor) {
        // The true flag orders entries by access, so a get moves the key to the newest end and
        // eviction takes the least recently used.
        super(maxCapacity, loadFactor, true); //按照访问顺序
        this.maxCapacity = maxCapacity;
    }

    /**
     * 默认为0.75的加载比例构造
     * @param maxCapacity 最大容量
     */
    public LruHashMap(int maxCapacity) {
        this(maxCapacity, DEFAULT_LOAD_FACTOR);
    }

    /**
     * 当LinkedHashMap长度大于最大容量时，返回true，表示需移除最久未访问的eldest键值对
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each insert, so the map holds at most maxCapacity entries; e.g. capacity
        // 3, a fourth put drops the least recently accessed key.
        return size() > maxCapacity; //若长度大于最大值，则返回true，移除该eldest键值对
    }

}
