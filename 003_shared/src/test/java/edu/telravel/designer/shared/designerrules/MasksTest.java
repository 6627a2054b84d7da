/*
 * Pins the mask tables kept in Masks: which table each question type gets, the default mask for
 * each type, exact matching in contains, that the lists cannot be changed, and that internal date
 * masks show the same text as date masks.
 */
package edu.telravel.designer.shared.designerrules;

import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerrules.Masks.MaskOption;
import java.util.Map;
import org.junit.jupiter.api.Test;

class MasksTest {
  @Test
  void everyMaskableTypeGetsItsOwnTable() {
    // The expected table for each question type that may have a mask. Map.of throws on a duplicate
    // key, so each type appears once.
    Map<QuestionType, Masks> expected = Map.of(
        QuestionType.SELECT_ONE, Masks.SELECT_ONE_MASKS, QuestionType.TEXT, Masks.TEXT_MASKS,
        QuestionType.NUMERIC, Masks.NUMERIC_MASKS, QuestionType.DATE, Masks.DATE_MASKS,
        QuestionType.INTERNAL_FUNCTION, Masks.INTERNAL_MASKS, QuestionType.SLIDER, Masks.SLIDER_MASKS,
        QuestionType.LOCATION, Masks.LOCATION_MASKS, QuestionType.MATRIX, Masks.MATRIX_MASKS,
        QuestionType.ROSTER_EDIT, Masks.ROSTER_EDIT_MASKS);
    for (QuestionType qt : QuestionType.values()) {
      // Types that cannot have a mask are skipped here;
      // defaultMaskIsFirstOptionOrEmptyForMasklessTypes covers them.
      if (qt.mayHaveMask()) {
        // assertSame requires the shared static table itself, not an equal copy.
        assertSame(expected.get(qt), Masks.getMasksForQuestionType(qt), qt.name());
      }
    }
  }

  @Test
  void defaultMaskIsFirstOptionOrEmptyForMasklessTypes() {
    assertEquals("A80", Masks.getDefaultMask(QuestionType.TEXT));
    assertEquals("YMD", Masks.getDefaultMask(QuestionType.DATE));
    assertEquals("999999", Masks.getDefaultMask(QuestionType.NUMERIC));
    assertEquals("AUTO-SELECTED", Masks.getDefaultMask(QuestionType.SELECT_ONE));
    // Types without masks have an empty default mask. For TIME the table exists but is empty.
    assertEquals("", Masks.getDefaultMask(QuestionType.DUMMY));
    assertEquals("", Masks.getDefaultMask(QuestionType.TIME));
    assertTrue(Masks.getMasksForQuestionType(QuestionType.TIME).getMasks().isEmpty());
  }

  @Test
  void containsMatchesMaskStringExactlyNotDisplayText() {
    assertTrue(Masks.TEXT_MASKS.contains("A80"));
    // contains matches the stored mask string exactly and with case, never the display text.
    assertFalse(Masks.TEXT_MASKS.contains("<=A80(Line)"));
    assertFalse(Masks.TEXT_MASKS.contains("a80"));
  }

  @Test
  void maskListsAreUnmodifiable() {
    // Clearing must throw, so no caller can change a shared static table.
    assertThrows(UnsupportedOperationException.class, () -> Masks.SELECT_ONE_MASKS.getMasks().clear());
    assertThrows(UnsupportedOperationException.class, () -> Masks.TEXT_MASKS.getMasks().clear());
  }

  @Test
  void internalDateMasksShowTheSameTextAsDateMasks() {
    int shared = 0;
    // Each internal mask is paired with every date mask that has the same mask string, and their
    // display texts must match.
    for (MaskOption internal : Masks.INTERNAL_MASKS.getMasks()) {
      for (MaskOption date : Masks.DATE_MASKS.getMasks()) {
        if (date.maskString.equals(internal.maskString)) {
          assertEquals(date.displayString, internal.displayString, internal.maskString);
          shared++;
        }
      }
    }
    // Exactly four mask strings are shared, so adding or removing one in either table breaks this
    // count.
    assertEquals(4, shared);
  }
}
