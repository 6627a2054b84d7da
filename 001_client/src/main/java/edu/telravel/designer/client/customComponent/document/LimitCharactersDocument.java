/*
 * PlainDocument that rejects any insert that would push its total length past maxCharacterNumber.
 * Depending on errorOnOverLimit, a rejected insert either shows a message dialog or is dropped
 * silently.
 */
package edu.telravel.designer.client.customComponent.document;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the two-argument constructor from the two final fields.
 */
@RequiredArgsConstructor
public class LimitCharactersDocument extends PlainDocument {

	private final int maxCharacterNumber;
	private final boolean errorOnOverLimit;

	/**
	 * Defaults to showing the over-limit dialog.
	 */
	public LimitCharactersDocument(final int maxCharacterNumber) {
		this(maxCharacterNumber, true);
	}

	@Override
	public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
		// Whole strings are rejected, not truncated: with a limit of 5 and "abc" present, pasting
		// "def" inserts nothing.
		if (getLength() + string.length() <= maxCharacterNumber)
			super.insertString(offset, string, attributeSet);

		else if (errorOnOverLimit)
			JOptionPane.showMessageDialog(null, maxCharacterNumber + " characters only.");
			
	}
}
