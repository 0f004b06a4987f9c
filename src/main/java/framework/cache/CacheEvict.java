package framework.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 缓存清理注解标签
 * 用来清除当前类相关的缓存信息
 *
 * @see Cacheable
 */
@Deprecated
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheEvict {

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
     * 类相关，置于待清除方法之前
     * 此标识后，表示将该注解所引用的类，关联的数据清除掉。
     * 其中的key为 @Cacheable中的类信息绑定的。
     */
    Class<?>[] evictClass() default {};

}
