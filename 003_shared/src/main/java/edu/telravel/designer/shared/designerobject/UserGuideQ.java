/*
 * Holds an ordered list of user guides that the first getter call creates empty. Two instances are
 * equal when they have the same number of guides with matching ids in the same positions. clone
 * copies the list through CollectionUtils.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;
import edu.telravel.designer.shared.utility.ListUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Collection of User Guides
 *
 */
public class UserGuideQ extends DesignerObject {

    private List<UserGuideData> userGuideDataList;

    @Nonnull
    public List<UserGuideData> getUserGuideDataList() {
        if (userGuideDataList == null) {
            userGuideDataList = new ArrayList<>();
        }
        return userGuideDataList;
    }

    @Override
    public boolean contentEquals(DesignerObject obj) {
        if (obj == null) {
            obj = new UserGuideQ(); // use empty object instead of null, keep other's class type
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserGuideQ other = (UserGuideQ) obj;
        // Both sides pass through ListUtil.nvlList before their sizes are read, so the checks
        // below run on its results rather than on the raw fields.
        final List<UserGuideData> thisUserGuideList = ListUtil.nvlList(userGuideDataList);
        final List<UserGuideData> otherUserGuideList = ListUtil.nvlList(other.userGuideDataList);

        // Only the guide ids are compared; null entries count as id 0.
        if (thisUserGuideList.size() != otherUserGuideList.size()) {
            // Traces a message such as "2/3 - user guide data list size changed." before returning
            // false.
            CompareDesignerObject.compareTrace(thisUserGuideList.size() + "/" + otherUserGuideList.size() + " - user guide data list size changed.");
            return false;
        }
        for (int i = 0; i < thisUserGuideList.size(); i++) {
            // Example: ids [4, 9] against [4, 11] pass at index 0 and fail at index 1. Ids [4, 9]
            // against [9, 4] also fail, because position matters.
            final int guideId1 = thisUserGuideList.get(i) == null ? 0 : thisUserGuideList.get(i).getGuideId();
            final int guideId2 = otherUserGuideList.get(i) == null ? 0 : otherUserGuideList.get(i).getGuideId();
            if (!CompareDesignerObject.compareInts(guideId1, guideId2, "user guide id")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public UserGuideQ clone() {
        final UserGuideQ clone = (UserGuideQ) super.clone();
        clone.userGuideDataList = CollectionUtils.cloneDesignerObjectList(userGuideDataList);
        return clone;
    }

}
