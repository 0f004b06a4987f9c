/*
 * Predicate deciding whether an element is kept during collection conversion.
 */
package framework.core.utils;

public interface ElementFilter<E> {
    
    boolean accept(E e);
    
}
