/*
 * Record of a field name, index, rName, data type and string value, with Lombok accessors and a
 * contentEquals that compares the fields one by one.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.enums.InfoDataType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InfoRosterRecord extends DesignerObject {

    protected String fieldName;
    protected int index;
    protected String rName;
    protected InfoDataType type;
    protected String value;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        // A null argument becomes a default record, so the comparison runs against null strings,
        // index 0 and no type.
        if (obj == null) {
            obj = new InfoRosterRecord();
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final InfoRosterRecord other = (InfoRosterRecord) obj;
        // The chain stops at the first mismatch, so the order index, type, rName, fieldName, value
        // decides which labelled compare call is the one that fails.
        return CompareDesignerObject.compareInts(this.index, other.index, "info roster index")
                && (CompareDesignerObject.compareEnums(this.type, other.type, "info roster type"))
                && (CompareDesignerObject.compareStrings(this.rName, other.rName, "info roster name"))
                && (CompareDesignerObject.compareStrings(this.fieldName, other.fieldName, "info roster field"))
                && CompareDesignerObject.compareStrings(this.value, other.value, "info roster value");
    }

}
