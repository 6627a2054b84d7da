/*
 * Deletes the selected tree node and chooses how to do it by node type. Instruments and customised
 * info-mode folders are confirmed and then deleted on a background task. A single empty section is
 * deleted at once. Every other selection goes to DeleteConfirmDialog. Before any delete starts,
 * deleteTreeNode decides which node to highlight afterwards. doDeleteTask runs the delete call off
 * the event thread, reloads all instrument data, and then rebuilds the tree and selects the chosen
 * node on the event thread.
 */
package edu.telravel.designer.client.mainGUI.actions;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainDesignerTree;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.mainGUI.dialogs.DeleteConfirmDialog;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DeleteClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.Task;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.DesignerRulesException;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.SwingUtilities;

/**
 * This class is for deleting a tree node from DB.
 *
 */
@ParametersAreNonnullByDefault
public class DeleteTreeNode {

    /**
     * Private constructor, because only the static method is used.
     */
    private DeleteTreeNode() {
    }

    /**
     * Delete a tree node from DB.
     *
     * @param deleteDataClient proxy for deleting data
     * @param groupDataClient proxy for fetching Designer Group data
     * @param superDataClient proxy for fetching super user data
     * @param caseDataClient proxy for fetching case data
     */
    public static void deleteTreeNode(final DeleteClient deleteDataClient,
                                      final GroupDataClient groupDataClient,
                                      final SuperDataClient superDataClient,
                                      final CaseDataClient caseDataClient) {
        final MainDesignerTree capiTreePane = (MainDesignerTree) MainFrame.getINSTANCE().getTree();
        //check privilege
        try {
            // A missing selection, a node type that cannot be deleted, or a missing privilege each
            // throws here. The exception is shown to the user and the delete stops.
            capiTreePane.checkAtLeastOneTreeNodeIsSelected();
            capiTreePane.checkDeletingTreeNodeType();
            capiTreePane.checkPrivSelection(MainDesignerTree.TreeAction.DELETE, DesignerData.ROOT);
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }

        // Only this node decides the instrument, the node type and the highlight target, even when
        // several nodes are selected.
        DesignerTreeNode node = capiTreePane.getSelectedTreeNode();
        assert node != null;
        DesignerTreeNode parentNode = node.getParent();

        UserObject nodeUo = node.getUserObject();
        final int instrumentId = nodeUo.getInstrumentId();
        DesignerData nodeType = nodeUo.getType();
        //decide which node will be highlight after deleting the node
        DesignerTreeNode nodeToHighlight;
        // The highlight target is chosen in this order: the next sibling; else the parent, if it
        // has other children; else the grandparent, if it has other children; else the root. For
        // example, deleting the last of three children highlights the parent.
        if (node.getNextSibling() != null) {
            nodeToHighlight = node.getNextSibling();
        } else if (parentNode.getChildCount() > 1) {
            nodeToHighlight = parentNode;
        } else if (parentNode.getParent().getChildCount() > 1) {
            nodeToHighlight = parentNode.getParent();
        } else {
            nodeToHighlight = capiTreePane.getRootNode();
        }

        //delete an instrument
        if (nodeType == DesignerData.INSTRUMENT) {
            // Nothing is deleted unless the user confirms. Both outcomes return, so instruments
            // never reach the dialog.
            if (GUI.confirm("Are you sure you want to delete the instrument '"
                    + nodeUo.getName() + "' and all its contents?\n"
                    + "The contents may not be recovered later on.")) {

                doDeleteTask(node, nodeToHighlight, "Instrument",
                        superDataClient, () -> deleteDataClient.deleteInstrument(instrumentId));
            }
            return;
        }

        //delete runtime info-sheet folder
        if (nodeType == DesignerData.INFO_MODE_FOLDER) {
            final String subInfoMode = nodeUo.getName();
            // Test-mode info tables cannot be deleted here. Only customised info modes can.
            if (InstrumentModes.isTestMode(subInfoMode)) {
                GUI.notifyUser("You may only delete customized info table.");
                return;
            }
            DesignerZone infoZone = ClientConstantValues.getInstrumentZone(instrumentId);
            try {
                // The current zone must be allowed to change info data in the instrument's zone.
                // Otherwise the user is told and the delete stops.
                ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), infoZone);
            } catch (DesignerRulesException ex) {
                GUI.notifyUser(ex);
                return;
            }
            if (GUI.confirm("Are you sure you want to delete the '" + nodeUo.getName()
                    + "' info table and all its contents?\n"
                    + "The contents may not be recovered later on. ", "WARNING")) {

                doDeleteTask(node, nodeToHighlight, "Runtime info folder",
                        superDataClient, () -> caseDataClient.deleteInfoMode(infoZone, instrumentId, subInfoMode));
            }
            return;
        }

        //collect the selected objects to delete
        List<NameValuePair> selectedObjectNvpList;
        try {
            // Pairs for every selected object. If building the list fails, the error is shown and
            // the delete ends.
            selectedObjectNvpList = capiTreePane.getSelectedNameValuePairList();
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }

        //delete a section
        if (nodeType == DesignerData.SECTION) {
            // A single section with no children is deleted straight away, with no confirmation.
            // More than one section, or a section with children, falls through to the dialog.
            if (selectedObjectNvpList.size() == 1) {
                if (node.getChildCount() == 0) {

                    doDeleteTask(node, nodeToHighlight, "Section", superDataClient,
                            () -> deleteDataClient.deleteDesignerObjects(instrumentId, DesignerData.SECTION, selectedObjectNvpList));
                    return;
                }
            }
        }

        //general dialog
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(parentNode, nodeToHighlight, selectedObjectNvpList,
                instrumentId, nodeType, groupDataClient, superDataClient, deleteDataClient, caseDataClient);
        // The dialog receives the same highlight target and clients, and carries out the delete
        // for all remaining cases.
        CenterFrame.setCenter(dialog);
    }

    /**
     * Issue a delete task to the guiTask.
     *
     * @param nodeToDelete selected node that is going to be deleted
     * @param nodeToHighlight selected node that is going to become highlighted after the deleting operation
     * @param description description of deleting task
     * @param superDataClient proxy for fetching super user data
     * @param deleteTask the task for deleting data
     */
    private static void doDeleteTask(final DesignerTreeNode nodeToDelete, final DesignerTreeNode nodeToHighlight,
                                     final String description, final SuperDataClient superDataClient,
                                     final Task deleteTask) {
        // The callable runs on a background thread through GuiTask. Its return value, for example
        // "Section has been deleted.", is the task's result.
        GuiTask.issueTask(MainFrame.getINSTANCE(), false, (Callable<String>) () -> {
            try {
                PleaseWait.addStatusMessage("Deleting data");
                // The delete must finish before the reload, so that the reloaded data no longer
                // includes the removed node.
                deleteTask.run();
                PleaseWait.addStatusMessage("Updating client");
                List<InstrumentData> instrumentDataList = ClientConstantValues.loadAllInstrumentData(superDataClient);
                // Tree updates are posted to the event thread. findNode maps the highlight node,
                // which was captured before the delete, onto the refreshed tree.
                SwingUtilities.invokeLater(() -> {
                    // run this on the EDT
                    MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
                    mainFrame.getTree().refreshTree(instrumentDataList);
                    mainFrame.setCurrentTreeNode(mainFrame.getTree().findNode(nodeToHighlight), TreeNavigationFlag.HIGHLIGHT_NEW_NODE);
                });
            } catch (Exception ex) {
                // Any failure, in the delete or in the reload, is wrapped with the deleted node's
                // name. In that case the tree is not refreshed.
                throw new TaskException("Cannot delete " + nodeToDelete.getUserObject().getName(), ex);
            }
            return description + " has been deleted.";
        });
    }
}
