package edu.telravel.designer.client.rightSide;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.ManagerEventBus;
import edu.telravel.designer.client.surveymanager.ManagerStub;
import edu.telravel.designer.client.surveymanager.SurveyManager;

import java.util.List;

/**
 * A survey manager shown as one of the main frame's tabs. SurveyManager does the work; this class
 * adds the two MainPanel methods the frame calls on its tab panels.
 */
public abstract class ManagerMainPanel extends SurveyManager implements MainPanel {

	protected ManagerMainPanel(
			final ManagerEventBus eventBus,
			final DesignerDataClient designerDataClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient,
			final List<ManagerStub> handlerStubs) {
		super(eventBus, designerDataClient, updateInfoClient, caseDataClient, handlerStubs);
	}

	/**
	 * Sends CLOSE to the current mode's panel, so it can save pending edits (laptop case comment,
	 * survey login setting) before the frame closes.
	 */
	@Override
	public void handleClose() throws ClientException {
		generateAction(MainPanel.SystemEvent.CLOSE);
	}

	/**
	 * The current manager mode's action, shown in the frame title.
	 */
	@Override
	public String getPanelMode() {
		return getCurrentManagerMode();
	}
}
