/*
 * Runs Tools > Reports against the live designer window on the demo instrument. Each test selects
 * a tree node, opens a report from the menu, fills the report dialog's language, format and output
 * path, presses Create and answers the panes that follow, then checks the files written. The
 * second test also covers the messages shown when the selected node is the wrong kind for a
 * report.
 */
package edu.telravel.designer.client.report;

import static edu.telravel.designer.client.Swing.answer;
import static edu.telravel.designer.client.Swing.chooseMenu;
import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.clickLater;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Reports: the report dialog for the selected records, the object count first, and the
 * report written where the user chose.
 */
class ReportListenerTest {

    /**
     * A fresh directory per test for the report output.
     */
    @TempDir
    Path dir;

    /**
     * Makes the node the function picks from the main window the current node, and returns that
     * window for the menu calls.
     */
    private static MainDesignerFrame select(final Function<MainDesignerFrame, DesignerTreeNode> node) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> frame.setCurrentTreeNode(node.apply(frame), TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        return frame;
    }

    private static DesignerTreeNode instrument(final MainDesignerFrame frame) {
        return frame.getTree().findInstrumentNode(StandInServer.INSTRUMENT_ID);
    }

    /** Fills the open report dialog's choices: language and format by their texts, the output path. */
    private static CAPIReportDialog fill(final String language, final String format, final Path output) throws Exception {
        // Waits for the dialog the menu opened, then sets its fields on the event thread.
        final CAPIReportDialog dialog = waitFor("report dialog", () -> find(CAPIReportDialog.class, d -> true));
        onEdt(() -> {
            choose(dialog, language);
            choose(dialog, format);
            // The first text field of the dialog is the output path.
            find(dialog, JTextField.class, f -> true).orElseThrow().setText(output.toString());
            return null;
        });
        return dialog;
    }

    private static void choose(final CAPIReportDialog dialog, final String item) {
        // The language and format boxes are told apart by their contents: the box that lists the
        // wanted text is the one set, and the test fails if none lists it.
        final TypedComboBox<?> box = find(dialog, TypedComboBox.class, b -> index(b, item) >= 0).orElseThrow();
        box.setSelectedIndex(index(box, item));
    }

    /**
     * Index of the item whose text equals the given one, or -1 when no item matches.
     */
    private static int index(final TypedComboBox<?> box, final String item) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (String.valueOf(box.getItemAt(i)).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    void pickListReportInSpanishCountsThePicksFirstAndWritesTheHtmlFile() throws Exception {
        final MainDesignerFrame frame = select(ReportListenerTest::instrument);
        final GroupDataClient groups = new GroupDataClient();
        // Both pick folders count, so the expected total is the size of the first pick folder plus
        // the size of the first read-only pick folder.
        final int picks = groups.getDesignerObjectNvpList(StandInServer.INSTRUMENT_ID, DesignerData.PICK_FOLDER, 0).size()
                + groups.getDesignerObjectNvpList(StandInServer.INSTRUMENT_ID, DesignerData.PICKRO_FOLDER, 0).size();
        chooseMenu(frame, "Tools", "Reports", "Pick List Report");
        // The path is given without an extension; the HTML format adds ".html", as the following
        // check on picks.html shows.
        fill("Spanish", "HTML", dir.resolve("picks"));
        // Clicked later because the panes raised by Create block until answered.
        clickLater("Create");
        assertTrue(answer("About to process", "OK").contains("About to process " + picks + " records."));
        assertTrue(answer("has been generated", "No").contains(dir.resolve("picks.html").toString()));
        final String html = Files.readString(dir.resolve("picks.html"), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<html>") && html.contains("YESNO") && html.contains("Sí") && html.contains("DKRF"), html);
        click("Close");
    }

    @Test
    void individualTextFilesOneAQuestionAndTheSelectionRules() throws Exception {
        final MainDesignerFrame frame = select(ReportListenerTest::instrument);
        chooseMenu(frame, "Tools", "Reports", "Content", "Full Content Questionnaire");
        // For individual files the output path is the directory itself.
        final CAPIReportDialog dialog = fill("English", "ASCII Text", dir);
        onEdt(() -> {
            find(dialog, JCheckBox.class, b -> "Individual Files".equals(b.getText())).orElseThrow().setSelected(true);
            return null;
        });
        clickLater("Create");
        // Answers the question about the existing target before the record count and the final
        // message.
        answer("already exists", "OK");
        answer("About to process", "OK");
        answer("files have been generated", "No");
        final String consent = Files.readString(dir.resolve("CONSENT.txt"), StandardCharsets.UTF_8);
        // Each question gets its own file named after it, holding its text and its pick list.
        assertTrue(consent.contains("Do you agree to take part in this survey?") && consent.contains("Pick list: YESNO"), consent);
        assertFalse(consent.contains("<"), "text, not HTML");
        assertTrue(Files.exists(dir.resolve("COMMENTS.txt")));
        click("Close");

        // A range folder is not a valid start for the pick list report, so only a message is
        // shown.
        select(f -> f.getTree().findNodeByData(StandInServer.INSTRUMENT_ID, DesignerData.RANGE_FOLDER, 0));
        chooseMenu(frame, "Tools", "Reports", "Pick List Report");
        assertEquals("Please select an instrument or pick folder to generate this report.", answer("Please select", null));

        // Two levels above the instrument node gets the message that asks for an instrument.
        select(f -> (DesignerTreeNode) instrument(f).getParent().getParent());
        chooseMenu(frame, "Tools", "Reports", "Pick List Report");
        assertEquals("Please select an instrument.", answer("Please select", null));
    }
}
