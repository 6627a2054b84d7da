/*
 * Privilege entry tying an instrument id and mode to an info privilege level. Lombok supplies
 * accessors and toString, and copy delegates to clone.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class InfoPrivilegeRecord extends DesignerObject implements IPrivilegeRecord {

    private int instrumentId;
    private String instrumentMode;
    private InfoPrivilegeLevel infoPrivilegeLevel;

    /**
     * A null level means the record grants no info privilege.
     */
    public boolean hasInfoPriv() {
        return infoPrivilegeLevel != null;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new InfoPrivilegeRecord();
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final InfoPrivilegeRecord other = (InfoPrivilegeRecord) obj;
        // instrumentMode is left out, so records that differ only in mode compare as equal.
        return CompareDesignerObject.compareInts(this.instrumentId, other.instrumentId, "instrument id")
            && CompareDesignerObject.compareEnums(this.infoPrivilegeLevel, other.infoPrivilegeLevel, "info privilege level");
    }

    @Override
    public InfoPrivilegeRecord copy() {
        // The cast needs clone to return an InfoPrivilegeRecord at runtime.
        return (InfoPrivilegeRecord) this.clone();
    }
}
