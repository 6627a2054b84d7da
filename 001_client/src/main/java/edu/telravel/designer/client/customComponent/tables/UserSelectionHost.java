/*
 * Exposes a UserLists object and a list of filter strings to callers.
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.shared.designerobject.UserLists;

import java.util.List;

public interface UserSelectionHost {
	UserLists getUserLists();

	List<String> getFilterList();
}
