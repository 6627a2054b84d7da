/*
 * Holds one language's texts for an item: the prompt, the maximum, mid and minimum slider prompts
 * and the body text, each in HTML and plain form, plus a roster column header. Only the HTML forms
 * and the header take part in comparison, and cloning is left to the parent class.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

public class TextEntry extends DesignerObject {

    @Getter
    @Setter
    private String promptHtml;
    @Getter
    @Setter
    private String promptPlain;
    @Getter
    @Setter
    private String rosterColumnHeader;
    @Getter
    @Setter
    private String sliderMaxPromptHtml;
    @Getter
    @Setter
    private String sliderMaxPromptPlain;
    @Getter
    @Setter
    private String sliderMidPromptHtml;
    @Getter
    @Setter
    private String sliderMidPromptPlain;
    @Getter
    @Setter
    private String sliderMinPromptHtml;
    @Getter
    @Setter
    private String sliderMinPromptPlain;
    @Getter
    @Setter
    private String textHtml;
    @Getter
    @Setter
    private String textPlain;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            // A null argument is compared as a fresh entry whose fields are all null. The
            // plain-text fields never take part, so two entries that differ only in plain text
            // count as equal.
            obj = new TextEntry();  // use empty object instead of null, keep other's class type
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TextEntry other = (TextEntry) obj;
        // The && chain stops at the first field that differs, so the helpers for later fields are
        // not called.
        return CompareDesignerObject.compareHtmlStrings(textHtml, other.textHtml, "textHtml")
                && CompareDesignerObject.compareHtmlStrings(promptHtml, other.promptHtml, "text prompt")
                && CompareDesignerObject.compareHtmlStrings(sliderMaxPromptHtml, other.sliderMaxPromptHtml, "text max prompt")
                && CompareDesignerObject.compareHtmlStrings(sliderMidPromptHtml, other.sliderMidPromptHtml, "text mid prompt")
                && CompareDesignerObject.compareHtmlStrings(sliderMinPromptHtml, other.sliderMinPromptHtml, "text min prompt")
                && CompareDesignerObject.compareStrings(rosterColumnHeader, other.rosterColumnHeader, "roster column header");
    }

    @Override
    public TextEntry clone() {
        return (TextEntry) super.clone();
    }

}
