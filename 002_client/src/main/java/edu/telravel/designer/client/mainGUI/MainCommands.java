/*
 * Gathers, as constant strings, the command names shared by the main window's components and the
 * code that reacts to them, so both sides compare exactly the same text. All values are currently
 * distinct, and any new or renamed constant must stay distinct too, since two commands with equal
 * text could not be told apart.
 */
package edu.telravel.designer.client.mainGUI;

public final class MainCommands {
    // The names in Swing components. Use these to reference commands.

    private MainCommands() {}

    public static final String LOGOUT  = "Logout";
    public static final String RESTORE = "Restore";
    public static final String CUT     = "Cut";
    public static final String COPY    = "Copy";
    public static final String PASTE   = "Paste";
    public static final String DELETE  = "Delete";

    /**
     * Tool and search commands; their values are display-style text with spaces and mixed case, so
     * a lookup must match the string exactly.
     */
    public static final String SEARCH             = "Search";
    public static final String FIND_INST_BY_ID    = "Find Instrument By ID";
    public static final String SEARCH_BY_NAME     = "Search Data By Name";
    public static final String RUN_QUERY          = "Create/Run Queries";
    public static final String RUN_DIAGNOSTICS    = "Diagnostics";
    public static final String SHOW_FLOW          = "Show Flow";
    public static final String GLOBAL_SET         = "Global Setting";
    public static final String MEDIA_LOAD         = "Media Loading";
    public static final String UPLOAD             = "Upload";
    public static final String OPTIONS            = "Options";
    public static final String HELP               = "Help";
    public static final String PRIVILEGES         = "Privileges";
    public static final String USER_MANAGEMENT    = "User Management";
    public static final String DISPLAY_SCHEMES    = "Display Schemes";
    public static final String MOVE_FORWARD_BACK  = "Move";
    public static final String NAVIGATE           = "Navigate";

    /**
     * Commands for managing survey languages, grouped apart from the general tool commands above.
     */
    public static final String SURVEY_LANGUAGE_MANAGEMENT = "Survey Language Management";
    public static final String CREATE_LANGUAGE            = "Create Language";
}
