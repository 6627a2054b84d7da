/*
 * Orders intervention categories by the natural order of the values their getStringValue returns.
 */
package edu.telravel.designer.shared.utility;

import edu.telravel.designer.shared.enums.translator.InterventionCategory;

import java.util.Comparator;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class InterventionCategoryComparator implements Comparator<InterventionCategory> {
	@Override
	public int compare(InterventionCategory o1, InterventionCategory o2) {
		// A null first category, or a null string value from it, throws NullPointerException.
		return o1.getStringValue().compareTo(o2.getStringValue());
	}
}
