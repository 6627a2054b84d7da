/*
 * Implements cut, copy and paste of designer tree nodes through one static clipboard that both
 * operations share. cutOrCopyTreeNode validates the selection and records in tempBoard several
 * things: the source instrument, the node type, whether the entry is table level (a whole
 * instrument or folder) or a list of individual rows, and whether it is a cut. Cut nodes are
 * flagged so the tree can render them. pasteTreeNode reads that state later. It refetches folder
 * contents for table-level entries and checks the target. It then either runs an instrument paste
 * as a background task or hands row and folder pastes to CutCopyPasteDialog. isLangSame supports
 * the language check done on paste.
 */
package edu.telravel.designer.client.mainGUI.actions;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.TempClipboard;
import edu.telravel.designer.client.designerrules.TreeNodeRules;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainDesignerTree;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.mainGUI.dialogs.CutCopyPasteDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.InfoNode;
import edu.telravel.designer.client.treeNodeObject.Instrument;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;

/**
 * This class is for the cut/copy/paste a tree node function.
 *
 */
public class CopyAndPaste {

    /**
     * Clipboard state kept for the whole process and shared by cut, copy and paste. Each cut or
     * copy overwrites the previous entry, so a paste works from the most recent one.
     */
    private static final TempClipboard tempBoard = new TempClipboard();

    /**
     * Private constructor, because only the static methods are used.
     */
    private CopyAndPaste() {
    }

    /**
     * Copy a tree node and save it to tempBoard.
     *
     * @param commandString current action linked to either cut or copy.
     */
    public static void cutOrCopyTreeNode(final String commandString) {
        // Only the exact string "Copy" counts as a copy. Any other value, including null, is
        // treated as a cut, and calling equals on the literal avoids a null pointer.
        final boolean isCopy = "Copy".equals(commandString);
        final MainDesignerTree.TreeAction treeAction
                = isCopy ? MainDesignerTree.TreeAction.COPY : MainDesignerTree.TreeAction.CUT;
        final MainDesignerTree capiTreePane = (MainDesignerTree) MainFrame.getINSTANCE().getTree();
        try {
            // Each check throws to reject the action. The exception is shown to the user and the
            // clipboard is left unchanged.
            capiTreePane.checkAtLeastOneTreeNodeIsSelected();
            capiTreePane.checkPrivSelection(treeAction, DesignerData.ROOT);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }

        // Several nodes may be selected, but the instrument id, node type and rule check come from
        // this one selected node only.
        DesignerTreeNode node = Objects.requireNonNull(capiTreePane.getSelectedTreeNode(), "Selected node not found");
        UserObject nodeUo = node.getUserObject();
        int instrumentId = nodeUo.getInstrumentId();
        DesignerData nodeType = nodeUo.getType();

        try {
            // Rejects a node type that the rules do not allow for this cut or copy, before any
            // clipboard or tree state is changed.
            TreeNodeRules.checkTreeNodeAction(treeAction, nodeType);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }

        // A previous cut left cutting flags on tree nodes, and these must be cleared before the
        // clipboard is overwritten. A table-level cut flagged the folder node itself. A row-level
        // cut flagged rows under the stored parent, so every child of that parent is reset and
        // repainted.
        if (tempBoard.isCutting()) {
            DesignerTreeNode folderNode = tempBoard.getFolderNode();
            if (tempBoard.isTableLevel()) {
                folderNode.getUserObject().setCutting(false);
                capiTreePane.nodeChanged(folderNode);
            } else if ((folderNode != null) && !folderNode.isLeaf()) {
                for (DesignerTreeNode treeNode : folderNode.getChildren()) {
                    treeNode.getUserObject().setCutting(false);
                    capiTreePane.nodeChanged(treeNode);
                }
            }
        }

        // These two fields are set for every accepted type. The fields set in the branches below
        // keep their earlier values for a type that is listed in neither branch.
        tempBoard.setInstrumentId(instrumentId);
        tempBoard.setCutting(!isCopy);

        // Table level means an instrument or a whole folder goes onto the clipboard. Only the node
        // is stored here, and its rows are fetched when the paste happens.
        if ((nodeType == DesignerData.INSTRUMENT) ||
                (nodeType == DesignerData.SECTION_FOLDER) ||
                (nodeType == DesignerData.PICK_FOLDER) ||
                (nodeType == DesignerData.PICKRO_FOLDER) ||
                (nodeType == DesignerData.RANGE_FOLDER) ||
                (nodeType == DesignerData.ROSTER_FOLDER) ||
                (nodeType == DesignerData.SYMBOL_DOCUMENTED_FOLDER) ||
                (nodeType == DesignerData.HELP_FOLDER) ||
                (nodeType == DesignerData.AOI_FOLDER) ||
                (nodeType == DesignerData.USERGUIDE_FOLDER) ||
                (nodeType == DesignerData.INFO_MODE_FOLDER)) {
            tempBoard.setTableLevel(true);
            // Instrument, AOI folder and user guide folder keep their own type. Every other listed
            // folder stores the first entry of its child types, which is the type later checked
            // for paste privilege and passed to the dialog.
            switch (nodeType) {
                case INSTRUMENT:
                case AOI_FOLDER:
                case USERGUIDE_FOLDER:
                    tempBoard.setNodeType(nodeType);
                    break;
                default:
                    tempBoard.setNodeType(nodeType.getChildren().get(0));
                    break;
            }
            tempBoard.setFolderNode(node);
            // Cleared so that no stale row list from an earlier copy survives. pasteTreeNode fills
            // the list again at paste time.
            tempBoard.setNameValuePairList(null);
            // On a cut only the folder node itself is flagged, which is why the clean-up above
            // handles table level separately.
            nodeUo.setCutting(!isCopy);
            capiTreePane.nodeChanged(node);
        } else if ((nodeType == DesignerData.SECTION) ||
                (nodeType == DesignerData.QUESTION) ||
                (nodeType == DesignerData.PICK) ||
                (nodeType == DesignerData.PICKRO) ||
                (nodeType == DesignerData.RANGE) ||
                (nodeType == DesignerData.HELP) ||
                (nodeType == DesignerData.ROSTER) ||
                (nodeType == DesignerData.ROSTER_QUESTION) ||
                (nodeType == DesignerData.SYMBOL_DOCUMENTED) ||
                (nodeType == DesignerData.INFOSHEET)) {
            // Row level: the rows are captured now as name/value pairs. The parent is stored as
            // the folder node, so that a later cut can clear the flags on its children.
            tempBoard.setTableLevel(false);
            tempBoard.setFolderNode(node.getParent());
            tempBoard.setNodeType(nodeType);

            // Every selected node is collected, not just the one checked above, so a
            // multi-selection becomes a single clipboard entry.
            List<DesignerTreeNode> selectedTreeNodeList = capiTreePane.getSelectedTreeNodeList();

            List<NameValuePair> selectedNvpList = new ArrayList<>();
            selectedTreeNodeList.forEach(selectedTreeNode -> {
                UserObject userObj = selectedTreeNode.getUserObject();
                selectedNvpList.add(userObj.getNameValuePair());
                // Only a cut marks the rows. A copy leaves the tree as it is.
                if (!isCopy) {
                    userObj.setCutting(true);
                    capiTreePane.nodeChanged(selectedTreeNode);
                }
            });
            tempBoard.setNameValuePairList(selectedNvpList);
        }

        // Info nodes also record their info mode. The paste uses it to look up the source info
        // table's case ids and to compare info tables when a move stays inside the same
        // instrument.
        if (nodeUo instanceof InfoNode) {
            tempBoard.setSourceInstrumentMode(((InfoNode) nodeUo).getInfoMode());
        }
    }

    /**
     * Paste a tree node.
     *
     * @param designerDataClient proxy for fetching various Designer data
     * @param groupDataClient proxy for fetching Designer Group data
     * @param searchClient proxy for searching Designer data
     * @param cutCopyPasteClient proxy for cutting, copying, and pasting
     * @param superDataClient proxy for fetching super user data
     * @param caseDataClient proxy for fetching case data
     */
    public static void pasteTreeNode(final DesignerDataClient designerDataClient,
                                     final GroupDataClient groupDataClient,
                                     final SearchClient searchClient,
                                     final CutCopyPasteClient cutCopyPasteClient,
                                     final SuperDataClient superDataClient,
                                     final CaseDataClient caseDataClient) {
        // && binds tighter than ||, so a table-level entry passes even while its list is still
        // null. A row-level entry passes only with a non-empty list.
        if ((tempBoard.getNameValuePairList() != null) && !tempBoard.getNameValuePairList().isEmpty() || tempBoard.isTableLevel()) {
            final MainDesignerTree capiTreePane = (MainDesignerTree) MainFrame.getINSTANCE().getTree();
            final int srcInstrumentId = tempBoard.getInstrumentId();
            final DesignerData dataType = tempBoard.getNodeType();
            if (tempBoard.isTableLevel()) {
                List<NameValuePair> nameValuePairList = null;

                // At table level the contents are fetched now, so the paste reflects the data as
                // it is at paste time. If the fetch fails, the user is told and the paste stops.
                // An instrument paste stores null, because the server
                // copies the whole instrument by id.
                DesignerTreeNode node = tempBoard.getFolderNode();
                if (node != null) {
                    UserObject obj = node.getUserObject();
                    if (dataType != DesignerData.INSTRUMENT) {
                        int secOrRosterId = 0;
                        DesignerData nodeType = obj.getType();
                        // Only a stored node whose own type is section or roster passes its id.
                        // Every other folder is fetched with id 0.
                        if ((nodeType == DesignerData.SECTION) || (nodeType == DesignerData.ROSTER)) {
                            secOrRosterId = obj.getNameValuePair().getValue();
                        }
                        try {
                            // Info sheets are not fetched as designer objects. Instead, the
                            // testing-phase case ids for the source info mode are converted into
                            // the pair list.
                            if (dataType != DesignerData.INFOSHEET) {
                                nameValuePairList = groupDataClient.getDesignerObjectNvpList(srcInstrumentId, nodeType, secOrRosterId);
                            } else {
                                String srcInfoMode = tempBoard.getSourceInstrumentMode();
                                DesignerZone zone = ClientConstantValues.getInstrumentZone(srcInstrumentId);
                                List<String> caseIdList = caseDataClient.getCaseIdList(zone, SurveyPhase.TESTING, srcInstrumentId, srcInfoMode, true);
                                nameValuePairList = StringUtil.convertToNameValuePairList(caseIdList);
                            }
                        } catch (Exception ex) {
                            GUI.notifyUser(ex);
                            return;
                        }
                    }
                }
                // Always overwrites the list. If the stored folder node is null, or the entry is
                // an instrument, the list is left null.
                tempBoard.setNameValuePairList(nameValuePairList);
            }

            try {
                // A paste needs exactly one target node. Privilege is checked against the
                // clipboard's node type, not the target's type.
                capiTreePane.checkOnlyOneTreeNodeIsSelected();
                capiTreePane.checkPrivSelection(MainDesignerTree.TreeAction.PASTE, tempBoard.getNodeType());
            } catch (Exception ex) {
                GUI.notifyUser(ex);
                return;
            }

            DesignerTreeNode selectedNode = Objects.requireNonNull(
                    capiTreePane.getSelectedTreeNode(), "Selected node not found");
            DesignerTreeNode parentNode = selectedNode.getParent();
            UserObject userObj = selectedNode.getUserObject();
            int dstInstrumentId = userObj.getInstrumentId();

            // A node that is itself waiting to be moved by a pending cut cannot receive a paste.
            if (userObj.isCutting()) {
                GUI.notifyUser("The tree node you selected has been cut.");
                return;
            }

            // Instrument paste: the target is either an instrument, whose round and cohort are
            // used, or a round. The work runs as a background task, and the method returns without
            // opening the dialog.
            if (dataType == DesignerData.INSTRUMENT) {
                int instrumentId = tempBoard.getInstrumentId();
                String roundName;
                String cohortName;
                if (userObj.getType() == DesignerData.INSTRUMENT) {
                    roundName = ((Instrument) userObj).getRoundName();
                    cohortName = ((Instrument) userObj).getCohortName();
                } else if (userObj.getType() == DesignerData.ROUND) {
                    roundName = userObj.toString();
                    cohortName = ((Round) userObj).getCohortName();
                } else {
                    GUI.notifyUser("Please select a round or an instrument to paste the instrument");
                    return;
                }

                // The source instrument is looked up in the client-side store. If it is not there,
                // the user is told and nothing is sent to the server.
                InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
                if (instrumentData == null) {
                    GUI.notifyUser("Cannot find instrument " + instrumentId);
                    return;
                }

                // Moving an instrument into the round and cohort it already belongs to is refused.
                // Copying it there is allowed.
                if (instrumentData.getCohortName().equals(cohortName) && instrumentData.getRoundName().equals(roundName)) {
                    if (tempBoard.isCutting()) {
                        GUI.notifyUser("Cannot paste to the same round.");
                        return;
                    }
                }

                String instrumentName =
                        JOptionPane.showInputDialog(MainFrame.getINSTANCE(), "Please input the instrument name:",
                                instrumentData.getInstrumentName());
                // null means the input dialog was cancelled. An empty or unchanged name is passed
                // on as it is.
                if (instrumentName == null) {
                    return;
                }

                boolean copyRNumFlag = GUI.confirm("Do you wish to copy rnum(s)?", 0);

                // A failed media search is only logged. The count then stays 0, which skips the
                // media question.
                int mediaCount = 0;
                try {
                    mediaCount = searchClient.searchReferenceNum(instrumentId, DesignerData.MEDIA_FOLDER, "");
                } catch (Exception ex) {
                    GUI.log(ex);
                }

                boolean copyMediaFlag;
                // The media question is asked only when the source has media entries. Otherwise
                // the flag defaults to true.
                if (mediaCount > 0) {
                    copyMediaFlag = GUI.confirm("Do you wish to copy media file(s)?", 0);
                } else {
                    copyMediaFlag = true;
                }

                // The cohort must map to a zone that can be reached from the current zone. A null
                // result means it cannot, and the paste stops before any server call.
                DesignerZone zone = ClientConstantValues.getReachableZone(cohortName);
                if (zone == null) {
                    GUI.notifyUser("You are working in " + DesignerZone.getCurrentZone() +
                            " zone.\nYou don't have privilege to paste an instrument in cohort(" + cohortName + ")");
                    return;
                }

                GuiTask.issueTask(MainFrame.getINSTANCE(), false, new GuiTask<List<InstrumentData>>() {

                    // Set on the worker thread and read in done(), so it is volatile to make the
                    // value visible across threads. A value of 0 means no new instrument id came
                    // back.
                    private volatile int newInstrumentId = 0;

                    @Override
                    protected List<InstrumentData> doInBackground() throws TaskException {
                        List<InstrumentData> instrumentDataList = null;
                        try {
                            PleaseWait.setNoticeMessage("Approximate wait time: 1 min to 15 min");
                            PleaseWait.addStatusMessage("Gathering information");
                            PleaseWait.addStatusMessage((tempBoard.isCutting() ? "Moving" : "Copying") + " data");
                            // A single server call copies or moves the instrument. Only a copy
                            // then gets a "TEST" info mode created in the destination zone.
                            newInstrumentId = cutCopyPasteClient.pasteInstrumentData(instrumentId, instrumentName,
                                    roundName, cohortName, tempBoard.isCutting(), copyRNumFlag, copyMediaFlag);
                            if (!tempBoard.isCutting()) {
                                caseDataClient.insertNewInfoMode(zone, newInstrumentId, "TEST");
                            }

                            // Reloads all instrument data on the worker thread, so that done() can
                            // rebuild the tree including the new instrument.
                            instrumentDataList = ClientConstantValues.loadAllInstrumentData(superDataClient);
                        } catch (Exception ex) {
                            throw new TaskException("A error occurred while pasting the instrument:", ex);
                        }
                        return instrumentDataList;
                    }

                    @Override
                    protected TaskMessage done(final TaskResult<List<InstrumentData>> results) {
                        // On success with a new id, the tree is rebuilt and the new instrument is
                        // selected and highlighted. A failure, or an id of 0, falls back to the
                        // default result handling.
                        if (results.success() && (newInstrumentId != 0)) {
                            capiTreePane.refreshTree(results.value());
                            DesignerTreeNode newInstrumentNode = capiTreePane.findNodeByData(newInstrumentId, DesignerData.INSTRUMENT);
                            if (newInstrumentNode != null) {
                                MainDesignerFrame.getInstance().setCurrentTreeNode(newInstrumentNode,
                                        TreeNavigationFlag.SAVE_NAV_HISTORY, TreeNavigationFlag.HIGHLIGHT_NEW_NODE);
                            }
                            return new TaskMessage("Data has been successfully copied to '" + instrumentName + "'.",
                                    JOptionPane.INFORMATION_MESSAGE, "Task Complete");
                        }
                        return super.done(results);
                    }
                });
                return;
            }

            // Non-instrument pastes need a target inside an instrument. An id of 0 or less ends
            // the paste without a message.
            if (dstInstrumentId <= 0) {
                return;
            }

            // nvl guards against a null source info mode before the equals call below.
            String srcInfoTable = NVL.nvl(tempBoard.getSourceInstrumentMode());
            String dstInfoTable = (userObj instanceof InfoNode) ? ((InfoNode) userObj).getInfoMode() : "";

            // A cut whose source and destination are the same instrument is refused, with
            // exceptions. Row-level sections, questions and roster questions are still allowed. An
            // info sheet is allowed only when the info tables differ. For example, cutting a pick
            // folder and pasting it in its own instrument is refused, while cutting one section
            // row is not.
            if (srcInstrumentId == dstInstrumentId) {
                if (tempBoard.isCutting()) {
                    if ((dataType != DesignerData.SECTION || tempBoard.isTableLevel()) &&
                            (dataType != DesignerData.QUESTION) &&
                            (dataType != DesignerData.ROSTER_QUESTION)) {
                        if (dataType != DesignerData.INFOSHEET) {
                            GUI.notifyUser("Cannot move data: The source and destination instruments are the same.");
                            return;
                        } else if (srcInfoTable.equals(dstInfoTable)) {
                            GUI.notifyUser("Cannot move info data: The source and destination info table are the same.");
                            return;
                        }
                    }
                }
            }

            // Info data may only be pasted between zones that the zone rules accept. The check
            // runs only when the paste crosses instruments or info tables.
            if (dataType == DesignerData.INFOSHEET) {
                try {
                    DesignerZone srcZone = ClientConstantValues.getInstrumentZone(srcInstrumentId);
                    DesignerZone dstZone = ClientConstantValues.getInstrumentZone(dstInstrumentId);
                    ZoneRules.checkZone4Pasting(srcZone, dstZone);
                } catch (Exception ex) {
                    GUI.notifyUser(ex);
                    return;
                }
            }

            // Ranges are exempt from this check. Every other type needs the two instruments'
            // language lists to match.
            if (!isLangSame(srcInstrumentId, dstInstrumentId) && (dataType != DesignerData.RANGE)) {
                GUI.notifyUser("The destination instrument has a different language setting as the source instrument." +
                        "\nPlease contact the DB group for intended operation.");
                return;
            }

            // The dialog receives the clipboard, target, parent and destination info table, and
            // carries out the row or folder paste.
            CutCopyPasteDialog dialog = new CutCopyPasteDialog(
                    tempBoard, parentNode, selectedNode, dstInfoTable,
                    designerDataClient, groupDataClient, cutCopyPasteClient, caseDataClient);
            CenterFrame.setCenter(dialog);
        } else {
            // Reached when nothing has been cut or copied yet, or when a row-level entry has an
            // empty list.
            GUI.notifyUser("There is no data in the clipboard.");
        }
    }

    /**
     * Check if the source and destination instrument has same language setting.
     *
     * @param destInstrumentId destination Instrument
     * @param srcInstrumentId source Instrument
     * @return whether they are in same language setting.
     */
    private static boolean isLangSame(final int destInstrumentId, final int srcInstrumentId) {
        // An instrument always matches itself, so no lookup is needed. The comparison is
        // symmetric, so the order of the arguments does not affect the result.
        if (destInstrumentId == srcInstrumentId) {
            return true;
        }

        List<NameValuePair> destLangList = LanguageStore.getLanguageNvpListForInstrument(destInstrumentId);
        List<NameValuePair> srcLangList = LanguageStore.getLanguageNvpListForInstrument(srcInstrumentId);

        // Languages are compared position by position over the shorter list only. For example,
        // [1,2] and [1,2,3] match, but [1,2] and [2,1] do not.
        int langNum = Math.min(destLangList.size(), srcLangList.size());
        for (int i = 0; i < langNum; i++) {
            if (destLangList.get(i).getValue() != srcLangList.get(i).getValue()) {
                return false;
            }
        }
        return true;
    }

}
