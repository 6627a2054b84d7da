/*
 * Contract shared by the right-hand panels for closing and reporting a mode, on top of
 * UpdateActionAgent.
 */
package edu.telravel.designer.client.rightSide;

import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.UpdateActionAgent;

public interface MainPanel extends UpdateActionAgent {
	void handleClose() throws ClientException;
	String getPanelMode();

	/**
	 * CLOSE is the only system event.
	 */
	enum SystemEvent { CLOSE }
}
