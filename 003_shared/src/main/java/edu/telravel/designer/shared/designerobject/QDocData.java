/*
 * Holds the documentation settings for one question, along with its child QDocRecord list, and
 * supports content comparison and deep copying. contentEquals first checks year, doc qname, doc
 * flag and investigator flag. It then checks the pick data by id and name only, and last the
 * remaining fields and the record list. A null argument is compared as a default-constructed
 * instance. The record list has no setter and is created on first call to its getter.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.utility.CollectionUtils;
import edu.telravel.designer.shared.utility.NVL;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QDocData extends DesignerObject {

  private int qNum;

  private String qTable;

  private PickData docPickData;

  private String archcmtDoc;

  private int docFlag;

  private String docQName;

  private int investigatorFlag;

  private int maxloopsToDoc;

  private String papiQName;

  private String reportFlags;

  private int securityDataFlag;

  private String universe;

  private String year;

  // Child records.

  @Setter(AccessLevel.NONE)
  private List<QDocRecord> qDocRecordList;

  /**
   * Creating the list here lets callers add records without a null check. contentEquals and clone
   * read the raw field, so they can still see null where this getter would hand back an empty
   * list.
   */
  public List<QDocRecord> getQDocRecordList() {
    if (qDocRecordList == null) {
      qDocRecordList = new ArrayList<>();
    }
    return qDocRecordList;
  }

  @Override
  public boolean contentEquals(DesignerObject obj) {
    // A null argument can match this object only where every compared field agrees with a fresh
    // QDocData under the compare helpers.
    if (obj == null) { // Compare against an empty object.
      obj = new QDocData();
    }
    // An exact class match is required, so a subclass instance never compares equal.
    if (getClass() != obj.getClass()) {
      return false;
    }

    QDocData other = (QDocData) obj;


    /*
     * docPickData is not compared in full because of dirty pick data; only the pick ids and names are checked,
     * and a "DIRTY_DATA" pick name on this side is accepted.
     */
    if (CompareDesignerObject.compareStrings(year, other.year, "doc year") &&
        CompareDesignerObject.compareStrings(docQName, other.docQName, "doc qname")
        && CompareDesignerObject.compareInts(docFlag, other.docFlag, "doc flag")
        && CompareDesignerObject.compareInts(investigatorFlag, other.investigatorFlag, "investigator flag")) {


      // Missing pick data is treated as an empty name with id 0, so the two checks below never
      // dereference a null PickData.
      String thisDocPickName = docPickData == null ? "" : NVL.nvl(docPickData.getPickName());
      String otherDocPickName = other.docPickData == null ? "" : NVL.nvl(other.docPickData.getPickName());

      int thisDocPickId = docPickData == null ? 0 : docPickData.getPickId();
      int otherDocPickId = other.docPickData == null ? 0 : other.docPickData.getPickId();

      // Differing ids count as a mismatch only when both names are empty. For example, ids 5 and 7
      // with empty names fail here, while ids 5 and 7 both named "Yes" pass on to the name check.
      if (thisDocPickId != otherDocPickId && thisDocPickName.isEmpty() && otherDocPickName.isEmpty()) {
        CompareDesignerObject.compareTrace(thisDocPickId + "/" + otherDocPickId +
            " - possible dirty data cleanup.");
        return false;
      }

      // Only this side may carry the DIRTY_DATA name, in any case, and then it matches any other
      // name. So this "DIRTY_DATA" against other "Yes" passes, but the operands swapped fail.
      if (!thisDocPickName.equals(otherDocPickName) && !thisDocPickName.equalsIgnoreCase("DIRTY_DATA")) {
        CompareDesignerObject.compareTrace(thisDocPickName + "/" + otherDocPickName + " is the doc pick name");
        return false;
      }


    } else {
      return false;
    }

    // These fields are compared only once the pick checks pass, and && stops at the first
    // mismatch, so later fields are not traced. qNum and qTable take no part in the comparison.
    return CompareDesignerObject.compareStrings(papiQName, other.papiQName, "papiQName")
        && CompareDesignerObject.compareInts(securityDataFlag, other.securityDataFlag, "security data flag")
        && CompareDesignerObject.compareInts(maxloopsToDoc, other.maxloopsToDoc, "max loops to doc")
        && CompareDesignerObject.compareStrings(reportFlags, other.reportFlags, "reportFlags")
        && CompareDesignerObject.compareStrings(archcmtDoc, other.archcmtDoc, "arch doc comment")
        && CompareDesignerObject.compareStrings(universe, other.universe, "universe")
        && CompareDesignerObject.compareDesignerObjectLists(qDocRecordList, other.qDocRecordList, "qDoc record list");

  }

  @Override
  public QDocData clone() {
    // super.clone() gives shallow references. The pick data and the record list are reassigned
    // through their own clone calls, so the copy does not keep the original's references for them.
    QDocData clone = (QDocData) super.clone();
    if (docPickData != null) {
      clone.docPickData = docPickData.clone();
    }
    clone.qDocRecordList = CollectionUtils.cloneDesignerObjectList(qDocRecordList);
    return clone;
  }

}
