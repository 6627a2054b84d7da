/*
 * Fixes how TypeNameFormatter turns class and enum names into lower-dashed strings and back, with
 * round trips for a class and for every QuestionType.
 */
package edu.telravel.designer.shared.utility;

import static edu.telravel.designer.shared.utility.TypeNameFormatter.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerrules.QuestionType;
import org.junit.jupiter.api.Test;

class TypeNameFormatterTest {
  @Test
  void lowerDashedSplitsOnlyLowerToUpperAndUnderscores() {
    assertEquals("type-name-formatter", toLowerDashed(TypeNameFormatter.class));
    // Only a lower-to-upper change starts a new word, so the capital run stays whole:
    // MESnameParser gives mesname-parser.
    assertEquals("mesname-parser", toLowerDashed("MESnameParser"));
    assertEquals("task-list", toLowerDashed("TASK_LIST"));
    assertEquals("roster-pick-one", toLowerDashed(QuestionType.ROSTER_PICK_ONE));
  }

  @Test
  void upperCamelRaisesFirstCharAndCharsAfterDashes() {
    assertEquals("TaskList", toUpperCamel("task-list"));
    assertEquals("Task", toUpperCamel("task-"));
    // Empty input throws instead of returning an empty name.
    assertThrows(IndexOutOfBoundsException.class, () -> toUpperCamel(""));
  }

  @Test
  void classLookupReversesLowerDashed() {
    assertSame(TypeNameFormatter.class, toClass("edu.telravel.designer.shared.utility", toLowerDashed(TypeNameFormatter.class)));
    IllegalArgumentException ex = assertThrows(IllegalArgumentException.class, () -> toClass("x.y", "no-such"));
    // The error message carries the full class name it tried, the package plus the upper-camel
    // form of the name.
    assertTrue(ex.getMessage().contains("x.y.NoSuch"));
  }

  @Test
  void enumLookupReversesLowerDashed() {
    assertEquals("REDIRECT_TO_X", toEnumName("redirect-to-x"));
    for (QuestionType qt : QuestionType.values()) {
      // Every QuestionType constant must survive the trip to lower-dashed form and back.
      assertSame(qt, toEnum(toLowerDashed(qt), QuestionType.class));
    }
    assertThrows(IllegalArgumentException.class, () -> toEnum("nope", QuestionType.class));
  }
}
