/*
 * Describes a roster: its name, description, header, id, print-log value and an ordered list of
 * questions. Content equality compares the text fields and print log, then the questions by name
 * and position; cloning copies the question list through CollectionUtils.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;
import edu.telravel.designer.shared.utility.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class RosterNameData extends DesignerObject {

    @Getter @Setter private String rosterDescription;
    @Getter @Setter private String rosterHeader;
    @Getter @Setter private int rosterId;
    @Getter @Setter private String rosterName;
    @Getter @Setter private int rosterPrintLog;
    /**
     * Left null until getRosterQuexList first needs it.
     */
    private List<QuestionData> rosterQuexList;

    /**
     * Creates and keeps an empty list on first call, so callers can add to the returned list
     * directly.
     */
    public List<QuestionData> getRosterQuexList() {
        if (rosterQuexList == null) {
            rosterQuexList = new ArrayList<>();
        }
        return rosterQuexList;
    }

    @Override
    public String toString() {
        return rosterName;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new RosterNameData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RosterNameData other = (RosterNameData) obj;

        // rosterId is not among the compared fields, so two rosters that differ only by id count
        // as equal.
        if (!CompareDesignerObject.compareStrings(rosterName, other.rosterName, "roster name")
                || !CompareDesignerObject.compareStrings(rosterDescription,
                        other.rosterDescription, "roster desc")
                || !CompareDesignerObject.compareStrings(rosterHeader, other.rosterHeader, "roster header")
                || !CompareDesignerObject.compareInts(rosterPrintLog, other.rosterPrintLog, "roster name print log")) {
            return false;
        }
        List<QuestionData> thisQDataList = ListUtil.nvlList(rosterQuexList);
        List<QuestionData> otherQDataList = ListUtil.nvlList(other.rosterQuexList);

        // On a size mismatch the trace shows both sizes, for example "3/2", before returning
        // false.
        if (thisQDataList.size() != otherQDataList.size()) {
            CompareDesignerObject.compareTrace(thisQDataList.size() + "/" + otherQDataList.size() + " is the qDataList2.size()");
            return false;
        }
        // Questions are matched by position and name only, so the same names in another order give
        // false; a null entry counts as the empty name.
        for (int i = 0; i < thisQDataList.size(); i++) {
            String thisQName = Objects.isNull(thisQDataList.get(i)) ? "" : thisQDataList.get(i).getQName();
            String otherQName = Objects.isNull(otherQDataList.get(i)) ? "" : otherQDataList.get(i).getQName();
            if (!CompareDesignerObject.compareStrings(thisQName, otherQName, "roster qname")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RosterNameData clone() {
        RosterNameData clone = (RosterNameData) super.clone();
        // Reads the field, not the getter, so a still-null list is handed to the copy helper as
        // null.
        clone.rosterQuexList = CollectionUtils.cloneDesignerObjectList(rosterQuexList);
        return clone;
    }
}
