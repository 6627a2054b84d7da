/*
 * Holds the design settings of one question, including display and answer flags, mask, symbols,
 * comments, and references to pick, matrix-pick, help, min/max and roster objects. contentEquals
 * compares in three stages: first the strings and the nested min/max and roster objects, then the
 * pick, matrix-pick and help references by name and id only, and last the boolean flags. It stops
 * at the first mismatch and passes a message to compareTrace for the reference checks. clone
 * copies the fields and then routes each nested object through the inherited clone helper.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.NVL;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QDesignData extends DesignerObject {

    private boolean answerNotRequired;
    private String archcmtDesign;
    private String archcmtDesignPublic;
    private HelpData helpData;
    private boolean hideAnswer;
    private String mask;
    private MinMaxValue minMaxValue;
    private boolean noDkRef;
    private PickData pickData;
    private String pickSymbol;
    private String saveSymbolName;
    private String defaultNext;
    private boolean displayQText;
    private boolean endDisplay;
    private PickData matrixPickData; // pick list for matrix questions
    private boolean prefillAnswer; // prefill the answer
    private RosterDisplay rosterDisplay; // how to display a roster
    private boolean stopFForward;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new QDesignData();
        }

        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final QDesignData other = (QDesignData) obj;
        // Only if all of these match does the method go on to the pick and help checks; otherwise
        // it falls through to return false at the end.
        if (CompareDesignerObject.compareStrings(this.mask, other.mask, "mask")
                && CompareDesignerObject.compareStrings(this.pickSymbol, other.pickSymbol, "pick symbol")
                && CompareDesignerObject.compareStrings(this.defaultNext, other.defaultNext, "default next")
                && this.contentEquals(this.minMaxValue, other.minMaxValue)
                && CompareDesignerObject.compareStrings(this.saveSymbolName, other.saveSymbolName, "save symbol name")
                && this.contentEquals(this.rosterDisplay, other.rosterDisplay)
                && CompareDesignerObject.compareStrings(this.archcmtDesign, other.archcmtDesign, "arch private comment")
                && CompareDesignerObject.compareStrings(this.archcmtDesignPublic, other.archcmtDesignPublic, "arch public comment")) {

            // check pick data numbers and names
            final String thisPickName = this.pickData == null ? "" : NVL.nvl(this.pickData.getPickName());
            final String otherPickName = other.pickData == null ? "" : NVL.nvl(other.pickData.getPickName());
            final int thisPickId = this.pickData == null ? 0 : this.pickData.getPickId();
            final int otherPickId = other.pickData == null ? 0 : other.pickData.getPickId();
            // An id mismatch fails only when both names are empty. Ids 3 and 5 with both names
            // empty return false, while ids 3 and 5 with both names "AGE" pass this test. A
            // missing pickData counts as id 0 with an empty name.
            if (thisPickId != otherPickId && thisPickName.isEmpty() && otherPickName.isEmpty()) {
                CompareDesignerObject.compareTrace(thisPickId + "/" + otherPickId + " - possible pick dirty data cleanup.");
                return false;
            }
            // A name mismatch is excused only when this side's name is "DIRTY_DATA". So a
            // "DIRTY_DATA" versus "AGE" comparison passes, while the same pair called from the
            // other object fails: the result depends on which object is the receiver.
            if (!thisPickName.equals(otherPickName) && !thisPickName.equals("DIRTY_DATA")) {
                CompareDesignerObject.compareTrace(thisPickName + "/" + otherPickName + " pick name has been changed.");
                return false;
            }
            // For the matrix pick only names are compared, so two matrix picks with the same name
            // but different ids pass.
            final String thisMatrixPickName = this.matrixPickData == null ? "" : NVL.nvl(this.matrixPickData.getPickName());
            final String otherMatrixPickName = other.matrixPickData == null ? "" : NVL.nvl(other.matrixPickData.getPickName());
            if (!thisMatrixPickName.equals(otherMatrixPickName) && !thisMatrixPickName.equals("DIRTY_DATA")) {
                CompareDesignerObject.compareTrace(thisMatrixPickName + "/" + otherMatrixPickName + " matrix pick name has been changed.");
                return false;
            }

            // check help data numbers and names
            final String thisHelpName = this.helpData == null ? "" : NVL.nvl(this.helpData.getHelpName());
            final String otherHelpName = other.helpData == null ? "" : NVL.nvl(other.helpData.getHelpName());
            final int thisHelpId = this.helpData == null ? 0 : this.helpData.getHelpId();
            final int otherHelpId = other.helpData == null ? 0 : other.helpData.getHelpId();
            // Help data goes through the same id-then-name rules as pick data, including the
            // one-sided "DIRTY_DATA" exception.
            if (thisHelpId != otherHelpId && thisHelpName.isEmpty() && otherHelpName.isEmpty()) {
                CompareDesignerObject.compareTrace(thisHelpId + "/" + otherHelpId + " - possible help dirty data cleanup.");
                return false;
            }
            if (!thisHelpName.equals(otherHelpName) && !thisHelpName.equals("DIRTY_DATA")) {
                CompareDesignerObject.compareTrace(thisHelpName + "/" + otherHelpName + " helpName has been changed.");
                return false;
            }

            // The last stage compares all seven boolean flags. It is reached only after every
            // string, nested-object and reference check above has passed.
            return (CompareDesignerObject.compareBooleans(this.endDisplay, other.endDisplay, "end display flag")
                    && CompareDesignerObject.compareBooleans(this.displayQText, other.displayQText, "display QText flag")
                    && CompareDesignerObject.compareBooleans(this.hideAnswer, other.hideAnswer, "hide answer flag")
                    && CompareDesignerObject.compareBooleans(this.noDkRef, other.noDkRef, "noDkRef flag")
                    && CompareDesignerObject.compareBooleans(this.stopFForward, other.stopFForward, "stopFForward flag")
                    && CompareDesignerObject.compareBooleans(this.answerNotRequired, other.answerNotRequired, "answerNotRequired flag")
                    && CompareDesignerObject.compareBooleans(this.prefillAnswer, other.prefillAnswer, "prefillAnswer flag"));
        }
        return false;
    }

    @Override
    public QDesignData clone() {
        // super.clone() copies every field value. The five nested references are then replaced
        // with the results of the inherited clone helper, rather than keeping the references
        // super.clone() carried over.
        QDesignData clone = (QDesignData) super.clone();
        clone.helpData = this.clone(helpData);
        clone.matrixPickData = this.clone(matrixPickData);
        clone.minMaxValue = this.clone(minMaxValue);
        clone.pickData = this.clone(pickData);
        clone.rosterDisplay = this.clone(rosterDisplay);
        return clone;
    }
}
