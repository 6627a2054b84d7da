package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.Map;

import lombok.Getter;
import lombok.NonNull;

/**
 * A class containing a map of TextEntry objects.
 *
 */
public class Text extends DesignerObject {

    @Getter
    @NonNull
    private final Map<Integer, TextEntry> textEntryMap = CollectionUtils.newHashMap();

    /**
     * Never returns null. Looking up an absent language stores a new empty entry, so a plain read
     * changes the map and what contentEquals and clone see afterwards.
     */
    @JsonIgnore
    @NonNull
    public TextEntry getTextEntry(final int languageId) {
        // adds a new entry if the key is absent
        return textEntryMap.computeIfAbsent(languageId, i -> new TextEntry());
    }

    @JsonIgnore
    @NonNull
    public TextEntry getTextEntry(final NameValuePair languageNvp) {
        // Keys the entry by the pair's value, not its name.
        return getTextEntry(languageNvp.getValue());
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new Text();   // use empty object instead of null, keep other's class type
        }
        // Exact class match, so a subclass instance never counts as equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Text other = (Text) obj;
        return CompareDesignerObject.compareDesignerObjectMaps(textEntryMap, other.textEntryMap, "textEntryMap");
    }

    @Override
    public Text clone() {
        // Built fresh rather than through super.clone because textEntryMap is final and a shallow
        // copy could not be given its own map.
        final Text clone = new Text();

        // Set the map values to a new copy of the value type.
        CollectionUtils.cloneDesignerObjectMapEntries(textEntryMap, clone.textEntryMap);

        return clone;
    }

}
