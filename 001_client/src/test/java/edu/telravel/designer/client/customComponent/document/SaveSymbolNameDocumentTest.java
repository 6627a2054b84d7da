/*
 * Checks the SaveSymbolNameDocument filter with one input full of punctuation.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Saved symbol names keep brackets and the like but not a tilde.
 */
class SaveSymbolNameDocumentTest {

    /**
     * Appends at the current end and returns the whole text the document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void keepsSymbolPunctuationAndReplacesTilde() throws BadLocationException {
        // Traced: a and x are upper-cased, the brackets, colon, parentheses and digit pass, and
        // the trailing tilde becomes an underscore.
        assertEquals("A[1]:(X)_", insert(new SaveSymbolNameDocument(20), "a[1]:(x)~"));
    }
}
