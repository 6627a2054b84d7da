/*
 * Holds a section's id, sequence and its name text per language. Equality looks only at the name
 * map, and cloning builds a fresh object and copies the map entries into its own map.
 */
package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SectionData extends DesignerObject {

    private int sectionId;
    private int sectionSeq;
    /**
     * Keyed by language id; final, so it is filled in place and never replaced.
     */
    private final Map<Integer, TextPair> sectionNameMap = CollectionUtils.newHashMap();

    /**
     * Kept out of JSON so it is not serialized as a property, and an unknown language returns
     * TextPair.EMPTY rather than null.
     */
    @JsonIgnore
    public TextPair getSectionText(int languageId) {
        return sectionNameMap.getOrDefault(languageId, TextPair.EMPTY);
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new SectionData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SectionData other = (SectionData) obj;

        // Section id and sequence are not compared; only the per-language names decide equality.
        return CompareDesignerObject.compareDesignerObjectMaps(this.sectionNameMap, other.sectionNameMap,
                "section name html");
    }

    @Override
    public SectionData clone() {
        // A new instance is built because the final map field cannot be reassigned in a copy made
        // by super.clone.
        SectionData clone = new SectionData();
        clone.sectionId = sectionId;
        clone.sectionSeq = sectionSeq;
        CollectionUtils.cloneDesignerObjectMapEntries(sectionNameMap, clone.sectionNameMap);
        return clone;
    }
}
