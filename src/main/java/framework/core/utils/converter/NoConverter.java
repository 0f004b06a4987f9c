package framework.core.utils.converter;

import org.springframework.core.convert.converter.Converter;

/**
 * <p>Title: NoConverter</p>
 * <p>Description:Object 转 Object的转换器，直接返回该对象</p>
 */
public class NoConverter implements Converter<Object, Object> {

	/**
	 * Shared stateless instance; the identity conversion needs no per-use state.
	 */
	public static final NoConverter INSTANCE = new NoConverter();

	@Override
	public Object convert(Object s) {
		return s;
	}
	
	/**
	 * Gets the no converter.
	 *
	 * @param <S> the generic type
	 * @param <T> the generic type
	 * @return the no converter
	 */
	@SuppressWarnings("unchecked")
	public static <S, T> Converter<S, T> getNoConverter() {
		// The unchecked cast holds only when S and T are compatible, because the input object is
		// returned unchanged.
		return (Converter<S, T>) INSTANCE;
	}
}
