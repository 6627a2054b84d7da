package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a user's per-language translator privileges (language id to level) as the number of
 * languages granted. A null or empty map shows nothing.
 */
public class LanguagePrivCellRenderer extends DefaultTableCellRenderer {

    public LanguagePrivCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(final Object value) {
        @SuppressWarnings("unchecked")
        final Map<Integer, TranslatorPrivilegeLevel> privMap = (Map<Integer, TranslatorPrivilegeLevel>) value;
        if (privMap == null || privMap.isEmpty()) {
            setText("");
        } else {
            setText(privMap.size() == 1 ? "1 language" : privMap.size() + " languages");
        }
    }
}
