/*
 * Holds an ordered list of JumpItem entries, created on first access. The list is compared element
 * by element through CompareDesignerObject and copied element by element on clone.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class Jump extends DesignerObject {

	private List<JumpItem> jumpItemList;

	/**
	 * Creates and keeps an empty list on first call, so callers can add items to the result
	 * directly.
	 */
	public List<JumpItem> getJumpItemList() {
		if (jumpItemList == null)
			jumpItemList = new ArrayList<JumpItem>();
		return jumpItemList;
	}

	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		if (obj == null) obj = new Jump();
		
		if (this.getClass() != obj.getClass()) return false;
		
		Jump other = (Jump)obj;

		// Uses the field, not the getter, so a list never requested stays null and
		// compareDesignerObjectLists decides how that compares with an empty list.
		if (!CompareDesignerObject.compareDesignerObjectLists(this.jumpItemList, other.jumpItemList, "jump item list")) return false;
		
		return true;
	}
	
	@Override
	public Jump clone() {

		Jump clone = (Jump)super.clone();

		// clone the jump item list
		clone.jumpItemList = CollectionUtils.cloneDesignerObjectList(this.jumpItemList);
		
		return clone;
	}
}
