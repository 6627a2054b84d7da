/*
 * Describes a question: its identifiers and ordering, plus the design objects attached to it, such
 * as text, documentation data, interest, user guide, jump, design, roster design and media links.
 * contentEquals compares the type, the name and the parts shared by all questions. It then
 * compares either the roster design or the jump, design and media links, chosen by this object's
 * roster flag. clone replaces each non-null attached object with its own clone.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.CompareDesignerObject;
import edu.telravel.designer.shared.designerrules.QuestionType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QuestionData extends DesignerObject {

  private int instrumentId;

  private String qName;

  private int qNum;

  private double qOrder;

  private QuestionType qType;

  private boolean rosterQuestionFlag;

  private int rosterId;

  private int sectionId;

  private UserGuideQ userGuideQ;

  private Text text;

  private InterestQ interestQ;

  private QDocData qDocData;

  private QDesignData qDesignData;

  private Jump jump;

  private RosterQDesignData rosterQDesignData;

  private QuestionMediaLink questionMediaLink;

  /**
   * Returns qName as is, so the display text is null when no name has been set.
   */
  @Override
  public String toString() {
    return qName;
  }

  @Override
  public boolean contentEquals(DesignerObject obj) {
    // A null argument is compared as a fresh QuestionData.
    if (obj == null) { // Compare against an empty object.
      obj = new QuestionData();
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    QuestionData other = (QuestionData) obj;

    // Instrument id, question number, order, section id and roster id take no part in the
    // comparison.
    if (!(CompareDesignerObject.compareEnums(qType, other.qType, "qtype") &&
        CompareDesignerObject.compareStrings(qName, other.qName, "qname") &&
        contentEquals(text, other.text) &&
        contentEquals(qDocData, other.qDocData) &&
        contentEquals(interestQ, other.interestQ) &&
        contentEquals(userGuideQ, other.userGuideQ))) {
      return false;
    }

    // Roster questions compare their roster design; others compare jump, design and media links.
    if (rosterQuestionFlag) {
      // The branch depends only on this object's rosterQuestionFlag; the other's flag is never
      // compared. A roster question therefore ignores the other's jump, design and media links.
      if (!contentEquals(rosterQDesignData, other.rosterQDesignData)) {
        return false;
      }
    } else {
      if (!(contentEquals(jump, other.jump) &&
          contentEquals(qDesignData, other.qDesignData) &&
          contentEquals(questionMediaLink, other.questionMediaLink))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public QuestionData clone() {
    // Enum and primitive fields are shared or copied by super.clone(). Every object-valued part is
    // reassigned below, so nested changes in the copy stay out of the original.
    QuestionData clone = (QuestionData) super.clone();
    if (interestQ != null) {
      clone.interestQ = interestQ.clone();
    }
    if (jump != null) {
      clone.jump = jump.clone();
    }
    if (qDesignData != null) {
      clone.qDesignData = qDesignData.clone();
    }
    if (qDocData != null) {
      clone.qDocData = qDocData.clone();
    }
    if (questionMediaLink != null) {
      clone.questionMediaLink = questionMediaLink.clone();
    }
    if (rosterQDesignData != null) {
      clone.rosterQDesignData = rosterQDesignData.clone();
    }
    if (text != null) {
      clone.text = text.clone();
    }
    if (userGuideQ != null) {
      clone.userGuideQ = userGuideQ.clone();
    }

    return clone;
  }

}
