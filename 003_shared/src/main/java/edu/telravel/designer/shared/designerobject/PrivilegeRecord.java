/*
 * Describes one cohort's privilege on an instrument: a PrivilegeLevel, per-mode
 * InfoPrivilegeRecord entries and per-language translator levels. The list and the map are created
 * lazily by their getters, so the raw fields may stay null until first read. contentEquals
 * compares those raw fields, and clone copies both collections so the copy and the original do not
 * share them. copy simply returns clone.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Getter
public class PrivilegeRecord extends DesignerObject implements IPrivilegeRecord {

    @Setter
    private String cohortName;
    @Setter
    private int instrumentId;
    @NonNull
    @Setter
    private PrivilegeLevel privilegeLevel = PrivilegeLevel.NONE;
    private List<InfoPrivilegeRecord> infoPrivilegeRecordList;
    private Map<Integer, TranslatorPrivilegeLevel> translatorLanguagePrivilegeMap;

    /**
     * Creating the list on first read lets callers add entries straight to the returned list,
     * which is the stored field itself.
     */
    public List<InfoPrivilegeRecord> getInfoPrivilegeRecordList() {
        if (this.infoPrivilegeRecordList == null) {
            this.infoPrivilegeRecordList = new ArrayList<>();
        }
        return this.infoPrivilegeRecordList;
    }

    /**
     * Scans the list in order and returns the first record whose mode equals the argument, or null
     * when no record matches. Calling it also creates the list if it was still null.
     */
    public InfoPrivilegeRecord getInfoPrivilegeRecordForMode(final String instrumentMode) {
        for (InfoPrivilegeRecord infoPrivRecord : getInfoPrivilegeRecordList()) {
            if (infoPrivRecord.getInstrumentMode().equals(instrumentMode)) {
                return infoPrivRecord;
            }
        }
        return null;
    }

    public Map<Integer, TranslatorPrivilegeLevel> getTranslatorLanguagePrivilegeMap() {
        if (this.translatorLanguagePrivilegeMap == null) {
            this.translatorLanguagePrivilegeMap = new HashMap<>();
        }
        return this.translatorLanguagePrivilegeMap;
    }

    /**
     * The raw fields are compared here, not the lazy getters. A record whose list or map was never
     * read keeps null there, and the comparison works on that null.
     */
    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new PrivilegeRecord();
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        PrivilegeRecord other = (PrivilegeRecord) obj;
        return (CompareDesignerObject.compareStrings(this.cohortName, other.cohortName, "cohortName")
                && CompareDesignerObject.compareInts(this.instrumentId, other.instrumentId, "instrumentId")
                && CompareDesignerObject.compareEnums(this.privilegeLevel, other.privilegeLevel, "privilegeLevel")
                && CompareDesignerObject.compareDesignerObjectLists(this.infoPrivilegeRecordList, other.infoPrivilegeRecordList, "infoPrivRecordList")
                && CompareDesignerObject.compareMaps(this.translatorLanguagePrivilegeMap, other.translatorLanguagePrivilegeMap, "translatorLanguagePrivilegeMap"));
    }

    @Override
    public PrivilegeRecord clone() {
        // super.clone() copies the field values. The map is then replaced by a new HashMap, and
        // the list is replaced by CollectionUtils.cloneDesignerObjectList, so later edits to the
        // copy's collections leave the original untouched.
        final PrivilegeRecord clone = (PrivilegeRecord) super.clone();

        if (this.translatorLanguagePrivilegeMap != null) {
            // shallow copy is enough, the map holds only integer keys and enum values
            clone.translatorLanguagePrivilegeMap = new HashMap<>(this.translatorLanguagePrivilegeMap);
        }
        clone.infoPrivilegeRecordList = CollectionUtils.cloneDesignerObjectList(this.infoPrivilegeRecordList);
        return clone;
    }

    @Override
    public PrivilegeRecord copy() {
        return clone();
    }
}
