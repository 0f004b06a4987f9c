/*
 * Reads a type argument from a class's direct generic superclass: for Foo extends Base<String,
 * Integer>, index 1 gives Integer.class. A non-parameterized superclass gives Object.class, an
 * out-of-range index throws IllegalArgumentException, and an argument that is not a plain Class
 * makes the cast throw ClassCastException.
 */
package framework.core.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericsUtils {

	public static Class<?> getClassGenericType(Class<?> clz, int index) {
		Type superType = clz.getGenericSuperclass();

		if (!(superType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] arguments = ((ParameterizedType) superType).getActualTypeArguments();
		if (org.springframework.util.ObjectUtils.isEmpty(arguments)) {
			return null;
		}

		if (index >= 0 && index < arguments.length) {
			return (Class<?>) arguments[index];
		} else {
			throw new IllegalArgumentException("Invalid index " + index + ", paramter generic arguments length is " + arguments.length + ".");
		}
	}

	public static Class<?> getClassGenericType(Class<?> clz) {
		return getClassGenericType(clz, 0);
	}

}
