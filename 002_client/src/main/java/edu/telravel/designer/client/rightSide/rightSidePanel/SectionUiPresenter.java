/*
 * Edits a section's name one language at a time. The view's single-line pane shows and captures
 * the TextPair (HTML plus plain text) that SectionData stores for the currently selected language,
 * and languageChanged relabels the view. The loaded SectionData is kept in a field, and
 * getDesignerObjectInUI works on a clone of it. It writes the pane's text under the current
 * language and requires a non-empty entry for the primary language.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.Map;

public class SectionUiPresenter extends DesignerUiPresenter<SectionUiView, SectionData> {
	private SectionData sectionData;

	public SectionUiPresenter() {
		super(new SectionUiView());
	}

	@Override
	protected void languageChanged() {
		ui.langLabel.setText("Language: " + getLanguage() + (isPrimaryLanguage() ? " (Source)" : ""));
	}

	@Override
	public void setUiPrivLevel(PrivilegeLevel privLevel) {
		boolean readOnly = privLevel.isWeakerThan(PrivilegeLevel.FULL);
		ui.sectionNamePane.setEditable(!readOnly);
	}

	@Override
	public void fillDesignerObject(SectionData sectionData) {
		if (sectionData == null)
			return;

		this.sectionData = sectionData;

		TextPair sectionText = sectionData.getSectionText(getLanguage().getValue());
		ui.sectionNamePane.setText(StringUtil.patchHtmlString(sectionText.getHtml()));
	}

	@Override
	public void removeAllDataInUI() {
		ui.sectionNamePane.setText("<html><head><meta content=\"text/html; charset=UTF-8\"></head><body><p> </p></body></html>");
		sectionData = null;
	}

	@Override
	public String getObjectName() {
		if (sectionData == null)
			sectionData = new SectionData();

		int primaryLanguageId = getPrimaryLanguageId();

		String primarySectionName = "";
		// Returns the pane's plain text when editing the primary language. Otherwise it returns
		// the stored primary-language name, or an empty string when the map has no entries.
		if (getLanguage().getValue() == primaryLanguageId) // In primary
															// language
			primarySectionName = ui.sectionNamePane.getPlainText();
		else if (sectionData != null && !sectionData.getSectionNameMap().isEmpty()) // Not
																					// in
																					// primary
																					// language
			// Use the section name in primary language
			primarySectionName = sectionData.getSectionText(primaryLanguageId).getPlain();

		return primarySectionName;
	}

	@Override
	public SectionData getDesignerObjectInUI() throws ClientException {
		if (sectionData == null)
			sectionData = new SectionData();

		SectionData sectionDataInUI = sectionData.clone();
		Map<Integer, TextPair> sectionNameMap = sectionDataInUI.getSectionNameMap();

		// The HTML form is trimmed and passed through StringUtil.remove3PairTags before storing,
		// while the plain form is taken as the pane gives it.
		String sectionNameHtml = StringUtil.remove3PairTags(ui.sectionNamePane.getText().trim());
		String sectionNamePlain = ui.sectionNamePane.getPlainText();
		TextPair nameInUi = new TextPair(sectionNameHtml, sectionNamePlain);

		sectionNameMap.put(getLanguage().getValue(), nameInUi);

		int primaryLanguageId = getPrimaryLanguageId();

		// For example, take primary language 1 and a user editing language 2 of a section whose
		// map lacks key 1. The put adds only key 2, so this check fails and ClientException is
		// raised.
		if (sectionNameMap.get(primaryLanguageId) == null || sectionNameMap.get(primaryLanguageId).getHtml().isEmpty())
			throw new ClientException("Source language section name cannot be empty.");

		return sectionDataInUI;
	}

}
