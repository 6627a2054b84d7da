/*
 * Represents one band of a range: low and high bounds, a sequence number and display text.
 * contentEquals compares the bounds and the text.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RangeRecord extends DesignerObject {

  private double rangeHighVal;

  private double rangeLowVal;

  private int rangeSeq;

  private String rangeText;

  @Override
  public boolean contentEquals(DesignerObject obj) {
    if (obj == null) { // Compare against an empty object.
      obj = new RangeRecord();
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    RangeRecord other = (RangeRecord) obj;

    // rangeSeq is not compared, so two bands differing only in sequence are equal. Doubles go
    // through the helper rather than a plain ==.
    return CompareDesignerObject.compareDoubles(rangeLowVal, other.rangeLowVal, "rangeLowVal") &&
        CompareDesignerObject.compareDoubles(rangeHighVal, other.rangeHighVal, "rangeHighVal") &&
        CompareDesignerObject.compareStrings(rangeText, other.rangeText, "rangeText");
  }

}
