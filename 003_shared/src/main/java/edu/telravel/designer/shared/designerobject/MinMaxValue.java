/*
 * Holds hard and soft minimum and maximum limits as strings plus a flag, and compares two
 * instances field by field.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MinMaxValue extends DesignerObject {

	private String hardMax;
	private String hardMin;
	private boolean minMaxFlag;
	private String softMax;
	private String softMin;

	/**
	 * Compare only the content of two MinMaxValue objects.
	 */
	@Override
	public boolean contentEquals(DesignerObject obj) {

		// A null argument is compared as a new MinMaxValue with all fields unset.
		if (obj == null) {
			obj = new MinMaxValue();
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		MinMaxValue other = (MinMaxValue) obj;

		// The flag is checked first, and && stops at the first mismatch, in the order hard min,
		// hard max, soft min, soft max.
		return CompareDesignerObject.compareBooleans(minMaxFlag, other.minMaxFlag, "minMaxFlag") &&
				CompareDesignerObject.compareStrings(hardMin, other.hardMin, "hard min") &&
				CompareDesignerObject.compareStrings(hardMax, other.hardMax, "hard max") &&
				CompareDesignerObject.compareStrings(softMin, other.softMin, "soft min") &&
				CompareDesignerObject.compareStrings(softMax, other.softMax, "soft max");
	}

}
