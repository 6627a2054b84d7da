/*
 * Maps each kind of bulk update the dialog offers to the label used in its title and header and to
 * the panel class that collects that setting's input and sends it to the server.
 */
package edu.telravel.designer.client.mainGUI.global;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum GlobalSetting {

	QUESTION_TYPE("Question type", GlobalSettingQTypePanel.class),

	DEFAULTNEXTQ("Default next question", GlobalSettingDefaultNextQPanel.class),

	INTERESTQ("Area of Interest", GlobalSettingInterestQPanel.class),

	USERGUIDEQ("User guide", GlobalSettingUserGuideQPanel.class),

	DOC_YEAR("Documentation year", GlobalSettingDocYearPanel.class),

	INVESTIGATOR_FLAG("Investigator flag", GlobalSettingGatorFlagPanel.class),

	UNIVERSE("Universe", GlobalSettingUniversePanel.class);


	final String uiString;

	/**
	 * For QUESTION_TYPE, DEFAULTNEXTQ, DOC_YEAR, INVESTIGATOR_FLAG and UNIVERSE,
	 * GlobalSettingDialog builds the panel reflectively through getConstructor(), so these classes
	 * need a public no-argument constructor.
	 */
	final Class<? extends GlobalSettingPanel> panelClass;

}
