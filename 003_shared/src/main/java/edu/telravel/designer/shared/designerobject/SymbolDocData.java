/*
 * Holds documentation text for one symbol: its name, a codebook substitution and an archivist
 * note. Content equality compares these three strings in that order and stops at the first
 * mismatch; a null argument is compared as a default instance.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class SymbolDocData extends DesignerObject {

    @Getter @Setter protected String symbolArchivistNote;
    @Getter @Setter protected String symbolCodeBookSub;
    @Getter @Setter protected String symbolName;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new SymbolDocData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SymbolDocData other = (SymbolDocData) obj;

        return CompareDesignerObject.compareStrings(symbolName, other.symbolName, "doc symbol name")
                && CompareDesignerObject.compareStrings(symbolCodeBookSub, other.symbolCodeBookSub,
                        "doc symbol codebook sub")
                && CompareDesignerObject.compareStrings(symbolArchivistNote, other.symbolArchivistNote,
                        "doc symbol arch note");
    }
}
