/*
 * Wraps a single string whose toString returns it, and refuses content comparison by throwing.
 */
package edu.telravel.designer.shared.designerobject;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class StringData extends DesignerObject {

    private final String string;

    @Override
    public String toString() {
        return string;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        throw new UnsupportedOperationException("Not supported.");
    }
}
