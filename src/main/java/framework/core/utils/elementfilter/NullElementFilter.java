package framework.core.utils.elementfilter;

import framework.core.utils.ElementFilter;

/**
 * <p>Title: NullElementFilter</p>
 * <p>Description:不为null时accept的过滤器</p>
 *
 */
public class NullElementFilter implements ElementFilter<Object> {
	/** The Constant INSTANCE. */
	public static final NullElementFilter INSTANCE = new NullElementFilter();

	/* (non-Javadoc)
	 * @see framework.core.utils.ElementFilter#accept(java.lang.Object)
	 */
	@Override
	public boolean accept(Object e) {
		// Accepts only non-null elements; unlike AllElementFilter this removes nulls.
		return e != null;
	}
	
	/**
	 * Gets the null element filter.
	 *
	 * @param <E> the element type
	 * @return the null element filter
	 */
	@SuppressWarnings("unchecked")
	public static <E> ElementFilter<E> getNullElementFilter() {
		return (ElementFilter<E>) INSTANCE;
	}

}
