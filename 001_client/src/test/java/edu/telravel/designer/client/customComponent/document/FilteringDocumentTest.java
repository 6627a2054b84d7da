/*
 * Checks with one example that a FilteringDocument runs its filter first and only then counts the
 * result against its length limit.
 */
package edu.telravel.designer.client.customComponent.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.telravel.designer.shared.designerrules.filters.UppercaseAlphaNumericNoSpaceFilter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * Filters run before the length limit, so the limit counts the filtered text.
 */
class FilteringDocumentTest {

    /**
     * Appends at the current end and returns the whole text, so the assertion sees what the
     * document kept.
     */
    private static String insert(final Document doc, final String text) throws BadLocationException {
        doc.insertString(doc.getLength(), text, null);
        return doc.getText(0, doc.getLength());
    }

    @Test
    void limitAppliesToFilteredText() throws BadLocationException {
        // Traced: a-b-c is five characters, over the limit of 3, but the filter drops both hyphens
        // and upper-cases the rest to ABC, three characters, so the insert fits.
        assertEquals("ABC", insert(new FilteringDocument(3, new UppercaseAlphaNumericNoSpaceFilter()), "a-b-c"));
    }
}
