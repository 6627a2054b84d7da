/*
 * Holds a list of user guides that the getter creates on first access. The list is compared
 * element by element through CompareDesignerObject and is copied for clones through
 * CollectionUtils.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * User Guide Folder Data
 *
 */
public class UserGuideFolderData extends DesignerObject {

    private List<UserGuideData> userGuideDataList;

    public List<UserGuideData> getUserGuideDataList() {
        if (userGuideDataList == null) {
            userGuideDataList = new ArrayList<>();
        }
        return userGuideDataList;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new UserGuideFolderData();    // use empty object instead of null, keep other's class type
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserGuideFolderData other = (UserGuideFolderData) obj;

        // Reads the field directly, so a list never fetched through the getter is passed as null
        // rather than as an empty list.
        return CompareDesignerObject.compareDesignerObjectLists(userGuideDataList, other.userGuideDataList, "user guide data list");
    }

    @Override
    public UserGuideFolderData clone() {
        final UserGuideFolderData clone = (UserGuideFolderData) super.clone();
        // Replaces the list reference carried over from super.clone with the list returned by
        // cloneDesignerObjectList.
        clone.userGuideDataList = CollectionUtils.cloneDesignerObjectList(userGuideDataList);
        return clone;
    }

}
