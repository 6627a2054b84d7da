/*
 * Pins DateUtil's mask logic: converting a digit date from one year/month/day mask to another, the
 * fall-backs when a mask is blank or the input cannot be used, the rules for which strings are
 * date masks, and the format of readable durations.
 */
package edu.telravel.designer.shared.designerrules;

import static edu.telravel.designer.shared.designerrules.DateUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerrules.Masks.MaskOption;
import org.junit.jupiter.api.Test;

class DateUtilTest {
  @Test
  void rearrangesYearMonthDayBlocks() {
    // YMD splits "20240131" into Y=2024, M=01, D=31, and MDY joins them as "01" + "31" + "2024".
    assertEquals("01312024", getDateAfterFormat("YMD", "MDY", "20240131"));
    // Masks are matched without regard to case, and a " DESC" suffix does not change how the
    // blocks are arranged.
    assertEquals("31012024", getDateAfterFormat("ymd desc", "DMY DESC", "20240131"));
    assertEquals("202401", getDateAfterFormat("MY", "YM", "012024"));
    // The output asks for D, but the input has no day, so the missing block is left out and
    // "202401" is returned.
    assertEquals("202401", getDateAfterFormat("YM", "YMD", "202401"));
  }

  @Test
  void blankMasksDefaultByInputLength() {
    // With a null input mask, the 6-digit input is read as year then month, giving "012024" under
    // MY.
    assertEquals("012024", getDateAfterFormat(null, "MY", "202401"));
    assertEquals("20240131", getDateAfterFormat("MDY", "", "01312024"));
  }

  @Test
  void unusableInputIsReturnedUnchanged() {
    assertEquals("", getDateAfterFormat("YMD", "MDY", null));
    assertEquals("12345", getDateAfterFormat(null, null, "12345"));
    // The input does not fit the mask (6 digits for YMD's 8, or non-digit characters), so it is
    // returned unchanged.
    assertEquals("202401", getDateAfterFormat("YMD", "MDY", "202401"));
    assertEquals("2024-1-3", getDateAfterFormat("YMD", "MDY", "2024-1-3"));
    assertEquals("12", getDateAfterFormat("Y", "M", "12"), "Y overruns 2 digits");
    // An output mask with no Y, M or D produces an empty result, so the input is returned instead.
    assertEquals("20240131", getDateAfterFormat("YMD", "X", "20240131"), "output builds nothing");
  }

  @Test
  void dateMasksAreTheDateTableWithOptionalDescWhenYearPresent() {
    for (MaskOption option : Masks.DATE_MASKS.getMasks()) {
      assertTrue(isDateMask(option.maskString), option.maskString);
    }
    assertTrue(isDateMask("YMD DESC"));
    assertFalse(isDateMask("M DESC"));
    assertFalse(isDateMask("ymd"));
    assertFalse(isDateMask("YYYYMMDD"));
    assertFalse(isDateMask("YMD DESC DESC"), "longer than 8");
    assertFalse(isDateMask(null));
  }

  @Test
  void prettyPrintDurationSkipsZeroUnits() {
    // Units are listed largest first, and units that are zero are left out: 3,600,500 ms is 1 hour
    // plus 500 ms.
    assertEquals("0ms", prettyPrintDuration(0));
    assertEquals("1m", prettyPrintDuration(60_000));
    assertEquals("1h, 500ms", prettyPrintDuration(3_600_500));
    assertEquals("1d, 1h, 1m, 1s, 1ms", prettyPrintDuration(90_061_001));
  }
}
