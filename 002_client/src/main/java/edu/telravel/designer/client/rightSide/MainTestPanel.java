package edu.telravel.designer.client.rightSide;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.surveymanager.ManagerEventBus;
import edu.telravel.designer.client.surveymanager.ManagerStub;
import edu.telravel.designer.client.surveymanager.managercomponent.LaptopCasesPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ManageCasesPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.managercomponent.ReportViewerPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.SimulatorPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.SurveyLinkPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.TestHomePanel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Test (internal) manager panel. Stubs in order: home, survey link, simulator, manage cases,
 * laptop cases (non-external users only), report viewer; the order of the home panel's buttons.
 */
public class MainTestPanel extends ManagerMainPanel {

	/**
	 * The bus is created before the panel and handed to its constructor. It is given the panel
	 * only after construction, as in MainGoLivePanel.
	 */
	public static MainTestPanel makeInstance(
			final DesignerDataClient designerDataClient,
			final SuperDataClient superDataClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient) {
		ManagerEventBus eventBus = new ManagerEventBus();
		MainTestPanel instance =
				new MainTestPanel(eventBus, designerDataClient, superDataClient, updateInfoClient, caseDataClient);
		eventBus.setSurveyManager(instance);
		return instance;
	}

	private MainTestPanel(
			final ManagerEventBus eventBus,
			final DesignerDataClient designerDataClient,
			final SuperDataClient superDataClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient) {
		super(
				eventBus,
				designerDataClient,
				updateInfoClient,
				caseDataClient,
				getManagerStubs(eventBus, designerDataClient, superDataClient, caseDataClient));
	}

	/**
	 * List order is stub order. The external-user check uses the current user at construction time,
	 * as TestHomePanel does for its Laptop Cases button.
	 */
	private static List<ManagerStub> getManagerStubs(
			final ManagerEventBus eventBus,
			final DesignerDataClient designerDataClient,
			final SuperDataClient superDataClient,
			final CaseDataClient caseDataClient) {
		List<ManagerStub> list = new ArrayList<>();
		list.add(new ManagerStub(new TestHomePanel(eventBus)) {
			// Home is open to every user in every zone.
			@Override protected boolean userHasMinimumAccess(final ManagerContext context) { return true; }
			@Override protected boolean userHasZoneAccess(final ManagerContext context) { return true; }
			@Override protected boolean requiresInfoMode() { return false; }
			@Override protected boolean managesInfoMode() { return false; }
		});
		list.add(new ManagerStub(new SurveyLinkPanel(eventBus, designerDataClient, superDataClient, caseDataClient)) {
			@Override
			protected boolean userHasMinimumAccess(final ManagerContext context) {
				// Needs at least READ_ONLY on the selected instrument; the panel itself allows
				// changes only at FULL.
				return InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()).isAtLeast(PrivilegeLevel.READ_ONLY);
			}
		});
		list.add(new ManagerStub(new SimulatorPanel(eventBus, designerDataClient, superDataClient, caseDataClient)));
		list.add(new ManagerStub(new ManageCasesPanel(eventBus, designerDataClient, superDataClient, caseDataClient)));
		if (!ClientConstantValues.currentUser().isExternalUser()) {
			list.add(new ManagerStub(new LaptopCasesPanel(eventBus, designerDataClient, superDataClient, caseDataClient)));
		}
		list.add(new ManagerStub(new ReportViewerPanel(eventBus, designerDataClient, superDataClient, caseDataClient)));
		return list;
	}
}
