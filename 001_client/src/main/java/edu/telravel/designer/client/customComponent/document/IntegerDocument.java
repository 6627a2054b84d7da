/*
 * Swing document that accepts only non-negative integer text up to a total length of
 * maxDigitsNumber. Each insert is trimmed, checked against the length cap and then validated. Text
 * that fails either check is dropped without a message.
 */
package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

/**
 * Used with JTextFields to allow only numeric text to be entered. 
 */
public class IntegerDocument extends PlainDocument {

	/**
	 * Caps the length of the whole document, not the length of a single insert.
	 */
	private final int maxDigitsNumber;

	public IntegerDocument(int maxDigitsNumber) {
		this.maxDigitsNumber = maxDigitsNumber;
	}

	@Override
	public void insertString(int offset, String s, AttributeSet attributeSet) {
		s = NVL.nvlTrim(s);
		// If nothing is left after trimming, there is nothing to insert or validate.
		if (s.isEmpty())
			return;

		// With a limit of 3 and "12" already present, inserting "34" gives 4 > 3, so it is ignored
		// with no dialog.
		if (getLength() + s.length() <= maxDigitsNumber)
			try {
				// Non-numeric text such as "1a" fails this check and is silently discarded.
				if (StringUtil.isNonNegativeInteger(s)) {
					super.insertString(offset, s, attributeSet);
				}
			} catch (Exception e) {
				// Any exception from the insert, such as an offset outside the document, is
				// reported as this integer-only dialog.
				JOptionPane.showMessageDialog(null, "Integers only.");
			}
	}
}
