/*
 * Loads a range (a name, a description and a table of low, high and text rows) into its view,
 * edits it there, and reads it back. fillDesignerObject fills the fields and table, and
 * getDesignerObjectInUI rebuilds a new RangeData from them. On the way back it deletes blank rows,
 * checks the required cells, the low/high order and overlaps between rows, and reuses the id of
 * the last loaded object. Button listeners, wired once by the constructor, reorder, add, insert,
 * delete, copy and paste rows. Copy and paste go through a LocalDataClipboard chosen by primary
 * language id.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.LocalDataClipboard;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RangeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.equater.DoubleEquator;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RangeUiPresenter extends DesignerUiPresenter<RangeUiView, RangeData>
{
	/**
	 * Set only by fillDesignerObject; its id is reused by getDesignerObjectInUI, which falls back
	 * to id 0 while nothing has been loaded.
	 */
	private RangeData rangeData;
	private final JFrame ownerFrame = MainDesignerFrame.getInstance();
	/**
	 * Passed to checkSelection: MULTI_ROW accepts one or more selected rows, SINGLE_ROW exactly
	 * one.
	 */
	private static final boolean MULTI_ROW = true;
	private static final boolean SINGLE_ROW = false;

	public RangeUiPresenter()
	{
		super(new RangeUiView());
		// A failure while wiring listeners is logged rather than thrown, so construction completes
		// even if some buttons are left without actions.
		try
		{
			initActionInUI();
		}
		catch (Exception ex)
		{
			GUI.log(ex);
		}
	}

	@Override
	protected void instrumentIdChanged()
	{
		// setDocument swaps in a fresh document, so text already in the field is not kept; the
		// name field only gets this document when the instrument is not flagged old.
		if (!InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
		{
			ui.rangeNameField.setDocument(new UpperCaseNoSpaceDocument(50));
		}
		ui.rangeTextField.setDocument(new LimitCharactersDocument(200));
	}

	@Override
	public void setUiPrivLevel(final PrivilegeLevel privLevel)
	{
		// Every edit control follows this one flag; the copy button is not touched, so copying
		// stays available at any level.
		boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.DOC_ONLY);
		this.ui.rangeNameField.setEditable(userMayMakeChanges);
		this.ui.rangeDescriptionField.setEditable(userMayMakeChanges);
		this.ui.rangeTableModel.setEditable(userMayMakeChanges);

		this.ui.upButton.setEnabled(userMayMakeChanges);
		this.ui.downButton.setEnabled(userMayMakeChanges);
		this.ui.topButton.setEnabled(userMayMakeChanges);
		this.ui.bottomButton.setEnabled(userMayMakeChanges);
		this.ui.addButton.setEnabled(userMayMakeChanges);
		this.ui.insertButton.setEnabled(userMayMakeChanges);
		this.ui.deleteButton.setEnabled(userMayMakeChanges);

		this.ui.pasteButton.setEnabled(userMayMakeChanges);
	}

	@Override
	public void fillDesignerObject(final RangeData rangeData)
	{
		// A null argument leaves both the view and the stored rangeData unchanged.
		if (rangeData == null)
		{
			return;
		}

		this.rangeData = rangeData;

		List<RangeRecord> rangeRecordList = rangeData.getRangeRecordList();

		ui.rangeNameField.setText(NVL.nvl(rangeData.getRangeName()));
		ui.rangeDescriptionField.setText(NVL.nvl(rangeData.getRangeDescription()));

		// Null records are skipped, so the table can have fewer rows than the list, and row
		// indexes need not match list indexes.
		Vector<Vector<?>> rangeDataVector = new Vector<Vector<?>>(rangeRecordList.size());
		for (RangeRecord range : rangeRecordList)
		{
			if (range != null)
			{
				Vector<Object> row = new Vector<Object>(3);
				row.add(formatDouble(range.getRangeLowVal()));
				row.add(formatDouble(range.getRangeHighVal()));
				row.add(NVL.nvl(range.getRangeText()));
				rangeDataVector.add(row);
			}
		}
		TableUtil.setData(ui.rangeTableModel, rangeDataVector);
	}

	/**
	 * Drops a trailing ".0" only for plain positive text: 5.0 gives "5" and 2.5 stays "2.5". -3.0
	 * stays "-3.0" because the pattern has no minus sign, and 1.0E7 stays as is because of its
	 * exponent. Any value that matches is below 1e7, so the int cast cannot overflow.
	 */
	private String formatDouble(final double value)
	{
		String stringValue = String.valueOf(value);
		if (stringValue.matches("\\d+\\.0+"))
		{
			return String.valueOf((int) value);
		}
		return stringValue;
	}

	@Override
	public void removeAllDataInUI()
	{
		ui.rangeNameField.setText("");
		ui.rangeDescriptionField.setText("");
		TableUtil.removeAll(ui.rangeTableModel);
	}

	@Override
	public void stopEditing()
	{
		if (ui.rangeTable.isEditing())
		{
			// Commits the cell being typed into the model, so later reads of the model see that
			// text.
			ui.rangeTable.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public String getObjectName()
	{
		return ui.rangeNameField.getText().trim();
	}

	@Override
	public RangeData getDesignerObjectInUI() throws ClientException
	{
		// Without this, a value still in an open cell editor would be missed by the reads below.
		stopEditing();

		RangeData rangeDataInUI = new RangeData();
		String rangeName = ui.rangeNameField.getText().trim();
		if (rangeName.isEmpty())
		{
			throw new ClientException("Range name cannot be blank.");
		}
		String rangeDescription = ui.rangeDescriptionField.getText().trim();

		List<RangeRecord> rangeRecordList = rangeDataInUI.getRangeRecordList();

		rangeDataInUI.setRangeId(rangeData == null ? 0 : rangeData.getRangeId());
		rangeDataInUI.setRangeName(rangeName);
		rangeDataInUI.setRangeDescription(rangeDescription);

		int rowCount = ui.rangeTableModel.getRowCount();
		// Iterating backwards through for-loop so rows can be removed from bottom without throwing index out of bounds exception.
		for (int x = rowCount - 1; x >= 0; x--)
		{
			// Validation stops at the first bad row found from the bottom, so blank rows below it
			// are already deleted while those above are not; messages use 1-based row numbers.
			String lowText = NVL.nvlObj(ui.rangeTableModel.getValueAt(x, 0)).trim();
			String highText = NVL.nvlObj(ui.rangeTableModel.getValueAt(x, 1)).trim();
			String descriptionText = NVL.nvlObj(ui.rangeTableModel.getValueAt(x, 2)).trim();
			// A row is deleted only when all three cells are blank after trimming; a row holding
			// only text still needs both numbers.
			if (lowText.isEmpty() && highText.isEmpty() && descriptionText.isEmpty())
			{
				// this is an empty row!!!
				// automatically delete it.
				ui.rangeTableModel.removeRow(x);
			}
			else
			{
				// Low is checked before high, and the selection moves to the missing cell so the
				// user lands on it.
				if (lowText.isEmpty())
				{
					ui.rangeTable.changeSelection(x, 0, false, false);
					throw new ClientException("Row " + (x + 1) + " is incomplete. High, low are required fields.");
				}
				else if (highText.isEmpty())
				{
					ui.rangeTable.changeSelection(x, 1, false, false);
					throw new ClientException("Row " + (x + 1) + " is incomplete. High, low are required fields.");
				}
				else if (Double.parseDouble(highText) < Double.parseDouble(lowText))
				{
					// Equal bounds pass: low 5 with high 5 is kept, while low 5 with high 3 fails
					// here.
					ui.rangeTable.changeSelection(x, 0, false, false);
					throw new ClientException("Row " + (x + 1) + " high value must be greater than or equal to low value.");
				}
			}
		}

		// Notify the table that empty rows may have been removed.
		ui.rangeTableModel.fireTableDataChanged();

		// Keep record arrays for direct number comparisons below
		int afterCleanRowCount = ui.rangeTableModel.getRowCount();
		// After cleanup these arrays share the table's row indexes, so the overlap messages name
		// the right rows.
		double[] lowValArray = new double[afterCleanRowCount];
		double[] highValArray = new double[afterCleanRowCount];

		for (int i = 0; i < afterCleanRowCount; i++)
		{
			RangeRecord rangeRecord = new RangeRecord();
			// The first pass ensured that both number cells here are non-blank.
			double lowVal = Double.parseDouble(NVL.nvlObj(ui.rangeTableModel.getValueAt(i, 0)));
			double highVal = Double.parseDouble(NVL.nvlObj(ui.rangeTableModel.getValueAt(i, 1)));
			lowValArray[i] = lowVal; // put in double arrays for comparison later
			highValArray[i] = highVal;

			rangeRecord.setRangeLowVal(lowVal);
			rangeRecord.setRangeHighVal(highVal);
			// The stored text is not trimmed, although the blank check above used the trimmed
			// value.
			String rangeText = NVL.nvlObj(ui.rangeTableModel.getValueAt(i, 2));
			rangeRecord.setRangeText(rangeText);
			rangeRecordList.add(rangeRecord);
		}

		// Now check for overlapping high/low ranges.
		if (afterCleanRowCount > 1)
		{
			// Each pair is checked once. The three tests together catch any intersection, and
			// touching ends count as overlap. With rows [1,5] and [5,9], high 5 falls inside
			// [5,9], giving "Row 1 range high value overlaps row 2". With [1,10] and [3,4], only
			// the third test fires.
			for (int x = 0; x < afterCleanRowCount - 1; x++)
			{
				double lowValX = lowValArray[x];
				double highValX = highValArray[x];
				for (int y = x + 1; y < afterCleanRowCount; y++)
				{
					double lowValY = lowValArray[y];
					double highValY = highValArray[y];
					if ((lowValX >= lowValY) && (lowValX <= highValY))
					{
						ui.rangeTable.changeSelection(x, 0, false, false);
						throw new ClientException("Row " + (x + 1) + " range low value overlaps row " + (y + 1));
					}
					if ((highValX >= lowValY) && (highValX <= highValY))
					{
						ui.rangeTable.changeSelection(x, 0, false, false);
						throw new ClientException("Row " + (x + 1) + " range high value overlaps row " + (y + 1));
					}
					// Row y lies entirely inside row x
					if ((lowValY >= lowValX) && (lowValY <= highValX))
					{
						ui.rangeTable.changeSelection(x, 0, false, false);
						throw new ClientException("Row " + (x + 1) + " range overlaps row " + (y + 1));
					}
				}
			}
		}
		return rangeDataInUI;
	}

	private boolean checkSelection(final boolean multiLineOk)
	{
		// Commits any open edit first, then shows a message and returns false when the selection
		// count does not fit the mode.
		stopEditing();
		if (multiLineOk)
		{
			if (ui.rangeTable.getSelectedRowCount() == 0)
			{
				JOptionPane.showMessageDialog(ownerFrame, "Please select at least one row.");
				return false;
			}
			return true;
		}
		else
		{
			if (ui.rangeTable.getSelectedRowCount() != 1)
			{
				JOptionPane.showMessageDialog(null, "Please select one row.");
				return false;
			}
			return true;
		}
	}

	private void initActionInUI()
	{
		ui.topButton.addActionListener(e -> {
			if (!checkSelection(SINGLE_ROW))
			{
				return;
			}
			int selectedRowNum = ui.rangeTable.getSelectedRow();
			// Moves the single selected row to index 0 and selects it there.
			ui.rangeTableModel.moveRow(selectedRowNum, selectedRowNum, 0);
			ui.rangeTable.clearSelection();
			ui.rangeTable.changeSelection(0, 0, false, false);
		});

		ui.upButton.addActionListener(e -> {
			if (!checkSelection(SINGLE_ROW))
			{
				return;
			}
			int selectedRowNum = ui.rangeTable.getSelectedRow();
			// On the first row the up button does nothing; the down button likewise ignores the
			// last row.
			if (selectedRowNum > 0)
			{
				ui.rangeTableModel.moveRow(selectedRowNum, selectedRowNum, selectedRowNum - 1);
				ui.rangeTable.clearSelection();
				ui.rangeTable.changeSelection(selectedRowNum - 1, 0, false, false);
			}
		});
		ui.downButton.addActionListener(e -> {
			if (!checkSelection(SINGLE_ROW))
			{
				return;
			}
			int selectedRowNum = ui.rangeTable.getSelectedRow();
			if (selectedRowNum < ui.rangeTable.getRowCount() - 1)
			{
				ui.rangeTableModel.moveRow(selectedRowNum, selectedRowNum, selectedRowNum + 1);
				ui.rangeTable.clearSelection();
				ui.rangeTable.changeSelection(selectedRowNum + 1, 0, false, false);
			}
		});

		ui.bottomButton.addActionListener(e -> {
			if (!checkSelection(SINGLE_ROW))
			{
				return;
			}
			int selectedRowNum = ui.rangeTable.getSelectedRow();
			// With 4 rows and row 1 selected, the row moves to index 3, which is then selected.
			ui.rangeTableModel.moveRow(selectedRowNum, selectedRowNum, ui.rangeTableModel.getRowCount() - 1);
			ui.rangeTable.clearSelection();
			ui.rangeTable.changeSelection(ui.rangeTableModel.getRowCount() - 1, 0, false, false);
		});

		ui.addButton.addActionListener(e -> {
			stopEditing();
			Object[] rowObjArray =
			{ "", "", "" };
			// Empty strings mean that, if left untouched, the row is deleted as blank by
			// getDesignerObjectInUI.
			ui.rangeTableModel.addRow(rowObjArray);
			ui.rangeTable.requestFocusInWindow();
			ui.rangeTable.changeSelection(ui.rangeTableModel.getRowCount() - 1, 0, false, false);
		});

		ui.insertButton.addActionListener(e -> {
			stopEditing();
			// With no selection, the new row goes to the top.
			int selectedRowNum = (ui.rangeTable.getSelectedRow() > -1 ? ui.rangeTable.getSelectedRow() : 0);
			Object[] rowObjArray =
			{ "", "", "" };
			ui.rangeTableModel.insertRow(selectedRowNum, rowObjArray);
			ui.rangeTable.requestFocusInWindow();
			ui.rangeTable.changeSelection(selectedRowNum, 0, false, false);
		});

		ui.deleteButton.addActionListener(e -> {
			if (!checkSelection(MULTI_ROW))
			{
				return;
			}
			int[] selectedRowNums = ui.rangeTable.getSelectedRows();
			// Confirmation is asked only when a selected row holds data; all-blank selections are
			// deleted without a prompt.
			boolean dataInSelection = TableUtil.selectionContainsData(ui.rangeTable, selectedRowNums);
			String confirmMessage = "Are you sure that you want to delete the selected range item(s)?";
			if (dataInSelection && !GUI.confirm(confirmMessage, "WARNING"))
			{
				return;
			}
			// JTable returns selected rows in ascending order, so removing from the end keeps the
			// remaining indexes valid.
			for (int i = selectedRowNums.length - 1; i >= 0; i--)
			{
				ui.rangeTableModel.removeRow(selectedRowNums[i]);
			}
		});

		ui.copyButton.addActionListener(e -> {
			if (!checkSelection(MULTI_ROW))
			{
				return;
			}
			int selectedNum = ui.rangeTable.getSelectedRowCount();
			int[] selectedRowNum = ui.rangeTable.getSelectedRows();
			if (selectedNum > 0)
			{
				// Each copy replaces the clipboard contents. A blank or non-numeric bound is
				// logged and copied as 0, so the copy itself never fails on bad cells.
				LocalDataClipboard clipboard = LocalDataClipboard.getClipboard(getPrimaryLanguageId());
				clipboard.cleanData();
				clipboard.setStoredDataType(DesignerData.RANGE);
				for (int selectedIndex : selectedRowNum)
				{
					String lowText = NVL.nvlObj(ui.rangeTableModel.getValueAt(selectedIndex, 0)).trim();
					String highText = NVL.nvlObj(ui.rangeTableModel.getValueAt(selectedIndex, 1)).trim();
					String descriptionText = NVL.nvlObj(ui.rangeTableModel.getValueAt(selectedIndex, 2)).trim();
					double rangeLowValue, rangeHighValue;
					try { rangeLowValue = Double.parseDouble(lowText); }
					catch (Exception ex) { GUI.log(ex); rangeLowValue = 0; }
					try { rangeHighValue = Double.parseDouble(highText); }
					catch (Exception ex) { GUI.log(ex); rangeHighValue = 0; }

					clipboard.addSingleRangeRecord(rangeLowValue, rangeHighValue, descriptionText);
				}
			}
		});

		ui.pasteButton.addActionListener(e -> {
			// Takes only clipboard entries stored as RANGE; each is cast to RangeRecord below.
			List<? extends DesignerObject> rangeRecordList =
				LocalDataClipboard.getClipboard(getPrimaryLanguageId()).getDataListInClipBoard(DesignerData.RANGE);
			if (rangeRecordList == null || rangeRecordList.isEmpty())
			{
				GUI.notifyUser("There is no data in the clipboard.");
				return;
			}
			boolean noSelection = ui.rangeTable.getSelectedRow() < 0;
			// Paste inserts above the selected row, pushing it down, or appends after the last row
			// when nothing is selected.
			int selectedRowNum = (noSelection ? ui.rangeTable.getRowCount() : ui.rangeTable.getSelectedRow());
			for (DesignerObject designerObject : rangeRecordList)
			{
				RangeRecord rangeRecord = (RangeRecord) designerObject;
				double rangeLowVal = rangeRecord.getRangeLowVal();
				double rangeHighVal = rangeRecord.getRangeHighVal();
				Object[] rowObjArray = new Object[3];
				// Whole values become integer strings (7.0 gives "7"); others go in as Double
				// objects, so a column can hold both types.
				if (DoubleEquator.canBeInt(rangeLowVal))
				{
					rowObjArray[0] = "" + (int) Math.rint(rangeLowVal);
				}
				else
				{
					rowObjArray[0] = rangeLowVal;
				}
				if (DoubleEquator.canBeInt(rangeHighVal))
				{
					rowObjArray[1] = "" + (int) Math.rint(rangeHighVal);
				}
				else
				{
					rowObjArray[1] = rangeHighVal;
				}

				rowObjArray[2] = rangeRecord.getRangeText();
				// The post-increment keeps the pasted rows in clipboard order.
				ui.rangeTableModel.insertRow(selectedRowNum++, rowObjArray);
			}
			ui.rangeTable.requestFocusInWindow();
			// With 3 rows and row 1 selected, pasting 2 records fills rows 1 and 2 and leaves the
			// counter at 3, which selects the original row. With no selection they fill rows 3 and
			// 4, the counter ends at 5, and subtracting 1 selects the last pasted row.
			ui.rangeTable.changeSelection(selectedRowNum - (noSelection ? 1 : 0), 0, false, false);
		});

	}
}
