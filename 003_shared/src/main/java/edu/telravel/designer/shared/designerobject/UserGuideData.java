/*
 * Describes one user guide by id, link, text and a boolean type flag. toString returns the guide
 * text.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

/**
 * User Guide Data
 *
 */
public class UserGuideData extends DesignerObject {

    @Getter
    @Setter
    protected int guideId;
    @Getter
    @Setter
    protected String guideLink;
    @Getter
    @Setter
    protected String guideText;
    @Getter
    @Setter
    protected boolean guideType;

    @Override
    public String toString() {
        // Returns guideText, which is null until it is set.
        return guideText;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new UserGuideData();  // use empty object instead of null, keep other's class type
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserGuideData other = (UserGuideData) obj;
        // guideId is left out here, so two guides with different ids but equal text, link and flag
        // match. UserGuideQ, in contrast, compares only the ids.
        return CompareDesignerObject.compareStrings(guideText, other.guideText, "guideText")
                && CompareDesignerObject.compareStrings(guideLink, other.guideLink, "guideLink")
                && CompareDesignerObject.compareBooleans(guideType, other.guideType, "guide type flag");
    }

}
