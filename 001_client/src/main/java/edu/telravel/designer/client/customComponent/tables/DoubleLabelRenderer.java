package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.shared.designerobject.MediaData;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the "on" icon when the cell holds a MediaData, and the "off" icon for anything else,
 * including null. No text is shown.
 */
public class DoubleLabelRenderer extends DefaultTableCellRenderer {
    private final Icon onIcon;
    private final Icon offIcon;

    /**
     * @param onIcon  file name of the image under /img/ for a cell holding media
     * @param offIcon file name of the image under /img/ for a cell without media
     */
    public DoubleLabelRenderer(final String onIcon, final String offIcon) {
        this.onIcon = ImageIconStore.getImageIcon(onIcon);
        this.offIcon = ImageIconStore.getImageIcon(offIcon);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void setValue(final Object value) {
        setIcon(value instanceof MediaData ? onIcon : offIcon);
        setText("");
    }
}
