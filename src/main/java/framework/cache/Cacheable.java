package framework.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存相关标签
 *
 * @see CacheEvict
 */
@Deprecated
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Cacheable {

    //
    //------------------- 可选属性
    //

    /**
     * 对应的接入的子系统的缓存标识
     */
    String systemcode() default "";

    /**
     * 方法业务标识前缀
     */
    String prefix() default "";

    /**
     * 基础key 若有此标识 表示方法外层包裹的key
     * key可支持SpEl表达式
     */
    String key() default "";

    /**
     * 操作需要清除缓存的类
     * 处理业务中，凡是存在对数据有修改的方法，都需要进行清理相应的缓存。
     * 此处记录的类问题，会在@CacheEvict诸位中进行相应的缓存的清理。
     */
    Class<?>[] effectBy() default {};
}
