/*
 * Holds case-processor settings as Lombok-generated bean properties: three paths, five enable int
 * fields, an instrument id and mode, three email fields and resetQName. contentEquals compares all
 * fourteen fields, treating a null argument as a fresh default instance.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Case-processor configuration settings.
 *
 */
@Getter
@Setter
public class CaseProcessConfig extends DesignerObject {

    protected String pathLoad;

    protected String pathWrite;

    protected String pathMove;

    protected int enableWriteAns;

    protected int enableWriteMeta;

    protected int enableWriteMockReport;

    protected int enableWriteRte;

    protected int enableExternalIo;

    protected int instrumentId;

    protected String instrumentMode;

    protected String ppEmail;

    protected String ioEmail;

    protected String resetEmail;

    protected String resetQName;

    @Override
    public boolean contentEquals(DesignerObject other) {
        // With null, this object matches only if each field equals a new instance's default (ints
        // 0, strings null) under the compare helpers.
        if (other == null)
            other = new CaseProcessConfig(); // Compare to empty settings object
        // Exact class check, so a subclass instance never matches and the cast below cannot fail.
        if (getClass() != other.getClass())
            return false;
        final CaseProcessConfig ds2 = (CaseProcessConfig) other;
        // Stops at the first differing field, so later fields are not compared; each helper call
        // gets a readable label for its field.
        if (!CompareDesignerObject.compareInts(enableExternalIo, ds2.enableExternalIo, "external io enabled")
                || !CompareDesignerObject.compareInts(enableWriteAns, ds2.enableWriteAns, "enable write Ans")
                || !CompareDesignerObject.compareInts(enableWriteMeta, ds2.enableWriteMeta, "enable write Meta")
                || !CompareDesignerObject.compareInts(enableWriteMockReport, ds2.enableWriteMockReport, "enable write mock report")
                || !CompareDesignerObject.compareInts(enableWriteRte, ds2.enableWriteRte, "enable write rte")
                || !CompareDesignerObject.compareInts(instrumentId, ds2.instrumentId, "instrument id")
                || !CompareDesignerObject.compareStrings(instrumentMode, ds2.instrumentMode, "instrument mode")
                || !CompareDesignerObject.compareStrings(ioEmail, ds2.ioEmail, "IO Email")
                || !CompareDesignerObject.compareStrings(pathLoad, ds2.pathLoad, "pathLoad")
                || !CompareDesignerObject.compareStrings(pathMove, ds2.pathMove, "pathMove")
                || !CompareDesignerObject.compareStrings(pathWrite, ds2.pathWrite, "pathWrite")
                || !CompareDesignerObject.compareStrings(ppEmail, ds2.ppEmail, "ppEmail")
                || !CompareDesignerObject.compareStrings(resetEmail, ds2.resetEmail, "resetEmail")
                || !CompareDesignerObject.compareStrings(resetQName, ds2.resetQName, "resetQName"))
            return false;
        // Reached only when every one of the fourteen comparisons succeeded.
        return true;
    }
}
