/*
 * Intervention categories attached to comments, stored by constant name and shown by label. A
 * static map ties each comment classification to the categories it may use: six classifications
 * get the default set, and the later review stages get small fixed sets. decodeList and encodeList
 * turn a comma-separated stored string into a list and back, calling decode and encode for each
 * element.
 */
package edu.telravel.designer.shared.enums.translator;

import static edu.telravel.designer.shared.utility.NVL.nvlTrim;
import static java.util.Map.entry;
import static java.util.stream.Collectors.joining;

import edu.telravel.designer.shared.enums.EnumTool;
import edu.telravel.designer.shared.utility.InterventionCategoryComparator;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.SetUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Untainted;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum InterventionCategory implements HasEncoding {
    MISTRANSLATION("Mistranslation"),
    ADDED_INFORMATION("Added Information"),
    INCONSISTENCY("Inconsistency Issue"),
    GUIDELINE_NOT_FOLLOWED("Guideline Not Followed"),
    GRAMMAR_SYNTAX("Grammar/Syntax"),
    LAYOUT_FORMAT("Layout/Format Issue"),
    ADAPTATION("Adaptation Issue"),
    
    DOUBTS("Doubts"),
    DIFFICULTIES("Difficulties"),
    
    MISSING_INFORMATION("Missing Information"),
    MATCHES_AND_PATTERNS("Matches & Patterns"),
    REGISTER_WORKING("Register/Wording"),
    REGISTER_WORDING("Register/Wording"),
    LEFT_IN_SOURCE("Left in Source Language"),
    MINOR_LINGUISTIC_DEFECT("Minor Linguistic Defect"),
    UPDATE_MISSED("Erratum or Update Missed"),
    
    VERIFIER_INTERVENTION("Verifier Intervention"),
    VERIFIER_COMMENT("Verifier Comment"),
    VERIFIER_GUIDLINE("Verifier Guideline"),

    REFEREE_COMMENT("Translation Referee Comment"),
    REFEREE_CORRECTION_STATUS("Correction Status"),
    
    COUNTRY_POST_VERIFY_COMMENT("Country Post-Verification Comment"),
    TEST_DEV_COMMENT("Test Developer Comment"),
    VERIFIER_FINAL_CHECK("Verifier Final Check"),
    VERIFIER_FINAL_CHECK_COMMENT("Verifier Final Check Comment"),
    COUNTRY_FINAL_CHECK("Country Follow-up on Final Check"),
    VERIFIER_POST_FINAL("Post-Final Check Comment"),
    OTHER("Other");

    /**
     * Display label; REGISTER_WORKING and REGISTER_WORDING share Register/Wording, so a label does
     * not identify a single constant.
     */
    @Getter @NonNull private final String stringValue;

    /**
     * Filled in by the static block below; Map.ofEntries makes it immutable and rejects duplicate
     * keys when the class loads.
     */
    private static final Map<CommentClassification, Set<InterventionCategory>> classificationCategoryMap;

    /**
     * Returns a fresh unmodifiable set on each call, in comparator order, without REGISTER_WORKING
     * and OTHER; each map entry that uses it gets its own instance.
     */
    public static Set<InterventionCategory> getDefaultValues() {
        Set<InterventionCategory> values = alphabetizeSet();

        values.remove(REGISTER_WORKING);
        values.remove(OTHER);

        return Collections.unmodifiableSet(values);
    }

    /**
     * Sorts a fresh copy of values() with InterventionCategoryComparator, then wraps it with
     * SetUtil.mutableOrderedSet so that getDefaultValues can remove from it.
     */
    private static Set<InterventionCategory> alphabetizeSet() {
        InterventionCategory[] categories = values();
        Arrays.sort(categories, new InterventionCategoryComparator());

        return SetUtil.mutableOrderedSet(categories);
    }
    
    /**
     * Classifications with no entry, such as GUIDELINE, APPROVED and OTHER, give null; a null
     * argument makes this immutable map throw NullPointerException.
     */
    public static Set<InterventionCategory> getInterventionCategoriesForCommentClassification(final CommentClassification classification) {
        return classificationCategoryMap.get(classification);
    }
    
    static {
        // Runs after all constants exist, so getDefaultValues can call values() here; referring to
        // CommentClassification constants also initializes that enum.
        classificationCategoryMap = Map.ofEntries(
            entry(CommentClassification.EMPTY, getDefaultValues()),
            entry(CommentClassification.SOURCE, getDefaultValues()),
            entry(CommentClassification.PERSONAL, getDefaultValues()),
            entry(CommentClassification.DOCUMENTATION, getDefaultValues()),
            entry(CommentClassification.TRANSLATION, getDefaultValues()),
            entry(CommentClassification.ADAPTATION, getDefaultValues()),
            entry(CommentClassification.RECONCILIATION, SetUtil.immutableOrderedSet(
                ADAPTATION,
                DOUBTS,
                DIFFICULTIES)),
            entry(CommentClassification.VERIFICATION, SetUtil.immutableOrderedSet(
                ADAPTATION,
                ADDED_INFORMATION,
                GRAMMAR_SYNTAX,
                GUIDELINE_NOT_FOLLOWED,
                INCONSISTENCY,
                LAYOUT_FORMAT,
                LEFT_IN_SOURCE,
                MATCHES_AND_PATTERNS,
                MINOR_LINGUISTIC_DEFECT,
                MISSING_INFORMATION,
                MISTRANSLATION,
                REGISTER_WORDING,
                UPDATE_MISSED,
                VERIFIER_COMMENT,
                VERIFIER_GUIDLINE,
                VERIFIER_INTERVENTION)),
            entry(CommentClassification.REFEREE_REVIEW, SetUtil.immutableOrderedSet(
                REFEREE_COMMENT,
                REFEREE_CORRECTION_STATUS)),
            entry(CommentClassification.COUNTRY_REVIEW, SetUtil.immutableOrderedSet(
                COUNTRY_POST_VERIFY_COMMENT)),
            entry(CommentClassification.TEST_DEV_REVIEW, SetUtil.immutableOrderedSet(
                TEST_DEV_COMMENT)),
            entry(CommentClassification.FINAL_CHECK, SetUtil.immutableOrderedSet(
                VERIFIER_FINAL_CHECK,
                VERIFIER_FINAL_CHECK_COMMENT)),
            entry(CommentClassification.COUNTRY_FINAL_REVIEW, SetUtil.immutableOrderedSet(
                COUNTRY_FINAL_CHECK)),
            entry(CommentClassification.VERIFIER_POST_FINAL, SetUtil.immutableOrderedSet(
                VERIFIER_POST_FINAL))
        );
    }
    
    @Override
    public String toString() {
        return stringValue;
    }
    
    @Override
    public @Untainted String encode() {
        // OTHER cannot be encoded, so encodeList throws for any list containing it;
        // uncheckedEncode returns the constant name without that check.
        if (this == OTHER) throw new UnsupportedOperationException("Attempt to encode OTHER");
        return uncheckedEncode();
    }
    
    @Override
    public @Untainted String uncheckedEncode() {
        return name();
    }
    
    /**
     * Strings are handed to EnumTool.decode with OTHER as the third argument.
     */
    public static InterventionCategory decode(final String value) {
        return EnumTool.decode(InterventionCategory.class, value, OTHER);
    }

    public static List<InterventionCategory> decodeList(final String dbString) {
        // Splits on commas, drops pieces that StringUtil.notNullOrWs rejects, trims the rest and
        // decodes each one, e.g. MISTRANSLATION, DOUBTS gives [MISTRANSLATION, DOUBTS]; order and
        // duplicates are kept.
        return Stream.of(nvlTrim(dbString).split(","))
                .filter(StringUtil::notNullOrWs)
                .map(String::trim)
                .map(InterventionCategory::decode)
                .collect(Collectors.toList());
    }
    
    public static String encodeList(final List<InterventionCategory> categoryList) {
        // Joins constant names with commas and no spaces, e.g. [ADAPTATION, DOUBTS] gives
        // ADAPTATION,DOUBTS, which decodeList reads back; an empty list gives an empty string.
        return ListUtil.nvlList(categoryList).stream()
                .map(InterventionCategory::encode)
                .collect(joining(","));
    }
    
}
