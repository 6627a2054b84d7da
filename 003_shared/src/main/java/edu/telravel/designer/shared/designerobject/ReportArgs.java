/*
 * Carries the settings for one report request: an instrument id, report type, language, selected
 * data type, selected ids and a set of report flags. The flag set is always replaced through
 * setFlagSet, which gives it an EnumSet, so setFlag and getFlag can work on it without a null
 * check of their own.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;

import java.util.EnumSet;
import java.util.Set;

public class ReportArgs {

    public int instrumentId;
    public ReportType reportType;
    public NameValuePair language;
    public DesignerData selectedDataType;
    public int[] selectedIdArray;

    /**
     * Always an EnumSet after construction, because each constructor ends in setFlagSet.
     */
    private Set<ReportFlags> flagSet;

    public ReportArgs() {
        selectedIdArray = new int[0];
        setFlagSet(null);
    }

    public ReportArgs(int instrumentId, ReportType reportType,
            NameValuePair language, DesignerData selectedDataType, int[] selectedIdArray,
            Set<ReportFlags> flags) {

        this.instrumentId = instrumentId;
        this.reportType = reportType;
        this.language = language;
        this.selectedDataType = selectedDataType;
        // A null id array becomes an empty one; a non-null array is kept as the same array, so
        // later changes by the caller show here.
        this.selectedIdArray = selectedIdArray != null ? selectedIdArray : new int[0];
        setFlagSet(flags);
    }
    public ReportArgs(int instrumentId, ReportType reportType, NameValuePair language, DesignerData selectedDataType, int[] selectedIdArray) {
        this(instrumentId, reportType, language, selectedDataType, selectedIdArray, null);
    }

    public boolean getFlag(ReportFlags flag) {
        if (flagSet != null) {
            return flagSet.contains(flag);
        }
        return false;
    }

    public void setFlag(ReportFlags flag) {
        setFlag(flag, true);
    }

    /**
     * A null flag is ignored; otherwise true adds the flag and false removes it, and removing an
     * absent flag changes nothing.
     */
    public void setFlag(ReportFlags flag, boolean value) {
        if (flag != null) {
            if (value) {
                flagSet.add(flag);
            }
            else {
                flagSet.remove(flag);
            }
        }
    }

    /**
     * Returns the live set, so changes made through it change this object's flags.
     */
    public Set<ReportFlags> getFlagSet() {
        return flagSet;
    }

    public final void setFlagSet(Set<ReportFlags> newFlagSet) {
        // EnumSet.copyOf throws on an empty collection that is not itself an EnumSet, so null and
        // empty input both take the noneOf branch.
        if (newFlagSet == null || newFlagSet.isEmpty()) {
            flagSet = EnumSet.noneOf(ReportFlags.class);
        }
        else {
            flagSet = EnumSet.copyOf(newFlagSet);
        }
    }
}
