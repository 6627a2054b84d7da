/*
 * Lists report kinds, each with a title that toString returns. Titles are not unique:
 * FULL_CONTENT_QUEX, ALT_FULL_CONTENT_QUEX and ALT_QUESTION share one, as do PICK with ALT_PICK
 * and HELP with ALT_HELP. Use name() rather than the title to tell constants apart.
 */
package edu.telravel.designer.shared.enums;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

@AllArgsConstructor(access = AccessLevel.PRIVATE)
public enum ReportType {

    DESIGNER_QUEX("Questionnaire Design Report"),
    FULL_CONTENT_QUEX("Questionnaire Full Content Report"),
    QTEXT_ONLY("Questionnaire Question Text Only Report"),
    PUBLIC_QUEX("Questionnaire Public Report"),
    PUBLIC_QTEXT_ONLY("Questionnaire Public Question Text Only Report"),
    PUBLIC_BLS("Questionnaire Public Question BLS Report"),
    PICK("Questionnaire Pick List Report"),
    RANGE("Questionnaire Range Report"),
    HELP("Questionnaire Help Report"),
    INTEREST("Area of Interest Report"),
    USERGUIDE("User Guide Report"),
    QUEX_STATISTICS("Questionnaire Question Statistics Report"),

    ALT_FULL_CONTENT_QUEX("Questionnaire Full Content Report"),
    ALT_QUESTION("Questionnaire Full Content Report"),
    ALT_PICK("Questionnaire Pick List Report"),
    ALT_HELP("Questionnaire Help Report"),
    ALT_LITERAL_STRING("Questionnaire Literal String Report"),
    ALT_ROSTER("Questionnaire Roster Report"),
    ALT_UPDATE_QTEXT("Questionnaire Update Qtext Report"),
    ALT_UPDATE_PICK("Questionnaire Update Pick Report"),
    ALT_COMMENT("Translator Comments Report"),
    ALT_ASCII_COMMENT("Translator Comments ASCII Report"),

    /**
     * The lone semicolon ends the constant list, so every constant above can keep its trailing
     * comma when entries are added or reordered.
     */
    ;

    public final String reportName;

    @Override
    public String toString() {
        return reportName;
    }

}
