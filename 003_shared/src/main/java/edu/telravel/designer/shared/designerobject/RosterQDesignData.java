/*
 * Holds the design settings for one question within a roster: input mask, pick list, help, value
 * range, symbols, archivist comments and several int flags. Content equality compares strings, the
 * value range, pick and help names, and the three flags; cloning reassigns the help, range and
 * pick fields from the inherited clone helper.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class RosterQDesignData extends DesignerObject {

    /**
     * This int and the other int flags below are compared by value in contentEquals.
     */
    @Getter @Setter protected int answerNotRequired;
    @Getter @Setter protected String archcmtDesign;
    @Getter @Setter protected String archcmtDesignPublic;
    @Getter @Setter protected HelpData helpData;
    @Getter @Setter protected int hideAnswer;
    @Getter @Setter protected String mask;
    @Getter @Setter protected MinMaxValue minMaxValue;
    @Getter @Setter protected int noDkRef;
    @Getter @Setter protected PickData pickData;
    @Getter @Setter protected String pickSymbol;
    /**
     * Not among the compared fields, so a change to it alone leaves two objects content-equal.
     */
    @Getter @Setter protected int rosterFieldSeq;
    @Getter @Setter protected String saveSymbolName;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new RosterQDesignData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RosterQDesignData other = (RosterQDesignData) obj;

        // The value range goes through the inherited two-argument contentEquals; the whole chain
        // returns false at the first mismatch.
        if (!CompareDesignerObject.compareStrings(mask, other.mask, "rosterq mask")
                || !CompareDesignerObject.compareStrings(pickSymbol, other.pickSymbol,
                        "roster pick symbol")
                || !contentEquals(minMaxValue, other.minMaxValue)
                || !CompareDesignerObject.compareStrings(saveSymbolName, other.saveSymbolName,
                        "roster save symbol name")
                || !CompareDesignerObject.compareStrings(archcmtDesign,
                        other.archcmtDesign, "roster arch comment")
                || !CompareDesignerObject.compareStrings(archcmtDesignPublic,
                        other.archcmtDesignPublic, "roster arch public comment")) {
            return false;
        }

        // The pick list is compared by name only, with a missing pick list counting as the empty
        // name.
        String thisPickName = Objects.isNull(pickData) ? "" : pickData.getPickName();
        String otherPickName = Objects.isNull(other.pickData) ? "" : other.pickData.getPickName();

        if (!CompareDesignerObject.compareStrings(thisPickName, otherPickName, "roster pick name")) {
            return false;
        }
        // Help is likewise compared by name, with a missing help object counting as the empty
        // name.
        String thisHelpName = Objects.isNull(helpData) ? "" : helpData.getHelpName();
        String otherHelpName = Objects.isNull(other.helpData) ? "" : other.helpData.getHelpName();

        return CompareDesignerObject.compareStrings(thisHelpName, otherHelpName, "roster help name")
                && CompareDesignerObject.compareInts(hideAnswer, other.hideAnswer, "hide answer flag")
                && CompareDesignerObject.compareInts(noDkRef, other.noDkRef, "noDkRef flag")
                && CompareDesignerObject.compareInts(answerNotRequired, other.answerNotRequired, "answerNotRequired flag");
    }

    @Override
    public RosterQDesignData clone() {
        // Each nested object is reassigned through the clone helper, so none is left as the
        // reference super.clone copied.
        RosterQDesignData clone = (RosterQDesignData) super.clone();
        clone.helpData = clone(helpData);
        clone.minMaxValue = clone(minMaxValue);
        clone.pickData = clone(pickData);
        return clone;
    }
}
