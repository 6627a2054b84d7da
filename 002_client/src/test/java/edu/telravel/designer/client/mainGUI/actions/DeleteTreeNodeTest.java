/*
 * Drives the Edit menu's Delete command, mostly on seeded copies of the demo instrument. The tests
 * select nodes, answer confirmation dialogs and then check both the store, through the proxy
 * clients, and the rebuilt tree. Deleting questions or picks goes through a Confirm... dialog
 * whose table shows how many references each item has, while an instrument, a mode or an empty
 * section gets a plain confirmation, a done message or a refusal. The tree is rebuilt later on the
 * EDT, so tests poll with waitFor instead of reading it right after OK.
 */
package edu.telravel.designer.client.mainGUI.actions;

import static edu.telravel.designer.client.DesignTree.command;
import static edu.telravel.designer.client.DesignTree.copyOfSeededDemo;
import static edu.telravel.designer.client.DesignTree.message;
import static edu.telravel.designer.client.DesignTree.noDialogShowing;
import static edu.telravel.designer.client.DesignTree.names;
import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.DesignTree.press;
import static edu.telravel.designer.client.DesignTree.select;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Delete through the Edit menu's Delete command (DeleteTreeNode, DeleteConfirmDialog), each on an
 * own copy of the demo instrument, with the store read back afterwards.
 */
class DeleteTreeNodeTest {

    @AfterEach
    void dialogsClosed() throws Exception {
        // Any dialog still open after a test fails that test, so a stuck confirmation is caught
        // where it happened.
        noDialogShowing();
    }

    /** Waits until the tree, rebuilt later on the EDT after a delete, no longer holds the question. */
    private static void goneFromTree(final int id, final String qName) throws InterruptedException {
        waitFor(qName + " gone from the tree", () -> {
            try {
                // The lookup runs on the EDT; a null node means the question is gone, and it is
                // mapped to true because waitFor keeps polling while it gets null.
                return onEdt(() -> StandInServer.mainWindow().getTree().findNodeByData(id, DesignerData.QUESTION, qName)) == null
                        ? true : null;
            } catch (Exception ex) {
                // The checked exception from onEdt is wrapped so that the lambda fits waitFor.
                throw new IllegalStateException(ex);
            }
        });
    }

    @Test
    void anInstrumentIsDeletedAfterTheConfirmation() throws Exception {
        final int id = copyOfSeededDemo("Delete Instrument");
        // A null name selects the instrument node itself.
        select(node(id, DesignerData.INSTRUMENT, null));
        command("Delete");
        // The confirmation is read through shownMessage and then answered with OK.
        assertTrue(waitFor("confirmation", () -> edu.telravel.designer.client.Swing.shownMessage())
                .contains("Are you sure you want to delete the instrument 'Delete Instrument'"));
        press("OK");
        message("Instrument has been deleted.");
        // The instrument must be gone both from the server's instrument list and from the tree.
        assertTrue(ClientConstantValues.loadAllInstrumentData(new SuperDataClient()).stream()
                .noneMatch(i -> i.getInstrumentId() == id));
        assertNull(onEdt(() -> StandInServer.mainWindow().getTree().findInstrumentNode(id)));
    }

    @Test
    void severalPicksAndQuestionsGoThroughTheDialogWithTheirReferenceCountsAndTheQuestionsLoseThem() throws Exception {
        final int id = copyOfSeededDemo("Delete Items");
        // select takes several nodes, so both questions go to one Delete.
        select(node(id, DesignerData.QUESTION, "AGE"), node(id, DesignerData.QUESTION, "COMMENTS"));
        command("Delete");
        final JDialog dialog = waitFor("Confirm...", () -> find(JDialog.class, d -> "Confirm...".equals(d.getTitle())));
        final JTable table = find(dialog, JTable.class, t -> true).orElseThrow();
        // CONSENT goes on to AGE; AGE goes on to COMMENTS, and CONSENT jumps there
        assertEquals(List.of(1, 2), onEdt(() -> List.of(table.getValueAt(0, 2), table.getValueAt(1, 2))));
        // All and then OK confirm the delete of both rows.
        press("All");
        press("OK");
        waitFor("dialog closed", () -> dialog.isShowing() ? null : true);
        // Once section 2 is empty, the empty list is returned as a non-null value so that waitFor
        // stops polling.
        assertEquals(List.of(), waitFor("section emptied", () -> names(id, DesignerData.SECTION, 2).isEmpty() ? List.of() : null));
        goneFromTree(id, "COMMENTS");
        // After the delete the tree selects the next node, here the Demographics section.
        final DesignerTreeNode next = onEdt(() -> StandInServer.mainWindow().getTree().getSelectedTreeNode());
        assertEquals("Demographics", next.toString(), "the next node is selected");

        select(node(id, DesignerData.PICK, "YESNO"));
        command("Delete");
        final JDialog pickDialog = waitFor("Confirm...", () -> find(JDialog.class, d -> "Confirm...".equals(d.getTitle())));
        // Column 2 of the dialog's table holds the reference count, and CONSENT is the one
        // question that uses YESNO.
        assertEquals(1, onEdt(() -> find(pickDialog, JTable.class, t -> true).orElseThrow().getValueAt(0, 2)), "CONSENT uses YESNO");
        press("All");
        press("OK");
        waitFor("pick gone", () -> names(id, DesignerData.PICK_FOLDER, 0).contains("YESNO") ? null : true);
        // The question with id 1 must no longer point at a pick: either a null pick or a pick id
        // of 0 passes.
        final QuestionData consent = new DesignerDataClient().getDesignerObject(id, 1, QuestionData.class);
        assertEquals(0, consent.getQDesignData().getPickData() == null ? 0 : consent.getQDesignData().getPickData().getPickId());
    }

    @Test
    void anEmptySectionIsDeletedDirectlyAndARuntimeModeButNotTheTestMode() throws Exception {
        final int id = copyOfSeededDemo("Delete Section");
        // CONSENT is deleted first so that the Introduction section becomes empty.
        select(node(id, DesignerData.QUESTION, "CONSENT"));
        command("Delete");
        waitFor("Confirm...", () -> find(JDialog.class, d -> "Confirm...".equals(d.getTitle())));
        press("All");
        press("OK");
        waitFor("section emptied", () -> names(id, DesignerData.SECTION, 1).isEmpty() ? true : null);
        goneFromTree(id, "CONSENT");

        final DesignerTreeNode section = node(id, DesignerData.SECTION, "Introduction");
        onEdt(() -> {
            StandInServer.mainWindow().getTree().populateFolderNode(section);
            return null;
        });
        select(section);
        command("Delete");
        // The empty section is deleted with no confirmation dialog, only a done message.
        message("Section has been deleted.");
        assertEquals(List.of("Demographics"), names(id, DesignerData.SECTION_FOLDER, 0));

        final CaseDataClient cases = new CaseDataClient();
        // Both modes are added through CaseDataClient rather than the GUI, so the tree is
        // refreshed before they are selected.
        cases.insertNewInfoMode(DesignerZone.EXTERNAL, id, "TEST");
        cases.insertNewInfoMode(DesignerZone.EXTERNAL, id, "RUNTIME");
        edu.telravel.designer.client.DesignTree.refresh(StandInServer.mainWindow());
        select(node(id, DesignerData.INFO_MODE_FOLDER, "TEST"));
        // The TEST mode is refused, while RUNTIME is confirmed with OK and removed, leaving only
        // TEST.
        command("Delete");
        message("You may only delete customized info table.");
        select(node(id, DesignerData.INFO_MODE_FOLDER, "RUNTIME"));
        command("Delete");
        press("OK");
        message("Runtime info folder has been deleted.");
        assertEquals(List.of("TEST"), cases.getInstrumentModeList(id));
    }

    @Test
    void theRefusalsAnswerWithTheirMessages() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> {
            find(frame, JTree.class, t -> true).orElseThrow().clearSelection();
            return null;
        });
        // With nothing selected, Delete still answers with a message; only that it is non-empty is
        // checked.
        command("Delete");
        assertFalse(message("").isEmpty(), "nothing selected");

        select(node(StandInServer.INSTRUMENT_ID, DesignerData.SECTION_FOLDER, null));
        // The section folder is refused, and the message lists what may be deleted.
        command("Delete");
        assertTrue(message("You cannot delete").contains("You may delete instrument"));
    }
}
