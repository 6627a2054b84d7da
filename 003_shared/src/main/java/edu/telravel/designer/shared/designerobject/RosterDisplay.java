/*
 * Holds one roster display entry: an ask string, a sequence string and the roster it belongs to.
 * Content equality and cloning both treat the linked roster specially: equality checks only its
 * name, while cloning replaces the reference with the result of the inherited clone helper.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class RosterDisplay extends DesignerObject {

    @Getter @Setter private String rosterDisplayAsk;
    @Getter @Setter private String rosterDisplaySeq;
    @Getter @Setter private RosterNameData rosterNameData;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        // A null argument is compared as a default instance, so it matches only when every
        // compared value here equals the value a fresh object has.
        if (Objects.isNull(obj)) {
            obj = new RosterDisplay();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RosterDisplay other = (RosterDisplay) obj;

        // The roster is compared by name only, with a missing roster counting as the empty name;
        // its other fields play no part.
        String thisRosterName = Objects.isNull(rosterNameData) ? "" : rosterNameData.getRosterName();
        String otherRosterName = Objects.isNull(other.rosterNameData) ? "" : other.rosterNameData.getRosterName();

        // The && chain stops at the first mismatch, so later fields are not compared once one
        // differs.
        return CompareDesignerObject.compareStrings(thisRosterName, otherRosterName, "roster name")
                && CompareDesignerObject.compareStrings(rosterDisplaySeq, other.rosterDisplaySeq, "roster disp seq")
                && CompareDesignerObject.compareStrings(rosterDisplayAsk, other.rosterDisplayAsk, "roster disp ask");
    }

    @Override
    public RosterDisplay clone() {
        RosterDisplay clone = (RosterDisplay) super.clone();
        clone.rosterNameData = clone(rosterNameData);
        return clone;
    }
}
