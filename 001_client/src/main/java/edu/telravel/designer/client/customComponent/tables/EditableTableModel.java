package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.utility.NVL;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that can set content as editable or allows the names to specify
 * which columns are editable.
 * 
 * 
 */
public class EditableTableModel extends DefaultTableModel {
	/**
	 * Array of booleans; used to specify which columns are editable.
	 */
	private boolean[] editableColumnFlagArray;

	/**
	 * Array of classes; used to determine which values in the table are
	 * {@link NameValuePair}s.
	 */
	private Class<?>[] columnClassArray;

	/**
	 * Constructs a new <code>EditableTableModel</code>. The array of column
	 * names is used as the column headers.
	 * 
	 * @param columnNames
	 *            an array of column names
	 */
	public EditableTableModel(final String... columnNames) {
		// Null data gives a model with no rows.
		super(null, columnNames);
	}

	/**
	 * Constructs a new <code>EditableTableModel</code>. The <code>Vector</code>
	 * of column names is used as the column headers.
	 * 
	 * @param columnNames
	 *            a <code>Vector</code> containing the names of the new columns;
	 *            if this is <code>null</code> then the model has no columns
	 */
	public EditableTableModel(final Vector<?> columnNames) {
		super(null, columnNames);
	}

	/**
	 * Constructs a new table with <code>dataVec</code> and
	 * <code>columnVec</code>.
	 * 
	 * @param dataVec
	 *            the data of the table, a <code>Vector</code> of
	 *            <code>Vector<Object></code> objects
	 * @param columnVec
	 *            the names of the columns, a <code>Vector</code> of
	 *            <code>Object</code> objects
	 */
	public EditableTableModel(final Vector<Vector<?>> dataVec, final Vector<?> columnVec) {
		super(dataVec, columnVec);
	}

	/**
	 * Sets the editable flags for the columns in the table.
	 * 
	 * @param editableColumnFlags
	 *            an array of booleans to set the editable flags
	 */
	public void setEditableColumnFlags(final boolean... editableColumnFlags) {
		setEditableColumnFlagArray(editableColumnFlags);
	}

	/**
	 * Sets the editable flags for the columns in the table.
	 * 
	 * @param editableColumnFlagArray
	 *            an array of booleans to set the editable flags
	 */
	public void setEditableColumnFlagArray(final boolean[] editableColumnFlagArray) {
		// The array is kept by reference, so later changes to it change which columns are
		// editable.
		this.editableColumnFlagArray = editableColumnFlagArray;
	}

	/**
	 * Sets the column classes for this table model.
	 * 
	 * @param columnClassArray
	 *            an array of column classes
	 */
	public void setColumnClassArray(final Class<?>... columnClassArray) {
		this.columnClassArray = columnClassArray;
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		// Without flags every column is editable.
		if (editableColumnFlagArray == null) {
			return true;
		} else {
			// Columns past the end of the array stay editable, so {false} makes only column 0
			// read-only.
			if (col < 0 || col >= editableColumnFlagArray.length) {
				return true; // not found in the list so its assumed to be
								// editable
			} else {
				return editableColumnFlagArray[col];
			}
		}
	}

	@Override
	public Class<?> getColumnClass(final int col) {
		// Columns without a class report String, so the table uses its string renderer and editor
		// there.
		if (columnClassArray == null) {
			return String.class;
		} else {
			if (col < 0 || col >= columnClassArray.length) {
				return String.class;
			} else {
				return columnClassArray[col];
			}
		}
	}

	/**
	 * In NameValuePair columns the editor hands back plain text; this turns it back into a pair
	 * before storing. Values that are already pairs are stored unchanged.
	 */
	@Override
	public void setValueAt(Object value, final int row, final int column) {
		// only when a column class is defined for this column
		if (columnClassArray != null && columnClassArray.length > column) {
			// the class for this column is NameValuePair
			if (columnClassArray[column] == NameValuePair.class) {
				// get the string value
				String name = NVL.nvlObj(value).trim();
				// get the current value at the location
				Object obj = getValueAt(row, column);
				// if the paramater is not a NVP
				if (!(value instanceof NameValuePair)) {
					// if the old value is null
					if (obj == null) {
						// An empty cell receives NameValuePair.EMPTY, whatever text was typed.
						obj = NameValuePair.EMPTY;
					} else if (obj instanceof NameValuePair) {
						// Only the name changes; the pair's value is kept.
						obj = ((NameValuePair) obj).withName(name);
					}
					// A cell holding something other than a pair gets its old value stored again.
					value = obj;
				}
			}
		}

		super.setValueAt(value, row, column);
	}
}
