/*
 * Pins where an IntegerNegativeDocument takes a minus sign: only at the front, counted as one
 * character of the limit, and never with anything placed before it.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Digits plus one leading minus sign, which counts toward the limit.
 */
class IntegerNegativeDocumentTest {

    /**
     * Appends at the current end and returns the whole text, so a test sees all inserts so far.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void leadingMinusIsKeptAndCountsTowardLimit() throws BadLocationException {
        // -12 is three characters, exactly the limit of 3, so it is kept.
        assertEquals("-12", insert(new IntegerNegativeDocument(3), "-12"));
        // -123 has only three digits but four characters, so it is refused whole.
        assertEquals("", insert(new IntegerNegativeDocument(3), "-123"));
    }

    @Test
    void loneMinusMayBeTypedFirst() throws BadLocationException {
        final Document doc = new IntegerNegativeDocument(3);
        // A minus alone is accepted, so a negative number can be typed one key at a time.
        assertEquals("-", insert(doc, "-"));
        assertEquals("-5", insert(doc, "5"));
    }

    @Test
    void minusAfterDigitsIsDropped() throws BadLocationException {
        final Document doc = new IntegerNegativeDocument(5);
        insert(doc, "12");
        // A minus appended after digits would not lead, so it is refused.
        assertEquals("12", insert(doc, "-"));
    }

    @Test
    void nothingGoesInFrontOfALeadingMinus() throws BadLocationException {
        final Document doc = new IntegerNegativeDocument(5);
        insert(doc, "-5");
        // Both inserts go to offset 0, in front of the existing minus; a second minus and a digit
        // are each refused.
        doc.insertString(0, "-", null);
        doc.insertString(0, "3", null);
        assertEquals("-5", doc.getText(0, doc.getLength()));
    }
}
