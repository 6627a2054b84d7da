/*
 * Ranks a user's info privilege from none to super. Comparisons use declaration order, so
 * INFO_PRIV_EXPORT.isAtLeast(INFO_PRIV_WRITE) is true because 3 ≥ 2, and reordering or inserting
 * constants changes every check.
 */
package edu.telravel.designer.shared.security.privilege;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public enum InfoPrivilegeLevel {
    INFO_PRIV_NONE("None"),
    INFO_PRIV_READ("Read Only"),
    INFO_PRIV_WRITE("Write"),
    INFO_PRIV_EXPORT("Export"),
    INFO_SUPER("Super");

    /**
     * Text shown to users, returned by toString.
     */
    public final String displayString;

    public boolean isAtLeast(@NonNull final InfoPrivilegeLevel requestedLevel) {
        return this.ordinal() >= requestedLevel.ordinal();
    }

    public boolean isWeakerThan(@NonNull final InfoPrivilegeLevel requestedLevel) {
        return this.ordinal() < requestedLevel.ordinal();
    }

    @Override
    public String toString() {
        return displayString;
    }
}
