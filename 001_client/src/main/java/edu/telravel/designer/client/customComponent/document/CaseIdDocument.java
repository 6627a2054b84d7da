/*
 * Swing document that caps total length and runs every inserted string through
 * NamingRule.CASE_ID_FILTER first.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.NamingRule;

public class CaseIdDocument extends FilteringDocument {

	public CaseIdDocument(final int maxCharacterNumber) {
		super(maxCharacterNumber, NamingRule.CASE_ID_FILTER);
	}
}
