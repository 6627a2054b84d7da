/*
 * Resets or deletes a list of cases in a background GUI task, using the context's instrument and
 * mode and the command and optional columns given at construction. The constructor Lombok
 * generates takes the fields in the order they are declared. A failure from the client call or
 * from the update agent becomes a TaskException, so the success message is returned only after
 * both finish.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.AllArgsConstructor;

@ParametersAreNonnullByDefault
@AllArgsConstructor(access = lombok.AccessLevel.PUBLIC)
public class CaseResetDeleteTask {
	private final ManagerContext context;
	private final UpdateAgent updateAgent;
	private final CaseResetDeleteOptions.ResetDeleteCommand command;
	private final String successMessage;
	private final List<String> caseIdList;
	private final List<String> optionalColumnList;
	private final CaseDataClient caseDataClient;

	public void issueTask() {
		GuiTask.issueTask(
				MainDesignerFrame.getInstance(),
				true,
				new GuiTask<String>() {
					@Override
					public String doInBackground() throws TaskException {
						try {
							caseDataClient.resetOrDeleteCases(
									context.getInstrumentId(),
									context.getInstrumentMode(),
									command,
									context.isInternalFlag(),
									caseIdList,
									optionalColumnList);
							// The update agent may be null, in which case no refresh follows the
							// change.
							if (updateAgent != null) {
								updateAgent.generateUpdate();
							}
						} catch (Exception ex) {
							throw new TaskException(ex);
						}
						return successMessage;
					}

					@Override
					protected TaskMessage done(final TaskResult<String> result) {
						// Runs without looking at the result. For internal work, a DELETE_CASE
						// command also refreshes the info folder for this instrument and mode.
						if (context.isInternalFlag()) {
							if (command == CaseResetDeleteOptions.ResetDeleteCommand.DELETE_CASE) {
								InfoFolderUpdate.update(context.getInstrumentId(), context.getInstrumentMode());
							}
						}
						return new TaskMessage(result);
					}
				});
	}
}
