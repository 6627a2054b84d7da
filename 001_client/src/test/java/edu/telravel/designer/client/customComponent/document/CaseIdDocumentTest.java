/*
 * Feeds one string into a CaseIdDocument and checks the text it then holds, pinning the case-id
 * filter by a single example.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Case ids keep upper-case letters, digits and underscores; anything else becomes an underscore.
 */
class CaseIdDocumentTest {

    /**
     * Appends at the current end and returns the whole text, so the assertion sees everything the
     * document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void upperCasesAndReplacesHyphenAndSpace() throws BadLocationException {
        // Traced: a, b and c are upper-cased, the hyphen and the space each become an underscore
        // and 1 stays, giving AB_C_1.
        assertEquals("AB_C_1", insert(new CaseIdDocument(20), "ab-c 1"));
    }
}
