/*
 * Connects a roster view to RosterNameData. fillDesignerObject copies a roster into the fields and
 * the question table, and getDesignerObjectInUI builds a fresh roster from what the user has
 * entered. The last roster filled in is kept so its id carries over into the rebuilt object.
 * Instrument, language and privilege changes adjust the name field's input rules, the header
 * column's label, and which controls accept changes.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

import java.util.List;
import java.util.Vector;

public final class RosterUiPresenter extends DesignerUiPresenter<RosterUiView, RosterNameData> {
	private RosterNameData rosterNameData;

	public RosterUiPresenter() {
		super(new RosterUiView());

		try {
			initActionInUI();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	@Override
	protected void instrumentIdChanged() {
		// Replacing the document empties the field, so the roster name shows no text until it is
		// filled in again. Both variants cap input at 30 characters.
		if (InstrumentStore.getOldInstrumentFlag(getInstrumentId())){
			ui.rosterNameField.setDocument(new UpperCaseNoSpaceDocument(30));
		}
		else{
			ui.rosterNameField.setDocument(new RuleOneDocument(30));
		}
	}
	
	@SuppressWarnings("boxing")
	@Override
	protected void languageChanged() {
		// Only the column label changes. The header texts already in column 1 stay in the old
		// language until fillDesignerObject runs again.
		ui.rosterQTable.getColumnModel().getColumn(1)
				.setHeaderValue("Field Header" + " (" + getLanguage() + ")");
	}

	@Override
	public void setUiPrivLevel(final PrivilegeLevel privLevel) {
		// Any level below FULL makes the three text components read-only and disables the
		// print-log box and the four move buttons.
		final boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.FULL);
		
		ui.rosterNameField.setEditable(userMayMakeChanges);
		ui.rosterHeaderField.setEditable(userMayMakeChanges);
		ui.printLogP.setEnabled(userMayMakeChanges);
		ui.rosterDescriptionPane.setEditable(userMayMakeChanges);
		ui.upButton.setEnabled(userMayMakeChanges);
		ui.downButton.setEnabled(userMayMakeChanges);
		ui.topButton.setEnabled(userMayMakeChanges);
		ui.bottomButton.setEnabled(userMayMakeChanges);
	}
	
	@SuppressWarnings("boxing")
	@Override
	public void fillDesignerObject(final RosterNameData rosterNameData) {
		if (rosterNameData == null){
			return;
		}

		// Kept so getDesignerObjectInUI can reuse its roster id. A null argument returns early,
		// leaving both this reference and the shown data unchanged.
		this.rosterNameData = rosterNameData;

		ui.rosterNameField.setText(rosterNameData.getRosterName());
		ui.rosterHeaderField.setText(NVL.nvl(rosterNameData.getRosterHeader()));
		ui.rosterDescriptionPane.setText(NVL
				.nvl(rosterNameData.getRosterDescription()));
		// Only a stored value of 1 checks the box; getDesignerObjectInUI writes it back as 1 or 0.
		ui.printLogP.setSelected(rosterNameData.getRosterPrintLog() == 1);

		final List<QuestionData> rosterQDataList = rosterNameData
				.getRosterQuexList();
		final Vector<Vector<?>> dataVec = new Vector<Vector<?>>(
				rosterQDataList.size());

		for (final QuestionData rosterQData : rosterQDataList) {
			final Vector<Object> row = new Vector<Object>(2);
			// Column 0 holds the QuestionData itself, which getDesignerObjectInUI reads back.
			// Column 1 holds the header text for the current language, or an empty string when the
			// question or its text is null.
			row.add(rosterQData);
			row.add(rosterQData == null || rosterQData.getText() == null ? ""
					: NVL.nvl(rosterQData.getText()
							.getTextEntry(getLanguage().getValue())
							.getRosterColumnHeader()));

			dataVec.add(row);
		}
		TableUtil.setData(ui.rosterQTableModel, dataVec);
		ui.rosterQTable.getColumnModel().getColumn(1)
				.setHeaderValue("Field Header" + " (" + getLanguage() + ")");
	}

	@Override
	public void removeAllDataInUI() {
		ui.rosterNameField.setText("");
		ui.rosterHeaderField.setText("");
		ui.rosterDescriptionPane.setText("");
		ui.printLogP.setSelected(false);
		// The retained rosterNameData is not cleared, so a later getDesignerObjectInUI still
		// carries the last filled roster's id.
		TableUtil.removeAll(ui.rosterQTableModel);
	}

	@Override
	public void stopEditing() {
		if (ui.rosterQTable.isEditing()) {
			ui.rosterQTable.getCellEditor().stopCellEditing();
		}
	}

	@Override
	public String getObjectName() {
		return ui.rosterNameField.getText().trim();
	}

	@Override
	public RosterNameData getDesignerObjectInUI() {
		// Commits any open cell edit first, so the table model holds the user's latest input
		// before it is read.
		stopEditing();
		final RosterNameData rosterNameDataInUI = new RosterNameData();

		rosterNameDataInUI.setRosterName(ui.rosterNameField.getText()
				.trim());
		rosterNameDataInUI.setRosterHeader(ui.rosterHeaderField.getText()
				.trim());
		// Falls back to 0 when no roster has been filled in yet.
		rosterNameDataInUI.setRosterId(rosterNameData == null ? 0
				: rosterNameData.getRosterId());
		rosterNameDataInUI.setRosterDescription(ui.rosterDescriptionPane
				.getText().trim());
		rosterNameDataInUI.setRosterPrintLog(ui.printLogP.isSelected() ? 1 : 0);

		final int rowCount = ui.rosterQTableModel.getRowCount();
		if (rowCount > 0) {
			final List<QuestionData> questionDataList = rosterNameDataInUI
					.getRosterQuexList();

			// Rows are copied in table order, so moves made with the move buttons decide the order
			// of the question list. Cells that are not QuestionData are skipped, and column 1 text
			// is not read back.
			for (int i = 0; i < rowCount; i++) {
				final Object obj = ui.rosterQTableModel.getValueAt(i, 0);
				if (obj instanceof QuestionData) {
					questionDataList.add((QuestionData) obj);
				}
			}
		}

		return rosterNameDataInUI;
	}

	/**
	 * Runs from the constructor after super has built the view, so the table and the move buttons
	 * already exist.
	 */
	private void initActionInUI() {

		TableUtil.addMoveActions(ui.rosterQTable, ui.topButton,
				ui.upButton, ui.downButton, ui.bottomButton);
	}
	
}
