/*
 * Checks the RuleOneDocument filter with one mixed input.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Rule-one names keep upper-case letters, digits, hyphens and underscores.
 */
class RuleOneDocumentTest {

    /**
     * Appends at the current end and returns the whole text the document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void upperCasesKeepsHyphenAndReplacesDot() throws BadLocationException {
        // Traced: letters are upper-cased, the hyphen stays and the dot becomes an underscore,
        // giving A-B_C; CaseIdDocument instead replaces the hyphen too.
        assertEquals("A-B_C", insert(new RuleOneDocument(20), "a-b.c"));
    }
}
