/*
 * Immutable interest area made of an id and a name; content comparison looks only at the name, and
 * clone returns the same instance.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.ImmutableX;

import javax.annotation.concurrent.Immutable;

import lombok.NonNull;
import lombok.Value;
import lombok.experimental.NonFinal;

@ImmutableX
@Immutable
@Value
@NonFinal
public class InterestData extends DesignerObject {
	/**
	 * Shared instance with id 0 and an empty name; contentEquals uses it in place of a null
	 * argument.
	 */
	public static final InterestData EMPTY = new InterestData(0, "");

	int areaId;
	@NonNull
	String areaName;

	@Override
	public String toString() {
		return areaName;
	}
	
	@Override 
	public boolean contentEquals(DesignerObject obj) {
		
		if (obj == null) {
			obj = EMPTY;
		}
		
		if (this.getClass() != obj.getClass()) return false;
		
		InterestData other = (InterestData)obj;

		// Only areaName is checked, so two entries with different areaId but the same name count
		// as equal.
		if (!CompareDesignerObject.compareStrings(this.areaName, other.areaName, "interest name")) return false;
		
		return true;
	}
	
	/**
	 * All fields are final and set in the constructor, so sharing this instance is enough as a
	 * copy.
	 */
	@Override
	public DesignerObject clone() {
		// interest data is immutable
		return this;
	}
}
