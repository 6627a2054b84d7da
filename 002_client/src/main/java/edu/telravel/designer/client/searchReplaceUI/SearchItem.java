/*
 * Immutable pairing of a DesignerData search type with its display label; toString returns that
 * label, and the one-argument constructor uses the type's own toString as the label.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.shared.designerrules.DesignerData;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor(onConstructor_ = @ConstructorProperties({ "displayString", "searchType" }))
@Getter
public class SearchItem {

	private final String displayString;
	private final DesignerData searchType;
	
	public SearchItem(final DesignerData searchType) {
		this(searchType.toString(), searchType);
	}
	
	@Override
	public String toString() {
		return displayString;
	}

}
