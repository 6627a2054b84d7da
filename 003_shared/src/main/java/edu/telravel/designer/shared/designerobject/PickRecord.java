/*
 * Holds one answer choice of a pick list: its value, sequence, random/exclusive/other-specify
 * flags, and text and media keyed by integer id. getPickText reads the text for one language.
 * contentEquals compares the choice with another and treats null as a default record. clone builds
 * an independent copy whose maps get their entries through CollectionUtils.
 */
package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.Map;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class PickRecord extends DesignerObject {

    /**
     * pickSeq is copied by clone and included in the Lombok equals, but contentEquals leaves it
     * out. Two choices that differ only in sequence therefore count as equal in content.
     */
    private int pickSeq;
    private int pickValue;
    private boolean randomFlag, pickExclusive, pickOtherSpecify;
    /**
     * These maps are final and start empty, so callers and clone fill them in place. pickTextMap
     * is keyed by language id, as getPickText reads it.
     */
    private final Map<Integer, TextPair> pickTextMap = CollectionUtils.newHashMap();
    private final Map<Integer, MediaData> audioDataMap = CollectionUtils.newHashMap();
    private final Map<Integer, MediaData> imageDataMap = CollectionUtils.newHashMap();
    private final Map<Integer, MediaData> videoDataMap = CollectionUtils.newHashMap();

    @JsonIgnore
    public TextPair getPickText(final int languageId) {
        // A language with no entry yields the shared TextPair.EMPTY rather than null, so callers
        // can use the result without a null check.
        return pickTextMap.getOrDefault(languageId, TextPair.EMPTY);
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        // A null argument is compared as a freshly built PickRecord, so a record still holding all
        // its defaults matches null.
        if (obj == null) {
            obj = new PickRecord();
        }
        if (!Objects.equals(this.getClass(), obj.getClass())) {
            return false;
        }

        final PickRecord other = (PickRecord) obj;
        return (CompareDesignerObject.compareInts(this.pickValue, other.pickValue, "pick value")
                && CompareDesignerObject.compareBooleans(this.pickOtherSpecify, other.pickOtherSpecify, "pick other specify flag")
                && CompareDesignerObject.compareBooleans(this.pickExclusive, other.pickExclusive, "pick exclusive flag")
                && CompareDesignerObject.compareBooleans(this.randomFlag, other.randomFlag, "pick random flag")
                && CompareDesignerObject.compareDesignerObjectMaps(this.pickTextMap, other.pickTextMap, "pickTextMap")
                && CompareDesignerObject.compareDesignerObjectMaps(this.audioDataMap, other.audioDataMap, "audioDataLangList")
                && CompareDesignerObject.compareDesignerObjectMaps(this.imageDataMap, other.imageDataMap, "imageDataLangList")
                && CompareDesignerObject.compareDesignerObjectMaps(this.videoDataMap, other.videoDataMap, "videoDataLangList"));
    }

    @Override
    public PickRecord clone() {
        // The copy is built with the constructor rather than super.clone(), because the final map
        // fields could not be pointed at new maps afterwards. The map entries are instead copied
        // into the clone's own empty maps.
        PickRecord clone = new PickRecord();
        clone.pickSeq = this.pickSeq;
        clone.pickValue = this.pickValue;
        clone.randomFlag = this.randomFlag;
        clone.pickExclusive = this.pickExclusive;
        clone.pickOtherSpecify = this.pickOtherSpecify;

        CollectionUtils.cloneDesignerObjectMapEntries(pickTextMap, clone.pickTextMap);
        CollectionUtils.cloneDesignerObjectMapEntries(audioDataMap, clone.audioDataMap);
        CollectionUtils.cloneDesignerObjectMapEntries(imageDataMap, clone.imageDataMap);
        CollectionUtils.cloneDesignerObjectMapEntries(videoDataMap, clone.videoDataMap);

        return clone;
    }
}
