/*
 * Drives the survey-manager tabs through the static helpers of ManagerTabs, pressing the same
 * header tabs and buttons a user would, then checking the panels, dialog messages and the store as
 * read back through CaseDataClient and UpdateInfoClient. Each test first selects a tree node (the
 * instrument itself or a runtime-mode folder), switches the header tab and waits for the tab's
 * home card before pressing anything, because a manager panel reports its mode only once its card
 * is showing. Buttons that open modal dialogs are pressed with press, which queues the click, so
 * the test thread stays free to read and close the dialog with answer.
 */
package edu.telravel.designer.client.rightSide;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.ManagerTabs.answer;
import static edu.telravel.designer.client.rightSide.ManagerTabs.button;
import static edu.telravel.designer.client.rightSide.ManagerTabs.dialog;
import static edu.telravel.designer.client.rightSide.ManagerTabs.panel;
import static edu.telravel.designer.client.rightSide.ManagerTabs.press;
import static edu.telravel.designer.client.rightSide.ManagerTabs.select;
import static edu.telravel.designer.client.rightSide.ManagerTabs.tab;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.surveymanager.managercomponent.GoLiveHomePanel;
import edu.telravel.designer.client.surveymanager.managercomponent.InvestigatorPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.ReportViewerPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.SimulatorPanel;
import edu.telravel.designer.client.surveymanager.managercomponent.TestHomePanel;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Test Survey, Go Live with Survey and Access Data tabs as a user runs them from the header
 * tabs: home pages, mode buttons, exports, simulator, reports and the investigator link.
 */
class ManagerTabsTest {

    /**
     * Used both to change the export state directly, without the UI, and to read that state back
     * for the assertions.
     */
    private final CaseDataClient caseData = new CaseDataClient();

    /**
     * Runs after every test, whatever tab it left open, so each test's own tab() press starts from
     * the Design header tab.
     */
    @AfterEach
    void backToDesign() throws Exception {
        tab(TopTabs.DESIGN);
    }

    @Test
    void testHomeShowsItsGroupsAndEachButtonSwitchesMode() throws Exception {
        // select(null) picks the instrument node rather than a mode folder, and panel then waits
        // until MainTestPanel reports "Testing Home" while showing.
        select(null);
        tab(TopTabs.TEST);
        panel(MainTestPanel.class, "Testing Home");
        final TestHomePanel home = waitFor("home", () -> find(TestHomePanel.class, Component::isShowing));
        // Searched across all windows rather than inside home, and it matches only a label that is
        // currently showing.
        assertNotNull(find(JLabel.class, l -> "Testing (Internal)".equals(l.getText()) && l.isShowing()));
        assertNotNull(button(home, JButton.class, "Laptop Cases"), "internal users see Laptop Cases");

        // The click is queued, so panel has to poll until the manager mode becomes "Simulate
        // Cases".
        press(button(home, JButton.class, "Simulate Cases"));
        panel(MainTestPanel.class, "Simulate Cases");
        // The supplier answers null for "not yet", so the wait goes on until the frame title ends
        // with the new mode name.
        waitFor("title", () -> MainDesignerFrame.getInstance().getTitle().endsWith(" - Simulate Cases") ? true : null);
        // Returns home through the header toggle button of that name rather than through the tab
        // itself.
        press(button(MainDesignerFrame.getInstance(), JToggleButton.class, "Testing Home"));
        panel(MainTestPanel.class, "Testing Home");
    }

    @Test
    void simulatorAndReportsBuildTheirLinksAndAskForACaseId() throws Exception {
        // Selecting the TEST folder gives the simulator and reports a runtime mode as context,
        // unlike select(null).
        select("TEST");
        tab(TopTabs.TEST);
        final MainTestPanel test = panel(MainTestPanel.class, "Testing Home");
        press(button(test, JButton.class, "Simulate Cases"));
        final SimulatorPanel simulator = waitFor("simulator", () -> find(SimulatorPanel.class, Component::isShowing));
        // Whatever the outcome, running the simulator ends in an option pane that browserOutcome
        // has to close.
        press(button(simulator, JButton.class, "Run Simulator"));
        // The simulator host is outside: the client says it cannot open the browser (or opens it).
        browserOutcome();

        press(button(MainDesignerFrame.getInstance(), JToggleButton.class, "Survey Reports"));
        final ReportViewerPanel reports = waitFor("reports", () -> find(ReportViewerPanel.class, Component::isShowing));
        press(button(reports, JButton.class, "Run Mock Report"));
        // Pressing Run Mock Report with no case id ends in an option pane. The brackets around the
        // expected text require it to be a whole element of the message's markup, and answer
        // closes the pane with OK.
        assertTrue(answer("OK").contains(">Please enter a case id.<"));
    }

    @Test
    void goLiveHomeShowsTheExportStateOfTheStore() throws Exception {
        select(null);
        tab(TopTabs.GO_LIVE);
        panel(MainGoLivePanel.class, "Go Live Home");
        final GoLiveHomePanel home = waitFor("home", () -> find(GoLiveHomePanel.class, Component::isShowing));
        // Derived from the store rather than assumed, because other tests in this class export the
        // instrument and JUnit does not fix the order in which they run.
        final boolean exported = !caseData.getExternalInstrumentModeList(StandInServer.INSTRUMENT_ID).isEmpty();
        assertNotNull(waitFor("status", () -> find(home, JLabel.class,
                l -> l.getText().contains(exported ? "Instrument has been exported." : "Instrument has NOT been exported.")).orElse(null)));
        final String exportInfo = new UpdateInfoClient().getExportInfoString(StandInServer.INSTRUMENT_ID);
        // Only the text after the first ':' of the export info, trimmed and cut at the first line
        // break, is expected on screen. For "Last: A\nB" that is "A"; an instrument that was never
        // exported shows "none" instead.
        assertNotNull(find(JLabel.class, l -> l.isShowing() && l.getText().contains(
                exported ? exportInfo.substring(exportInfo.indexOf(':') + 1).trim().split("\n")[0] : "none")));
    }

    @Test
    void aRuntimeModeAddedAfterTheExportLeavesTheInstrumentExported() throws Exception {
        // Export first and then add a runtime mode straight into the EXTERNAL zone, so "ADDED"
        // exists but has never been exported itself.
        caseData.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, StandInServer.INSTRUMENT_ID, false);
        caseData.insertNewInfoMode(DesignerZone.EXTERNAL, StandInServer.INSTRUMENT_ID, "ADDED");
        try {
            // The tree is reloaded because the mode was added directly, so select("ADDED") can
            // find its folder.
            modesInTheTree();
            select("ADDED");
            tab(TopTabs.GO_LIVE);
            panel(MainGoLivePanel.class, "Go Live Home");
            final GoLiveHomePanel home = waitFor("home", () -> find(GoLiveHomePanel.class, Component::isShowing));
            // The new mode is not on the live server yet, so its infosheets are not either.
            waitFor("status", () -> find(home, JLabel.class, l -> l.getText().contains("Information sheets have NOT been exported.")).orElse(null));
            // The instrument-level status still reads exported, even though the new mode's
            // infosheets do not.
            assertNotNull(find(home, JLabel.class, l -> l.getText().contains("Instrument has been exported.")).orElse(null));
        } finally {
            // Other tests pick among the runtime modes: the added one goes again.
            caseData.deleteInfoMode(DesignerZone.EXTERNAL, StandInServer.INSTRUMENT_ID, "ADDED");
            // The tree is reloaded again after the delete, and TEST is reselected so the current
            // node is no longer the removed folder.
            modesInTheTree();
            select("TEST");
        }
    }

    /**
     * Reloads the instrument's info folder node on the event thread, so the mode folders in the
     * tree match modes changed through CaseDataClient.
     */
    private static void modesInTheTree() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // onEdt takes a call that returns a value, hence the null.
        onEdt(() -> {
            frame.getTree().updateTreeNode(frame.getTree().findNodeByData(StandInServer.INSTRUMENT_ID, DesignerData.INFO_FOLDER));
            return null;
        });
    }

    @Test
    void exportSurveyCopiesTheInstrumentToLiveAndRepository() throws Exception {
        select(null);
        tab(TopTabs.GO_LIVE);
        panel(MainGoLivePanel.class, "Go Live Home");
        final GoLiveHomePanel home = waitFor("home", () -> find(GoLiveHomePanel.class, Component::isShowing));
        // Export Survey opens a modal dialog, so the press is queued and dialog() waits for that
        // title.
        press(button(home, JButton.class, "Export Survey"));
        final var export = dialog("Run Diagnostics and Export");
        press(button(export, JButton.class, "Run Diagnostics and Export Survey"));
        // The diagnostics' errors are shown first; their step's OK starts the export.
        waitFor("diagnostics errors", () -> find(export, JLabel.class, l -> l.isShowing()
                && l.getText().startsWith("Errors found after running CAPI diagnostics")).orElse(null));
        // The dialog's OK after the diagnostics errors goes on to the export, and answer then
        // reads the result pane.
        press(button(export, JButton.class, "OK"));
        final String message = answer("OK");
        assertTrue(message.contains("Data has been successfully exported to SURVEXT_LIVE."), message);
        assertTrue(message.contains("Data has been successfully exported to SURVEXT_PROC."), message);
        // After the export the store lists TEST among the instrument's external modes, and the
        // export info records the survey export.
        assertTrue(caseData.getExternalInstrumentModeList(StandInServer.INSTRUMENT_ID).contains("TEST"));
        assertTrue(new UpdateInfoClient().getExportInfoString(StandInServer.INSTRUMENT_ID).contains("survey to Live"));
        // Polled until the home panel's status label reads exported.
        waitFor("home refreshed", () -> find(home, JLabel.class, l -> l.getText().contains("Instrument has been exported.")).orElse(null));
    }

    @Test
    void exportInfosheetsOfAModeCopiesThemAfterTheSurvey() throws Exception {
        // Both exports run through the client beforehand, so the infosheet export does not depend
        // on which other tests have already run.
        caseData.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, StandInServer.INSTRUMENT_ID, false);
        caseData.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, StandInServer.INSTRUMENT_ID, true);
        select("TEST");
        tab(TopTabs.GO_LIVE);
        panel(MainGoLivePanel.class, "Go Live Home");
        final GoLiveHomePanel home = waitFor("home", () -> find(GoLiveHomePanel.class, Component::isShowing));
        press(button(home, JButton.class, "Export Infosheets"));
        final var export = dialog("Export Information Sheets");
        // The dialog takes the mode of the current tree node, which select("TEST") set.
        assertTrue(button(export, JRadioButton.class, "TEST").isSelected(), "the context mode is preselected");
        press(button(export, JButton.class, "OK"));
        final String message = answer("OK");
        assertTrue(message.contains("TEST Information sheets have been successfully exported to live database."), message);
        assertTrue(message.contains("TEST Information sheets have been successfully exported to Repository."), message);
        assertTrue(new UpdateInfoClient().getExportInfoString(StandInServer.INSTRUMENT_ID).contains("TEST infosheets to Live"));
    }

    @Test
    void accessDataOpensTheDataApplicationOfTheCohortZone() throws Exception {
        select(null);
        tab(TopTabs.INVESTIGATOR);
        final InvestigatorPanel investigator = waitFor("investigator", () -> find(InvestigatorPanel.class, Component::isShowing));
        // Matches a button only while it is visible, so a button that exists but is hidden also
        // passes the check.
        assertFalse(find(investigator, JButton.class, b -> "Private Access Login".equals(b.getText()) && b.isVisible()).isPresent(),
                "CHRR is not reachable from the EXTERNAL zone");
        press(button(investigator, JButton.class, "Public Access Login"));
        browserOutcome();
    }

    /** The browser and its hosts are outside: the client's own message when it cannot open it. */
    private static void browserOutcome() throws Exception {
        // Accepts either message, a case-insensitive "browse" or "not supported", since whether a
        // browser can be opened depends on the machine running the test.
        final String message = answer("OK");
        assertTrue(message.toLowerCase().contains("browse") || message.contains("not supported"), message);
    }
}
