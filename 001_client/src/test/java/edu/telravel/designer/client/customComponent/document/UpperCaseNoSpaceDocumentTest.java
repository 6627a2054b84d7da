/*
 * Checks UpperCaseNoSpaceDocument with the same input its sibling tests use.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Text is upper-cased and spaces become underscores.
 */
class UpperCaseNoSpaceDocumentTest {

    /**
     * Appends at the current end and returns the whole text the document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void upperCasesAndReplacesSpaces() throws BadLocationException {
        // Traced: the space becomes an underscore while the hyphen is kept, where CaseIdDocument
        // replaces both.
        assertEquals("AB_C-1", insert(new UpperCaseNoSpaceDocument(20), "ab c-1"));
    }
}
