/*
 * Named symbol with a data type and string value; Lombok supplies accessors, and contentEquals
 * checks type, name and value in that order, treating a null argument as a default record.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.enums.InfoDataType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InfoSymbolRecord extends DesignerObject {

    protected String symbolName;
    protected InfoDataType type;
    protected String value;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new InfoSymbolRecord();
        }
        // An exact class match is required, so a subclass instance never compares as equal.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final InfoSymbolRecord other = (InfoSymbolRecord) obj;
        return CompareDesignerObject.compareEnums(this.type, other.type, "info type")
                && CompareDesignerObject.compareStrings(this.symbolName, other.symbolName,  "info symbol name")
                && CompareDesignerObject.compareStrings(this.value, other.value,  "info symbol value");
    }

}
