/*
 * Generic pairwise equality test, used in place of Object.equals.
 */
package edu.telravel.designer.shared.utility.equater;

public interface Equator<T> {

   boolean equates(T o1, T o2);

}
