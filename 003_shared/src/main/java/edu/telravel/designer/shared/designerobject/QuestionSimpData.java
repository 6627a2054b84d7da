/*
 * Lightweight question record with only the name, number, type, roster and section fields, without
 * any attached design objects. Content comparison is not available: contentEquals always throws.
 */
package edu.telravel.designer.shared.designerobject;

import edu.telravel.designer.shared.designerrules.QuestionType;

import lombok.Getter;
import lombok.Setter;

/**
 * Simplified version of QuestionData.
 */
@Getter
@Setter
public class QuestionSimpData extends DesignerObject {

  protected String qName;
  protected int qNum;

  protected QuestionType qType;
  protected int rosterId;
  protected boolean rosterQuestionFlag;
  protected int sectionId;

  /**
   * Returns qName as is, which is null when no name is set.
   */
  @Override
  public String toString() {
    return qName;
  }


  @Override
  public boolean contentEquals(DesignerObject obj) {
    throw new UnsupportedOperationException("Not supported.");
  }

}
