/*
 * Length-limited document whose FilterChain gets two filters, an UppercasingFilter followed by a
 * NoSpaceFilter constructed with "_". The filtered text is what the length cap measures.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.filters.NoSpaceFilter;
import edu.telravel.designer.shared.designerrules.filters.UppercasingFilter;

public class UpperCaseNoSpaceDocument extends FilteringDocument {

	public UpperCaseNoSpaceDocument(final int maxCharacterNumber) {
		super(maxCharacterNumber,
				new UppercasingFilter(),
				new NoSpaceFilter("_")
		);
	}
}
