package framework.core.enums;

/**
 * 枚举到值的转换器.
 * 
 *
 * @param <E>
 *            枚举类型
 * @param <R>
 *            结果类型
 * 
 */
@Deprecated 
public interface EnumValueBeanConverter<E, R> {
    /**
     * Maps an enum constant to the value stored in a LabelValueBean.
     */
    R convert(E e);
}
