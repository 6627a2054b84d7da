/*
 * Builds the investigator manager panel from one InvestigatorPanel stub whose hooks grant access
 * in every zone, turn info mode off and hide export info. makeInstance creates the event bus,
 * builds the panel and then registers the panel on that bus.
 */
package edu.telravel.designer.client.rightSide;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.surveymanager.ManagerEventBus;
import edu.telravel.designer.client.surveymanager.ManagerStub;
import edu.telravel.designer.client.surveymanager.managercomponent.InvestigatorPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;

import java.util.List;

public class MainInvestigatorPanel extends ManagerMainPanel {

	public static MainInvestigatorPanel makeInstance(
			final DesignerDataClient designerDataClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient) {
		ManagerEventBus eventBus = new ManagerEventBus();
		// Registering after construction lets the bus reach the finished panel, which cannot be
		// passed while the stub list is being built.
		MainInvestigatorPanel gatorPanel = new MainInvestigatorPanel(eventBus, designerDataClient, updateInfoClient, caseDataClient);
		eventBus.setSurveyManager(gatorPanel);
		return gatorPanel;
	}

	private MainInvestigatorPanel(
			final ManagerEventBus eventBus,
			final DesignerDataClient designerDataClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient) {
		super(
				eventBus,
				designerDataClient,
				updateInfoClient,
				caseDataClient,
				List.of(new ManagerStub(new InvestigatorPanel(eventBus, designerDataClient)) {
					@Override protected boolean userHasMinimumAccess(final ManagerContext context) { return true; }
					@Override protected boolean userHasZoneAccess(final ManagerContext context) { return true; }
					@Override protected boolean requiresInfoMode() { return false; }
					@Override protected boolean managesInfoMode() { return false; }
					@Override protected boolean showsExportInfo(final ManagerContext context) { return false; }
				})
		);
	}

	@Override
	public boolean isInternal() {
		return false;
	}
}
