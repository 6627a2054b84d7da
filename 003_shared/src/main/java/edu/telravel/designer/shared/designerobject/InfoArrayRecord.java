/*
 * Single element of a named array, with three indices, a data type and a string value. Lombok
 * supplies accessors, and contentEquals compares all six fields in order.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.enums.InfoDataType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InfoArrayRecord extends DesignerObject {

    protected String arrayName;
    protected int index1;
    protected int index2;
    protected int index3;
    protected InfoDataType type;
    protected String value;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        // Null is swapped for a default record, so the comparison runs against null strings, zero
        // indices and no type.
        if (obj == null) {
            obj = new InfoArrayRecord();
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final InfoArrayRecord other = (InfoArrayRecord) obj;
        // The && chain stops at the first differing field, so the compare calls after it are
        // skipped.
        return CompareDesignerObject.compareStrings(this.arrayName, other.arrayName, "infoArrayRecord array name")
            && CompareDesignerObject.compareInts(this.index1, other.index1, "infoArrayRecord index1")
            && CompareDesignerObject.compareInts(this.index2, other.index2, "infoArrayRecord index2")
            && CompareDesignerObject.compareInts(this.index3, other.index3, "infoArrayRecord index3")
            && CompareDesignerObject.compareEnums(this.type, other.type, "infoArrayRecord  type")
            && CompareDesignerObject.compareStrings(this.value, other.value, "array value");
    }
}
