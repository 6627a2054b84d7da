/*
 * Length-limited document that runs each insert through an UppercaseAlphaNumericNoSpaceFilter,
 * then checks the filtered text against the character cap.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.filters.UppercaseAlphaNumericNoSpaceFilter;

public class UpperCaseDigitsNoSpaceDocument extends FilteringDocument {
	public UpperCaseDigitsNoSpaceDocument(final int maxCharacterNumber) {
		super(maxCharacterNumber, new UppercaseAlphaNumericNoSpaceFilter());
	}
}
