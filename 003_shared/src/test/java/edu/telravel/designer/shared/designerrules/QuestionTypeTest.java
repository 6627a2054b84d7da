/*
 * Pins QuestionType: lookups by id and by type string, the set of types each feature predicate
 * selects, how a roster flag narrows the predicates, and the fixed user-creatable and searchable
 * type sets. Each expected set is written out in full, so adding a type or changing a predicate
 * breaks a test.
 */
package edu.telravel.designer.shared.designerrules;

import static edu.telravel.designer.shared.designerrules.QuestionType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class QuestionTypeTest {
  /**
   * Collects into an EnumSet every type the predicate accepts, so it can be compared with an
   * expected EnumSet.
   */
  private static Set<QuestionType> where(Predicate<QuestionType> p) {
    return Arrays.stream(values()).filter(p).collect(Collectors.toCollection(() -> EnumSet.noneOf(QuestionType.class)));
  }

  /**
   * Every type except the ones given.
   */
  private static Set<QuestionType> allBut(QuestionType... excluded) {
    Set<QuestionType> s = EnumSet.allOf(QuestionType.class);
    s.removeAll(List.of(excluded));
    return s;
  }

  @Test
  void withIdFindsEveryTypeByItsIdNotItsOrdinal() {
    for (QuestionType qt : values()) {
      // Each type must be found by its typeId field, which need not match its ordinal.
      assertSame(qt, withId(qt.typeId));
    }
    // 17 belongs to no type, and the lookup throws instead of returning null.
    assertThrows(IllegalArgumentException.class, () -> withId(17));
  }

  @Test
  void withTypeStringIsExactAndReturnsNullOtherwise() {
    for (QuestionType qt : values()) {
      assertSame(qt, withTypeString(qt.toString()));
    }
    // The type string must match exactly; unknown strings and null return null.
    assertNull(withTypeString("text entry"));
    assertNull(withTypeString(null));
  }

  @Test
  void featurePredicatesSelectTheirTypes() {
    assertEquals(EnumSet.of(NUMERIC, DATE, TIME, SLIDER, INTERNAL_FUNCTION, ROSTER_PICK_ONE), where(QuestionType::hasRange));
    assertEquals(EnumSet.of(NUMERIC, DATE, SLIDER), where(QuestionType::hasMinMaxValue));
    assertEquals(EnumSet.of(SELECT_ONE, TEXT, NUMERIC, SLIDER, INTERNAL_FUNCTION, ROSTER_PICK_ONE, LOCATION),
        where(QuestionType::mayHaveJump));
    assertEquals(EnumSet.of(SELECT_ONE, SELECT_ALL, MATRIX), where(QuestionType::hasPick));
    assertEquals(allBut(DUMMY, INTERNAL_FUNCTION, NOT_SET), where(QuestionType::hasHelp));
    assertEquals(allBut(DUMMY, INTERNAL_FUNCTION, NOT_SET), where(QuestionType::mayHavePrompt));
    assertEquals(EnumSet.of(SELECT_ONE, TEXT, NUMERIC, DATE, SLIDER, INTERNAL_FUNCTION, LOCATION, MATRIX, ROSTER_EDIT),
        where(QuestionType::mayHaveMask));
    // The roster types must be declared together, from ROSTER_PICK_ONE to ROSTER_EDIT, because
    // range follows declaration order.
    assertEquals(EnumSet.range(ROSTER_PICK_ONE, ROSTER_EDIT), where(QuestionType::isRosterQType));
    assertEquals(EnumSet.of(SELECT_ONE, SELECT_ALL, TEXT, NUMERIC, DATE, TIME, SLIDER, INTERNAL_FUNCTION, LOCATION, ROSTER_PICK_ONE),
        where(QuestionType::mayHaveSaveSymbolName));
  }

  @Test
  void rosterQuestionFlagDisablesEndDisplayEndSurveyMediaAndPrefill() {
    // With the roster flag true, no type may have end display, end survey, media or a prefilled
    // answer.
    assertEquals(Set.of(), where(qt -> qt.mayHaveEndDisplay(true) || qt.mayHaveEndSurvey(true)
        || qt.mayHaveMedia(true) || qt.mayHavePrefillAns(true)));
    assertEquals(allBut(INTERNAL_FUNCTION, ROSTER_ADD, ROSTER_DELETE, ROSTER_EDIT, NOT_SET), where(qt -> qt.mayHaveEndDisplay(false)));
    assertEquals(EnumSet.of(DUMMY), where(qt -> qt.mayHaveEndSurvey(false)));
    assertEquals(allBut(INTERNAL_FUNCTION, NOT_SET), where(qt -> qt.mayHaveMedia(false)));
    assertEquals(EnumSet.of(SELECT_ONE, SELECT_ALL, TEXT, NUMERIC, DATE, TIME, SLIDER, LOCATION, ROSTER_PICK_ONE),
        where(qt -> qt.mayHavePrefillAns(false)));
  }

  @Test
  void userCreatableAndSearchableSets() {
    assertEquals(allBut(NOT_SET, SLIDER, TRANSLATE_ANSWER, SPECIAL_CODES), userCreatableQuestionTypes);
    assertEquals(EnumSet.of(SELECT_ONE, TEXT, NUMERIC, DATE, TIME), userCreatableRosterQuestionTypes);
    // NOT_SET is declared first, and the searchable list is every other type in declaration order.
    assertEquals(Arrays.asList(values()).subList(1, values().length), SEARCHABLE_TYPES, "declaration order, NOT_SET dropped");
    // The user-creatable set cannot be changed.
    assertThrows(UnsupportedOperationException.class, () -> userCreatableQuestionTypes.add(NOT_SET));
  }
}
