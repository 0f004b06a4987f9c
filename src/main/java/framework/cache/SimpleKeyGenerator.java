package framework.cache;

import com.google.gson.Gson;

import framework.core.utils.StringUtils;

import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.cache.Cache;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;
import org.springframework.core.ParameterNameDiscoverer;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.util.ObjectUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 简单key生成器
 */
public class SimpleKeyGenerator implements KeyGenerator {

    //
    //------------------- 静态变量
    //

    /**
     * 对于无参数时，对应的哈希值
     */
    public static final int NO_PARAM_KEY = 0;

    /**
     * 对于方法参数为空时，对应的哈希值
     */
    public static final int NULL_PARAM_KEY = 53;

    /**
     * 将未覆盖toString的参数按字段写成json
     */
    private static final Gson GSON = new Gson();

    //
    // ------------------- 字段定义
    //

    /**
     * spel解析器
     */
    private SpelExpressionParser parser = new SpelExpressionParser();

    //
    //------------------ 对外生成方法
    //

    @Override
    public Object generate(Cache cache, Cacheable cacheableAnnotation, Object target, Method method, Object... params) {
        String systemcode = cacheableAnnotation.systemcode();
        String prefix = cacheableAnnotation.prefix();
        // An empty key attribute selects the built-in key from class, method and arguments; any
        // other value is evaluated as a SpEL expression.
        if (StringUtils.isEmpty(cacheableAnnotation.key())) {
            return wrapCacheKey(generate(target, method, params), systemcode, prefix);
        } else {
            return wrapCacheKey(generate(cacheableAnnotation.key(), cache, target, method, params), systemcode, prefix);
        }
    }

    /**
     * 生成基于key表达式
     *
     * @param key    SpEL表达式
     * @param cache  缓存对象
     * @param target 目标对象
     * @param method 方法
     * @param params 方法的参数
     * @return 表达式计算结果
     */
    protected Object generate(String key, Cache cache, Object target, Method method, Object... params) {
        // target must be non-null here; ultimateTargetClass asserts it.
        Class<?> targetClass = AopProxyUtils.ultimateTargetClass(target);
        CacheExpressionRootObject rootObject = new CacheExpressionRootObject(cache, method, params, target, targetClass);
        StandardEvaluationContext evaluationContext = new StandardEvaluationContext(rootObject);
        loadArgumentsAsVariables(evaluationContext, method, params);
        Expression keyExpression = parser.parseExpression(key);
        return keyExpression.getValue(evaluationContext);
    }

    /**
     * @param target 目标对象, 是支持切面后的对象，而非原始对象
     *               比如缓存此对象时如果要用到类上的domain或其他属性，就要进行强制转换。
     * @param method 方法
     * @param params 方法的参数
     * @return 生成的key
     */
    protected Object generate(Object target, Method method, Object... params) {
        // 缓存键包含类名、方法名及参数信息
        StringBuilder sb = new StringBuilder();
        // The class name of the proxy object is used, so keys depend on the runtime class of the
        // proxy and not only on the target class.
        sb.append("($C=").append(target.getClass().getName());
        sb.append(",$M=").append(method.getName());
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                if (params[i] == null) {
                    // Null arguments are written without "=", so no String argument gives the
                    // same key.
                    sb.append(",$").append(i + 1);
                } else if (params[i] instanceof String) {
                    sb.append(",$").append(i + 1).append("=").append(params[i]);
                } else if (params[i].getClass().isPrimitive() || Number.class.isAssignableFrom(params[i].getClass())) {
                    // Numbers are written by value; e.g. foo(5L, "a") gives
                    // ($C=...,$M=foo,$1=5,$2=a).
                    sb.append(",$").append(i + 1).append("=").append(params[i]);
                } else {
                    // Other objects are written by toString, so arguments that only share a hash
                    // code get their own cache entries; those that keep Object's toString, which
                    // shows only the hash code, are written by their fields as JSON.
                    boolean plainToString = ReflectionUtils.findMethod(params[i].getClass(), "toString").getDeclaringClass() == Object.class;
                    sb.append(",$").append(i + 1).append("=").append(plainToString ? GSON.toJson(params[i]) : params[i]);
                }
            }
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * 包裹缓存key
     *
     * @param cacheKey   缓存的key键
     * @param systemcode 系统标识
     * @param prefix     方法操作前缀
     * @return 包裹后的key
     */
    protected String wrapCacheKey(Object cacheKey, String systemcode, String prefix) {
        // For example systemcode "s", prefix "p" and key "k" give [system=s][prefix=p][key=k];
        // the key is passed as its full string so MessageFormat does not round or group numbers.
        MessageFormat mf = new MessageFormat("[system={0}][prefix={1}][key={2}]");
        return mf.format(new Object[]{systemcode, prefix, String.valueOf(cacheKey)});
    }

    /**
     * 加载参数到evalution context
     *
     * @param evaluationContext 表达式上下文
     * @param m                 方法
     * @param arguments         参数列表
     */
    protected void loadArgumentsAsVariables(EvaluationContext evaluationContext, Method m, Object[] arguments) {
        if (ObjectUtils.isEmpty(arguments)) {
            return;
        }

        for (int i = 0; i < arguments.length; i++) {
            // Arguments are always reachable positionally as #p0, #p1 and so on, even where
            // parameter names cannot be found.
            evaluationContext.setVariable("p" + i, arguments[i]);
        }


        ParameterNameDiscoverer paramDiscoverer = new LocalVariableTableParameterNameDiscoverer();
        // The returned names may be null, for example when no debug information is available; then
        // only the #p variables exist.
        String[] parameterNames = paramDiscoverer.getParameterNames(m);

        // save parameter names (if discovered)
        if (parameterNames != null) {
            for (int i = 0; i < parameterNames.length; i++) {
                // Assumes as many names as arguments, which holds for names discovered from the
                // same method.
                evaluationContext.setVariable(parameterNames[i], arguments[i]);
            }
        }
    }

    /**
     * 用于spring el计算的根数据
     */
    protected class CacheExpressionRootObject {

        /**
         * Holds what a key expression can read as root properties, such as method, args, target
         * and targetClass.
         */
        private final Cache cache;

        private final Method method;

        private final Object[] args;

        private final Object target;

        private final Class<?> targetClass;

        public CacheExpressionRootObject(Cache cache, Method method, Object[] args, Object target,
                                         Class<?> targetClass) {
            this.method = method;
            this.target = target;
            this.targetClass = targetClass;
            this.args = args;
            this.cache = cache;
        }

        public Cache getCache() {
            return this.cache;
        }

        public Method getMethod() {
            return this.method;
        }

        public Object[] getArgs() {
            return this.args;
        }

        public Object getTarget() {
            return this.target;
        }

        public Class<?> getTargetClass() {
            return this.targetClass;
        }
    }
}
