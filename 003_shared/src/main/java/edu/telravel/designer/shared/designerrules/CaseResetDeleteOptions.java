package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.utility.SetUtil;

import java.util.Set;

import lombok.AllArgsConstructor;

/**
 * Defines the columns of an Instrument Database which may be reset by a reset case instrument command.
 */
public class CaseResetDeleteOptions {

    /**
     * Holds only constants, so the private constructor keeps it from being instantiated.
     */
    private CaseResetDeleteOptions() {
    }

    /**
     * Defines a set of case reset and deletion commands that may be executed on a back end database of case data.
     */
    @AllArgsConstructor
    public enum ResetDeleteCommand {
        /**
         * toString returns the display string, so string concatenation and UI lists show "RESET"
         * or "DELETE"; use name() to get the constant name.
         */
        RESET_CASE("RESET"), DELETE_CASE("DELETE");
        public final String displayString;
        @Override public String toString() { return displayString; }
    }

    /**
     * Columns that are never reset (once populated).
     */
    public static final Set<String> RESET_COLUMNS_NEVER_RESET = SetUtil.immutableOrderedSet(new String[]{
            "USERID",
            "INSTRUMENT_ID",
            "INSTRUMENT_MODE"});

    /**
     * Columns that always reset after being populated.
     */
    public static final Set<String> RESET_COLUMNS_ALWAYS_RESET = SetUtil.immutableOrderedSet(new String[]{
            "TIMESTAMP_DO",
            "TIMESTAMP_DC",
            "DATE_OPENED",
            "DATE_CLOSED",
            "STATUS",
            "PP"});

    /**
     * Columns that reset based on user selection (and might not have been populated).
     */
    public static final Set<String> RESET_COLUMNS_OPTIONAL = SetUtil.immutableOrderedSet(new String[]{
            "ALTUSERID",
            "RESPONDENT",
            "LANGUAGE",
            "GROUP_ID",
            "HEADER",
            "PARENT_USERID",
            "MISC1",
            "MISC2",
            "MISC3",
            "MISC4",
            "MISC5",
            "MISC6",
            "MISC7",
            "MISC8",
            "MISC9",
            "MISC10",
            "MISC11",
            "MISC12",
            "MISC13",
            "MISC14",
            "MISC15",
            "MISC16",
            "MISC17",
            "MISC18",
            "MISC19",
            "MISC20"});
}
