/*
 * Pins ValueCheck: range checks that return the id or throw IllegalArgumentException, a list check
 * that fails on any bad id, and name checks for cohorts and info (mode) names that reuse the
 * naming filter rules.
 */
package edu.telravel.designer.shared.designerrules;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ValueCheckTest {
  @Test
  void idRangeIsOneToNineHundredNinetyNineThousand() {
    // A valid id is returned unchanged, so the call can be used inline.
    assertEquals(1, ValueCheck.checkIdValue(1));
    assertEquals(999999, ValueCheck.checkIdValue(999999));
    // 0 and 1000000 lie just outside the range, so both bounds are tested.
    assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkIdValue(0));
    assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkIdValue(1000000));
  }

  @Test
  void languageIdRangeIsOneToNineThousand() {
    // Language ids stop at 9999; 10000 is rejected.
    assertEquals(9999, ValueCheck.checkLanguageIdValue(9999));
    assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkLanguageIdValue(0));
    assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkLanguageIdValue(10000));
  }

  @Test
  void idListFailsOnAnyInvalidId() {
    assertDoesNotThrow(() -> ValueCheck.checkIdValues(List.of(1, 999999)));
    // A single bad id (0) fails the whole list.
    assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkIdValues(List.of(5, 0)));
  }

  @Test
  void cohortNameMustBeNonBlankAndPassTheCohortFilter() {
    assertDoesNotThrow(() -> ValueCheck.checkCohortName("Cohort A-1_x"));
    // Null, blank, a disallowed "!" and 51 characters (one over the cohort cap of 50) are each
    // rejected.
    for (String bad : new String[] {null, "  ", "Bad!", "a".repeat(51)}) {
      assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkCohortName(bad), bad);
    }
  }

  @Test
  void infoNameMustBeAnUpperCaseModeNameOfAtMostEight() {
    assertEquals("TRAINING", ValueCheck.checkInfoName("TRAINING"));
    // Lower case, nine characters and an inner space are each rejected; valid names must already
    // pass the mode name filter.
    for (String bad : new String[] {null, "real", "TRAININGX", "RE AL"}) {
      assertThrows(IllegalArgumentException.class, () -> ValueCheck.checkInfoName(bad), bad);
    }
  }
}
