/*
 * Represents a named range with a description, an id and its child RangeRecord list. contentEquals
 * compares the name, description and records but not rangeId. clone reassigns the record list
 * through the collection helper.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RangeData extends DesignerObject {

  private String rangeName;

  private String rangeDescription;

  private int rangeId;

  // Child records.

  @Setter(AccessLevel.NONE)
  private List<RangeRecord> rangeRecordList;

  /**
   * The list is created on first call. contentEquals and clone use the raw field, which may still
   * be null.
   */
  public List<RangeRecord> getRangeRecordList() {
    if (rangeRecordList == null) {
      rangeRecordList = new ArrayList<>();
    }
    return rangeRecordList;
  }


  @Override
  public String toString() {
    // Returns rangeName as is, so a range without a name displays as null.
    return rangeName;
  }

  @Override
  public boolean contentEquals(DesignerObject obj) {
    if (obj == null) { // Compare against an empty object.
      obj = new RangeData();
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    RangeData other = (RangeData) obj;

    // Ranges with different ids but the same name, description and records compare equal.
    return CompareDesignerObject.compareStrings(rangeName, other.rangeName, "range name") &&
        CompareDesignerObject.compareStrings(rangeDescription, other.rangeDescription, "range desc") &&
        CompareDesignerObject.compareDesignerObjectLists(rangeRecordList, other.rangeRecordList, "range record list");

  }

  @Override
  public RangeData clone() {
    // Only the record list needs replacing after super.clone(); the other fields are strings and
    // an int.
    RangeData clone = (RangeData) super.clone();

    clone.rangeRecordList = CollectionUtils.cloneDesignerObjectList(rangeRecordList);

    return clone;
  }

}
