/*
 * Container for do-not-translate records, reached through a getter that creates the list on first
 * use; content comparison always throws.
 */
package edu.telravel.designer.shared.designerobject;

import java.util.ArrayList;
import java.util.List;

public class DoNotTranslateData extends DesignerObject {

    private List<DoNotTranslateRecord> doNotTranslateRecordList;

    /**
     * Returns the live list, so callers add records by changing it, and the result is never null.
     */
    public List<DoNotTranslateRecord> getDoNotTranslateRecordList() {
        if (doNotTranslateRecordList == null) {
            doNotTranslateRecordList = new ArrayList<DoNotTranslateRecord>();
        }
        return doNotTranslateRecordList;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        throw new UnsupportedOperationException("Not supported.");
    }
}
