package framework.core.enums;

/**
 * 枚举过滤器.
 * 
 * @param <V>
 *            枚举类型
 * 
 */
@Deprecated
public interface EnumFilter<V extends Enum<?>> {
    /**
     * 过滤枚举值.
     * 
     * @param value
     * @return 如果需要该枚举值，返回true.
     */
    boolean fliter(V value);
}
