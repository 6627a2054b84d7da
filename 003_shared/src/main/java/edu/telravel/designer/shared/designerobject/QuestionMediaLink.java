/*
 * Holds the audio, image and video media lists of a question in three maps keyed by integer. The
 * maps are final and always present. Comparison goes map by map, clone fills a new instance's maps
 * from these, and isPopulated reports whether any map has entries.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.Map;

import lombok.Getter;
import lombok.NonNull;

public class QuestionMediaLink extends DesignerObject {

  /**
   * The map is built with the object and never reassigned. Callers fill it through the getter,
   * since no setter exists.
   */
  @NonNull @Getter private final Map<Integer, MediaDataListWrapper> audioDataMap = CollectionUtils.newHashMap();

  @NonNull @Getter private final Map<Integer, MediaDataListWrapper> imageDataMap = CollectionUtils.newHashMap();

  @NonNull @Getter private final Map<Integer, MediaDataListWrapper> videoDataMap = CollectionUtils.newHashMap();

  @Override
  public boolean contentEquals(DesignerObject obj) {
    if (obj == null) { // Compare against an empty object.
      obj = new QuestionMediaLink();
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    QuestionMediaLink other = (QuestionMediaLink) obj;

    // Each map is compared through the helper with its own label, and a mismatch in audio stops
    // before image or video is checked.
    return CompareDesignerObject.compareDesignerObjectMaps(audioDataMap, other.audioDataMap, "Audio")
        && CompareDesignerObject.compareDesignerObjectMaps(imageDataMap, other.imageDataMap, "Image")
        && CompareDesignerObject.compareDesignerObjectMaps(videoDataMap, other.videoDataMap, "Video");

  }

  @Override
  public QuestionMediaLink clone() {
    // super.clone() would leave the final maps shared with the original, and they cannot be
    // reassigned afterwards. So a fresh instance is built and its empty maps are filled entry by
    // entry.
    QuestionMediaLink clone = new QuestionMediaLink();
    CollectionUtils.cloneDesignerObjectMapEntries(audioDataMap, clone.audioDataMap);
    CollectionUtils.cloneDesignerObjectMapEntries(imageDataMap, clone.imageDataMap);
    CollectionUtils.cloneDesignerObjectMapEntries(videoDataMap, clone.videoDataMap);

    return clone;
  }

  /**
   * Check if this object is populated with any media design data.
   */
  public boolean isPopulated() {
    return !audioDataMap.isEmpty() || !imageDataMap.isEmpty() || !videoDataMap.isEmpty();
  }

}
