/*
 * Static helpers decide whether two values, lists, maps or parts of designer objects hold equal
 * content, and each returns true on a match. Most of them take an optional trace name. When that
 * name is non-null, a mismatch is logged at debug level through valueChanged or lengthChanged,
 * which both end in compareTrace. A null trace name keeps the comparison silent, and the
 * two-argument overloads pass null. The list helpers treat two null lists as equal, normalize the
 * rest with ListUtil.nvlList, and compare sizes before elements. The map and text helpers visit
 * left keys first and visit right keys only when the key sets differ.
 */
package edu.telravel.designer.shared.designerrules;

import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility methods for comparing different collection of objects with or without traces.
 */
@Slf4j
public class CompareDesignerObject {

    private CompareDesignerObject() {
    }

    /**
     * Single logging point for every mismatch trace, so output appears only when debug logging is
     * enabled for this class.
     */
    public static void compareTrace(String message) {
        log.debug(message);
    }

    /**
     * Logs the two original values separated by a slash, for example "QName has changed: Q1/Q2"; a
     * null trace name suppresses the log.
     */
    public static void valueChanged(Object left, Object right, String traceName) {
        if (traceName != null) {
            compareTrace(traceName + " has changed: " + left + "/" + right);
        }
    }

    /**
     * Reports only the two sizes, for example "pick text has changed length: 3/4"; both
     * collections must be non-null because size() is called on them.
     */
    public static void lengthChanged(Collection<?> left, Collection<?> right, String traceName) {
        if (traceName != null) {
            compareTrace(traceName + " has changed length: " + left.size() + "/" + right.size());
        }
    }

    /**
     * Enum constants are singletons, so reference inequality is enough; a null on one side only
     * counts as a change.
     */
    public static <E extends Enum<?>> boolean compareEnums(E left, E right, String traceName) {
        if (left != right) {
            valueChanged(left, right, traceName);
            return false;
        }
        return true;
    }

    public static boolean compareBooleans(boolean left, boolean right, String traceName) {
        if (left != right) {
            valueChanged(left, right, traceName);
            return false;
        }
        return true;
    }

    public static boolean compareInts(int left, int right, String traceName) {
        if (left != right) {
            valueChanged(left, right, traceName);
            return false;
        }
        return true;
    }

    public static boolean compareDoubles(double left, double right, String traceName) {
        // Double.compare is used instead of != so that NaN matches NaN, while 0.0 and -0.0 count
        // as different.
        if (Double.compare(left, right) != 0) {
            valueChanged(left, right, traceName);
            return false;
        }
        return true;
    }

    public static boolean compareStrings(String left, String right, String traceName) {
        // Both sides pass through NVL.nvl before equals decides, so the result follows that
        // normalization, but the trace still prints the original arguments.
        String leftString = NVL.nvl(left);
        String rightString = NVL.nvl(right);
        if (!leftString.equals(rightString)) {
            valueChanged(left, right, traceName);
            return false;
        }
        return true;
    }

    public static boolean compareStringPairs(TextPair left, TextPair right, String traceName) {
        // A null TextPair compares as an empty string, so a null pair matches a pair whose HTML is
        // ""; only the HTML form of the pair is compared.
        String leftString = (left == null) ? "" : left.getHtml();
        String rightString = (right == null) ? "" : right.getHtml();
        return compareStrings(leftString, rightString, traceName);
    }

    public static boolean compareStrings(String left, String right) {
        return compareStrings(left, right, null);
    }

    /**
     * Stops at the first differing position: for ["a","b"] against ["a","c"] the trace shows b/c
     * and no later element is checked. ListUtil.nvlList is reached with a null list only when the
     * other side is non-null.
     */
    public static boolean compareStringLists(List<String> thisStringList, List<String> otherStringList, String traceName) {
        if ((thisStringList == null) && (otherStringList == null)) {
            return true;
        }

        List<String> left = ListUtil.nvlList(thisStringList);
        List<String> right = ListUtil.nvlList(otherStringList);

        if (left.size() != right.size()) {
            lengthChanged(left, right, traceName);
            return false;
        }

        for (int i = 0; i < left.size(); i++) {
            if (!compareStrings(left.get(i), right.get(i), traceName)) {
                return false;
            }
        }

        return true;
    }

    public static boolean compareStringLists(List<String> thisStringList, List<String> otherStringList) {
        return compareStringLists(thisStringList, otherStringList, null);
    }

    /**
     * Test for equality of Text objects after removing possible formatting tags
     */
    public static boolean compareHtmlStrings(String left, String right, String traceName) {
        String leftString = NVL.nvl(left);
        String rightString = NVL.nvl(right);
        // Unlike compareStrings, equality here is delegated to StringUtil.compareHtmlText instead
        // of String.equals.
        if (!StringUtil.compareHtmlText(leftString, rightString)) {
            valueChanged(left, right, traceName);
            return false;
        }
        return true;
    }

    public static boolean compareHtmlStrings(String left, String right) {
        return compareHtmlStrings(left, right, null);
    }

    /**
     * Follows the same null, length and position-by-position rules as compareStringLists, judging
     * each element pair with compareHtmlStrings.
     */
    public static boolean compareHtmlStringLists(List<String> thisHtmlStringList, List<String> otherHtmlStringList, String traceName) {
        if ((thisHtmlStringList == null) && (otherHtmlStringList == null)) {
            return true;
        }

        List<String> left = ListUtil.nvlList(thisHtmlStringList);
        List<String> right = ListUtil.nvlList(otherHtmlStringList);

        if (left.size() != right.size()) {
            lengthChanged(left, right, traceName);
            return false;
        }

        for (int i = 0; i < left.size(); i++) {
            if (!compareHtmlStrings(left.get(i), right.get(i), traceName)) {
                return false;
            }
        }

        return true;
    }

    public static boolean compareHtmlStringLists(List<String> thisHtmlStringList, List<String> otherHtmlStringList) {
        return compareHtmlStringLists(thisHtmlStringList, otherHtmlStringList, null);
    }

    /**
     * Elements are paired by index and judged by DesignerObject.contentEquals; only a size
     * difference is traced, while an element mismatch returns false without using the trace name.
     */
    public static <DO extends DesignerObject> boolean compareDesignerObjectLists(List<DO> thisDoList, List<DO> otherDoList, String traceName) {
        if ((thisDoList == null) && (otherDoList == null)) {
            return true;
        }

        List<DO> leftDoList = ListUtil.nvlList(thisDoList);
        List<DO> rightDoList = ListUtil.nvlList(otherDoList);

        if (leftDoList.size() != rightDoList.size()) {
            lengthChanged(leftDoList, rightDoList, traceName);
            return false;
        }

        // The walk runs from the last index down to the first, so a difference near the end is
        // found first; the result matches a forward walk because any mismatch returns false at
        // once.
        for (int i = leftDoList.size() - 1; i > -1; i--) {
            if (!DesignerObject.contentEquals(leftDoList.get(i), rightDoList.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Values under the same key are judged by DesignerObject.contentEquals, and a value mismatch
     * returns false without using the trace name.
     */
    public static <K, DO extends DesignerObject> boolean compareDesignerObjectMaps(Map<K, DO> thisDoMap, Map<K, DO> thatDoMap, String traceName) {
        if ((thisDoMap == null) && (thatDoMap == null)) {
            return true;
        }

        Map<K, DO> thisMap = NVL.nvlMap(thisDoMap);
        Map<K, DO> thatMap = NVL.nvlMap(thatDoMap);

        // Compare left to right first.
        for (Map.Entry<K, DO> leftEntry : thisMap.entrySet()) {
            DO leftValue = leftEntry.getValue();
            DO rightValue = thatMap.get(leftEntry.getKey());
            if (!DesignerObject.contentEquals(leftValue, rightValue)) {
                return false;
            }
        }

        /* If the key sets differ, the right map may hold keys the loop above never visited,
         * so compare right to left as well. */
        if (!thisMap.keySet().equals(thatMap.keySet())) {
            // Example: left {1:a} and right {1:a, 2:b} pass the first loop, and then key 2 is
            // checked here as a null from get on the left against b.
            for (Map.Entry<K, DO> rightEntry : thatMap.entrySet()) {
                DO leftValue = thisMap.get(rightEntry.getKey());
                DO rightValue = rightEntry.getValue();
                if (!DesignerObject.contentEquals(leftValue, rightValue)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A totally normal map.equals(). Doesn't use special checks like compareDesignerObjectMaps().
     */
    public static <K, V> boolean compareMaps(Map<K, V> thisDoMap, Map<K, V> thatDoMap, String traceName) {
        // Null handling matches the list helpers, after which Map.equals decides; the trace
        // reports only that the map changed, not which key.
        if ((thisDoMap == null) && (thatDoMap == null)) {
            return true;
        }

        final Map<K, V> thisMap = NVL.nvlMap(thisDoMap);
        final Map<K, V> thatMap = NVL.nvlMap(thatDoMap);

        if (!thisMap.equals(thatMap)) {
            if (traceName != null) {
                compareTrace(traceName + " map changed.");
            }
            return false;
        }
        return true;
    }

    /**
     * For Questions and Roster Questions, check if the only attribute that changed is Text formatting, if all
     * the string and text attribute are the same.
     */
    public static boolean isTextFormatChangeOnly(Text thisText, Text otherText) {
        thisText = NVL.nvl(thisText, Text.class);
        otherText = NVL.nvl(otherText, Text.class);
        // Only the plain text and plain prompt of each entry are compared, so differences confined
        // to the formatted forms leave the result true. The method also returns true when nothing
        // differs at all.
        Map<Integer, TextEntry> leftTextEntryMap = thisText.getTextEntryMap();
        for (Map.Entry<Integer, TextEntry> leftEntry : leftTextEntryMap.entrySet()) {
            TextEntry leftTextEntry = leftEntry.getValue();
            TextEntry rightTextEntry = otherText.getTextEntry(leftEntry.getKey());
            if (!compareStrings(leftTextEntry.getTextPlain(), rightTextEntry.getTextPlain())
                    || !compareStrings(leftTextEntry.getPromptPlain(), rightTextEntry.getPromptPlain())) {
                return false;
            }
        }
        Map<Integer, TextEntry> rightTextEntryMap = otherText.getTextEntryMap();
        // The right-to-left pass runs only when the key sets differ, so that entries present on
        // the right alone are still reached, as in compareDesignerObjectMaps.
        if (!leftTextEntryMap.keySet().equals(rightTextEntryMap.keySet())) {
            for (Map.Entry<Integer, TextEntry> rightEntry : rightTextEntryMap.entrySet()) {
                TextEntry leftTextEntry = thisText.getTextEntry(rightEntry.getKey());
                TextEntry rightTextEntry = rightEntry.getValue();
                if (!compareStrings(leftTextEntry.getTextPlain(), rightTextEntry.getTextPlain())
                        || !compareStrings(leftTextEntry.getPromptPlain(), rightTextEntry.getPromptPlain())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares the pick values of both picks, ignoring their order.
     */
    public static boolean isPickValuesEqual(PickData pickData1, PickData pickData2) {
        // A null PickData counts as an empty record list, so two null picks are equal.
        List<PickRecord> pickRecordList1 = (pickData1 == null) ? Collections.emptyList() : pickData1.getPickRecordList();
        List<PickRecord> pickRecordList2 = (pickData2 == null) ? Collections.emptyList() : pickData2.getPickRecordList();
        int arraySize = pickRecordList1.size();
        if (arraySize != pickRecordList2.size()) {
            return false;
        }
        int[] pickValueArray1 = new int[arraySize];
        int[] pickValueArray2 = new int[arraySize];
        for (int i = 0; i < arraySize; i++) {
            // A null record contributes 0, so it matches a record whose pick value is 0.
            pickValueArray1[i] = pickRecordList1.get(i) == null ? 0 : pickRecordList1.get(i).getPickValue();
            pickValueArray2[i] = pickRecordList2.get(i) == null ? 0 : pickRecordList2.get(i).getPickValue();
        }
        // Sorting both arrays makes order irrelevant but keeps duplicates: [3,1,2] equals [2,3,1],
        // but [1,1,2] does not equal [1,2,2].
        Arrays.sort(pickValueArray1);
        Arrays.sort(pickValueArray2);
        return Arrays.equals(pickValueArray1, pickValueArray2);
    }

    /**
     * If any languageId's PickText is different, the Pick content is different
     */
    public static boolean isPickHtmlTextContentEqual(PickData pickData1, PickData pickData2, int languageId) {
        // Unlike isPickValuesEqual, order matters here: record i on one side is compared only with
        // record i on the other.
        List<PickRecord> pickRecordList1 = (pickData1 == null) ? Collections.emptyList() : pickData1.getPickRecordList();
        List<PickRecord> pickRecordList2 = (pickData2 == null) ? Collections.emptyList() : pickData2.getPickRecordList();
        // Lists of different lengths differ; otherwise records are compared position by position.
        if (pickRecordList1.size() != pickRecordList2.size()) {
            lengthChanged(pickRecordList1, pickRecordList2, "pick text");
            return false;
        }
        for (int i = 0; i < pickRecordList1.size(); i++) {
            PickRecord pickRecord1 = pickRecordList1.get(i);
            PickRecord pickRecord2 = pickRecordList2.get(i);
            Map<Integer, TextPair> pickTextMap1 = pickRecord1 == null ? Collections.emptyMap() : pickRecord1.getPickTextMap();
            Map<Integer, TextPair> pickTextMap2 = pickRecord2 == null ? Collections.emptyMap() : pickRecord2.getPickTextMap();
            // A null record, or a record with no entry for languageId, yields a null TextPair,
            // which compareStringPairs treats as empty text; mismatches are traced under "pick
            // text".
            if (!compareStringPairs(pickTextMap1.get(languageId), pickTextMap2.get(languageId), "pick text")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true at the first record with non-blank HTML text for the language; a null pick or
     * an empty record list yields false.
     */
    public static boolean isPickLangTextPopulated(PickData pickData, int languageId) {
        if (pickData == null) {
            return false;
        }
        List<PickRecord> pickRecordList = pickData.getPickRecordList();
        for (PickRecord pickRecord : pickRecordList) {
            TextPair pickText = pickRecord.getPickText(languageId);
            if (!StringUtil.isNullOrWs(pickText.getHtml())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The polarity is the reverse of the compare helpers: true means the roster question names
     * differ in count or by position, and false means the same names in the same order.
     */
    public static boolean isRosterQOrderChanged(RosterNameData rosterNameData1, RosterNameData rosterNameData2) {
        List<QuestionData> rosterQuestionList1 = (rosterNameData1 == null) ? Collections.emptyList() : rosterNameData1.getRosterQuexList();
        List<QuestionData> rosterQuestionList2 = (rosterNameData2 == null) ? Collections.emptyList() : rosterNameData2.getRosterQuexList();
        if (rosterQuestionList1.size() != rosterQuestionList2.size()) {
            compareTrace(rosterQuestionList1.size() + "/" + rosterQuestionList2.size() + " is the length");
            return true;
        }
        for (int i = 0; i < rosterQuestionList2.size(); i++) {
            QuestionData qData1 = rosterQuestionList1.get(i);
            QuestionData qData2 = rosterQuestionList2.get(i);
            // A null question compares as an empty name.
            String qName1 = qData1 == null ? "" : qData1.getQName();
            String qName2 = qData2 == null ? "" : qData2.getQName();
            if (!compareStrings(qName1, qName2, "QName")) {
                return true;
            }
        }
        return false;
    }

}
