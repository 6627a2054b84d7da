/*
 * Describes a pick list by id, name, description and read-only flag, with its PickRecord entries;
 * the record list is created on first read and is compared and cloned along with the other fields.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NonNull;
import lombok.Setter;

/**
 * Representation of a pick list.
 */
@Data
public class PickData extends DesignerObject {

	private String pickDescription;
	private int pickId;
	private String pickName;
	private boolean readOnlyFlag;

	/**
	 * No setter is generated, so records can only be added through the list the getter returns.
	 */
	@Setter(AccessLevel.NONE)
	private List<PickRecord> pickRecordList;

	@NonNull
	public List<PickRecord> getPickRecordList() {
		if (pickRecordList == null) {
			pickRecordList = new ArrayList<PickRecord>();
		}
		return pickRecordList;
	}

	/**
	 * Returns only the name of this pick data.
	 */
	@Override
	public String toString() {
		return pickName;
	}

	/**
	 * The method compares only the content of two PickData objects
	 *
	 */
	@Override
	public boolean contentEquals(DesignerObject obj) {

		if (obj == null) {
			obj = new PickData();
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		PickData other = (PickData) obj;

		// pickId and readOnlyFlag take no part; the raw field is passed, so a list never read may
		// still be null.
		return CompareDesignerObject.compareStrings(pickName, other.pickName, "pick name") &&
				CompareDesignerObject.compareStrings(pickDescription, other.pickDescription, "pick desc") &&
				CompareDesignerObject.compareDesignerObjectLists(pickRecordList, other.pickRecordList, "pick record list");
	}

	@Override
	public PickData clone() {
		PickData clone = (PickData) super.clone();
		// Replaces the reference left by super.clone with the list from cloneDesignerObjectList.
		clone.pickRecordList = (List<PickRecord>) CollectionUtils.cloneDesignerObjectList(pickRecordList);
		return clone;
	}
}
