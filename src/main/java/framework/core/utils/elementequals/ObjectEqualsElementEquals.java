package framework.core.utils.elementequals;

import framework.core.utils.ElementEquals;

/**
 * <p>Title: ObjectEqualsElementEquals</p>
 * <p>Description:The {@link ElementEquals} implement by {@link Object#equals} </p>
 *
 */
public class ObjectEqualsElementEquals implements ElementEquals<Object, Object> {
	/** The Constant INSTANCE. */
	public static final ObjectEqualsElementEquals INSTANCE = new ObjectEqualsElementEquals();

	/* (non-Javadoc)
	 * @see framework.core.utils.ElementEquals#equals(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean equals(Object e, Object c) {
		// Two nulls count as equal, a single null as unequal, so equals is never called on null.
		if (e == null && c == null) {
			return true;
		}

		if (e == null || c == null) {
			return false;
		}

		return e.equals(c);
	}

	/**
	 * Gets the object equals element equals.
	 *
	 * @param <E> the element type
	 * @param <C> the container/v type
	 * @return the object equals element equals
	 */
	@SuppressWarnings("unchecked")
	public static <E, C> ElementEquals<E, C> getObjectEqualsElementEquals() {
		// Shared instance cast to any types; comparison falls back to Object.equals of the first
		// argument.
		return (ElementEquals<E, C>) INSTANCE;
	}
	
	

}
