package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.util.GUI;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import lombok.Setter;

/**
 * Lombok strips the "is" prefix, so the setters are setEditable and setPrimaryLanguage.
 */
@Setter
public class PickTableModel extends DefaultTableModel {
	/**
	 * If the cell is editable.
	 */
	private boolean isEditable = true;

	/**
	 * The value used to determine is a cell is editable.
	 */
	private boolean isPrimaryLanguage = true;

	public PickTableModel(final Vector<?> columnNames) {
		super(null, columnNames);
	}

	public PickTableModel(final Vector<? extends Vector<?>> dataVector,
			final Vector<?> columnNameVector) {
		super(dataVector, columnNameVector);
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		// not editable
		if (!isEditable) {
			return false;
		}

		// the primary language edits every column, other languages only column 1
		return isPrimaryLanguage || col == 1;
	}

	/**
	 * Column 0 is Integer, columns 2 to 4 are Boolean (shown as checkboxes), and all others are
	 * String.
	 */
	@Override
	public Class<?> getColumnClass(final int col) {
		switch (col) {
		case 0:
			return Integer.class;
		case 2:
			// fall.
		case 3:
			// fall.
		case 4:
			return Boolean.class;

		default:
			return String.class;
		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int col) {
		// Null or blank values skip the check and are stored, clearing the cell.
		if (value != null) {
			if (!value.toString().trim().isEmpty()) {
				if (col == 0) {
					// check
					try {
						Integer.parseInt(value.toString().trim());
					} catch (Exception ex) {
						// A non-integer in column 0 is reported to the user and the old value is
						// kept. A valid entry is stored as given, not converted to Integer.
						GUI.notifyUser(ex);
						return;
					}
				}
			}
		}
		super.setValueAt(value, row, col);
	}
}
