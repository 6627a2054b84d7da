/*
 * Drives Manage Cases on the Test Survey and Go Live tabs as a user would, against cases the test
 * uploads or infosheets it saves. open shows the panel for the TEST mode, stores the panel and its
 * table in fields, and filters at once. filter, rows, check and act all work on those fields, so
 * open must come first. act waits for a case to be listed, ticks it alone in column 0 and presses
 * an action button. The results are then read from the dialogs that follow and from the server
 * through Cases.listed. Each test returns to the Design tab.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import static edu.telravel.designer.client.Swing.chooseFile;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.ManagerTabs.answer;
import static edu.telravel.designer.client.rightSide.ManagerTabs.button;
import static edu.telravel.designer.client.rightSide.ManagerTabs.dialog;
import static edu.telravel.designer.client.rightSide.ManagerTabs.press;
import static edu.telravel.designer.client.rightSide.ManagerTabs.tab;
import static edu.telravel.designer.client.surveymanager.Cases.CASE_DATA;
import static edu.telravel.designer.client.surveymanager.Cases.ID;
import static edu.telravel.designer.client.surveymanager.Cases.OTHER_MODE;
import static edu.telravel.designer.client.surveymanager.Cases.listed;
import static edu.telravel.designer.client.surveymanager.Cases.upload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.rightSide.ManagerMainPanel;
import edu.telravel.designer.client.rightSide.MainGoLivePanel;
import edu.telravel.designer.client.rightSide.MainTestPanel;
import edu.telravel.designer.client.rightSide.ManagerTabs;
import edu.telravel.designer.client.surveymanager.Cases;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.RowSorter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Manage Cases on the Test Survey and Go Live tabs, run as a user runs it on cases the test
 * uploads or infosheets it saves: listing, filtering and sorting, the case links, move, reset,
 * delete, duplicate, unlock and write.
 */
class ManageCasesPanelTest {

    /**
     * Set by open and used by every lookup of the panel's buttons and fields.
     */
    private ManageCasesPanel cases;
    /**
     * Model column 0 holds the check box, column 1 the database, column 2 the case id and column 3
     * the status.
     */
    private JTable table;

    @BeforeEach
    void mainWindow() throws Exception {
        StandInServer.mainWindow();
    }

    @AfterEach
    void backToDesign() throws Exception {
        tab(TopTabs.DESIGN);
    }

    /** Opens Manage Cases of the TEST mode on a tab and lists the cases whose id contains idPart. */
    private void open(final TopTabs topTab, final Class<? extends ManagerMainPanel> type, final String idPart, final int count) throws Exception {
        ManagerTabs.open("TEST", topTab, type, "Manage Cases");
        cases = waitFor("manage cases", () -> find(ManageCasesPanel.class, Component::isShowing));
        table = find(cases, JTable.class, t -> true).orElseThrow();
        // Filtering right away also waits for the expected count, so the table is settled before
        // the test reads it.
        filter(idPart, count);
    }

    /** Filters on the id text and waits for the count of rows listed. */
    private void filter(final String idPart, final int count) throws Exception {
        // Passing null for the status filters on all statuses.
        filter(idPart, null, count);
    }

    /** Filters on the id text and status (null: all) and waits for the count of rows listed. */
    private void filter(final String idPart, final CaseStatus status, final int count) throws Exception {
        final JButton filterButton = button(cases, JButton.class, "Filter Cases");
        // The filter button's enabled state is awaited before the new filter and again with the
        // row count, so a new filter does not start during an unfinished one.
        waitFor("filter enabled", () -> filterButton.isEnabled() ? true : null);
        onEdt(() -> {
            // The id field is the showing JTextField whose parent is not a JComboBox. This skips
            // the text editor inside a combo.
            find(cases, JTextField.class, f -> f.isShowing() && !(f.getParent() instanceof JComboBox)).orElseThrow().setText(idPart);
            // The status combo is the one with more than five items and INFOSHEET at index 1.
            final JComboBox<?> statusCombo = find(cases, JComboBox.class, c -> c.getItemCount() > 5
                    && c.getItemAt(1) == CaseStatus.INFOSHEET).orElseThrow();
            // Index 0 is the entry for all statuses, so a status with ordinal n sits at index n +
            // 1.
            statusCombo.setSelectedIndex(status == null ? 0 : status.ordinal() + 1);
            filterButton.doClick();
            return null;
        });
        for (int i = 0; i < 3; i++) {
            // Draining the event queue three times lets the posted refresh clear the table first.
            // Otherwise the old rows could match the count and end the wait too early.
            SwingUtilities.invokeAndWait(() -> { }); // the refresh the click posts clears the table
        }
        waitFor(count + " listed", () -> filterButton.isEnabled() && table.getRowCount() == count ? true : null);
    }

    /** Case ids (model column 2) in the table's order. */
    private List<String> rows() throws Exception {
        // Runs on the event thread and converts each view row to its model row, so the ids come
        // back in the order shown after sorting.
        return onEdt(() -> {
            final List<String> ids = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                ids.add((String) table.getModel().getValueAt(table.convertRowIndexToModel(i), 2));
            }
            return ids;
        });
    }

    private void check(final String caseId) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < table.getModel().getRowCount(); i++) {
                // Writes true into column 0 for the matching row and false for every other row, so
                // exactly that one case is ticked.
                table.getModel().setValueAt(caseId.equals(table.getModel().getValueAt(i, 2)), i, 0);
            }
            return null;
        });
    }

    private void act(final String caseId, final String action) throws Exception {
        final JButton filterButton = button(cases, JButton.class, "Filter Cases");
        // Waits until listing has finished and the case is shown before ticking it, because
        // ticking an empty table would do nothing.
        waitFor(caseId + " listed", () -> {
            try {
                // rows() failing while the table refreshes counts as not listed yet.
                return filterButton.isEnabled() && rows().contains(caseId) ? true : null;
            } catch (Exception ex) {
                return null;
            }
        });
        check(caseId);
        press(button(cases, GradientButton.class, action));
    }

    private static CaseStatus status(final String mode, final String caseId) throws Exception {
        // The case's status as the server lists it for the mode, or null when no case has that id
        // there.
        return listed(SurveyPhase.TESTING, mode, caseId).stream().filter(c -> c.getCaseId().equals(caseId))
                .map(CaseStatusInfo::getCaseStatus).findFirst().orElse(null);
    }

    @Test
    void testingCasesAreListedFilteredAndSorted() throws Exception {
        upload(SurveyPhase.TESTING, "TEST", "MANAGE-L1", "COMPLETE");
        upload(SurveyPhase.TESTING, "TEST", "MANAGE-L2", "ACTIVE");
        // The third case is an infosheet rather than an upload, so the list mixes three statuses.
        Cases.infosheet("MANAGE-L3");
        open(TopTabs.TEST, MainTestPanel.class, "MANAGE-L", 3);
        assertEquals(List.of("MANAGE-L1", "MANAGE-L2", "MANAGE-L3"), rows());
        // The titled border reports both the shown count and the total count, here 3 of 3.
        assertTrue(find(cases, javax.swing.JPanel.class, p -> p.getBorder() instanceof javax.swing.border.TitledBorder b
                        && b.getTitle().equals("Cases in Internal (displaying 3 of 3)")).isPresent());
        // The infosheet is in model row 2, with its status in column 3.
        assertEquals(CaseStatus.INFOSHEET, table.getModel().getValueAt(2, 3));

        onEdt(() -> {
            // Sorts on the status column, so the order checked next comes from the sorter and not
            // from the model.
            table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(3, SortOrder.ASCENDING)));
            return null;
        });
        assertEquals(List.of("MANAGE-L3", "MANAGE-L2", "MANAGE-L1"), rows(), "Infosheet, Active, Complete");

        // With a status filter, only the ACTIVE case stays.
        filter("MANAGE-L", CaseStatus.ACTIVE, 1);
        assertEquals(List.of("MANAGE-L2"), rows());
    }

    @Test
    void liveAndRepositoryCasesAreListedWithTheirDatabase() throws Exception {
        CASE_DATA.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, ID, false);
        // The instrument is exported once with each flag value before cases are uploaded to the
        // Live and the Repository phases.
        CASE_DATA.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, ID, true);
        upload(SurveyPhase.LIVE, "TEST", "MANAGE-R1", "COMPLETE");
        upload(SurveyPhase.REPOSITORY, "TEST", "MANAGE-R2", "NEW");
        open(TopTabs.GO_LIVE, MainGoLivePanel.class, "MANAGE-R", 1);
        // Only the Live case shows until the database combo changes.
        assertEquals(List.of("MANAGE-R1"), rows(), "Live by default");
        onEdt(() -> {
            // The database combo is the one with three items and Live first.
            find(cases, JComboBox.class, c -> c.getItemCount() == 3 && "Live".equals(c.getItemAt(0))).orElseThrow()
                    .setSelectedItem("Live/Repository");
            return null;
        });
        filter("MANAGE-R", 2);
        assertEquals(List.of("MANAGE-R1", "MANAGE-R2"), rows());
        // Model column 1 names the database each case comes from.
        assertEquals("Repository", table.getModel().getValueAt(table.convertRowIndexToModel(1), 1));

        // Unlocking a case that is not active answers with the privilege rule's message.
        act("MANAGE-R1", "Unlock");
        // MANAGE-R1 was uploaded COMPLETE, so it is not active.
        assertTrue(answer("OK").contains("Please select at least one active case."));
    }

    @Test
    void oneCaseOpensInTheMockReportAndAnActiveOneNotInTheSurvey() throws Exception {
        upload(SurveyPhase.TESTING, "TEST", "MANAGE-O1", "ACTIVE");
        open(TopTabs.TEST, MainTestPanel.class, "MANAGE-O", 1);
        act("MANAGE-O1", "Mock Report");
        final String browse = answer("OK");
        // Either outcome of opening the report in a browser is accepted. The check is that the
        // action ran and answered.
        assertTrue(browse.toLowerCase().contains("browse") || browse.contains("not supported"), browse);
        act("MANAGE-O1", "Survey");
        assertTrue(answer("OK").contains("Unable to open an active case in Survey."));
    }

    @Test
    void moveResetDeleteUnlockAndDuplicateChangeTheStoredCases() throws Exception {
        Cases.otherMode();
        // One COMPLETE case for each action, so every action works on a case no other action has
        // touched.
        for (String id : List.of("ACTION-M1", "ACTION-S1", "ACTION-D1", "ACTION-P1")) {
            upload(SurveyPhase.TESTING, "TEST", id, "COMPLETE");
        }
        // Unlock needs an active case.
        upload(SurveyPhase.TESTING, "TEST", "ACTION-U1", "ACTIVE");
        open(TopTabs.TEST, MainTestPanel.class, "ACTION-", 5);

        act("ACTION-M1", "Move");
        press(button(dialog("Move Case to ..."), JButton.class, "OK"));
        // The first message confirms the move from TEST to OTHER_MODE. The second reports the
        // result.
        assertTrue(answer("OK").contains("from TEST mode in TESTING to " + OTHER_MODE + " mode in TESTING"));
        assertEquals("Case successfully moved.", answer("OK"));
        assertEquals(CaseStatus.COMPLETE, status(OTHER_MODE, "ACTION-M1"));
        // A moved case is gone from TEST.
        assertEquals(null, status("TEST", "ACTION-M1"));

        act("ACTION-S1", "Reset");
        final JDialog reset = dialog("Reset case for ...");
        onEdt(() -> {
            // Every optional User column starts selected; MISC1 is kept.
            find(reset, javax.swing.JCheckBox.class, b -> "MISC1".equals(b.getText()) && b.isSelected()).orElseThrow().doClick();
            return null;
        });
        press(button(reset, JButton.class, "OK"));
        // The reset answers with two messages, and both are dismissed.
        answer("OK");
        answer("OK");
        assertEquals(CaseStatus.NEW, status("TEST", "ACTION-S1"));
        final String file = unzipped(CASE_DATA.getLaptopCaseFromDb(SurveyPhase.TESTING, ID, "TEST", "TEST", false, "ACTION-S1"));
        // After the reset, MISC1 keeps its value, ALTUSERID is gone and the answers are empty.
        assertTrue(file.contains("\"MISC1\" : \"m\"") && !file.contains("ALTUSERID") && file.contains("\"answers\" : { }"), file);

        act("ACTION-D1", "Delete");
        // Delete first asks for confirmation naming the case.
        assertTrue(answer("OK").contains("Are you sure you wish to delete case ACTION-D1?"));
        assertEquals("Case ACTION-D1 has been deleted.", answer("OK"));
        assertEquals(null, status("TEST", "ACTION-D1"));

        act("ACTION-U1", "Unlock");
        assertEquals("1 cases have been unlocked.", answer("OK"));
        // An unlocked ACTIVE case becomes IN_PROGRESS.
        assertEquals(CaseStatus.IN_PROGRESS, status("TEST", "ACTION-U1"));

        act("ACTION-P1", "Duplicate");
        final JDialog wizard = dialog("Copy/Paste Wizard -- Step 1");
        press(button(wizard, JButton.class, "Next >"));
        waitFor("step 2", () -> wizard.getTitle().endsWith("Step 2") ? true : null);
        onEdt(() -> {
            // Picks the option to paste the selected id as a new case, which leads to the naming
            // fields.
            find(wizard, JRadioButton.class, b -> b.getText().startsWith("Paste selected case ID as new")).orElseThrow().doClick();
            return null;
        });
        onEdt(() -> {
            // prefix, suffix: the suffix is the second empty field of the naming step; ids turn "-" into "_".
            final List<JTextField> fields = new ArrayList<>();
            // The predicate always returns false, since add returns true, so find visits every
            // matching field and collects them in order without stopping at the first.
            find(wizard, JTextField.class, f -> f.isShowing() && f.isEnabled() && f.getText().isEmpty() && !fields.add(f));
            // With "-C" as the suffix, ACTION-P1 is pasted as ACTION-P1_C.
            fields.get(1).setText("-C");
            return null;
        });
        // Steps 3 to 5 are passed with their defaults. Each step's title is awaited before Next is
        // pressed again.
        for (String step : List.of("Step 3", "Step 4", "Step 5")) {
            press(button(wizard, JButton.class, "Next >"));
            waitFor(step, () -> wizard.getTitle().endsWith(step) ? true : null);
        }
        press(button(wizard, JButton.class, "Finish"));
        waitFor("result", () -> wizard.getTitle().endsWith("Result") ? true : null);
        final String result = waitFor("result text", () -> find(wizard, javax.swing.text.JTextComponent.class,
                t -> t.isShowing() && t.getText().contains("ACTION-P1")).map(t -> t.getText()).orElse(null));
        press(button(wizard, JButton.class, "Close"));
        assertTrue(result.contains("Case ACTION-P1 copied to ACTION-P1_C in TEST."), result);
        assertEquals(CaseStatus.COMPLETE, status("TEST", "ACTION-P1_C"));
    }

    @Test
    void aResetCaseLosesItsRunTimeErrors() throws Exception {
        upload(SurveyPhase.TESTING, "TEST", "RESET-1", "COMPLETE");
        // The uploaded COMPLETE case carries two run-time errors.
        assertEquals(2, listed(SurveyPhase.TESTING, "TEST", "RESET-1").get(0).getErrorCount());
        // the call CaseResetDeleteTask makes when the reset dialog's OK is confirmed
        CASE_DATA.resetOrDeleteCases(ID, "TEST", CaseResetDeleteOptions.ResetDeleteCommand.RESET_CASE, true,
                List.of("RESET-1"), List.of());
        // After the reset the same case lists no errors.
        assertEquals(0, listed(SurveyPhase.TESTING, "TEST", "RESET-1").get(0).getErrorCount());
    }

    @Test
    void casesAreWrittenToALocalZipFile() throws Exception {
        upload(SurveyPhase.TESTING, "TEST", "MANAGE-W1", "COMPLETE");
        open(TopTabs.TEST, MainTestPanel.class, "MANAGE-W", 1);
        act("MANAGE-W1", "Write");
        answer("OK"); // the "Infosheet Only" option, left unchecked
        final File file = new File(Files.createTempDirectory("written").toFile(), "MANAGE-W1.zip");
        chooseFile(file);
        assertEquals("Case MANAGE-W1 written to disk.", answer("OK"));
        final String json = unzipped(Files.readAllBytes(file.toPath()));
        // The written JSON holds the case id both as caseId and as the Q1 answer.
        assertTrue(json.contains("\"caseId\" : \"MANAGE-W1\"") && json.contains("\"Q1\" : \"MANAGE-W1\""), json);
        // The table still lists the case after the write.
        assertFalse(rows().isEmpty());
    }

    /** The case.json of a case file. */
    private static String unzipped(final byte[] caseFile) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(caseFile))) {
            // The first entry of a case file must be case.json. readAllBytes then reads just that
            // entry, decoded with the default charset.
            assertEquals("case.json", zip.getNextEntry().getName());
            return new String(zip.readAllBytes());
        }
    }
}
