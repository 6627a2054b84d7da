/*
 * Base for the filtered documents in this package. Each insertString call passes the text through
 * a FilterChain built from the constructor's filters. The filtered result then goes to
 * LimitCharactersDocument, which decides whether it fits.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.designerrules.filters.FilterChain;
import edu.telravel.designer.shared.designerrules.filters.StringFilter;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class FilteringDocument extends LimitCharactersDocument {

	private final FilterChain filterChain;

	public FilteringDocument(final int maxLength, final StringFilter... filters) {
		// true makes an over-limit insert show a message dialog instead of failing silently.
		super(maxLength, true);

		filterChain = new FilterChain(filters);

	}

	@Override
	public void insertString(int offs, String string, AttributeSet a) throws BadLocationException {
		// Filtering runs before the length check, so the limit counts the filtered text rather
		// than what was typed or pasted.
		super.insertString(offs, filterChain.filter(string), a);
	}

}
