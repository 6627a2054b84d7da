package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.customComponent.ColoredBox;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a Color cell as a coloured swatch with no text. Any other value shows nothing.
 */
public class ColorBoxCellRenderer extends DefaultTableCellRenderer {

    public ColorBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(final Object value) {
        setIcon(value instanceof Color ? new ColoredBox((Color) value) : null);
        setText("");
    }
}
