package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

/**
 * Maintains all interest areas for one folder.
 */
public class AoiFolderData extends DesignerObject {
    /**
     * Interest data of the folder.
     */
    private List<InterestData> interestDataList;

    /**
     * Returns the lazily-initialized list of interest data, creating it from scratch if necessary.
     */
    @NonNull
    public List<InterestData> getInterestDataList() {
        // Never returns null; the returned list is the field itself, so callers can add to it
        // directly.
        if (interestDataList == null) {
            interestDataList = new ArrayList<>();
        }
        return interestDataList;
    }

    /**
     * Question counts of the folder.
     */
    private List<Integer> questionCountList;

    /**
     * Returns the lazily-initialized list of question counts, creating it from scratch if necessary.
     */
    @NonNull
    public List<Integer> getQuestionCountList() {
        if (questionCountList == null) {
            questionCountList = new ArrayList<>();
        }
        return questionCountList;
    }
    
    /**
     * Checks if two AOI folders have the same content.
     *
     * @param other
     *            Other AOI folder which is to be compared to.
     * @return whether both objects are of the same class and have equal interest data lists.
     */
    @Override
    public boolean contentEquals(DesignerObject other) {
        // A null argument equals an AoiFolderData with no interest data.
        if (other == null) {
            other = new AoiFolderData(); // Compare to empty object
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        final AoiFolderData ois = (AoiFolderData) other;
        // Only interest data take part; differences in questionCountList are ignored. Fields are
        // read directly so an unset list stays null instead of being created.
        return CompareDesignerObject.compareDesignerObjectLists(interestDataList, ois.interestDataList,
                "interest data list");
    }

    /**
     * Clones this AOI folder and all its children interest areas.
     * 
     * @return Deep clone of this Aoi Folder.
     */
    @Override
    public AoiFolderData clone() {
        // super.clone copies list references only, so both lists are replaced below to keep the
        // clone independent; null lists stay null.
        AoiFolderData clone = (AoiFolderData) super.clone();

        // Deep-copy list of interest data
        if (interestDataList != null)
            clone.interestDataList = CollectionUtils.cloneDesignerObjectList(interestDataList);

        // Copy list of question counts
        // no need to a deep clone because values are immutables
        if (questionCountList != null)
            clone.questionCountList = new ArrayList<>(questionCountList);
        return clone;
    }

}
