/*
 * Pairs a symbol's text with a media item. Content equality compares the text, then the media by
 * name only, with a missing media item counting as the empty name. Cloning reassigns the media
 * field from the inherited clone helper.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class SymbolMediaData extends DesignerObject {

    @Getter @Setter private MediaData mediaData;
    @Getter @Setter private String symbolText;

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (Objects.isNull(obj)) {
            obj = new SymbolMediaData();
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SymbolMediaData other = (SymbolMediaData) obj;

        String thisMediaName = Objects.isNull(mediaData) ? "" : mediaData.getMediaName();
        String otherMediaName = Objects.isNull(other.mediaData) ? "" : other.mediaData.getMediaName();

        // The text is compared first, so the media name is only checked when the texts match.
        return CompareDesignerObject.compareStrings(symbolText, other.symbolText, "symbol media text")
                && CompareDesignerObject.compareStrings(thisMediaName, otherMediaName, "symbol media name");
    }

    @Override
    public SymbolMediaData clone() {
        SymbolMediaData clone = (SymbolMediaData) super.clone();
        // Reassigning the media field keeps the copy from holding the reference super.clone
        // copied.
        clone.mediaData = clone(mediaData);
        return clone;
    }
}
