/*
 * Length-limited filtering document whose filter is chosen once, at construction. It uses
 * InternalUsernameFilter when internal is true and ExternalUsernameFilter otherwise.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.filters.ExternalUsernameFilter;
import edu.telravel.designer.shared.designerrules.filters.InternalUsernameFilter;

public class LoginNameDocument extends FilteringDocument {
	public LoginNameDocument(int maxCharacterNumber, boolean internal) {
		super(maxCharacterNumber, internal ? new InternalUsernameFilter() : new ExternalUsernameFilter());
	}
}
