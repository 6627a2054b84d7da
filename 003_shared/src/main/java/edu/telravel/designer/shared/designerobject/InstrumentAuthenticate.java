/*
 * Settings for one instrument: actions for user and interviewer ids, an internal flag, and two
 * lazily created maps of headers and display flags. contentEquals compares the id and actions
 * through CompareDesignerObject and then checks each map for presence and equality. clone gives
 * the copy its own map copies.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class InstrumentAuthenticate extends DesignerObject {

    @Getter @Setter
    protected int instrumentId;
    @Getter @Setter
    protected String userIdAction;
    @Getter @Setter
    protected String interviewerIdAction;
    @Getter @Setter
    protected boolean internal;
    /**
     * Null until the first getter call; contentEquals treats a null map and an empty one as
     * different.
     */
    protected HashMap<String, String> headers;
    protected HashMap<String, Boolean> displayFlags;

    public Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        return headers;
    }

    public Map<String, Boolean> getDisplayFlags() {
        if (displayFlags == null) {
            displayFlags = new HashMap<String, Boolean>();
        }
        return displayFlags;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            CompareDesignerObject.compareTrace("comparing to empty instance");
            obj = new InstrumentAuthenticate();
        }
        if (this.getClass() != obj.getClass()) {
            CompareDesignerObject.compareTrace(this.getClass() + " != " + obj.getClass());
            return false;
        }
        final InstrumentAuthenticate other = (InstrumentAuthenticate) obj;
        // internal is not compared, so objects that differ only in that flag count as equal.
        if (!(CompareDesignerObject.compareInts(this.instrumentId, other.instrumentId, "instrument id")
                && CompareDesignerObject.compareStrings(this.userIdAction, other.userIdAction, "User ID Action")
                && CompareDesignerObject.compareStrings(this.interviewerIdAction, other.interviewerIdAction, "interviewerIdAction"))) {
            return false;
        }
        // A map present on one side only fails the comparison, e.g. after one object called
        // getHeaders and the other did not, even while that map is still empty.
        if ((this.headers != null && other.headers == null) || (this.headers == null && other.headers != null)) {
            return false;
        }
        if ((this.displayFlags != null && other.displayFlags == null ) || (this.displayFlags == null && other.displayFlags != null)) {
            return false;
        }
        if (headers != null) {
            if (!headers.equals(other.headers)) {
                return false;
            }
        }
        if (displayFlags != null) {
            if (!displayFlags.equals(other.displayFlags)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public InstrumentAuthenticate clone() {
        InstrumentAuthenticate clone = (InstrumentAuthenticate) super.clone();
        // Each present map is replaced by a new HashMap with the same entries, so adding to the
        // clone's map leaves the original untouched; the String and Boolean entries need no deeper
        // copy.
        if (headers != null) {
            clone.headers = new HashMap<>(headers);
        }
        if (displayFlags != null) {
            clone.displayFlags = new HashMap<>(displayFlags);
        }
        return clone;
    }

}
