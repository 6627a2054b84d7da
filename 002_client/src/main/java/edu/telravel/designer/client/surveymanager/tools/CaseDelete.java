/*
 * Deletes one or more cases by checking the user's delete privilege, asking for confirmation, and
 * handing the ids to a CaseResetDeleteTask with the DELETE_CASE command. The privilege check runs
 * before any dialog appears. A second warning is shown when real-mode data outside the internal
 * flag would be affected. Declining either prompt returns without sending anything.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.SurveyManagerAction;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class CaseDelete {
    public static void delete(final ManagerContext context,
            final List<String> caseIdList,
            final UpdateAgent updateAgent,
            final CaseDataClient caseDataClient) {

        // Check info privileges.
        List<CaseStatusInfo> caseStatusInfoList = caseIdList.stream()
                .map(caseId -> {
                    // Each id becomes a CaseStatusInfo that carries only the id and a database
                    // name: "Test" when the context's internal flag is set, "Live" otherwise.
                    CaseStatusInfo caseInfo = new CaseStatusInfo();
                    caseInfo.setCaseId(caseId);
                    caseInfo.setDbName(context.isInternalFlag() ? "Test" : "Live");
                    return caseInfo;
                }).collect(Collectors.toList());

        // Both the user's instrument privilege level and the info privilege level for the
        // context's mode are passed in, along with the per-case info built above.
        SurveyManagerAction.DELETE_CASES.checkUserPriv(
                context.isInternalFlag(),
                context.getInstrumentId(),
                context.getInstrumentMode(),
                caseStatusInfoList,
                InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()),
                ClientConstantValues.getInfoPrivilegeLevel(context.getInstrumentId(), context.getInstrumentMode()));

        final String confirmTitle;
        final String confirmMessage;
        final String successMessage;

        final String explanationText = "This will delete all related data from the " +
                "following tables: Infosheet, Answer, User, RTError, Path, Log, and Locator.\n";

        // One id names the case in both messages; otherwise the count is used, so three ids give
        // "Are you sure you wish to delete 3 cases?" and "3 cases have been deleted.", and an
        // empty list gives "0 cases".
        if (caseIdList.size() == 1) {
            confirmTitle = "Delete Case";
            confirmMessage = explanationText + "Are you sure you wish to delete case " + caseIdList.get(0) + "?";
            successMessage = "Case " + caseIdList.get(0) + " has been deleted.";
        }
        else {
            confirmTitle = "Delete Cases";
            confirmMessage = explanationText + "Are you sure you wish to delete " + caseIdList.size() + " cases?";
            successMessage = caseIdList.size() + " cases have been deleted.";
        }

        if (!GUI.confirm(confirmMessage, confirmTitle)) {
            return;
        }

        CaseResetDeleteOptions.ResetDeleteCommand command = CaseResetDeleteOptions.ResetDeleteCommand.DELETE_CASE;

        // Real mode without the internal flag means live data, so a separate confirmation is
        // required before the task is issued.
        if (InstrumentModes.isRealMode(context.getInstrumentMode()) && !context.isInternalFlag()) {
            if (!GUI.confirm("Continuing with this action will affect live "
                    + "data and may be unrecoverable. Continue?")) {
                return;
            }
        }

        // The success message is handed to the task for reporting, and an empty list fills the
        // sixth argument.
        new CaseResetDeleteTask(
                context,
                updateAgent,
                command,
                successMessage,
                caseIdList,
                Collections.emptyList(),
                caseDataClient)
                .issueTask();
    }

    private CaseDelete() {
        // Prevent outside instantiation.
    }
}
