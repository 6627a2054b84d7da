/*
 * Holds a list of InterestData entries, created on first access. The list is compared element by
 * element through CompareDesignerObject and copied element by element on clone.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class InterestQ extends DesignerObject {

	private List<InterestData> interestDataList;

	/**
	 * Creates and keeps an empty list on first call, so callers can add to the result directly.
	 */
	@Nonnull
	public List<InterestData> getInterestDataList() {
		if (interestDataList == null)
			interestDataList = new ArrayList<>();
		return interestDataList;
	}

	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		if (obj == null) obj = new InterestQ();

		if (this.getClass() != obj.getClass()) return false;
		
		InterestQ other = (InterestQ)obj;

		// Reads the field rather than the getter, so a list that was never requested is still null
		// here; how null and empty lists compare is left to compareDesignerObjectLists.
		if (!CompareDesignerObject.compareDesignerObjectLists(this.interestDataList, other.interestDataList, "interest data list")) return false;
		
		return true;
	}
	
	@Override
	public InterestQ clone() {

		InterestQ clone = (InterestQ)super.clone();

		// clone the interest data list
		clone.interestDataList = CollectionUtils.cloneDesignerObjectList(this.interestDataList);
		
		return clone;
	}
}
