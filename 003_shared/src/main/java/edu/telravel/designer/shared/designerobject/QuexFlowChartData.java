/*
 * Carries the main quex name and two lists of name/value pairs, one for incoming and one for
 * outgoing entries, for drawing the flowchart. It does not extend DesignerObject, so it has no
 * content comparison or clone.
 */
package edu.telravel.designer.shared.designerobject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Values for rendering the flowchart graphic.
 */
public class QuexFlowChartData {

  /**
   * Both list getters create their list on first call. Since the fields are protected, subclass
   * code reading them directly can still see null.
   */
  public List<NameValuePair> getInQuexNameTypePairList() {
    if (inQuexNameTypePairList == null) {
      inQuexNameTypePairList = new ArrayList<>();
    }
    return inQuexNameTypePairList;
  }

  public List<NameValuePair> getOutQuexNameTypePairList() {
    if (outQuexNameTypePairList == null) {
      outQuexNameTypePairList = new ArrayList<>();
    }
    return outQuexNameTypePairList;
  }

  protected List<NameValuePair> inQuexNameTypePairList;

  protected List<NameValuePair> outQuexNameTypePairList;

  @Getter
  @Setter
  protected String mainQuexName;
}
