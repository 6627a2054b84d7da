/*
 * Tests when an IntegerDocument takes an insert: the trimmed text must be all digits and the total
 * length must stay within the digit limit, or nothing is inserted.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Only non-negative integers are let in, trimmed, and only whole inserts within the digit limit.
 */
class IntegerDocumentTest {

    /**
     * Appends at the current end and returns the whole text, so a test sees all inserts so far.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void trimmedDigitsAreKept() throws BadLocationException {
        // The spaces are trimmed before the check, so 12 is stored, two digits within 3.
        assertEquals("12", insert(new IntegerDocument(3), " 12 "));
    }

    @Test
    void nonIntegerIsDropped() throws BadLocationException {
        // One letter refuses the whole insert rather than only the letter, so the document stays
        // empty.
        assertEquals("", insert(new IntegerDocument(5), "12a"));
    }

    @Test
    void insertPassingDigitLimitIsDroppedWhole() throws BadLocationException {
        final Document doc = new IntegerDocument(3);
        insert(doc, "12");
        // 12 plus 34 would make four digits against 3, so 34 is refused whole and no partial 3 is
        // kept.
        assertEquals("12", insert(doc, "34"));
    }
}
