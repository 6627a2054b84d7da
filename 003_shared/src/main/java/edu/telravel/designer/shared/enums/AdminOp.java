/*
 * Lists administrative operations, each with a label that toString returns. The HasEncoding form
 * is the constant name, so renaming a constant changes its encoding while the label stays
 * separate.
 */
package edu.telravel.designer.shared.enums;

import edu.telravel.designer.shared.enums.translator.HasEncoding;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum AdminOp implements HasEncoding {
    
    FLUSH_ALL_USER_CACHE("Flush User Cache (All)"),
    VIEW_ACTIVE_SESSIONS("View Active Sessions"),
    LOG_DB_STATISTICS("Log Database Statistics");
    
    @Nonnull public final String displayString;
    
    @Override
    public String toString() {
        return displayString;
    }

    @Override
    public String uncheckedEncode() {
        return name();
    }

}
