package edu.telravel.designer.shared.designerrules;

import java.beans.ConstructorProperties;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"typeId", "typeString"})))
public enum QuestionType {

    // typeId does not follow declaration order: LOCATION (16) and MATRIX (20) come before the ids
    // 10 to 15. ordinal() therefore differs from typeId and must not be used as the id.
    NOT_SET(0, "Not Set"),
    SELECT_ONE(1, "Select One Entry"),
    SELECT_ALL(2, "Select All Entry"),
    TEXT(3, "Text Entry"),
    NUMERIC(4, "Numeric Entry"),
    DUMMY(5, "Dummy"),
    DATE(6, "Date Entry"),
    TIME(7, "Time Entry"),
    SLIDER(8, "Slider Entry"),
    INTERNAL_FUNCTION(9, "Internal Function"),
    LOCATION(16, "Location"),
    MATRIX(20, "Matrix"),
    ROSTER_PICK_ONE(10, "Roster Pick One Entry"),
    ROSTER_PICK_ALL(11, "Roster Pick All Entry"),
    ROSTER_PRESENT_ONLY(12, "Roster Present Only"),
    ROSTER_ADD(13, "Roster Add"),
    ROSTER_DELETE(14, "Roster Delete"),
    ROSTER_EDIT(15, "Roster Edit"),
    TRANSLATE_ANSWER(91, "Translate Answer"),
    SPECIAL_CODES(93, "Special Codes");

    public final int typeId;
    public final String typeString;

    @Override
    public String toString() {
        // toString gives the display label, for example "Text Entry", while name() and valueOf use
        // the constant name. Use withTypeString to look up by label.
        return typeString;
    }

    /**
     * Finds the QuestionType instance for the given QType number.
     *
     * @param typeId      the QType number (like 3)
     * @return            the appropriate QuestionType instance
     */
    public static QuestionType withId(final int typeId) {

        // This is a linear scan over all constants, so the id lookup does not depend on
        // declaration order.
        for (QuestionType questionType : QuestionType.values()) {
            if (questionType.typeId == typeId) {
                return questionType;
            }
        }

        // Unlike withTypeString, an unknown id throws rather than returning null.
        throw new IllegalArgumentException("Unknown question type id " + typeId);
    }

    /**
     * Finds the QuestionType instance for the given QuestionType string.
     *
     * @param typeString      the QuestionType string (like "Text Entry")
     * @return            the appropriate QuestionType instance or null if it does not exist
     */
    public static QuestionType withTypeString(final String typeString) {
        for (QuestionType questionType : QuestionType.values()) {
            // The match is exact and case-sensitive. A null argument simply matches nothing and
            // yields null.
            if (questionType.typeString.equals(typeString)) {
                return questionType;
            }
        }
        return null;
    }

    /**
     * Checks whether the question type has range.
     *
     * @return  true if has range
     */
    public boolean hasRange() {
        return this == QuestionType.NUMERIC
                || this == QuestionType.DATE
                || this == QuestionType.TIME
                || this == QuestionType.SLIDER
                || this == QuestionType.INTERNAL_FUNCTION
                || this == QuestionType.ROSTER_PICK_ONE;
    }

    /**
     * Checks whether the question type has Min/Max
     *
     * @return  true if has Min/Max
     */
    public boolean hasMinMaxValue() {
        // These three types make rejectEmptyMinMaxValues demand a MinMaxValue object.
        return this == QuestionType.NUMERIC
                || this == QuestionType.DATE
                || this == QuestionType.SLIDER;
    }

    /**
     * Checks whether the question type may have jump
     *
     * @return  true if may have jump
     */
    public boolean mayHaveJump() {
        return this == QuestionType.SELECT_ONE
                || this == QuestionType.TEXT
                || this == QuestionType.NUMERIC
                || this == QuestionType.SLIDER
                || this == QuestionType.INTERNAL_FUNCTION
                || this == QuestionType.ROSTER_PICK_ONE
                || this == QuestionType.LOCATION;
    }

    /**
     * Checks whether a question may have endDisplay
     *
     * @param isRosterQuestion indicates whether the question is roster question
     * @return  true if a question may have endDisplay
     */
    public boolean mayHaveEndDisplay(final boolean isRosterQuestion) {
        // Any roster question is refused, whatever its type.
        if (isRosterQuestion) { // rosterGroup question?
            return false;            
        } else {
            return this != QuestionType.INTERNAL_FUNCTION
                    && this != QuestionType.ROSTER_ADD
                    && this != QuestionType.ROSTER_DELETE
                    && this != QuestionType.ROSTER_EDIT
                    && this != QuestionType.NOT_SET;
        }
    }

    /**
     * Checks whether a question may have end instrument
     *
     * @param isRosterQuestion indicates whether the question is roster question
     * @return  true if a question may have end instrument
     */
    public boolean mayHaveEndSurvey(final boolean isRosterQuestion) {
        if (isRosterQuestion) { // rosterGroup question?
            return false;            
        } else {
            // Outside a roster, only DUMMY may end the instrument.
            return this == QuestionType.DUMMY;
        }
    }

    /**
     * Checks whether a question type may have pick.
     *
     * @return  true if question may have pick
     */
    public boolean hasPick() {
        return this == QuestionType.SELECT_ONE
                || this == QuestionType.SELECT_ALL
                || this == QuestionType.MATRIX;
    }

    /**
     * Checks whether a question may have any help associated with it
     *
     * @return  true if question may have help
     */
    public boolean hasHelp() {
        return this != QuestionType.DUMMY
                && this != QuestionType.INTERNAL_FUNCTION
                && this != QuestionType.NOT_SET;
    }

    /**
     * Checks whether a question may have audio or LEP help associated with it
     *
     * @param isRosterQuestion indicates whether the question is roster question
     * @return  true if a question may have audio or LEP html help
     */
    public boolean mayHaveMedia(final boolean isRosterQuestion) {
        if (isRosterQuestion) { // rosterGroup question?
            return false;
        } else {
            return this != QuestionType.INTERNAL_FUNCTION
                    && this != QuestionType.NOT_SET;
        }
    }

    /**
     * Checks whether this question type may have a defined mask
     *
     * @return  true if a question may have mask
     */
    public boolean mayHaveMask() {
        // TIME is absent here, so checkMinMax does not require a mask for it.
        return this == QuestionType.SELECT_ONE
                || this == QuestionType.TEXT
                || this == QuestionType.NUMERIC
                || this == QuestionType.DATE
                || this == QuestionType.SLIDER
                || this == QuestionType.INTERNAL_FUNCTION
                || this == QuestionType.LOCATION
                || this == QuestionType.MATRIX
                || this == QuestionType.ROSTER_EDIT;
    }

    /**
     * Determines whether the current question type is a rosterGroup type
     * question or not.
     *
     * @return returns true if the selected question is a rosterGroup type
     * question.
     */
    public boolean isRosterQType() {
        return this == QuestionType.ROSTER_ADD
                || this == QuestionType.ROSTER_DELETE
                || this == QuestionType.ROSTER_EDIT
                || this == QuestionType.ROSTER_PICK_ALL
                || this == QuestionType.ROSTER_PICK_ONE
                || this == QuestionType.ROSTER_PRESENT_ONLY;
    }

    /**
     * Checks whether a question type may have prompt.
     *
     * @return  true if a question may have prompt
     */
    public boolean mayHavePrompt() {
        return this != QuestionType.INTERNAL_FUNCTION
                && this != QuestionType.DUMMY
                && this != QuestionType.NOT_SET;
    }

    /**
     * Checks whether a question type may have prefilled answer.
     *
     * @param isRosterQuestion true if this is a roster question
     * @return  true if question may have prefilled answer
     */
    public boolean mayHavePrefillAns(final boolean isRosterQuestion) {

        if (isRosterQuestion) {
            return false;
        } else {
            return this == SELECT_ONE
                    || this == SELECT_ALL
                    || this == TEXT
                    || this == NUMERIC
                    || this == DATE
                    || this == TIME
                    || this == SLIDER
                    || this == LOCATION
                    || this == ROSTER_PICK_ONE;
        }
    }

    /**
     * Checks whether a question type may have save symbol name
     *
     * @return  true if question may have save symbol name
     */
    public boolean mayHaveSaveSymbolName() {
        return this == SELECT_ONE
                || this == SELECT_ALL
                || this == TEXT
                || this == NUMERIC
                || this == DATE
                || this == TIME
                || this == SLIDER
                || this == INTERNAL_FUNCTION
                || this == LOCATION
                || this == ROSTER_PICK_ONE;
    }

    // NOT_SET, SLIDER, TRANSLATE_ANSWER and SPECIAL_CODES cannot be created by users.
    public static final Set<QuestionType> userCreatableQuestionTypes
            = Collections.unmodifiableSet(EnumSet.of(SELECT_ONE, SELECT_ALL, TEXT,
                            NUMERIC, DUMMY, DATE, TIME, INTERNAL_FUNCTION, LOCATION,
                            MATRIX, ROSTER_PICK_ONE, ROSTER_PICK_ALL, ROSTER_PRESENT_ONLY,
                            ROSTER_ADD, ROSTER_DELETE, ROSTER_EDIT));

    // This is a subset of userCreatableQuestionTypes, limited to the types allowed inside a
    // roster.
    public static final Set<QuestionType> userCreatableRosterQuestionTypes
            = Collections.unmodifiableSet(EnumSet.of(SELECT_ONE, TEXT, NUMERIC, DATE, TIME));

    /**
     * List of searchable types
     *
     * @return the list of searchable types
     */
    private static List<QuestionType> getSearchableTypes() {
        // Every constant except NOT_SET is kept, in declaration order. The resulting list cannot
        // be modified.
        return Arrays.stream(values())
                .filter(qt -> qt != NOT_SET)
                .toList();
    }

    // The enum constants are initialised before this static field, so values() is already complete
    // when it runs.
    public static final List<QuestionType> SEARCHABLE_TYPES = getSearchableTypes();

}
