/*
 * Options for one tree navigation step, plus a helper that builds a set of them.
 */
package edu.telravel.designer.client.mainGUI;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public enum TreeNavigationFlag {

    SAVE_NAV_HISTORY,
    SAVE_DATA_IN_UI,
    HIGHLIGHT_NEW_NODE,
    FORCE_RELOAD;

    public static Set<TreeNavigationFlag> setFrom(final TreeNavigationFlag... flags) {
        // EnumSet.copyOf rejects an empty plain collection, so a null or empty argument yields an
        // empty set; duplicate flags collapse.
        if (flags == null || flags.length == 0) {
            return EnumSet.noneOf(TreeNavigationFlag.class);
        } else {
            return EnumSet.copyOf(Arrays.asList(flags));
        }
    }

}
