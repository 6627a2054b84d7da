/*
 * Makes several copies of a tree node through the popup's duplicate listener and checks the names
 * the store then holds, on a fresh copy of the demo instrument. The helper builds the listener for
 * one node, runs it, fills the "Make Multiple Copies" dialog and presses OK. The test uses it
 * first with an out-of-range count, then for a question and for a pick list, reading section and
 * pick-folder names back to see where the copies landed.
 */
package edu.telravel.designer.client.mainGUI.listeners;

import static edu.telravel.designer.client.DesignTree.copyOfDemo;
import static edu.telravel.designer.client.DesignTree.message;
import static edu.telravel.designer.client.DesignTree.names;
import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.DesignTree.press;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Duplicate from the tree popup (DuplicateTreeNodeListener, DuplicateDialog) on an own copy of the
 * demo instrument, with the store read back afterwards.
 */
class DuplicateTreeNodeListenerTest {

    /**
     * Opens the dialog for the node and enters the number of copies and the text put between the
     * original name and each copy's counter. The caller then reads the message that follows.
     */
    private static void duplicate(final DesignerTreeNode node, final String times, final String middle) throws Exception {
        final DuplicateTreeNodeListener listener = new DuplicateTreeNodeListener(node, StandInServer.mainWindow(),
                new CutCopyPasteClient(), new CaseDataClient());
        // Queued on the event thread instead of run and awaited, so this thread stays free to find
        // and fill the dialog the listener opens.
        SwingUtilities.invokeLater(() -> listener.actionPerformed(null));
        final JDialog dialog = waitFor("Make Multiple Copies", () -> find(JDialog.class,
                d -> "Make Multiple Copies".equals(d.getTitle())));
        onEdt(() -> {
            // The middle-name field is the one still holding its default "_COPY"; the first other
            // text field is then taken as the count.
            final JTextField middleField = find(dialog, JTextField.class, f -> "_COPY".equals(f.getText())).orElseThrow();
            find(dialog, JTextField.class, f -> f != middleField).orElseThrow().setText(times);
            middleField.setText(middle);
            return null;
        });
        press("OK");
    }

    @Test
    void aQuestionAndAPickListAreDuplicatedNTimesWithTheMiddleName() throws Exception {
        final int id = copyOfDemo("Duplicate Copies");
        final DesignerTreeNode comments = node(id, DesignerData.QUESTION, "COMMENTS");
        // A count of 0 is refused with the 1 to 1000 range message, so Cancel has to close the
        // dialog by hand.
        duplicate(comments, "0", "_COPY");
        message("Please enter a number between 1 and 1000.");
        press("Cancel");
        // Waits until no dialog with that title is left, so the next call cannot pick up the old
        // one.
        waitFor("closed", () -> find(JDialog.class, d -> "Make Multiple Copies".equals(d.getTitle())) == null ? true : null);

        duplicate(comments, "2", "_COPY");
        message("2 question(s) has been successfully duplicated.");
        final List<String> section = names(id, DesignerData.SECTION, 2);
        final int at = section.indexOf("COMMENTS");
        // Copies get the middle text plus a counter from 1 and sit right after the original: for
        // "COMMENTS", 2 and "_COPY" the three names in a row are COMMENTS, COMMENTS_COPY1,
        // COMMENTS_COPY2.
        assertEquals(List.of("COMMENTS", "COMMENTS_COPY1", "COMMENTS_COPY2"), section.subList(at, at + 3));

        duplicate(node(id, DesignerData.PICK, "YESNO"), "1", "_H");
        message("successfully duplicated");
        // The same rule for a pick list: "YESNO", middle "_H" and one copy give YESNO_H1 in the
        // first pick folder.
        assertTrue(names(id, DesignerData.PICK_FOLDER, 0).contains("YESNO_H1"));
    }
}
