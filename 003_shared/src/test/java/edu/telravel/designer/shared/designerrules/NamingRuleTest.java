/*
 * Pins the naming filters in NamingRule and the filters package: which characters each one keeps,
 * replaces or drops, whether it upper-cases, its length cap, how null is handled, and that
 * passesFilter holds only when filtering leaves the input unchanged. FilterChain applies its
 * filters in the order given.
 */
package edu.telravel.designer.shared.designerrules;

import static edu.telravel.designer.shared.designerrules.NamingRule.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerrules.filters.*;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class NamingRuleTest {
  @Nested
  class Rules {
    @Test
    void upperCasingRulesReplaceDisallowedCharsWithUnderscore() {
      // "ab c.d-1_" is upper-cased, the space and dot become "_", and "-", digits and "_" are
      // kept, giving "AB_C_D-1_".
      assertEquals("AB_C_D-1_", RULE_ONE_FILTER.filter("ab c.d-1_"));
      assertEquals("AB_C_D-1_", PICK_NAME_FILTER.filter("ab c.d-1_"));
      assertEquals("A_B_1", CASE_ID_FILTER.filter("a-b 1"));
      assertEquals("X[1].~:{}()*^-_", SYMBOL_NAME_FILTER.filter("x[1].~:{}()*^-_"));
      // The save form differs only in turning "~" into "_".
      assertEquals("X[1]._:{}()*^-_", SAVE_SYMBOL_NAME_FILTER.filter("x[1].~:{}()*^-_"));
    }

    @Test
    void nullFiltersToEmpty() {
      assertEquals("", RULE_ONE_FILTER.filter(null));
    }

    @Test
    void modeNamesDropDisallowedCharsAndAreCutToEight() {
      // Mode names drop disallowed characters instead of replacing them: "ab-1 c" loses "-" and
      // the space, giving "AB1C".
      assertEquals("AB1C", INSTRUMENT_MODE_NAME_FILTER.filter("ab-1 c"));
      // "training x" becomes "TRAININGX" and is then cut to eight characters.
      assertEquals("TRAINING", INSTRUMENT_MODE_NAME_FILTER.filter("training x"));
    }

    @Test
    void cohortNamesKeepCaseReplaceWithSpaceAndAreCutToFifty() {
      // Case, "_" and "-" are kept, and "!" becomes a space.
      assertEquals("My co_hort-1 ", COHORT_NAME_FILTER.filter("My co_hort-1!"));
      assertEquals("a".repeat(50), COHORT_NAME_FILTER.filter("a".repeat(60)));
    }

    @Test
    void passesOnlyWhenFilteringLeavesInputUnchanged() {
      assertTrue(RULE_ONE_FILTER.passesFilter("ABC-1"));
      assertFalse(RULE_ONE_FILTER.passesFilter("abc"));
      assertTrue(INSTRUMENT_MODE_NAME_FILTER.passesFilter("TRAINING"));
      // Every character is valid, but the name is over the cap, so cutting changes it and the
      // check fails.
      assertFalse(INSTRUMENT_MODE_NAME_FILTER.passesFilter("TRAININGX"), "valid chars over the cap");
      assertFalse(COHORT_NAME_FILTER.passesFilter(null));
    }
  }

  @Nested
  class Filters {
    @Test
    void usernameFiltersKeepCase() {
      // The internal filter keeps case and turns "." and the digit "2" into "_"; the external
      // filter keeps accented letters, digits and "-".
      assertEquals("john_Doe_", new InternalUsernameFilter().filter("john.Doe2"));
      assertEquals("José-1_x", new ExternalUsernameFilter().filter("José-1.x"));
    }

    @Test
    void noSpaceFilterReplacesUnicodeWhitespace() {
      // A tab and an em space are replaced just like a plain space.
      assertEquals("a-b-c-D", new NoSpaceFilter("-").filter("a b\tc\u2003D"));
    }

    @Test
    void filterChainAppliesFiltersInOrder() {
      // Order matters: NoSpaceFilter first turns the space into "-", which RuleOneFilter keeps. In
      // the reverse order RuleOneFilter has already made it "_".
      assertEquals("A-B", new FilterChain(new NoSpaceFilter("-"), new RuleOneFilter()).filter("a b"));
      assertEquals("A_B", new FilterChain(new RuleOneFilter(), new NoSpaceFilter("-")).filter("a b"));
      assertEquals("", new FilterChain(new NoSpaceFilter("-")).filter(null));
      assertTrue(new FilterChain(new UppercasingFilter()).passesFilter("AB"));
    }
  }
}
