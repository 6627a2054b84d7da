/*
 * Wraps a MediaData list so it can be compared and cloned, creates the list on first read, and
 * reports whether any entry points at stored media.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class MediaDataListWrapper extends DesignerObject {

	private List<MediaData> mediaDataList;

	@NonNull
	public List<MediaData> getMediaDataList() {
		// Because the list is created here, callers never get null, and additions made through the
		// returned reference are kept.
		if (mediaDataList == null) {
			mediaDataList = new ArrayList<MediaData>();
		}
		return mediaDataList;
	}

	/**
	 * Compare only the content of two MediaDataListWrapper objects.
	 */
	@Override
	public boolean contentEquals(DesignerObject obj) {

		if (obj == null) {
			obj = new MediaDataListWrapper();
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		MediaDataListWrapper other = (MediaDataListWrapper) obj;

		// The raw field is read rather than the getter, so either list may still be null here.
		return CompareDesignerObject.compareDesignerObjectLists(mediaDataList, other.mediaDataList, "media data list");
	}

	@Override
	public MediaDataListWrapper clone() {
		MediaDataListWrapper clone = (MediaDataListWrapper) super.clone();
		clone.mediaDataList = (List<MediaData>) CollectionUtils.cloneDesignerObjectList(mediaDataList);
		return clone;
	}

	public static boolean hasMedia(final MediaDataListWrapper mediaDataListWrapper) {
		if ( mediaDataListWrapper == null ) {
			return false;
		}
		return mediaDataListWrapper.hasMedia();
	}

	public boolean hasMedia() {
		if (getMediaDataList().isEmpty()) {
			return false;
		}
		for (MediaData mediaData : getMediaDataList()) {
			// Null entries and ids of zero or below are skipped; for ids 0, null and 7, the loop
			// returns true at the third entry.
			if (mediaData != null && mediaData.getMediaId() > 0) {
				return true;
			}
		}
		return false;
	}

}
