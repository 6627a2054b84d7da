/*
 * Text-field cell editor that edits the name of a designer object held in a table cell.
 * getTableCellEditorComponent stores the cell value in obj when it is a designer object, and
 * getCellEditorValue later hands the trimmed text to the subclass's setObjectName with that
 * object. Both calls share obj, so they must pair for each edit.
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public abstract class DesignerObjectTableCellEditor<DO extends DesignerObject> extends AbstractCellEditor implements
		TableCellEditor {
	private final JTextField textField = new JTextField();
	private DO obj = null;
	private static final Border BORDER = BorderFactory.createEmptyBorder(0, 1, 0, 0);

	protected DesignerObjectTableCellEditor() {
		textField.setBorder(BORDER);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int row, final int column) {
		if (value instanceof DesignerObject) {
			@SuppressWarnings("unchecked")
			DO tObj = (DO) value;
			obj = tObj;
		} else {
			// Clearing obj keeps an object from an earlier edit from being renamed with text typed
			// into a non-object cell.
			obj = null;
		}
		textField.setText(NVL.nvlObj(value));
		return textField;
	}

	@Override
	public Object getCellEditorValue() {
		String name = textField.getText().trim();
		if (obj != null) {
			return setObjectName(obj, name);
		}
		return name;
	}

	public abstract DO setObjectName(DO designerObject, String name);
}
