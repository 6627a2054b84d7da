package edu.telravel.designer.client.customComponent.document;

import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

/**
 * Accepts digits plus a single leading minus sign. The minus sign counts toward maxDigitsNumber.
 */
public class IntegerNegativeDocument extends PlainDocument {

	private final int maxDigitsNumber;

	public IntegerNegativeDocument(int maxDigitsNumber) {
		this.maxDigitsNumber = maxDigitsNumber;
	}

	@Override
	public void insertString(int offset, String s, AttributeSet attributeSet) {
		s = NVL.nvlTrim(s);
		if (s.isEmpty())
			return;
		int newLength = getLength() + s.length();
		// With a limit of 3, "-12" fits but "-123" does not.
		if (newLength <= maxDigitsNumber)
			try {
				// Nothing may go in front of a minus sign that is already there.
				if (offset == 0 && getText(0, getLength()).startsWith("-"))
					return;
				// The two checks cannot both pass, because the second requires a leading '-'. So
				// each call inserts at most once.
				if (StringUtil.isNonNegativeInteger(s)) {
					super.insertString(offset, s, attributeSet);
				}
				if (isValidNegativeInsert(s, offset)) {
					super.insertString(offset, s, attributeSet);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Integers only.");
			}

	}

	/**
	 * A lone "-" is allowed so the sign can be typed before any digits. A minus sign is only
	 * accepted at offset 0.
	 */
	private static boolean isValidNegativeInsert(String s, int offset) {
		return s.startsWith("-") //              Input string starts with '-',
				&& offset == 0 //                Minus is inserted at head, and 
				&& (s.length() == 1 //           either there's only the '-', or the rest is a non-negative integer
						|| StringUtil.isNonNegativeInteger(s.substring(1)));
	}
}
