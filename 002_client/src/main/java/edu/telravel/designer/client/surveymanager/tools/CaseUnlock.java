/*
 * Unlocks a list of cases for the context's instrument and mode in a background GUI task. The
 * result message carries the count the client reports, such as "3 cases have been unlocked."
 * Changes to live data outside internal work need the user's confirmation first.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.List;
import java.util.concurrent.Callable;

public class CaseUnlock {
	private CaseUnlock() {}

	public static void unlock(
			final ManagerContext context,
			final List<String> caseIdList,
			final UpdateAgent updateAgent,
			final CaseDataClient caseDataClient) {
		// The prompt appears only in real mode when the internal flag is off. Declining returns
		// before any task is issued.
		if (InstrumentModes.isRealMode(context.getInstrumentMode())
				&& !context.isInternalFlag()
				&& !GUI.confirm("Continuing with this action will affect live data. Continue?")) {
			return;
		}

		GuiTask.issueTask(
				MainDesignerFrame.getInstance(),
				true,
				(Callable<String>) () -> {
					int count = 0;
					try {
						// The zone is looked up from the instrument id on the background thread.
						DesignerZone zone =
								ClientConstantValues.getInstrumentZone(context.getInstrumentId());
						count =
								caseDataClient.unlockCases(
										zone,
										context.getInstrumentId(),
										context.getInstrumentMode(),
										context.isInternalFlag(),
										caseIdList);
						// Runs only after the unlock call succeeds. Any exception from either call
						// becomes a TaskException.
						updateAgent.generateUpdate();
					} catch (Exception ex) {
						throw new TaskException(ex);
					}
					return count + " cases have been unlocked.";
				});
	}
}
