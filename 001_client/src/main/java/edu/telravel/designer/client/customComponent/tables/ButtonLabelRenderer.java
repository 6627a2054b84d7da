package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows one fixed icon, centered, in every cell of a column, so the column reads as a row of
 * buttons. The cell value is ignored.
 */
public class ButtonLabelRenderer extends DefaultTableCellRenderer {

    /**
     * @param iconName file name of an image under /img/, loaded through ImageIconStore
     */
    public ButtonLabelRenderer(final String iconName) {
        setIcon(ImageIconStore.getImageIcon(iconName));
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * No text, whatever the cell holds.
     */
    @Override
    protected void setValue(final Object value) {
        setText("");
    }
}
