package edu.telravel.designer.client.customComponent.tables;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell whose value is itself a Component (such as a JComboBox) by handing that component
 * to the table. The component keeps its own state, so the edited value is the component itself.
 */
public class ComponentCellEditor extends AbstractCellEditor implements TableCellEditor {
    private Component component;

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
            final int row, final int column) {
        component = (Component) value;
        return component;
    }

    @Override
    public Object getCellEditorValue() {
        return component;
    }
}
