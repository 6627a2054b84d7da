/*
 * Holds one help entry: an id, a name and per-language text pairs, plus a shared EMPTY instance
 * backed by an immutable empty map. Lookups fall back to TextPair.EMPTY, contentEquals compares
 * name and texts, and clone builds a fresh mutable map and copies the entries into it.
 */
package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.NonNull;

public class HelpData extends DesignerObject {

    public static final HelpData EMPTY = new HelpData();

    @Getter private final int helpId;
    @NonNull @Getter private final String helpName;

    // key: language id
    @NonNull @Getter private final Map<Integer, TextPair> helpTextMap;

    // Private constructor for EMPTY
    private HelpData() {
        this.helpId = 0;
        this.helpName = "";
        this.helpTextMap = Collections.emptyMap();
    }

    public HelpData(int helpId, @Nonnull String helpName) {
        this.helpId = helpId;
        this.helpName = helpName;
        this.helpTextMap = CollectionUtils.newHashMap();
    }

    @JsonIgnore
    public TextPair getHelpText(int languageId) {
        // A missing language yields TextPair.EMPTY instead of null, e.g. asking for language 3
        // when only language 1 is stored.
        return helpTextMap.getOrDefault(languageId, TextPair.EMPTY);
    }

    @Override
    public String toString() {
        return helpName;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            // A null argument is compared as a blank help with id 0 and an empty name.
            obj = new HelpData(0, "");
        }
        if (!Objects.equals(this.getClass(), obj.getClass())) {
            return false;
        }
        HelpData other = (HelpData) obj;

        // helpId takes no part here, so two helps with different ids but equal names and texts
        // compare as equal.
        return (CompareDesignerObject.compareStrings(helpName, other.helpName, "helpName")
                && CompareDesignerObject.compareDesignerObjectMaps(helpTextMap, other.helpTextMap, "helpTextMap"));
    }

    @Override
    public HelpData clone() {
        // The public constructor gives the clone its own empty HashMap, which CollectionUtils then
        // fills from this map.
        HelpData clone = new HelpData(helpId, helpName);
        CollectionUtils.cloneDesignerObjectMapEntries(helpTextMap, clone.helpTextMap);
        return clone;
    }
}
