package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.shared.enums.CaseStatus;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a CaseStatus as its display text, centered, in the status's display colour. Selected
 * cells keep the table's selection colours; a null cell is empty.
 */
public class CaseStatusCellRenderer extends DefaultTableCellRenderer {

    public CaseStatusCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // setForeground also stores the colour as the unselected one, so it is cleared first or
        // the previous cell's status colour would carry over to a null cell.
        setForeground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!isSelected && value instanceof CaseStatus) {
            setForeground(((CaseStatus) value).getDisplayColor());
        }
        return this;
    }
}
