package edu.telravel.designer.shared.designerrules;

import java.util.Collections;
import java.util.List;

/**
 * Defines which data displays under which node in a Designer Tree.
 */
@SuppressWarnings("unused") public enum DesignerData {
    /**
     * Root DesignerNode (not displayed in DesignerTree).
     */
    ROOT("Root"),

    /**
     * Cohort.
     */
    COHORT("Cohort"),

    /**
     * Round in a Cohort.
     */
    ROUND("Round"),

    /**
     * Instrument in a Round.
     */
    INSTRUMENT("Instrument"),

    /**
     * Container for Section(s).
     */
    SECTION_FOLDER("Sections"),

    /**
     * Container for Roster(s).
     */
    ROSTER_FOLDER("Rosters"),

    /**
     * Container for Pick(s).
     */
    PICK_FOLDER("Picks"),

    /**
     * Container for PickRO(s).
     */
    PICKRO_FOLDER("Picks (Read-Only)"),

    /**
     * Container for Range(s).
     */
    RANGE_FOLDER("Ranges"),

    /**
     * Container for AOI(s).
     */
    AOI_FOLDER("Areas of Interest"),

    /**
     * Container for Symbols.
     */
    SYMBOL_FOLDER("Symbols"),

    /**
     * Container for LiteralString(s).
     */
    LITERAL_STRING_FOLDER("Literal Strings"),

    /**
     * Container for Help(s).
     */
    HELP_FOLDER("Helps"),

    /**
     * Container for Userguide(s).
     */
    USERGUIDE_FOLDER("User Guide Links"),

    /**
     * Container for Runtime Mode Folder(s).
     */
    INFO_FOLDER("Runtime Modes (Infosheets)"),

    /**
     * Container for Media(s).
     */
    MEDIA_FOLDER("Media"),

    /**
     * Container for Do Not Translate(s).
     */
    DO_NOT_TRANSLATE("Do Not Translate"),

    /**
     * Section in Instrument.
     */
    SECTION("Section"),

    /**
     * Roster in Instrument.
     */
    ROSTER("Roster"),

    /**
     *Pick in Instrument.
     */
    PICK("Pick"),

    /**
     * PickRO in Instrument.
     */
    PICKRO("Pick (Read-Only)"),

    /**
     * Range in Instrument.
     */
    RANGE("Range"),

    /**
     * AOI in Instrument.
     */
    AOI("Area of Interest"),

    /**
     * Documented Symbol Folder.
     */
    SYMBOL_DOCUMENTED_FOLDER("Documented"),

    /**
     * Media Symbol Folder.
     */
    SYMBOL_MEDIA_FOLDER("Media"),
    
    /**
     * Documented Symbol in Instrument.
     */
    SYMBOL_DOCUMENTED("Documented"),

    /**
     * Media Symbol in Instrument.
     */
    SYMBOL_MEDIA("Media"),

    /**
     * Help in Instrument.
     */
    HELP("Help"),
    
    /**
     * Info Mode Folder.
     */
    INFO_MODE_FOLDER("Info Mode Folder"),
    
    /**
     * User Guide Link in Instrument.
     */
    USERGUIDE("User Guide"),
    
    /**
     * Media in Instrument.
     */
    MEDIA("Media"),
    
    /**
     * LiteralString (not Do Not Translate) in Instrument.
     */
    LITERAL_STRING("Literal String"),
    
    /**
     * LiteralString (Do Not Translate) in Instrument.
     */
    DNT_LITERAL_STRING("Literal String (Do Not Translate)"),
    
    /**
     * Audio Media in Instrument.
     */
    AUDIO("Audio"),
    
    /**
     * Image Media in Instrument.
     */
    IMAGE("Image"),
    
    /**
     * Video Media in Instrument.
     */
    VIDEO("Video"),
    
    /**
     * Question in Section.
     */
    QUESTION("Question"),

    /**
     * Documentation (Literal Strings) in Section.
     */
    DOCUMENTATION("Documentation"),

    /**
     * Question in Roster.
     */
    ROSTER_QUESTION("Roster Question"),

    /**
     * Information sheet for a Runtime mode.
     */
    INFOSHEET("Infosheet"),
    
    /**
     * Question Text.
     */
    QUESTION_TEXT("Question Text"),
    
    /**
     * Media-Question Associations.
     */
    MEDIA_LINK_Q("Media-Question Link"),
    
    /**
     * An ASI 'Update' record.
     */
    UPDATE("Update Record"),

    /**
     * An ASI 'Personal' INI file.
     */
    PERSONAL_QUERY("Personal Query"),

    CASE("Case"),

    CASE_ENCRYPT_CONFIG("Case Encryption Configuration"),
    
    /**
     * Interviewer ids with an associated password.
     */
    INTERVIEWER("Interviewers"),
    
    /**
     * Instrument authentication settings.
     */
    INSTRUMENT_AUTHENTICATE("Instrument Authentication Settings"),
    
    /**
     * Hashed password to control access to a particular run-time mode.
     */
    INSTRUMENT_RUNTIME_PASSWORD("Instrument Mode Password"),
    
    /**
     * ASI Global Settings 'Display Schemes'
     */
    DISPLAY_SCHEME("Display Scheme"),
    
    /**
     * Report of users who are currently opened or closed in the instrument. 
     */
    USER_MANAGEMENT("User Management"),
    
    /**
     * Send an Admin command to the server.
     */
    ADMIN_COMMAND("Administer Command"),
    
    /**
     * Comment for translators.
     */
    TRANSLATOR_COMMENT("Translator Comment"),
    
    LANGUAGE("Language"),
    
    LANGUAGE_MESSAGE("Language Message");
    
    
    static {
        // Set childNodes
        ROOT.childNodes = List.of(COHORT);
        // Runs after every constant has been constructed, so constants can reference later ones.
        // The childNodes field initializer has already run for each constant by then, so these
        // assignments are not overwritten.
        COHORT.childNodes = List.of(ROUND);
        ROUND.childNodes = List.of(INSTRUMENT);
        // The list order is the order getChildren returns. Types listed under no parent here, such
        // as LITERAL_STRING_FOLDER, MEDIA_FOLDER and DO_NOT_TRANSLATE, get null from getParent.
        INSTRUMENT.childNodes = List.of(SECTION_FOLDER, ROSTER_FOLDER, PICK_FOLDER, PICKRO_FOLDER, RANGE_FOLDER,
                AOI_FOLDER, SYMBOL_FOLDER, HELP_FOLDER, USERGUIDE_FOLDER, INFO_FOLDER);
        SECTION_FOLDER.childNodes = List.of(SECTION);
        ROSTER_FOLDER.childNodes = List.of(ROSTER);
        PICK_FOLDER.childNodes = List.of(PICK);
        PICKRO_FOLDER.childNodes = List.of(PICKRO);
        RANGE_FOLDER.childNodes = List.of(RANGE);
        // SYMBOL_MEDIA_FOLDER is given no children, so it stays a leaf, unlike
        // SYMBOL_DOCUMENTED_FOLDER.
        SYMBOL_FOLDER.childNodes = List.of(SYMBOL_DOCUMENTED_FOLDER, SYMBOL_MEDIA_FOLDER);
        HELP_FOLDER.childNodes = List.of(HELP);
        INFO_FOLDER.childNodes = List.of(INFO_MODE_FOLDER);
        SECTION.childNodes = List.of(QUESTION, DOCUMENTATION);
        ROSTER.childNodes = List.of(ROSTER_QUESTION);
        SYMBOL_DOCUMENTED_FOLDER.childNodes = List.of(SYMBOL_DOCUMENTED);
        INFO_MODE_FOLDER.childNodes = List.of(INFOSHEET);
    }
    
    /**
     * Defaults to an empty list, so a type not assigned in the static block reports no children.
     * The List.of lists are immutable, so callers of getChildren cannot alter the tree.
     */
    private List<DesignerData> childNodes = Collections.emptyList();

    /**
     * Display strings are not unique: "Media" appears four times and "Documented" twice, so they
     * cannot identify a constant.
     */
    public final String displayString;

    DesignerData(final String displayWith) {
        displayString = displayWith;
    }

    @Override public String toString() {return displayString;}

    /**
     * @return Returns a list of DesignerNode's that are displayed under the current parent.
     */
    public List<DesignerData> getChildren() {
        return childNodes;
    }

    /**
     * @return Return true if the current DesignerNode may be expanded.
     */
    public boolean mayHaveChildren() { return !childNodes.isEmpty(); }

    /**
     * Returns true if the child is a valid child entry.
     */
    public boolean acceptsAsChild(final DesignerData potentialChild) {
        return childNodes.contains(potentialChild);
    }

    /**
     * Locates the node type that accepts the current one as a child.
     *
     * @return The parent of the current node type. Top level DesignerNodes will return null.
     */
    public DesignerData getParent() {
        // Linear scan in declaration order that returns the first type listing this one. Each
        // child currently appears under exactly one parent, so the result is unambiguous.
        for (final DesignerData dataType : values()) {
            if (dataType.acceptsAsChild(this)) {
                return dataType;
            }
        }
        return null;
    }

    /**
     * Returns true if representing an upper level node.
     */
    public boolean isUpperLevel() { return this == ROOT || this == COHORT || this == ROUND || this == INSTRUMENT; }

}
