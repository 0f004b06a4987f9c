/*
 * Pluggable test of whether a collection element matches a compared object.
 */
package framework.core.utils;

public interface ElementEquals<E, C> {

    boolean equals(E e, C c);

}
