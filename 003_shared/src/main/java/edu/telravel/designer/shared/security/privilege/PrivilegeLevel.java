/*
 * Ranks designer privilege from NONE up to SYSTEM_SUPER, with declaration order as the ranking.
 * For example, FULL (ordinal 4) isWeakerThan INSTRUMENT_SUPER (5) is true, and moving or inserting
 * a constant shifts every threshold check in the code.
 */
package edu.telravel.designer.shared.security.privilege;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.AllArgsConstructor;

@ParametersAreNonnullByDefault
@AllArgsConstructor
public enum PrivilegeLevel {
    NONE("None"),
    READ_ONLY("Read Only"),
    TRANSLATE_ONLY("Translator"),
    DOC_ONLY("Documentation Only"),
    FULL("Full"),
    INSTRUMENT_SUPER("Instrument Super"),
    COHORT_OWNER("Cohort Owner"),
    SYSTEM_SUPER("System Super");

    public final String displayString;

    @Override
    public String toString() {
        return displayString;
    }

    public boolean isAtLeast(final PrivilegeLevel requestedLevel) {
        return this.ordinal() >= requestedLevel.ordinal();
    }
    /**
     * Strictly lower ordinal only, so a level is never weaker than itself.
     */
    public boolean isWeakerThan(final PrivilegeLevel requestedLevel) {
        return this.ordinal() < requestedLevel.ordinal();
    }
}
