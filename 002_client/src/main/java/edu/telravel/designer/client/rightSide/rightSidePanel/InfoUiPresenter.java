/*
 * Moves one InfoData object between the editing panel built by InfoUiView and code that loads or
 * saves it, through a case id field and three tables for symbols, rosters and arrays.
 * fillDesignerObject copies the case id and the three record lists into the table models and keeps
 * the mode aside. getDesignerObjectInUI commits open cell edits, deletes rows whose first column
 * is blank, and validates each remaining row. It then builds a new InfoData, or throws
 * ClientException after selecting the bad row and its tab. The add and delete buttons act on
 * whichever tab is selected, and everywhere tab 0, 1 and 2 mean symbols, rosters and arrays.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InfoArrayRecord;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InfoRosterRecord;
import edu.telravel.designer.shared.designerobject.InfoSymbolRecord;
import edu.telravel.designer.shared.enums.InfoDataType;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class InfoUiPresenter extends DesignerUiPresenter<InfoUiView, InfoData> {
	// mode of the loaded object, handed back unchanged when the object is read from the UI
	private String infoMode;

	public InfoUiPresenter() {
		super(new InfoUiView());

		// Wiring the button listeners can fail; the failure is only logged, so the presenter is
		// still created even if its buttons do nothing.
		try {
			initActionInUI();
		} catch (Exception ex) {
			GUI.log(ex);
		}
	}

	@Override
	public void setUiPrivLevel(final PrivilegeLevel privLevel) {
	}

	@Override
	public void setUiInfoPrivLevel(final InfoPrivilegeLevel infoPrivLevel) {
		// Every editing control, including the three tables, is enabled only for a level of at
		// least INFO_PRIV_WRITE and disabled for any lower level.
		boolean userMayMakeChanges = infoPrivLevel.isAtLeast(InfoPrivilegeLevel.INFO_PRIV_WRITE);

		ui.caseField.setEnabled(userMayMakeChanges);
		ui.addButton.setEnabled(userMayMakeChanges);
		ui.deleteButton.setEnabled(userMayMakeChanges);
		ui.symbolTable.setEnabled(userMayMakeChanges);
		ui.rosterTable.setEnabled(userMayMakeChanges);
		ui.arrayTable.setEnabled(userMayMakeChanges);
	}

	@Override
	public void fillDesignerObject(InfoData infoData) {
		// No control shows the mode, so it is kept here and put back unchanged by
		// getDesignerObjectInUI.
		infoMode = infoData.getInfoMode();

		ui.caseField.setText(NVL.nvl(infoData.getCaseId()));

		List<InfoSymbolRecord> infoSymbolRecordList = ListUtil.nvlList(infoData.getInfoSymbolRecordList());
		List<InfoRosterRecord> infoRosterRecordList = ListUtil.nvlList(infoData.getInfoRosterRecordList());
		List<InfoArrayRecord> infoArrayRecordList = ListUtil.nvlList(infoData.getInfoArrayRecordList());

		// Each row vector follows the symbol model's column order: Name, Type, Value. The type
		// goes in unwrapped, so the cell holds the InfoDataType object that the combo box editor
		// uses and that getDesignerObjectInUI casts back.
		Vector<Vector<?>> infoSymbolData = new Vector<Vector<?>>(infoSymbolRecordList.size());
		for (InfoSymbolRecord record : infoSymbolRecordList) {
			InfoSymbolRecord infoSymbolRecord = NVL.nvl(record, InfoSymbolRecord.class);
			infoSymbolData.add(TableUtil.asVector(new Serializable[] { NVL.nvl(infoSymbolRecord.getSymbolName()), infoSymbolRecord.getType(),
					NVL.nvl(infoSymbolRecord.getValue()) }));
		}
		TableUtil.setData(ui.symbolTableModel, infoSymbolData);

		Vector<Vector<?>> infoRosterData = new Vector<Vector<?>>(infoRosterRecordList.size());
		for (InfoRosterRecord record : infoRosterRecordList) {
			InfoRosterRecord infoRosterRecord = NVL.nvl(record, InfoRosterRecord.class);
			// Columns are Roster Name, Field Name, Index, Type, Value. The index is stored as
			// given and is read back later as trimmed text that is parsed again.
			infoRosterData.add(TableUtil.asVector(new Serializable[] { NVL.nvl(infoRosterRecord.getRName()), NVL.nvl(infoRosterRecord.getFieldName()),
					infoRosterRecord.getIndex(), infoRosterRecord.getType(), NVL.nvl(infoRosterRecord.getValue()) }));
		}
		TableUtil.setData(ui.rosterTableModel, infoRosterData);

		Vector<Vector<?>> infoArrayData = new Vector<Vector<?>>(infoArrayRecordList.size());
		for (InfoArrayRecord record : infoArrayRecordList) {
			InfoArrayRecord infoArrayRecord = NVL.nvl(record, InfoArrayRecord.class);
			// Columns are Name, Index 1, Index 2, Index 3, Type, Value, matching the array model
			// in InfoUiView.
			infoArrayData.add(TableUtil.asVector(new Serializable[] { NVL.nvl(infoArrayRecord.getArrayName()), infoArrayRecord.getIndex1(), infoArrayRecord.getIndex2(),
					infoArrayRecord.getIndex3(), infoArrayRecord.getType(), NVL.nvl(infoArrayRecord.getValue()) }));
		}
		TableUtil.setData(ui.arrayTableModel, infoArrayData);
	}

	@Override
	public void removeAllDataInUI() {
		ui.caseField.setText("");
		TableUtil.removeAll(ui.symbolTableModel);
		TableUtil.removeAll(ui.rosterTableModel);
		TableUtil.removeAll(ui.arrayTableModel);
	}

	@Override
	public void stopEditing() {
		// A cell that is still open holds its typed text in the editor, not the model; stopping
		// each open editor pushes that text into the model before anyone reads it.
		if (ui.symbolTable.isEditing()) {
			ui.symbolTable.getCellEditor().stopCellEditing();
		}
		if (ui.rosterTable.isEditing()) {
			ui.rosterTable.getCellEditor().stopCellEditing();
		}
		if (ui.arrayTable.isEditing()) {
			ui.arrayTable.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public String getObjectName() {
		// Gives the same trimmed text that getDesignerObjectInUI checks and stores as the case id.
		return ui.caseField.getText().trim();
	}

	@Override
	public InfoData getDesignerObjectInUI() throws ClientException {
		// Must run first, or a value still being typed in an open cell would be left out of the
		// result.
		stopEditing();

		InfoData infoDataInUI = new InfoData();

		// case field
		String caseId = ui.caseField.getText().trim();
		// Focus goes back to the field so the user can correct it right after the message.
		if (caseId.isEmpty()) {
			ui.caseField.requestFocusInWindow();
			throw new ClientException("The case id cannot be empty.");
		}
		if (caseId.equalsIgnoreCase("-1")) {
			ui.caseField.requestFocusInWindow();
			throw new ClientException("The case id (-1) is reserved.");
		}

		// symbol table
		{
			// Blank rows are removed from the model itself, so the table changes even if a later
			// check throws. The loop runs bottom-up so each removal cannot shift rows not yet
			// checked; with rows 1 and 2 of 3 blank, row 2 goes first, then row 1.
			for (int i = ui.symbolTableModel.getRowCount() - 1; i >= 0; i--) { // Remove empty rows (bottom-up)
				String symbolObj0 = NVL.nvlObj(ui.symbolTableModel.getValueAt(i, 0)).trim();
				if (symbolObj0.isEmpty()) {
					ui.symbolTableModel.removeRow(i);
				}
			}

			int infoSymbolRowCount = ui.symbolTableModel.getRowCount();
			// Filled as rows pass, so at row i it holds the names of rows 0 to i-1 and later slots
			// are still null; each name is compared only against earlier rows.
			String[] symbolNameArray = new String[infoSymbolRowCount];
			List<InfoSymbolRecord> infoSymbolRecordList = infoDataInUI.getInfoSymbolRecordList();

			for (int i = 0; i < infoSymbolRowCount; i++) {
				String symbolName = NVL.nvlObj(ui.symbolTableModel.getValueAt(i, 0)).trim();
				InfoDataType infoType = (InfoDataType) ui.symbolTableModel.getValueAt(i, 1);
				String value = NVL.nvlObj(ui.symbolTableModel.getValueAt(i, 2)).trim();

				if (StringUtil.stringInArray(symbolName, symbolNameArray)) {
					// Selects the offending row and brings its tab forward so the user sees it
					// when the message appears.
					ui.symbolTable.changeSelection(i, 0, false, false);
					// switch to the symbol tab
					if (ui.centerTP.getSelectedIndex() != 0) {
						ui.centerTP.setSelectedIndex(0);
					}
					throw new ClientException("Duplicate symbol name");
				}
				symbolNameArray[i] = symbolName;

				// Any validation failure is wrapped so callers receive a single exception type.
				try {
					InfoDataType.validateInfoValue(infoType, value);
				} catch (Exception ex) {
					ui.symbolTable.changeSelection(i, 0, false, false);
					// switch to the symbol tab
					if (ui.centerTP.getSelectedIndex() != 0) {
						ui.centerTP.setSelectedIndex(0);
					}
					throw new ClientException(ex);
				}

				InfoSymbolRecord infoSymbolRecord = new InfoSymbolRecord();
				infoSymbolRecord.setSymbolName(symbolName);
				infoSymbolRecord.setType(infoType);
				infoSymbolRecord.setValue(value);

				infoSymbolRecordList.add(infoSymbolRecord);
			}
		}
		// roster table
		{
			for (int i = ui.rosterTableModel.getRowCount() - 1; i >= 0; i--) { // Remove empty rows (bottom-up)
				String rosterObj0 = NVL.nvlObj(ui.rosterTableModel.getValueAt(i, 0)).trim();
				if (rosterObj0.isEmpty()) {
					ui.rosterTableModel.removeRow(i);
				}
			}

			int infoRosterRowCount = ui.rosterTableModel.getRowCount();
			String[] rosterDataArray = new String[infoRosterRowCount];
			List<InfoRosterRecord> infoRosterRecordList = infoDataInUI.getInfoRosterRecordList();

			for (int i = 0; i < infoRosterRowCount; i++) {
				String rosterName = NVL.nvlObj(ui.rosterTableModel.getValueAt(i, 0)).trim();
				String rosterField = NVL.nvlObj(ui.rosterTableModel.getValueAt(i, 1)).trim();
				String indexString = NVL.nvlObj(ui.rosterTableModel.getValueAt(i, 2)).trim();
				InfoDataType infoType = (InfoDataType) ui.rosterTableModel.getValueAt(i, 3);
				String value = NVL.nvlObj(ui.rosterTableModel.getValueAt(i, 4)).trim();

				int rosterIndex;

				// The duplicate key joins name, field and the raw index text, for example "R/F/1".
				// This check runs before the index is validated, so a duplicate is reported ahead
				// of an empty index in the same row.
				String rosterDataString = rosterName + "/" + rosterField + "/" + indexString;
				if (StringUtil.stringInArray(rosterDataString, rosterDataArray)) {
					ui.rosterTable.changeSelection(i, 0, false, false);
					// switch to the rosters tab
					if (ui.centerTP.getSelectedIndex() != 1) {
						ui.centerTP.setSelectedIndex(1);
					}
					throw new ClientException("Duplicate [roster name,roster field name, index]");
				}
				rosterDataArray[i] = rosterDataString;

				try {
					// This exception and a NumberFormatException from parseInt, for text such as
					// "1a", both land in the catch below and are rewrapped.
					if (StringUtil.isNullOrWs(indexString)) {
						throw new ClientException("Roster index can not be empty.");
					}
					// rosterIndex is assigned only inside the try; the catch always throws, which
					// is what lets the record code below use it.
					rosterIndex = Integer.parseInt(indexString);

					InfoDataType.validateInfoValue(infoType, value);
				} catch (Exception ex) {
					ui.rosterTable.changeSelection(i, 0, false, false);
					// switch to the rosters tab
					if (ui.centerTP.getSelectedIndex() != 1) {
						ui.centerTP.setSelectedIndex(1);
					}
					throw new ClientException(ex);
				}

				InfoRosterRecord infoRosterRecord = new InfoRosterRecord();
				infoRosterRecord.setRName(rosterName);
				infoRosterRecord.setFieldName(rosterField);
				infoRosterRecord.setIndex(rosterIndex);
				infoRosterRecord.setType(infoType);
				infoRosterRecord.setValue(value);
				infoRosterRecordList.add(infoRosterRecord);
			}
		}
		// array table
		{
			for (int i = ui.arrayTableModel.getRowCount() - 1; i >= 0; i--) { // Remove empty rows (bottom-up)
				String arrayObj1 = NVL.nvlObj(ui.arrayTableModel.getValueAt(i, 0)).trim();
				if (arrayObj1.isEmpty()) {
					ui.arrayTableModel.removeRow(i);
				}
			}

			int infoArrayRowCount = ui.arrayTableModel.getRowCount();
			String[] infoArrayDataArray = new String[infoArrayRowCount];
			List<InfoArrayRecord> infoArrayRecordList = infoDataInUI.getInfoArrayRecordList();

			for (int i = 0; i < infoArrayRowCount; i++) {
				String arrayName = NVL.nvlObj(ui.arrayTableModel.getValueAt(i, 0)).trim();
				String arrayIndex1String = NVL.nvlObj(ui.arrayTableModel.getValueAt(i, 1)).trim();
				String arrayIndex2String = NVL.nvlObj(ui.arrayTableModel.getValueAt(i, 2)).trim();
				String arrayIndex3String = NVL.nvlObj(ui.arrayTableModel.getValueAt(i, 3)).trim();
				InfoDataType infoType = (InfoDataType) ui.arrayTableModel.getValueAt(i, 4);
				String value = NVL.nvlObj(ui.arrayTableModel.getValueAt(i, 5)).trim();

				int arrayIndex1;
				int arrayIndex2;
				int arrayIndex3;

				// The key joins the name and the three raw index texts, for example "A/1/0/0".
				String arrayDataString = arrayName + "/" + arrayIndex1String + "/" + arrayIndex2String + "/" + arrayIndex3String;
				if (StringUtil.stringInArray(arrayDataString, infoArrayDataArray)) {
					ui.arrayTable.changeSelection(i, 0, false, false);
					// switch to the arrays tab
					if (ui.centerTP.getSelectedIndex() != 2) {
						ui.centerTP.setSelectedIndex(2);
					}
					throw new ClientException("Duplicate [array name, index1, index2, index3]");
				}
				infoArrayDataArray[i] = arrayDataString;

				try {
					// All three indexes are required; one blank index rejects the row.
					if (StringUtil.isNullOrWs(arrayIndex1String) || StringUtil.isNullOrWs(arrayIndex2String)
							|| StringUtil.isNullOrWs(arrayIndex3String)) {
						throw new ClientException("Array index cannot be empty.");
					}
					arrayIndex1 = Integer.parseInt(arrayIndex1String);
					arrayIndex2 = Integer.parseInt(arrayIndex2String);
					arrayIndex3 = Integer.parseInt(arrayIndex3String);

					InfoDataType.validateInfoValue(infoType, value);
				} catch (Exception ex) {
					ui.arrayTable.changeSelection(i, 0, false, false);
					// switch to the arrays tab
					if (ui.centerTP.getSelectedIndex() != 2) {
						ui.centerTP.setSelectedIndex(2);
					}
					throw new ClientException(ex);
				}

				InfoArrayRecord infoArrayRecord = new InfoArrayRecord();
				infoArrayRecord.setArrayName(arrayName);
				infoArrayRecord.setIndex1(arrayIndex1);
				infoArrayRecord.setIndex2(arrayIndex2);
				infoArrayRecord.setIndex3(arrayIndex3);
				infoArrayRecord.setType(infoType);
				infoArrayRecord.setValue(value);
				infoArrayRecordList.add(infoArrayRecord);
			}
		}
		// Case id and mode are set only after every table has passed, so a thrown exception never
		// leaves a half-built result to the caller.
		infoDataInUI.setCaseId(caseId);
		infoDataInUI.setInfoMode(infoMode);

		return infoDataInUI;
	}

	private void initActionInUI() {
		// Commits any open edit, then adds a default row to the table of the selected tab, focuses
		// that table and selects the new last row for typing. New rows have a blank name and a
		// null type, and a row left with a blank name is dropped on the next read.
		ui.addButton.addActionListener(e -> {
			stopEditing();
			switch (ui.centerTP.getSelectedIndex()) {
			case 0: { // symbol table
				Object[] symbolRow = new Object[] { "", null, "" };
				ui.symbolTableModel.addRow(symbolRow);

				ui.symbolTable.requestFocusInWindow(); // Set focus on symbol table
				ui.symbolTable.changeSelection(ui.symbolTable.getRowCount() - 1, 0, false, false);
				break;
			}
			case 1: { // roster table
				// A new roster row starts with index 1.
				Object[] rosterRow = new Object[] { "", "", 1, null, "" };
				ui.rosterTableModel.addRow(rosterRow);

				ui.rosterTable.requestFocusInWindow(); // Set focus on roster table
				ui.rosterTable.changeSelection(ui.rosterTable.getRowCount() - 1, 0, false, false);
				break;
			}
			case 2: { // array table
				// A new array row starts with indexes 1, 0, 0.
				Object[] arrayRow = new Object[] { "", 1, 0, 0, null, "" };
				ui.arrayTableModel.addRow(arrayRow);

				ui.arrayTable.requestFocusInWindow(); // Set focus on array table
				ui.arrayTable.changeSelection(ui.arrayTable.getRowCount() - 1, 0, false, false);
				break;
			}
			default: {
				break;
			}
			}
		});

		ui.deleteButton.addActionListener(e -> {
			stopEditing();
			int selectedTabIndex = ui.centerTP.getSelectedIndex();
			// Stays null if the selected tab index is not 0, 1 or 2, which is then treated as
			// nothing selected.
			int[] rowSelected = null;
			if (selectedTabIndex == 0) {
				rowSelected = ui.symbolTable.getSelectedRows();
			} else if (selectedTabIndex == 1) {
				rowSelected = ui.rosterTable.getSelectedRows();
			} else if (selectedTabIndex == 2) {
				rowSelected = ui.arrayTable.getSelectedRows();
			}
			if (rowSelected == null || rowSelected.length == 0) {
				GUI.notifyUser("Nothing selected");
				return;
			}
			if (GUI.confirm("Are you sure that you want to delete all selected rows?", "WARNING")) {
				switch (selectedTabIndex) {
				case 0: {
					// getSelectedRows is in ascending order, so rows are removed from the highest
					// index down. With {1, 3} selected, row 3 goes first, then row 1; going
					// forward, removing row 1 would make index 3 point to what was row 4.
					for (int i = rowSelected.length - 1; i >= 0; i--) {
						ui.symbolTableModel.removeRow(rowSelected[i]);
					}
					break;
				}
				case 1: {
					for (int i = rowSelected.length - 1; i >= 0; i--) {
						ui.rosterTableModel.removeRow(rowSelected[i]);
					}
					break;
				}
				case 2: {
					for (int i = rowSelected.length - 1; i >= 0; i--) {
						ui.arrayTableModel.removeRow(rowSelected[i]);
					}
					break;
				}
				default: {
					break;
				}
				}
			}
		});
	}
}
