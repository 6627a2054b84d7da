/*
 * Groups a case id and mode with lists of array, roster and symbol records. Getters create each
 * list on first use, contentEquals compares caseId and then the three lists element by element,
 * and clone reassigns the lists with copies built by CollectionUtils.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class InfoData extends DesignerObject {

    @Getter @Setter
    private String caseId;
    @Getter @Setter
    private String infoMode;
    /**
     * These stay null until their getter runs, which matters because contentEquals and clone read
     * the fields directly.
     */
    private List<InfoArrayRecord> infoArrayRecordList;
    private List<InfoRosterRecord> infoRosterRecordList;
    private List<InfoSymbolRecord> infoSymbolRecordList;

    public List<InfoArrayRecord> getInfoArrayRecordList() {
        if (infoArrayRecordList == null) {
            infoArrayRecordList = new ArrayList<InfoArrayRecord>();
        }
        return infoArrayRecordList;
    }

    public List<InfoRosterRecord> getInfoRosterRecordList() {
        if (infoRosterRecordList == null) {
            infoRosterRecordList = new ArrayList<InfoRosterRecord>();
        }
        return infoRosterRecordList;
    }

    public List<InfoSymbolRecord> getInfoSymbolRecordList() {
        if (infoSymbolRecordList == null) {
            infoSymbolRecordList = new ArrayList<InfoSymbolRecord>();
        }
        return infoSymbolRecordList;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new InfoData();
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final InfoData other = (InfoData) obj;
        // infoMode is not compared. Because the lists are read as fields, a list never fetched on
        // one side is null, and CompareDesignerObject decides how that compares with the other
        // side's list.
        return CompareDesignerObject.compareStrings(this.caseId, other.caseId, "caseId")
                && CompareDesignerObject.compareDesignerObjectLists(this.infoSymbolRecordList, other.infoSymbolRecordList, "infoSymbolRecordList")
                && CompareDesignerObject.compareDesignerObjectLists(this.infoRosterRecordList, other.infoRosterRecordList, "infoRosterRecordList")
                && CompareDesignerObject.compareDesignerObjectLists(this.infoArrayRecordList, other.infoArrayRecordList, "infoArrayRecordList");
    }

    @Override
    public InfoData clone() {
        // caseId and infoMode are not set here, so the clone relies on super.clone to carry them
        // over; only the three lists are reassigned.
        InfoData clone = (InfoData) super.clone();
        clone.infoArrayRecordList = CollectionUtils.cloneDesignerObjectList(infoArrayRecordList);
        clone.infoRosterRecordList = CollectionUtils.cloneDesignerObjectList(infoRosterRecordList);
        clone.infoSymbolRecordList = CollectionUtils.cloneDesignerObjectList(infoSymbolRecordList);
        return clone;
    }

}
