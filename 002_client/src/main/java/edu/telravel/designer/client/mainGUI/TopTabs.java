package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.util.ColorUtil;

import java.awt.Color;

/**
 * This enumeration is used for identifying which top tab is being currently used
 * by the Designer application GUI.  It is also used as to provide a display
 * string (see tabDisplayString field).
 *
 */
public enum TopTabs {

	/**
	 * The \n splits the tab label into two centered lines. The title string stays on one line.
	 */
	DESIGN("Design and\nDocument", "Design and Document", ColorUtil.internalColor),
	TEST("Test\nSurvey", "Test Survey (Internal)", ColorUtil.internalColor),
	GO_LIVE("Go Live\nwith Survey", "Go Live (External)", ColorUtil.externalColor),
	/**
	 * Declaration order sets the left-to-right order of the header tabs.
	 */
	INVESTIGATOR("Access\nData","Access Data", ColorUtil.investigatorColor);

	public final String tabDisplayString;
	public final String titleDisplayString;
	public final Color baseColor;

	TopTabs (final String tabDisplayString, final String titleDisplayString, final Color baseColor) {
		this.tabDisplayString = tabDisplayString;
		this.titleDisplayString = titleDisplayString;
		this.baseColor = baseColor;
	}

	/**
	 * Only TEST and GO_LIVE count as manager tabs.
	 */
	public boolean isManagerTab() {
		return this == TEST || this == GO_LIVE;
	}

}
