/*
 * Wraps any Comparator as an Equator, treating a comparison result of zero as equality.
 */
package edu.telravel.designer.shared.utility.equater;

import java.util.Comparator;

public class ComparatorEquator<T> implements Equator<T> {

   private final Comparator<T> comparator;

   public ComparatorEquator(final Comparator<T> comparator) {
      this.comparator = comparator;
   }

   @Override
   public boolean equates(final T o1, final T o2) {
      return comparator.compare(o1, o2) == 0;
   }

}
