/*
 * Static guards that throw IllegalArgumentException on an out-of-range ID or a rejected name; the
 * returning checks hand back their argument unchanged, so a caller can wrap a value inline and use
 * the @Untainted result.
 */
package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.Untainted;

public class ValueCheck {

    private ValueCheck() {
    }

    public static void checkIdValues(final List<Integer> idValueList) {
        // Elements are checked in order and the first invalid one throws, so earlier ones have
        // already passed; a null element fails when it is unboxed to int.
        idValueList.forEach(ValueCheck::checkIdValue);
    }

    public static @Untainted int checkIdValue(int idValue) {
        // Bounds are inclusive: 1 and 999999 pass, while 0 and 1000000 throw.
        if (idValue < 1 || idValue > 999999) {
            throw new IllegalArgumentException("Invalid ID value " + idValue);
        }
        return idValue;
    }

    public static @Untainted int checkLanguageIdValue(int langIdValue) {
        // Language IDs have a narrower range than other IDs, 1 to 9999 inclusive.
        if (langIdValue < 1 || langIdValue > 9999) {
            throw new IllegalArgumentException("Invalid Language ID value " + langIdValue);
        }
        return langIdValue;
    }

    public static void checkCohortName(final @Nullable String name) {
        // A null or whitespace-only name is rejected before the naming filter is consulted.
        if (StringUtil.isNullOrWs(name) || !NamingRule.COHORT_NAME_FILTER.passesFilter(name)) {
            throw new IllegalArgumentException("Illegal cohort name " + name);
        }
    }

    public static @Untainted String checkInfoName(final @Nullable String name) {
        if (StringUtil.isNullOrWs(name)
                || !NamingRule.INSTRUMENT_MODE_NAME_FILTER.passesFilter(name)) {
            throw new IllegalArgumentException("Illegal runtime mode name " + name);
        }
        return name;
    }

}
