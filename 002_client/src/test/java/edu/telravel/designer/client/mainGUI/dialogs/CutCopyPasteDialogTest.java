/*
 * Tests the naming step of the paste wizard. Nodes from the seeded instrument are copied, a paste
 * into a fresh copy of the demo instrument opens the wizard, and the test moves through its steps
 * by pressing buttons and matching the title to STEP plus the step number. Each naming error shows
 * a message and keeps the wizard on the same step; dialogsClosed checks after each test that no
 * dialog was left open.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import static edu.telravel.designer.client.DesignTree.STEP;
import static edu.telravel.designer.client.DesignTree.command;
import static edu.telravel.designer.client.DesignTree.copyOfSeededDemo;
import static edu.telravel.designer.client.DesignTree.message;
import static edu.telravel.designer.client.DesignTree.noDialogShowing;
import static edu.telravel.designer.client.DesignTree.names;
import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.DesignTree.press;
import static edu.telravel.designer.client.DesignTree.select;
import static edu.telravel.designer.client.DesignTree.stepOne;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The wizard's naming rules: a naming choice is required; prefix and suffix; the name table's
 * checks (empty, too long, twice, already in the destination) and the Replace column.
 */
class CutCopyPasteDialogTest {

    /**
     * Fails the test if a wizard or message is left open, so a failure cannot leave a modal window
     * behind for the next test.
     */
    @AfterEach
    void dialogsClosed() throws Exception {
        noDialogShowing();
    }

    private static JTable table(final JDialog wizard) throws Exception {
        // The title changes to step 2 only after Next is accepted, so this polls before reading
        // the name table.
        waitFor("step 2", () -> (STEP + "2").equals(wizard.getTitle()) ? true : null);
        return find(wizard, JTable.class, t -> true).orElseThrow();
    }

    private static void setName(final JTable table, final int row, final String name) throws Exception {
        onEdt(() -> {
            // Column 1 holds the name the node will get in the destination.
            table.setValueAt(name, row, 1);
            return null;
        });
    }

    @Test
    void theNameTableRefusesEmptyTooLongAndRepeatedNames() throws Exception {
        // Pasting into a copy leaves the seeded instrument that other tests use untouched.
        final int id = copyOfSeededDemo("Paste Naming");
        select(node(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "AGE"),
                node(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "COMMENTS"));
        command("Copy");
        select(node(id, DesignerData.SECTION, "Introduction"));
        command("Paste");
        final JDialog wizard = waitFor("wizard", () -> find(JDialog.class, d -> (STEP + "1").equals(d.getTitle())));
        press("Next >");
        // Pressing Next without choosing a naming option shows this message and stays on step 1.
        message("Please make a selection.");

        // With prefix "P_" and suffix "_S", AGE becomes P_AGE_S and COMMENTS becomes P_COMMENTS_S.
        final JTable table = table(stepOne("Add a prefix", "P_", "_S"));
        assertEquals(List.of("P_AGE_S", "P_COMMENTS_S"),
                onEdt(() -> List.of(table.getValueAt(0, 1).toString(), table.getValueAt(1, 1).toString())));
        // Each bad name is checked in turn: a name repeated from another row, an empty name, 65
        // characters against a limit of 64, and a name that already exists in the destination
        // section.
        setName(table, 1, "P_AGE_S");
        press("Next >");
        message("P_AGE_S already exists at row 1.");
        setName(table, 1, "");
        press("Next >");
        message("Name cannot be empty.");
        setName(table, 1, "Q".repeat(65));
        press("Next >");
        message("The maximum length is 64.");
        setName(table, 1, "AGE");
        press("Next >");
        message("AGE already exists in the destination.");
        press("Cancel");
        waitFor("closed", () -> wizard.isShowing() ? null : true);
        // After Cancel the destination still holds only its original section, CONSENT.
        assertEquals(List.of("CONSENT"), names(id, DesignerData.SECTION, 1), "nothing pasted");
    }

    @Test
    void aPickOfTheSameNameIsReplacedOnlyWhenReplaceIsTicked() throws Exception {
        final int id = copyOfSeededDemo("Paste Replace");
        // The existing YESNO's id is kept so that, after the paste, the test can check it was
        // replaced in place.
        final int yesNo = new DesignerDataClient().getIdByName(id, DesignerData.PICK, "YESNO");
        select(node(StandInServer.INSTRUMENT_ID, DesignerData.PICK, "YESNO"));
        command("Copy");
        select(node(id, DesignerData.PICK_FOLDER, null));
        command("Paste");
        final JDialog wizard = stepOne("Add a prefix", "", "_NEW");
        final JTable table = table(wizard);
        // YESNO_NEW is a new name, so column 2 (Replace) stays blank.
        assertEquals("", onEdt(() -> table.getValueAt(0, 2)), "a new name has nothing to replace");
        press("< Back");
        // Choosing Paste names on step 1 keeps YESNO; the same table then offers an unticked
        // Replace box, because that name already exists in the destination.
        stepOne("Paste names", "", "");
        assertEquals(Boolean.FALSE, onEdt(() -> table.getValueAt(0, 2)));
        press("Next >");
        message("YESNO already exists in the destination.");
        onEdt(() -> {
            // Ticking Replace lets the clashing name through to step 3.
            table.setValueAt(Boolean.TRUE, 0, 2);
            return null;
        });
        press("Next >");
        waitFor("step 3", () -> (STEP + "3").equals(wizard.getTitle()) ? true : null);
        press("Finish");
        message("1 pick");

        // Exactly one YESNO remains, and it still has its old id.
        assertEquals(1, names(id, DesignerData.PICK_FOLDER, 0).stream().filter("YESNO"::equals).count());
        final PickData replaced = new DesignerDataClient().getDesignerObject(id, yesNo, PickData.class);
        assertEquals("YESNO", replaced.getPickName(), "replaced in place, same id");
    }
}
