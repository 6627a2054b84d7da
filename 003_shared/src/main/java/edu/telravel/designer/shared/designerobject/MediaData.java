/*
 * Holds one media item's id, name, type, description and file name, with Lombok accessors, and
 * shows and compares it by name alone.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Data;

@Data
public class MediaData extends DesignerObject {

	private int mediaId;
	private String mediaName;
	private String mediaType;
	private String description;
	private String fileName;

	@Override
	public String toString() {
		return mediaName;
	}

	/**
	 * Compare only the content of two MediaData objects.
	 */
	@Override
	public boolean contentEquals(DesignerObject obj) {

		if (obj == null) {
			obj = new MediaData();
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		MediaData other = (MediaData) obj;

		// Only mediaName decides the result, so items differing just in id, type, description or
		// file name count as equal.
		return CompareDesignerObject.compareStrings(mediaName,
				other.mediaName, "mediaName");
	}

}
