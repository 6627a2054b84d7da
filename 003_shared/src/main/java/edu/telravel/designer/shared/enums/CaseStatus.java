/*
 * Maps case status codes stored in the database to statuses with display labels and colors. Lookup
 * goes through getStatusForCode, and unknown codes become UNDEFINED rather than failing.
 */
package edu.telravel.designer.shared.enums;

import java.awt.Color;

import javax.annotation.Untainted;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

// Database codes:
//    0          = New
//    IP         = In Progress
//    ACTIVE     = Active
//    1          = Complete
//    Infosheet  = Infosheet
//    FATAL      = Crashed
@AllArgsConstructor(access=AccessLevel.PRIVATE)
public enum CaseStatus {
    
    INFOSHEET("Infosheet", "Infosheet"),
    NEW("New", "0"),
    IN_PROGRESS("In Progress", "IP"),
    ACTIVE("Active", "ACTIVE"),
    COMPLETE("Complete", "1"),
    FATAL("Crashed", "FATAL"),
    UNDEFINED("Other", "-");
                   
    public final String displayString;
    @Untainted public final String dbCode;

    @Override
    public String toString() {
        return displayString;
    }

    /**
     * Scans the constants in declaration order and compares dbCode exactly. For example, "IP"
     * gives IN_PROGRESS and "X" gives NEW through the extra check, while null or any other string
     * gives UNDEFINED.
     */
    public static CaseStatus getStatusForCode(final String statusCode) {
        for (CaseStatus status : CaseStatus.values()) {
            if (status.dbCode.equals(statusCode)) {
                return status;
            }
        }
        if ("X".equals(statusCode)) { // 'X' is also treated as NEW
            return NEW;
        }
        return UNDEFINED;
    }

    private static final Color DARK_BLUE = new Color(0, 0, 192);
    private static final Color PURPLE = new Color(172, 0, 172);
    private static final Color DARK_GREEN = new Color(0, 128, 0);
    /**
     * NEW and INFOSHEET share dark blue. The default branch covers ACTIVE, FATAL and UNDEFINED, so
     * any constant without its own case is shown red.
     */
    public Color getDisplayColor() {
        final Color color;
        switch (this) {
            case NEW:
            case INFOSHEET:
                color = DARK_BLUE;
                break;
            case IN_PROGRESS:
                color = PURPLE;
                break;
            case COMPLETE:
                color = DARK_GREEN;
                break;
            default: // ACTIVE, FATAL, UNDEFINED
                color = Color.RED;
                break;
        }
        return color;
    }
    
}
