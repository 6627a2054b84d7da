/*
 * One jump entry made of a min/max pair of doubles, a sequence number, a goto target and a
 * description, with Lombok getters and setters. contentEquals checks all five fields in order and
 * stops at the first difference; clone is inherited unchanged.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class JumpItem extends DesignerObject {

	private double jumpMin;

	private double jumpMax;

	private int jumpSeq;

	private String jumpGoto;

	private String jumpDes;

	@Override
	public boolean contentEquals(DesignerObject obj) {
		
		// A null argument is replaced by a new instance, so null matches only when the doubles and
		// jumpSeq are 0 and the strings match unset defaults.
		if (obj == null) obj = new JumpItem();
		
		if (this.getClass() != obj.getClass()) return false;
		
		JumpItem other = (JumpItem)obj;

		// Doubles are compared by compareDoubles, so any tolerance comes from that helper rather
		// than from this method.
		if (!CompareDesignerObject.compareDoubles(this.jumpMin, other.jumpMin, "jump Min")) return false;
		if (!CompareDesignerObject.compareDoubles(this.jumpMax, other.jumpMax, "jump Max")) return false;
		if (!CompareDesignerObject.compareInts(this.jumpSeq, other.jumpSeq, "jump seq")) return false;
		if (!CompareDesignerObject.compareStrings(this.jumpGoto, other.jumpGoto, "jump to")) return false;
		if (!CompareDesignerObject.compareStrings(this.jumpDes, other.jumpDes, "jump desc")) return false;
		
		return true;
	}
}
