/*
 * Adapts a DesignerUser to CurrentUserService by returning its user name.
 */
package edu.telravel.designer.client.controller.datastore;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.shared.security.CurrentUserService;
import edu.telravel.designer.shared.security.DesignerUser;

public record ClientCurrentUser(DesignerUser currentUser) implements CurrentUserService
{
	/**
	 * Static, so it reads the global current user from ClientConstantValues rather than this
	 * record's component.
	 */
	public static boolean isSystemSuper()
	{
		return ClientConstantValues.currentUser().getPrivilegeData().isSuperUser();
	}

	@Override
	public String getUserName()
	{
		return currentUser.getUserName();
	}
}
