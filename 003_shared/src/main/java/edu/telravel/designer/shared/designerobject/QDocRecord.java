/*
 * Represents one record of a question's documentation: five string fields plus an optional range.
 * contentEquals compares the strings and the range by name only, and clone copies the range
 * separately.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.NVL;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The Lombok all-args constructor takes the six fields in declaration order.
 */
@AllArgsConstructor
@Getter
@NoArgsConstructor
@Setter
public class QDocRecord extends DesignerObject {

  protected String rNum;

  protected String security;

  protected String dataExtension;

  protected String title;

  protected String titleShort;

  protected RangeData rangeData;

  @Override
  public boolean contentEquals(DesignerObject obj) {
    if (obj == null) { // Compare against an empty object.
      obj = new QDocRecord();
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    QDocRecord other = (QDocRecord) obj;
    // The range takes part only through its name; missing range data counts as an empty name.
    // Range ids, descriptions and range records are ignored here.
    String thisRangeName = rangeData == null ? "" : NVL.nvl(rangeData.getRangeName());
    String otherRangeName = other.rangeData == null ? "" : NVL.nvl(other.rangeData.getRangeName());

    return CompareDesignerObject.compareStrings(rNum, other.rNum, "rnum")
        && CompareDesignerObject.compareStrings(security, other.security, "security")
        && CompareDesignerObject.compareStrings(dataExtension, other.dataExtension, "dataExtension")
        && CompareDesignerObject.compareStrings(title, other.title, "title")
        && CompareDesignerObject.compareStrings(titleShort, other.titleShort, "title short")
        && CompareDesignerObject.compareStrings(thisRangeName, otherRangeName, "rangeName");

  }

  @Override
  public QDocRecord clone() {
    // The shallow copy from super.clone() would share the range, so a non-null range is replaced
    // with its own clone.
    QDocRecord clone = (QDocRecord) super.clone();
    if (rangeData != null) {
      clone.rangeData = rangeData.clone();
    }
    return clone;
  }

}
