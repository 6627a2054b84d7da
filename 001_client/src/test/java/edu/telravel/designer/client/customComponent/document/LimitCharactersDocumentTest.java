/*
 * Checks the boundary of a LimitCharactersDocument with a limit of 4: reaching it is allowed,
 * passing it refuses the whole insert.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * An insert that would pass the limit is dropped whole.
 */
class LimitCharactersDocumentTest {

    /**
     * Appends at the current end and returns the whole text, so a test sees all inserts so far.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void insertReachingLimitIsKept() throws BadLocationException {
        // Four characters into a limit of 4 are accepted, so the limit is inclusive.
        assertEquals("abcd", insert(new LimitCharactersDocument(4, false), "abcd"));
    }

    @Test
    void insertPassingLimitIsDroppedNotCut() throws BadLocationException {
        final Document doc = new LimitCharactersDocument(4, false);
        insert(doc, "abc");
        // abc plus de would make five, so de is refused rather than cut down to d.
        assertEquals("abc", insert(doc, "de"));
    }
}
