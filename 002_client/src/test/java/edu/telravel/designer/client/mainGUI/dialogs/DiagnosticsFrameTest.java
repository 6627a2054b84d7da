package edu.telravel.designer.client.mainGUI.dialogs;

import static edu.telravel.designer.client.Swing.answer;
import static edu.telravel.designer.client.Swing.chooseFile;
import static edu.telravel.designer.client.Swing.chooseMenu;
import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.clickLater;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Diagnostics: the tests of a type, run on the selected instrument, their result rows and
 * saving them; the message-only types and the selection rules.
 */
class DiagnosticsFrameTest {

    /**
     * JUnit makes a fresh directory for each test; the saved translation results are written here.
     */
    @TempDir
    Path dir;

    /**
     * The lookup function gets the frame and runs inside the same EDT call, so the tree is
     * searched on the Swing thread just before the node is made current.
     */
    private static MainDesignerFrame select(final Function<MainDesignerFrame, DesignerTreeNode> node) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> frame.setCurrentTreeNode(node.apply(frame), TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        return frame;
    }

    private static DesignerTreeNode instrument(final MainDesignerFrame frame) {
        return frame.getTree().findInstrumentNode(StandInServer.INSTRUMENT_ID);
    }

    /**
     * The predicate accepts any DiagnosticsFrame, so the first one found counts; waitFor keeps
     * polling while find gives null.
     */
    private static DiagnosticsFrame open(final MainDesignerFrame frame, final String item) throws InterruptedException {
        chooseMenu(frame, "Tools", "Diagnostics", item);
        return waitFor("diagnostics window", () -> find(DiagnosticsFrame.class, f -> true));
    }

    /** The rows of a table of the window, as "column 0 | column 1". */
    private static List<String> rows(final DiagnosticsFrame diagnostics, final String firstColumn) {
        // The first column's header tells the two tables apart: the test list's header is the
        // empty string, while the result table's header is "Object Name". A table needs at least
        // two columns to match.
        final JTable table = find(diagnostics, JTable.class, t -> t.getColumnCount() > 1
                && firstColumn.equals(t.getColumnName(0))).orElseThrow();
        final List<String> rows = new ArrayList<>();
        // In the test list, column 0 holds the tick, so an unticked test reads as "false | Pick
        // text missing in a language of the instrument".
        for (int r = 0; r < table.getRowCount(); r++) {
            rows.add(table.getValueAt(r, 0) + " | " + table.getValueAt(r, 1));
        }
        return rows;
    }

    @Test
    void translationDiagnosticsListRunAndSaveTheirResults() throws Exception {
        final DiagnosticsFrame diagnostics = open(select(DiagnosticsFrameTest::instrument), "Translation Diagnostics");
        // waitFor treats null as "not yet", so the lambda gives null until exactly four tests are
        // listed.
        waitFor("test list", () -> rows(diagnostics, "").size() == 4 ? true : null);
        assertTrue(rows(diagnostics, "").contains("false | Pick text missing in a language of the instrument"));
        click("Check All");
        click("Run");
        // The results table starts empty and fills after Run; it is polled until it has at least
        // one row.
        final List<String> results = waitFor("results", () -> rows(diagnostics, "Object Name").isEmpty()
                ? null : rows(diagnostics, "Object Name"));
        assertTrue(results.contains("DKRF | Pick text missing in a language of the instrument"), results.toString());
        assertTrue(results.contains("AGE | Question text missing in a language of the instrument"), results.toString());
        assertTrue(results.contains("AGE_HELP | Help text missing in a language of the instrument"), results.toString());

        final Path saved = dir.resolve("translation.txt");
        // clickLater is used because Save Result opens a modal file chooser, which would block a
        // click that waited; chooseFile then picks the file in that chooser.
        clickLater("Save Result");
        chooseFile(saved.toFile());
        // After saving, the confirmation that names the saved file is answered with its No button.
        answer("Results have been saved to", "No");
        final String text = Files.readString(saved, StandardCharsets.UTF_8);
        // The saved text has to contain the instrument header line and object names from the
        // result rows.
        assertTrue(text.contains("Instrument: \t\tDemo Survey") && text.contains("DKRF") && text.contains("AGE_HELP"), text);
        click("Close");
    }

    /** The question BROKEN_LINKS, saved once after the others of section 2: its pick list and default next question do not exist. */
    private static void brokenQuestion() throws Exception {
        final DesignerDataClient data = new DesignerDataClient();
        try {
            // getIdByName throws ClientProxyException when the name is unknown, so the question is
            // built and saved only in the catch branch. When BROKEN_LINKS already exists, nothing
            // is saved.
            data.getIdByName(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "BROKEN_LINKS");
        } catch (ClientProxyException missing) {
            final QuestionData question = new QuestionData();
            question.setInstrumentId(StandInServer.INSTRUMENT_ID);
            question.setQName("BROKEN_LINKS");
            // Section 2 with order 99 puts the question after the section's other questions.
            question.setSectionId(2);
            question.setQOrder(99);
            final QDesignData design = new QDesignData();
            final PickData pick = new PickData();
            // Neither MISSING_PICK nor MISSING_NEXT is saved anywhere, and these are the two
            // broken links that the checks are expected to report.
            pick.setPickName("MISSING_PICK");
            design.setPickData(pick);
            design.setDefaultNext("MISSING_NEXT");
            question.setQDesignData(design);
            data.saveDesignerObject(ClientConstantValues.getInstrumentZone(StandInServer.INSTRUMENT_ID),
                    OpContext.makeContext(StandInServer.INSTRUMENT_ID), question, null);
        }
    }

    @Test
    void checksFindTheBrokenLinksAndUnreachableQuestionsAndSelectionsAreChecked() throws Exception {
        final MainDesignerFrame frame = select(DiagnosticsFrameTest::instrument);
        brokenQuestion();
        final DiagnosticsFrame diagnostics = open(frame, "CAPI Diagnostics");
        waitFor("test list", () -> rows(diagnostics, "").isEmpty() ? null : true);
        // Run is pressed while no test is ticked, so it shows a modal message instead of results;
        // clickLater keeps this thread free to answer it.
        clickLater("Run");
        answer("Please select the diagnostics that you want to run.", null);
        click("Check All");
        click("Run");
        final List<String> results = waitFor("results", () -> rows(diagnostics, "Object Name").isEmpty()
                ? null : rows(diagnostics, "Object Name"));
        assertTrue(results.containsAll(List.of("BROKEN_LINKS | Question names a pick list that does not exist",
                "BROKEN_LINKS | Default next question does not exist")), results.toString());
        click("Close");

        final DiagnosticsFrame unreachable = open(frame, "Unreachable Questions");
        click("Run");
        // BROKEN_LINKS has no question text, so its unreachable row shows the no-text placeholder
        // in column 1.
        assertTrue(waitFor("unreachable", () -> rows(unreachable, "Object Name").isEmpty() ? null
                : rows(unreachable, "Object Name")).contains("BROKEN_LINKS | [no text in this language]"));
        click("Close");

        // The instrument node is still selected here, so Infosheet Diagnostics asks for an info
        // mode instead of opening.
        chooseMenu(frame, "Tools", "Diagnostics", "Infosheet Diagnostics");
        answer("Please select an info mode", null);
        // Selects the TEST info mode folder node, which is what Infosheet Diagnostics needs.
        select(f -> f.getTree().findNodeByData(StandInServer.INSTRUMENT_ID, "TEST", DesignerData.INFO_MODE_FOLDER, 0, "TEST", ""));
        final DiagnosticsFrame infosheets = open(frame, "Infosheet Diagnostics");
        clickLater("Run");
        // A run either shows the "No errors found." pane or fills the results table, so the wait
        // accepts whichever comes first.
        waitFor("infosheet results", () -> find(JOptionPane.class, p -> "No errors found.".equals(p.getMessage())) != null
                || !rows(infosheets, "Object Name").isEmpty() ? true : null);
        // The pane is answered only when one is showing, so a run that found rows goes straight on
        // to Close.
        if (find(JOptionPane.class, p -> true) != null) {
            answer("No errors found.", null);
        }
        click("Close");

        // The instrument's parent node is selected, so no instrument is selected and CAPI
        // Diagnostics must refuse to open.
        select(f -> (DesignerTreeNode) instrument(f).getParent());
        chooseMenu(frame, "Tools", "Diagnostics", "CAPI Diagnostics");
        assertTrue(answer("Please select", null).contains("Please select an instrument from left pane."));
    }
}
