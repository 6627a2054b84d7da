/*
 * Length-limited document that runs each insert through an UppercasingFilter before checking it
 * against the character cap.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.filters.UppercasingFilter;

public class UpperCaseDocument extends FilteringDocument {
	public UpperCaseDocument(final int maxCharacterNumber) {
		super(maxCharacterNumber, new UppercasingFilter());
	}
}
