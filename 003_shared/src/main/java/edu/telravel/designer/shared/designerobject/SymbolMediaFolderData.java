/*
 * Maps a language id to that language's symbol-media list. Equality compares the two maps through
 * compareDesignerObjectMaps; cloning builds a fresh object and copies the entries into its own map
 * through CollectionUtils.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.Map;
import java.util.Objects;

import lombok.Getter;

public class SymbolMediaFolderData extends DesignerObject {

    /**
     * Final and created with the object, so callers fill it through the getter instead of
     * replacing it.
     */
    @Getter private final Map<Integer, SymbolMediaDataList> symbolMediaDataLangMap = CollectionUtils.newHashMap();

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new SymbolMediaFolderData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SymbolMediaFolderData other = (SymbolMediaFolderData) obj;

        return CompareDesignerObject.compareDesignerObjectMaps(symbolMediaDataLangMap,
                other.symbolMediaDataLangMap, "symbol media data array list");
    }

    @Override
    public SymbolMediaFolderData clone() {
        // A new instance is built because the final map cannot be reassigned in an object made by
        // super.clone.
        SymbolMediaFolderData clone = new SymbolMediaFolderData();
        CollectionUtils.cloneDesignerObjectMapEntries(symbolMediaDataLangMap, clone.symbolMediaDataLangMap);
        return clone;
    }
}
