/*
 * Moves cases between runtime modes and survey phases. Both public move overloads funnel into one
 * private method. That method checks export privilege and shows CaseMoveDialog for the destination
 * mode and ServerOp. It also resolves a same-mode move inside one phase and asks for confirmation
 * before running a background GuiTask. The task calls caseDataClient.moveCase once per case and
 * collects successes and failures into a message or a TaskException. ServerOp pairs the source and
 * target SurveyPhase. When the context's internal flag is set, the main tree and info folders are
 * refreshed after moves.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.MainTree;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.UpdateAgent;
import edu.telravel.designer.client.surveymanager.dialogs.CaseMoveDialog;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.JOptionPane;

import lombok.RequiredArgsConstructor;

/**
 * Checks privileges and moves case data from one survey phase to another.
 */
public class CaseMove {
    /**
     * Uses the context's current mode as the source mode for every case in the list.
     */
    public static void move(
            final ManagerContext context,
            final List<String> caseIdList,
            final UpdateAgent updateSource,
            final CaseDataClient caseDataClient) throws ClientException {
        move(context, context.getInstrumentMode(), caseIdList, updateSource, caseDataClient);
    }

    /**
     * Moves a single case whose source mode is given explicitly rather than taken from the
     * context.
     */
    public static void move(
            final ManagerContext context,
            final String originalMode,
            final String caseId,
            final UpdateAgent updateSource,
            final CaseDataClient caseDataClient) throws ClientException {
        move(context, originalMode, Collections.singletonList(caseId), updateSource, caseDataClient);
    }

    private static void move(
            final ManagerContext context,
            final String originalMode,
            final List<String> caseIdList,
            final UpdateAgent updateSource,
            final CaseDataClient caseDataClient) throws ClientException {
        // Before anything else with user interaction, check privileges
        InfoPrivilegeLevel privLevel = ClientConstantValues.getInfoPrivilegeLevel(
                context.getInstrumentId(),
                originalMode);

        // A null privilege level counts as insufficient, so the user is told and nothing further
        // happens unless they hold at least export permission for the source mode.
        if (privLevel == null || privLevel.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_EXPORT)) {
            String infoPrivDesc = ClientConstantValues.getInfoPrivLevelString(privLevel);
            GUI.notifyUser("Insufficient privileges. User must have Export permission in order to move case data.\n"
                    + "User infosheet privileges for " + originalMode + " : " + infoPrivDesc);
            return;
        }

        // Present first dialog
        final CaseMoveDialog dialog = new CaseMoveDialog(
                MainDesignerFrame.getInstance(),
                caseDataClient,
                context,
                originalMode,
                !context.isInternalFlag());

        CenterFrame.setCenter(dialog);

        // A null, empty or JOptionPane.UNINITIALIZED_VALUE selection is treated as a cancel by
        // isCancelValue.
        String toSelectedMode = dialog.getSelectedMode();

        if (isCancelValue(toSelectedMode)) {
            return;
        }

        ServerOp serverOp = dialog.getServerOp();

        // Inside one phase the target mode must differ from the context's mode; getModeList drops
        // that mode. With reachable modes [REAL, TEST] and context mode REAL, the list is [TEST]
        // and the user is asked to use TEST instead. With several modes left, the user picks one
        // from a dialog that defaults to the first.
        if (serverOp.isMoveWithinServer() && toSelectedMode.equals(context.getInstrumentMode())) {
            List<String> modeList = getModeList(context.getInstrumentId(), context.getInstrumentMode(), caseDataClient);
            String messageBase = "Source and destination runtime modes cannot be the same when moving a\n"
                    + "case withing the same database.\n";
            if (modeList.size() == 1) {
                if (!GUI.confirm(messageBase + "Would you like to use " + modeList.get(0) + " instead?")) {
                    return;
                }
                toSelectedMode = modeList.get(0);
            }
            else {
                toSelectedMode =
                        (String)
                        JOptionPane.showInputDialog(
                                MainDesignerFrame.getInstance(),
                                messageBase + "Please select a different mode " + formatOp(serverOp),
                                "Select a Mode",
                                JOptionPane.WARNING_MESSAGE,
                                null,
                                modeList.toArray(),
                                modeList.get(0));
            }
            if (isCancelValue(toSelectedMode)) {
                return;
            }
        }

        // Two cases moving from TEST to REAL within the live phase read "...move these 2 cases
        // from TEST mode in LIVE to REAL mode in LIVE", using the SurveyPhase values of serverOp.
        String confirmMsg =
                "Are you sure you wish to move "
                + (caseIdList.size() == 1
                ? "this case (" + caseIdList.get(0) + ")"
                        : "these " + caseIdList.size() + " cases")
                + " from " + originalMode + " mode in " + serverOp.from
                + " to " + toSelectedMode + " mode in " + serverOp.to;

        if (!GUI.confirm(confirmMsg, "Move Case to " + toSelectedMode)) {
            return;
        }

        // A final copy is needed because toSelectedMode may be reassigned above and the anonymous
        // task can only capture effectively final locals.
        final String toMode = toSelectedMode;

        GuiTask.issueTask(
                MainDesignerFrame.getInstance(),
                true,
                new GuiTask<String>() {
                    @Override
                    public String doInBackground() throws TaskException {
                        List<String> successList = new ArrayList<>();
                        Map<String, Throwable> failMap = new HashMap<>();
                        try {
                            // Internal survey tables are prepared first; a failure here ends the
                            // task before any case is moved.
                            Manager.createInternalSurveyTablesIfNeeded(context, caseDataClient);
                        }
                        catch (ClientException ex) {
                            throw new TaskException(ex);
                        }
                        // Each case is moved independently: an exception is logged and recorded
                        // under its id, and the loop continues with the next case.
                        caseIdList.forEach(caseId -> {
                            try {
                                CaseMove.move(context, caseId, toMode, serverOp, caseDataClient);
                                successList.add(caseId);
                            }
                            catch (Exception ex) {
                                GUI.log(ex);
                                failMap.put(caseId, ex);
                            }
                        });

                        // The update runs after every case has been attempted, whether the moves
                        // succeeded or not.
                        if (updateSource != null) {
                            updateSource.generateUpdate();
                        }

                        // All failures raise an exception with the first recorded cause, no
                        // failures give a success message, and a mix lists the failed ids sorted.
                        // For example, 5 cases with 2 failures give "3 of the 5 were successfully
                        // moved." followed by "The following 2 cases failed to move:".
                        if (successList.isEmpty()) {
                            throw new TaskException(failMap.size() == 1
                                    ? "A problem occurred while attempting to move the case."
                                            : "All cases failed to load.",
                                    failMap.values().iterator().next());
                        }
                        else if (failMap.isEmpty()) {
                            return (successList.size() == 1
                                    ? "Case successfully moved."
                                            : "All cases successfully moved.");
                        }
                        else {
                            // The initial capacity allows about 16 characters per failed id plus
                            // its newline.
                            StringBuilder failed = new StringBuilder(failMap.size() * 16);
                            failMap.keySet().stream().sorted()
                            .forEachOrdered(failedCase -> failed.append(failedCase).append('\n'));
                            throw new TaskException(successList.size() + " of the " + caseIdList.size() +
                                    " were successfully moved.\nThe following " +
                                    (failMap.size() > 1 ? failMap.size() + " cases" : "case") +
                                    " failed to move:\n" + failed,
                                    failMap.values().iterator().next());
                        }
                    }

                    // With the internal flag set, info folders for both the context's mode and the
                    // destination mode are refreshed, whatever the task result.
                    @Override
                    protected TaskMessage done(final TaskResult<String> result) {
                        if (context.isInternalFlag()) {
                            InfoFolderUpdate.update(context.getInstrumentId(), context.getInstrumentMode());
                            InfoFolderUpdate.update(context.getInstrumentId(), toMode);
                        }
                        return new TaskMessage(result);
                    }
                });
    }

    /**
     * Moves one case between the same instrument id in two phases: from the context's mode in
     * serverOp.from to toInstrumentMode in serverOp.to.
     */
    private static void move(
            final ManagerContext context,
            final String caseId,
            final String toInstrumentMode,
            final ServerOp serverOp,
            final CaseDataClient caseDataClient) throws Exception {
        caseDataClient.moveCase(
                serverOp.from,
                context.getInstrumentId(),
                context.getInstrumentMode(),
                serverOp.to,
                context.getInstrumentId(),
                toInstrumentMode,
                caseId);

        // The tree refresh happens once per moved case, not once per batch.
        if (context.isInternalFlag()) {
            updateMainTree(context.getInstrumentId());
        }
    }

    /**
     * Lower-cases only the first character of the description, so "Within Live" becomes "within
     * Live"; strings of length one or less are returned unchanged.
     */
    private static String formatOp(final ServerOp serverOp) {
        String opString = NVL.nvlObj(serverOp);
        if (opString.length() > 1) {
            opString = opString.substring(0, 1).toLowerCase(Locale.ROOT) + opString.substring(1);
        }
        return opString;
    }

    private static boolean isCancelValue(final String optionValue) {
        return optionValue == null
                || optionValue.isEmpty()
                || optionValue.equals(JOptionPane.UNINITIALIZED_VALUE);
    }

    public static List<String> getModeList(
            final int instrumentId,
            final CaseDataClient caseDataClient) throws ClientException {
        return getModeList(instrumentId, null, caseDataClient);
    }

    /**
     * Removes the source mode when one is given and not blank, then rejects an empty result. With
     * reachable modes [REAL] and source REAL, the list becomes empty and a ClientException stops
     * the move.
     */
    public static List<String> getModeList(
            final int instrumentId,
            @Nullable final String fromInstrumentMode,
            final CaseDataClient caseDataClient) throws ClientException {
        List<String> modes = ClientConstantValues.getReachableModeList(instrumentId, caseDataClient);

        if (!modes.isEmpty() && !StringUtil.isNullOrWs(fromInstrumentMode)) {
            modes.remove(fromInstrumentMode);
        }

        if (modes.isEmpty()) {
            throw new ClientException("No modes found to move case to. Move operation cancelled.");
        }

        return modes;
    }

    /**
     * Finds the instrument's info folder node and refreshes it through GUI.runOnEdt; any exception
     * is logged rather than passed to the caller.
     */
    private static void updateMainTree(final int instrumentId) {
        try {
            GUI.runOnEdt(
                    () -> {
                        MainFrame mainFrame = MainFrame.getINSTANCE();
                        MainTree capiTree = mainFrame.getTree();
                        DesignerTreeNode infoFolderNode =
                                capiTree.findNodeByData(
                                        instrumentId, DesignerData.INFO_FOLDER, -1);
                        capiTree.updateTreeNode(infoFolderNode);
                    });
        }
        catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * toString returns the description, so dialogs and formatOp show that text; isMoveWithinServer
     * is true only for the three WITHIN constants, whose from and to phases are equal.
     */
    @RequiredArgsConstructor
    public enum ServerOp {
        LIVE_TO_PROC("From Live to Repository", SurveyPhase.LIVE, SurveyPhase.REPOSITORY),
        WITHIN_LIVE("Within Live", SurveyPhase.LIVE, SurveyPhase.LIVE),
        PROC_TO_LIVE("From Repository to Live", SurveyPhase.REPOSITORY, SurveyPhase.LIVE),
        WITHIN_PROC("Within Repository", SurveyPhase.REPOSITORY, SurveyPhase.REPOSITORY),
        WITHIN_SURV("Within internal", SurveyPhase.TESTING, SurveyPhase.TESTING);

        public final String description;
        public final SurveyPhase from;
        public final SurveyPhase to;

        @Override
        public String toString() {
            return description;
        }

        private boolean isMoveWithinServer() {
            return from == to;
        }
    }

    private CaseMove() {
        // Prevent outside instantiation.
    }
}
