package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

/**
 * Edits a help: its name and its text in the current language. Texts of the other languages are
 * kept from the loaded help and written back unchanged.
 */
public class HelpUiPresenter extends DesignerUiPresenter<HelpUiView, HelpData> {
	private HelpData helpData;

	public HelpUiPresenter() {
		super(new HelpUiView());
	}

	@Override
	protected void instrumentIdChanged() {
		// setDocument replaces the field's content, so this must run before the name is filled in.
		if (InstrumentStore.getOldInstrumentFlag(getInstrumentId()))
			ui.helpNameField.setDocument(new UpperCaseNoSpaceDocument(64));
		else
			ui.helpNameField.setDocument(new RuleOneDocument(64));
	}

	@Override
	protected void languageChanged() {
		ui.langLabel.setText("Language: " + getLanguage() + (isPrimaryLanguage() ? " (Source)" : ""));
	}

	@Override
	public void setUiPrivLevel(final PrivilegeLevel privLevel) {
		// Helps are created, changed and deleted at FULL or stronger. Below that the name and the
		// text stay readable and selectable.
		boolean userMayMakeChanges = privLevel.isAtLeast(PrivilegeLevel.FULL);
		ui.helpNameField.setEditable(userMayMakeChanges);
		ui.helpTextPane.setEditable(userMayMakeChanges);
	}

	@Override
	public void fillDesignerObject(final HelpData helpData) {
		// A null help leaves the fields and the remembered help as they were.
		if (helpData == null)
			return;

		this.helpData = helpData;

		ui.helpNameField.setText(NVL.nvl(helpData.getHelpName()));
		// Shows the text in the currently selected language; a language without text shows an
		// empty pane.
		TextPair helpText = helpData.getHelpText(getLanguageId());
		ui.helpTextPane.setText(StringUtil.patchHtmlString(helpText.getHtml()));
	}

	@Override
	public void removeAllDataInUI() {
		ui.helpNameField.setText("");
		ui.helpTextPane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
		// Dropping the loaded help makes the next read start from a new HelpData.
		helpData = null;
	}

	@Override
	public String getObjectName() {
		return ui.helpNameField.getText().trim();
	}

	@Override
	public HelpData getDesignerObjectInUI() throws ClientException {
		final String helpName = ui.helpNameField.getText().trim();
		if (helpName.isEmpty()) {
			ui.helpNameField.requestFocusInWindow();
			throw new ClientException("Help name cannot be blank.");
		}
		if (getLanguageId() < 1)
			throw new ClientException("Please check language in this instrument.");

		// Id and name are final in HelpData, so a new object is built. It starts with the loaded
		// texts of every language, a help never loaded gets id 0.
		final HelpData helpDataInUI = new HelpData(helpData == null ? 0 : helpData.getHelpId(), helpName);
		if (helpData != null)
			helpDataInUI.getHelpTextMap().putAll(helpData.getHelpTextMap());

		final String textHtmlInUI = ui.helpTextPane.getText();
		final String helpHtml = StringUtil.replaceRightSingleQuote(StringUtil.remove3PairTags(textHtmlInUI));
		final String helpPlain = StringUtil.replaceRightSingleQuote(StringUtil.getPlainText(textHtmlInUI));
		helpDataInUI.getHelpTextMap().put(getLanguageId(), new TextPair(helpHtml, helpPlain));

		// In the primary language the typed text is checked; in any other language the primary
		// text must already be stored.
		if (helpDataInUI.getHelpText(getPrimaryLanguageId()).getHtml().trim().isEmpty()) {
			if (isPrimaryLanguage())
				ui.helpTextPane.requestFocusInWindow();
			throw new ClientException("Source language help text cannot be empty.");
		}

		return helpDataInUI;
	}

}
