/*
 * Maps a three-choice combo box of blank, "checked" or "not checked" to an OptionalBoolean search
 * flag.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.shared.search.OptionalBoolean;

import java.util.List;

public class SearchUtil {

  static final List<String> FLAG_OPTIONS = List.of("", "checked", "not checked");

  /**
   * The match ignores case. A blank, null or other value gives NOT_SET.
   */
  static OptionalBoolean getCheckedFlag(final TypedComboBox<String> combo) {
    String value = (String) combo.getSelectedItem();
    if ("checked".equalsIgnoreCase(value)) {
      return OptionalBoolean.YES;
    } else if ("not checked".equalsIgnoreCase(value)) {
      return OptionalBoolean.NO;
    } else {
      return OptionalBoolean.NOT_SET;
    }
  }
}
