/*
 * Builds the go-live manager panel from a list of ManagerStubs, each wrapping one component panel.
 * makeInstance creates a new event bus, passes it to every component and to the panel, and then
 * registers the finished panel on the bus. Each anonymous stub overrides ManagerStub hooks for
 * access, zone, info mode and mode list, which decide when its panel is offered. The list, in its
 * build order, goes to ManagerMainPanel; the laptop-cases entry is present only for users who are
 * not external.
 */
package edu.telravel.designer.client.rightSide;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.ManagerEventBus;
import edu.telravel.designer.client.surveymanager.ManagerStub;
import edu.telravel.designer.client.surveymanager.managercomponent.GoLiveHomePanel;
import edu.telravel.designer.client.surveymanager.managercomponent.LaptopCasesPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ManageCasesPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.surveymanager.managercomponent.ReportViewerPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.SurveyLinkPanel;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.List;

public class MainGoLivePanel extends ManagerMainPanel {

	/**
	 * The bus must exist before the panel because the components take it in their constructors,
	 * while setSurveyManager can only run once the panel is built.
	 */
	public static MainGoLivePanel makeInstance(
			final DesignerDataClient designerDataClient,
			final SuperDataClient superDataClient,
			final DiagnosticsClient diagnosticsClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient) {
		ManagerEventBus eventBus = new ManagerEventBus();
		MainGoLivePanel instance =
				new MainGoLivePanel(
						eventBus, designerDataClient, superDataClient, diagnosticsClient, updateInfoClient, caseDataClient);
		eventBus.setSurveyManager(instance);
		return instance;
	}

	private MainGoLivePanel(
			final ManagerEventBus eventBus,
			final DesignerDataClient designerDataClient,
			final SuperDataClient superDataClient,
			final DiagnosticsClient diagnosticsClient,
			final UpdateInfoClient updateInfoClient,
			final CaseDataClient caseDataClient) {
		super(
				eventBus,
				designerDataClient,
				updateInfoClient,
				caseDataClient,
				getManagerStubs(eventBus, designerDataClient, superDataClient, diagnosticsClient, caseDataClient));
	}

	/**
	 * Static so it can run inside the super(...) argument, before any instance exists.
	 */
	private static List<ManagerStub> getManagerStubs(
			final ManagerEventBus eventBus,
			final DesignerDataClient designerDataClient,
			final SuperDataClient superDataClient,
			final DiagnosticsClient diagnosticsClient,
			final CaseDataClient caseDataClient) {
		List<ManagerStub> list = new ArrayList<>();
		// The home stub is offered to every user in every zone, without info mode.
		list.add(new ManagerStub(new GoLiveHomePanel(eventBus, diagnosticsClient, caseDataClient)) {
			@Override protected boolean userHasMinimumAccess(final ManagerContext context) { return true; }
			@Override protected boolean userHasZoneAccess(final ManagerContext context) { return true; }
			@Override protected boolean requiresInfoMode() { return false; } // Base class requires Info Mode, which we don't want
			@Override protected boolean managesInfoMode() { return false; }
		});
		// The link stub requires at least READ_ONLY on the instrument and lists the unconditional
		// modes from ClientConstantValues.
		list.add(new ManagerStub(new SurveyLinkPanel(eventBus, designerDataClient, superDataClient, caseDataClient)) {
			@Override
			protected boolean userHasMinimumAccess(final ManagerContext context) {
				return InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()).isAtLeast(PrivilegeLevel.READ_ONLY);
			}
			@Override protected boolean userHasZoneAccess(final ManagerContext context) { return true; } // In GoLive a link panel can be generated in any zone.
			@Override protected boolean requiresInfoMode() { return false; } // Base class requires Info Mode, which we don't want
			@Override
			protected List<String> getModeList(final ManagerContext context, final CaseDataClient caseDataClient)
					throws ClientException {
				return ClientConstantValues.getUnconditionalModeList(context.getInstrumentId(), caseDataClient);
			}
		});
		// Uses ManagerStub's default hooks with no overrides.
		list.add(new ManagerStub(new ManageCasesPanel(eventBus, designerDataClient, superDataClient, caseDataClient)));
		// Reads the current user when the list is built, so an external user never gets this stub
		// in this instance.
		if (!ClientConstantValues.currentUser().isExternalUser()) {
			list.add(new ManagerStub(new LaptopCasesPanel(eventBus, designerDataClient, superDataClient, caseDataClient)) {
				@Override
				protected void setContext(final ManagerContext context) {
					// Forces the context into REPAIR mode whenever this stub sets it.
					context.setInstrumentMode("REPAIR");
				}
				@Override protected boolean managesInfoMode() { return false; }
				@Override protected boolean requiresInfoMode() { return false; }
				@Override
				protected boolean userHasZoneAccess(final ManagerContext context) {
					// An unknown zone is allowed; otherwise the zone must be reachable.
					DesignerZone zone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
					// For example, an UNKNOWN zone allows access, while any other zone allows it
					// only when isReachable returns true.
					if (zone == DesignerZone.UNKNOWN) {
						return true;
					} else {
						return zone.isReachable();
					}
				}
			});
		}
		list.add(new ManagerStub(new ReportViewerPanel(eventBus, designerDataClient, superDataClient, caseDataClient)));
		return list;
	}

	@Override
	public boolean isInternal() {
		return false;
	}
}
