/*
 * Immutable pair of an HTML string and a plain string for a text, with a shared EMPTY instance
 * built from two empty strings. The constructor runs both inputs through NVL.nvl. contentEquals
 * checks only the HTML string, and clone returns the same instance.
 */
package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.ImmutableX;
import edu.telravel.designer.shared.utility.NVL;

import java.beans.ConstructorProperties;

import javax.annotation.concurrent.Immutable;

import lombok.NonNull;
import lombok.Value;

/**
 * A non-null value class for representing a Text with both its HTML and plaintext representation.
 *
 */
@ImmutableX
@Immutable
@Value
public class TextPair extends DesignerObject {

    public static final TextPair EMPTY = new TextPair("", "");

    @NonNull
    private String html;
    @NonNull
    private String plain;

    @ConstructorProperties({"html", "plain"})
    public TextPair(final String html, final String plain) {
        this.html = NVL.nvl(html);
        this.plain = NVL.nvl(plain);
    }

    @JsonIgnore
    public boolean isEmpty() {
        // True only when both strings are empty, so a pair that has only plain text is not empty.
        return html.isEmpty() && plain.isEmpty();
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = EMPTY;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TextPair other = (TextPair) obj;
        // The plain string is ignored, so pairs with equal HTML match whatever their plain text
        // is.
        return CompareDesignerObject.compareStrings(html, other.html, "html");
    }

    @Override
    public TextPair clone() {
        return this;  // immutable class
    }

}
