/*
 * Comment classifications with display labels, stored by constant name through HasEncoding. Two
 * derived lists give the classifications offered for selection, and decode maps stored strings
 * back, also accepting Primary as a synonym for Source.
 */
package edu.telravel.designer.shared.enums.translator;

import edu.telravel.designer.shared.enums.EnumTool;
import edu.telravel.designer.shared.utility.ListUtil;

import java.util.Collections;
import java.util.List;

import javax.annotation.Untainted;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum CommentClassification implements HasEncoding {
    SOURCE("Source"),
    PERSONAL("Personal"),
    DOCUMENTATION("Documentation"),
    TRANSLATION("Translation"),
    ADAPTATION("Adaptation"),
    GUIDELINE("Guideline"),
    RECONCILIATION("Reconciliation"),
    VERIFICATION("Verification"),
    REFEREE_REVIEW("Referee Review"),
    COUNTRY_REVIEW("Country Review"),
    TEST_DEV_REVIEW("Test Developer Review"),
    FINAL_CHECK("Final Check"),
    COUNTRY_FINAL_REVIEW("Country Final Review"),
    VERIFIER_POST_FINAL("Verifier Post-Final"),
    APPROVED("Approved"),
    OTHER("Other"),
    EMPTY("");
    
    private final String stringValue;

    /**
     * Declaration order minus APPROVED, OTHER and EMPTY; built once by the static block below and
     * unmodifiable.
     */
    public static final List<CommentClassification> DEFAULT_SELECTABLE_VALUES;
    
    static {
        List<CommentClassification> values = ListUtil.mutableList(values());

        values.remove(APPROVED);
        values.remove(OTHER);
        values.remove(EMPTY);
        
        DEFAULT_SELECTABLE_VALUES = Collections.unmodifiableList(values);
    }
    
    /**
     * Builds a new unmodifiable list on each call: declaration order without OTHER and EMPTY, so
     * unlike DEFAULT_SELECTABLE_VALUES it keeps APPROVED.
     */
    public static List<CommentClassification> getDefaultValues() {
        List<CommentClassification> values = ListUtil.mutableList(values());

        values.remove(OTHER);
        values.remove(EMPTY);
        
        return Collections.unmodifiableList(values);
    }
    
    @Override
    public @Untainted String encode() {
        // OTHER is refused here, while uncheckedEncode skips the check; both return the constant
        // name, e.g. REFEREE_REVIEW rather than the label Referee Review.
        if (this == OTHER) throw new UnsupportedOperationException("Attempt to encode OTHER");
        return uncheckedEncode();
    }
    
    @Override
    public @Untainted String uncheckedEncode() {
        return name();
    }
    
    @Override
    public String toString() { return stringValue; }
    
    public static CommentClassification decode(final String value) {
        // Primary, in any letter case, is decoded as Source, and every other string goes to
        // EnumTool.decode with OTHER as the third argument; a null value throws
        // NullPointerException at this equalsIgnoreCase call.
        if (value.equalsIgnoreCase("Primary")) return EnumTool.decode(CommentClassification.class, "Source", OTHER);
        else return EnumTool.decode(CommentClassification.class, value, OTHER);
    }
    
}
