package framework.core.utils.elementfilter;

import framework.core.utils.ElementFilter;

/**
 * <p>Title: AllElementFilter</p>
 * <p>
 * Description:必定accecpt的过滤器
 * </p>
 */
public class AllElementFilter implements ElementFilter<Object> {
	/** The Constant INSTANCE. */
	public static final AllElementFilter INSTANCE = new AllElementFilter();

	/* (non-Javadoc)
	 * @see framework.core.utils.ElementFilter#accept(java.lang.Object)
	 */
	@Override
	public boolean accept(Object e) {
		// Accepts every element, null included, so filtering with it keeps everything.
		return true;
	}
	
	/**
	 * Gets the all element filter.
	 *
	 * @param <E> the element type
	 * @return the all element filter
	 */
	@SuppressWarnings("unchecked")
	public static <E> ElementFilter<E> getAllElementFilter() {
		return (ElementFilter<E>) INSTANCE;
	}

}
