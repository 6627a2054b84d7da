/*
 * Read-only single-column table model that holds one object of type T per row. makeDataVector
 * turns a list into one-element rows, either at construction or through setDataList. getDataList
 * and getValueAt read column 0 back out.
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.utility.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class ListTableModel<T> extends DefaultTableModel {

	public ListTableModel(final List<T> tableDataObjList, final String columnName) {
		super(makeDataVector(tableDataObjList), TableUtil.asVector(new String[] { columnName }));
	}

	public ListTableModel(final String columnName) {
		super(null, TableUtil.asVector(new String[] { columnName }));
	}

	public void removeAllData() {
		TableUtil.removeAll(this);
	}

	public void setDataList(final List<T> dataList) {
		TableUtil.setData(this, makeDataVector(dataList));
	}

	public List<T> getDataList() {
		@SuppressWarnings("unchecked")
		Vector<Vector> rowData = super.getDataVector();

		List<T> dataList = new ArrayList<>(rowData.size());
		// Only the first cell of each row is read, which matches the one column.
		for (Vector<T> row : rowData) {
			dataList.add(row.get(0));
		}
		return dataList;
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {
		return false;
	}

	public T getValueAt(final int row) {
		@SuppressWarnings("unchecked")
		T val = (T) super.getValueAt(row, 0);
		return val;
	}

	private static <T> Vector<Vector<?>> makeDataVector(final List<T> dataList) {
		Vector<Vector<?>> dataVec = new Vector<>(ListUtil.nvlList(dataList).size());
		// The capacity comes from the list size, so an empty list skips the loop. For example, a
		// list of three items gives three one-element rows.
		if (dataVec.capacity() > 0) {
			for (T obj : dataList) {
				dataVec.add(TableUtil.asVector(obj));
			}
		}
		return dataVec;
	}

}
