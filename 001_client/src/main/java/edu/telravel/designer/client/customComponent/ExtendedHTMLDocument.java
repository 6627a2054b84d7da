/*
 * HTML document that caps its text at 8000 characters, refusing with a message dialog any
 * insertion that would go past the cap.
 */
package edu.telravel.designer.client.customComponent;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class ExtendedHTMLDocument extends HTMLDocument
{
	private static final int MAX_CHARACTER_COUNT = 8000;
 	
	public ExtendedHTMLDocument(final StyleSheet styles) {
    	super(styles);
    }
	
	@Override
	public void insertString(final int offs, final String string, final AttributeSet attrSet) throws BadLocationException {
		StringBuilder sb = new StringBuilder(getText(0, getLength()));
		// The whole insert is kept or dropped, never cut short: with 7990 characters present, 10
		// more fit exactly, while 11 are rejected entirely.
		if(sb.length() + string.length() <= MAX_CHARACTER_COUNT) {
			super.insertString(offs, string, attrSet);
		} else {
			JOptionPane.showMessageDialog(null, MAX_CHARACTER_COUNT + " characters only.");
		}
	}
	
	@Override
	public HTMLEditorKit.ParserCallback getReader(int pos) {
		return super.getReader(pos);
	}
}
