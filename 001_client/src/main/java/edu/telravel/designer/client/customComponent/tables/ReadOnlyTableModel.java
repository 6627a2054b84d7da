package edu.telravel.designer.client.customComponent.tables;

import javax.swing.table.DefaultTableModel;

/**
 * <p/>
 * It is used to set column classes dynamically; it sets the class based on the
 * class of the objects set in the table data.
 * 
 * 
 */
public class ReadOnlyTableModel extends DefaultTableModel {
	/**
	 * Starts with no rows.
	 */
	public ReadOnlyTableModel(final String... columnNames) {
		super(null, columnNames);
	}

	/**
	 * Reads the class of the first row's value, so a null there throws. With no rows it reports
	 * Object.
	 */
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		if (dataVector == null || dataVector.isEmpty()) {
			return Object.class;
		} else {
			// set the column class based on the table item
			return dataVector.get(0).get(columnIndex).getClass();
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		return false;
	}
}
