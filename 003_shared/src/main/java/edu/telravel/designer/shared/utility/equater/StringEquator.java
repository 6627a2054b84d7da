package edu.telravel.designer.shared.utility.equater;

/**
 * Case-insensitive mode makes "Abc" equate "aBC". Either comparator throws on null.
 */
public class StringEquator extends ComparatorEquator<String> {

   public StringEquator(final boolean isCaseSensitive) {
      super((isCaseSensitive) ? String::compareTo : String.CASE_INSENSITIVE_ORDER);
   }

}
