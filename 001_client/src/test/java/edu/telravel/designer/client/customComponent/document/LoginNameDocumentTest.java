/*
 * Runs one input through both LoginNameDocument modes to show that digits are the only difference
 * between them.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Login names: internal ones allow letters, hyphen and underscore; external ones also digits. Case is kept.
 */
class LoginNameDocumentTest {

    /**
     * Appends at the current end and returns the whole text the document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void internalNameReplacesDigitsAndDots() throws BadLocationException {
        // With true, the dot and the digit 2 each become an underscore, while the capital J is
        // kept as typed.
        assertEquals("Jo_doe_", insert(new LoginNameDocument(20, true), "Jo.doe2"));
    }

    @Test
    void externalNameKeepsDigits() throws BadLocationException {
        // With false, only the dot is replaced and the 2 is kept.
        assertEquals("Jo_doe2", insert(new LoginNameDocument(20, false), "Jo.doe2"));
    }
}
