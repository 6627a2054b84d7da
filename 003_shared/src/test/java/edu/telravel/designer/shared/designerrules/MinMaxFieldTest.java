/*
 * Pins MinMaxField: the string is trimmed and parsed to a number, values that cannot be parsed are
 * non-numeric, a forced-numeric field rejects them, and a strict less-than compares only numeric
 * fields.
 */
package edu.telravel.designer.shared.designerrules;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MinMaxFieldTest {
  /**
   * A false second argument allows non-numeric values; true makes the constructor throw on them.
   */
  private static MinMaxField f(String s) { return new MinMaxField(s, false); }

  @Test
  void valueIsTrimmedThenParsed() {
    MinMaxField field = f(" 12.5 ");
    assertEquals("12.5", field.stringValue());
    assertTrue(field.isNumeric());
    assertTrue(field.isNumericLessThan(f("12.6")));
  }

  @Test
  void blankUnparsableAndNaNAreNonNumeric() {
    // Null, text and "NaN" are all non-numeric, and a null string becomes "" for stringValue.
    for (String s : new String[] {null, "abc", "NaN"}) {
      assertFalse(f(s).isNumeric(), s);
    }
    assertEquals("", f(null).stringValue());
  }

  @Test
  void forceNumericRejectsNonNumeric() {
    assertThrows(IllegalArgumentException.class, () -> new MinMaxField("abc", true));
    assertTrue(new MinMaxField("-3", true).isNumeric());
  }

  @Test
  void lessThanIsStrictAndFalseWhenEitherSideIsNonNumeric() {
    assertTrue(f("1").isNumericLessThan(f("2")));
    assertFalse(f("2").isNumericLessThan(f("1")));
    // 2 and 2.0 are equal as numbers, so the strict less-than gives false.
    assertFalse(f("2").isNumericLessThan(f("2.0")));
    assertFalse(f("x").isNumericLessThan(f("2")));
    // A blank field on either side makes the comparison false instead of throwing.
    assertFalse(f("1").isNumericLessThan(f("")));
  }
}
