/*
 * Moves a symbol's documentation between SymbolDocData and SymbolDocUiView: its name, codebook
 * substitution and archivist note. Nothing loaded is kept, so getDesignerObjectInUI builds a new
 * SymbolDocData purely from the trimmed texts of the three fields.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

public class SymbolDocUiPresenter extends DesignerUiPresenter<SymbolDocUiView, SymbolDocData> {
	public SymbolDocUiPresenter() {
		super(new SymbolDocUiView());
	}

	@Override
	public void setUiPrivLevel(PrivilegeLevel privLevel) {
		// Editing needs at least DOC_ONLY. Below that level the two text areas become read-only
		// but stay enabled, while the name field is disabled outright.
		boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.DOC_ONLY);
		ui.symbolArchivistNoteArea.setEditable(userMayMakeChanges);
		ui.symbolCodeBookSubArea.setEditable(userMayMakeChanges);
		ui.symbolNameField.setEnabled(userMayMakeChanges);
	}

	@Override
	public void fillDesignerObject(SymbolDocData symbolDocData) {
		// A null object is ignored, and the fields keep whatever they showed before.
		if (symbolDocData == null)
			return;

		ui.symbolNameField.setText(NVL.nvl(symbolDocData.getSymbolName()));
		ui.symbolCodeBookSubArea.setText(NVL.nvl(symbolDocData.getSymbolCodeBookSub()));
		ui.symbolArchivistNoteArea.setText(NVL.nvl(symbolDocData.getSymbolArchivistNote()));
	}

	@Override
	public void removeAllDataInUI() {
		ui.symbolNameField.setText("");
		ui.symbolCodeBookSubArea.setText("");
		ui.symbolArchivistNoteArea.setText("");
	}

	@Override
	public String getObjectName() {
		return ui.symbolNameField.getText().trim();
	}

	@Override
	public SymbolDocData getDesignerObjectInUI() {
		SymbolDocData symbolDocDataInUI = new SymbolDocData();
		symbolDocDataInUI.setSymbolName(ui.symbolNameField.getText().trim());
		symbolDocDataInUI.setSymbolCodeBookSub(ui.symbolCodeBookSubArea.getText().trim());
		symbolDocDataInUI.setSymbolArchivistNote(ui.symbolArchivistNoteArea.getText().trim());
		return symbolDocDataInUI;
	}

}
