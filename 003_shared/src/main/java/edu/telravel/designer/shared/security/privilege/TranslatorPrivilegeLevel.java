/*
 * Ranks translator access as NONE, READ_ONLY and WRITE by declaration order. It also converts
 * stored strings back to constants, where the stored text is dbString, the same value toString
 * returns.
 */
package edu.telravel.designer.shared.security.privilege;

import java.util.Arrays;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public enum TranslatorPrivilegeLevel {
    NONE("NONE"),
    READ_ONLY("READ"),
    WRITE("WRITE");

    public final String dbString;

    @Override
    public String toString() {
        return dbString;
    }

    public boolean isAtLeast(@NonNull final TranslatorPrivilegeLevel requestedLevel) {
        return this.ordinal() >= requestedLevel.ordinal();
    }

    public boolean isWeakerThan(@NonNull final TranslatorPrivilegeLevel requestedLevel) {
        return this.ordinal() < requestedLevel.ordinal();
    }

    /**
     * Matches dbString ignoring case, so "read" and "READ" both give READ_ONLY. Any unmatched
     * string, including null, throws UnsupportedOperationException instead of returning null.
     */
    public static TranslatorPrivilegeLevel decode(final String permission) {
        return Arrays.stream(TranslatorPrivilegeLevel.values())
                .filter(privLevel -> privLevel.dbString.equalsIgnoreCase(permission))
                .findFirst()
                .orElseThrow(() -> new UnsupportedOperationException("Unknown translator privilege level: " + permission));

    }
}
