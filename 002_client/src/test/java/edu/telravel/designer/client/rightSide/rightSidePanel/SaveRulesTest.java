/*
 * Each test opens a record of instrument 2, breaks one save rule through the editor's fields or
 * table models, and calls refusal. refusal leaves the record, captures the warning and answers No.
 * The record is reopened before every new edit, because answering No drops the previous one. Two
 * tests then read the stored record, showing that none of the refused edits reached the server.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.edt;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/**
 * The editors' save rules: a record that breaks one is not saved; leaving it shows the rule's
 * message and offers to stay; answering No moves on and drops the edit.
 */
class SaveRulesTest {

    /**
     * Every record here belongs to instrument 2; since every edit is refused, the stored values
     * read at the end must be unchanged.
     */
    private static final int ID = 2;

    /** Makes the edit, leaves the record, returns the warning shown and answers No. */
    private static String refusal(final Runnable edit) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // The edit runs on the event thread through edt, before any navigation starts.
        edt(edit);
        // Moving to the root runs the save check. It is posted with invokeLater so the test thread
        // stays free to read the warning and answer it.
        SwingUtilities.invokeLater(() -> frame.setCurrentTreeNode(frame.getTree().getRootNode()));
        final String message = waitFor("warning", () -> shownMessage());
        click("No");
        // waitFor counts null as not yet, so this returns only once the root is current, which
        // shows that No moved on.
        waitFor("left", () -> frame.getTree().getCurrentTreeNode() == frame.getTree().getRootNode() ? true : null);
        return message;
    }

    private static <V extends JPanel> V reopen(final DesignerData type, final String name, final Class<V> view) throws Exception {
        return open(node(ID, type, name), view);
    }

    @Test
    void questionMinMaxNextQuestionAndJumpRules() throws Exception {
        QuestionUiView q = reopen(DesignerData.QUESTION, "E_AGE", QuestionDocTabbedView.class).quexUI;
        final QuestionUiView q1 = q;
        assertTrue(refusal(() -> {
            // A hard min of 50 above a hard max of 10 breaks the rule that max is at least min.
            q1.hardMinField.setText("50");
            q1.hardMaxField.setText("10");
        }).startsWith("Hard max must be greater than or equal to hard min."));

        final QuestionUiView q2 = reopen(DesignerData.QUESTION, "E_AGE", QuestionDocTabbedView.class).quexUI;
        // The lower-case "e_age" is still refused for E_AGE, so the self check ignores case.
        assertTrue(refusal(() -> q2.defaultNextField.setText("e_age")).startsWith("Default next question cannot be itself."));

        final QuestionUiView q3 = reopen(DesignerData.QUESTION, "E_AGE", QuestionDocTabbedView.class).quexUI;
        assertTrue(refusal(() -> {
            q3.endDisplayCheck.setSelected(true);
            // The new jump row may start in edit mode; editing is cancelled so a pending cell
            // editor cannot overwrite the value set below.
            q3.jumpAddButton.doClick();
            if (q3.jumpTable.isEditing()) {
                q3.jumpTable.getCellEditor().cancelCellEditing();
            }
            final int row = q3.jumpTableModel.getRowCount() - 1;
            // Only column 0 of the last row is filled, so the row stays incomplete.
            q3.jumpTableModel.setValueAt("1", row, 0);
        }).startsWith("Jump row "), "incomplete jump row");
        // Question 2 still stores a hard min of "0" after all three refusals.
        assertEquals("0", new DesignerDataClient().getDesignerObject(ID, 2, QuestionData.class)
                .getQDesignData().getMinMaxValue().getHardMin());
    }

    @Test
    void rangeRowsMayNotOverlap() throws Exception {
        final RangeUiView range = reopen(DesignerData.RANGE, "E_RANGE", RangeUiView.class);
        // A row from 5 to 20 is expected to collide with the range's stored row.
        final String message = refusal(() -> range.rangeTableModel.addRow(new Object[] {"5", "20", "Overlap"}));
        assertTrue(message.contains("overlaps row"), message);
        final RangeUiView again = reopen(DesignerData.RANGE, "E_RANGE", RangeUiView.class);
        // A low of 30 with no high is incomplete and is reported as row 2, after the one stored
        // row that the size check below confirms.
        assertTrue(refusal(() -> again.rangeTableModel.addRow(new Object[] {"30", "", "No high"}))
                .startsWith("Row 2 is incomplete."));
        assertEquals(1, new DesignerDataClient().getDesignerObject(ID, 1, RangeData.class).getRangeRecordList().size());
    }

    @Test
    void namesMayNotBeEmptyOrTakenTwice() throws Exception {
        final AoiUiView aoi = open(node(ID, DesignerData.AOI_FOLDER, ""), AoiUiView.class);
        assertEquals("Area of interest 'health' already exists.", firstLine(refusal(() -> {
            // The add button is expected to leave the new row's name cell in edit mode, since its
            // editor component is cast and typed into.
            aoi.addButton.doClick();
            ((JTextComponent) aoi.aoiTable.getEditorComponent()).setText("health");
        })));
        final UserGuideUiView guide = open(node(ID, DesignerData.USERGUIDE_FOLDER, ""), UserGuideUiView.class);
        // Blanking the first user guide row breaks the empty-text rule.
        assertEquals("User guide text is empty.", firstLine(refusal(() -> guide.userGuideTableModel.setValueAt("", 0, 0))));
        final HelpUiView help = reopen(DesignerData.HELP, "E_HELP", HelpUiView.class);
        assertEquals("Help name cannot be blank.", firstLine(refusal(() -> help.helpNameField.setText(""))));
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // The section is found by its number, 1, not by a name.
        final SectionUiView section = open(onEdt(() -> frame.getTree().findNodeByData(ID, DesignerData.SECTION, 1)),
                SectionUiView.class);
        assertEquals("Source language section name cannot be empty.", firstLine(refusal(() -> section.sectionNamePane.setText(""))));
    }

    private static String firstLine(final String message) {
        // A warning can carry more lines after the rule's text, such as the offer to stay, so only
        // the first line is compared.
        return message.split("\n")[0];
    }
}
