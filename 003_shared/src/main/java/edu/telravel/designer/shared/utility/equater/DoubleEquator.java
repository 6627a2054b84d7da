/*
 * Treats two doubles as equal when they differ by less than a fixed tolerance, and uses this to
 * test whether a value is effectively whole.
 */
package edu.telravel.designer.shared.utility.equater;

public class DoubleEquator implements Equator<Double> {

   private static final double EQUAL_DELTA = 0.00000001;

   @Override
   public boolean equates(final Double d1, final Double d2) {
      return DoubleEquator.doublesEquate(d1, d2);
   }

   /**
    * The bound is strict: 0.1 + 0.2 equates with 0.3, since they differ by about 5.5e-17, but a
    * difference of exactly 1e-8 does not. NaN never equates, not even with itself.
    */
   public static boolean doublesEquate(final double d1, final double d2) {
      return Math.abs(d1 - d2) < EQUAL_DELTA;
   }

   /**
    * 2.999999999 rounds to 3.0 with a difference of 1e-9, so it counts as an int.
    */
   public static boolean canBeInt(final double value) {
      return DoubleEquator.doublesEquate(value, Math.rint(value));
   }

}
