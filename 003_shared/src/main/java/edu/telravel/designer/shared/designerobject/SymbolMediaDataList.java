/*
 * Wraps a list of symbol-media entries. The getter creates the list on first use, while equality
 * and cloning read the field directly, so they can see it as null. Comparison is delegated to
 * compareDesignerObjectLists and copying to cloneDesignerObjectList.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.NonNull;

public class SymbolMediaDataList extends DesignerObject {

    private List<SymbolMediaData> symbolMediaDataList;

    /**
     * Never returns null: a missing list is created, stored and returned, so later calls share it.
     */
    @NonNull
    public List<SymbolMediaData> getSymbolMediaDataList() {
        if (symbolMediaDataList == null) {
            symbolMediaDataList = new ArrayList<>();
        }
        return symbolMediaDataList;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new SymbolMediaDataList();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SymbolMediaDataList other = (SymbolMediaDataList) obj;

        // Passes the raw fields, which may still be null if the getter was never called.
        return CompareDesignerObject.compareDesignerObjectLists(symbolMediaDataList,
                other.symbolMediaDataList, "symbol media data list");
    }

    @Override
    public SymbolMediaDataList clone() {
        SymbolMediaDataList clone = (SymbolMediaDataList) super.clone();
        clone.symbolMediaDataList = CollectionUtils.cloneDesignerObjectList(symbolMediaDataList);
        return clone;
    }
}
