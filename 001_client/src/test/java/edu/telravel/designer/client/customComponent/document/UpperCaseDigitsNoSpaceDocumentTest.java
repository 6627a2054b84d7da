/*
 * Checks the UpperCaseDigitsNoSpaceDocument filter with one input.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Only upper-case letters and digits are kept; everything else is deleted.
 */
class UpperCaseDigitsNoSpaceDocumentTest {

    /**
     * Appends at the current end and returns the whole text the document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void upperCasesAndDeletesOtherCharacters() throws BadLocationException {
        // Traced: ab becomes AB, and the space and hyphen are removed rather than replaced, so six
        // characters shrink to four, ABC1.
        assertEquals("ABC1", insert(new UpperCaseDigitsNoSpaceDocument(20), "ab c-1"));
    }
}
