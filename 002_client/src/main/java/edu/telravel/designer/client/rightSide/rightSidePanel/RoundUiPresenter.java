/*
 * Connects a RoundUiView to RoundData. fillDesignerObject copies a round's name and HTML
 * description into the view and remembers the round, and getDesignerObjectInUI builds a fresh
 * RoundData from the trimmed field texts. setUiPrivLevel enables both fields only from
 * cohort-owner level up.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.shared.designerobject.RoundData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;

public class RoundUiPresenter extends DesignerUiPresenter<RoundUiView, RoundData> {
	/**
	 * Last round passed to fillDesignerObject, and only its cohort name is read back.
	 * removeAllDataInUI does not reset it, so a cleared form still carries that cohort name.
	 */
	private RoundData roundData;

	public RoundUiPresenter() {
		super(new RoundUiView());
	}

	@Override
	public void setUiPrivLevel(PrivilegeLevel privLevel) {
		boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.COHORT_OWNER);
		ui.roundNameField.setEnabled(userMayMakeChanges);
		ui.roundHtmlPane.setEnabled(userMayMakeChanges);
	}

	@Override
	public void fillDesignerObject(RoundData roundData) {
		// A null round leaves both the fields and the remembered round unchanged.
		if (roundData == null)
			return;

		this.roundData = roundData;

		ui.roundNameField.setText(NVL.nvl(roundData.getRoundName()));
		ui.roundHtmlPane.setText(NVL.nvl(roundData.getRoundHtml()));
	}

	@Override
	public void removeAllDataInUI() {
		ui.roundNameField.setText("");
		ui.roundHtmlPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
	}

	@Override
	public String getObjectName() {
		return ui.roundNameField.getText().trim();
	}

	@Override
	public RoundData getDesignerObjectInUI() {
		RoundData roundDataInUI = new RoundData();

		roundDataInUI.setRoundName(ui.roundNameField.getText().trim());
		roundDataInUI.setRoundHtml(ui.roundHtmlPane.getText().trim());

		// Carry over the cohort name of the loaded round
		if (roundData != null)
			roundDataInUI.setCohortName(roundData.getCohortName());

		return roundDataInUI;
	}

}
