/*
 * Drives the Laptop Cases panel as a user would, on the Test Survey and Go Live tabs. Cases are
 * seeded through Cases.upload or CASE_DATA. open then shows the panel for the TEST mode and stores
 * the panel and its table in fields, which row, selectRow and the test bodies read, so open must
 * run before them. File choosers and option dialogs are answered by finding the showing component
 * and acting on it on the event thread. Results are checked both in the table and in what the
 * server returns for the stored case. backToDesign returns to the Design tab after each test.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import static edu.telravel.designer.client.Swing.chooseFile;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.ManagerTabs.answer;
import static edu.telravel.designer.client.rightSide.ManagerTabs.button;
import static edu.telravel.designer.client.rightSide.ManagerTabs.dialog;
import static edu.telravel.designer.client.rightSide.ManagerTabs.panel;
import static edu.telravel.designer.client.rightSide.ManagerTabs.press;
import static edu.telravel.designer.client.rightSide.ManagerTabs.tab;
import static edu.telravel.designer.client.surveymanager.Cases.CASE_DATA;
import static edu.telravel.designer.client.surveymanager.Cases.ID;
import static edu.telravel.designer.client.surveymanager.Cases.OTHER_MODE;
import static edu.telravel.designer.client.surveymanager.Cases.caseFileOnDisk;
import static edu.telravel.designer.client.surveymanager.Cases.listed;
import static edu.telravel.designer.client.surveymanager.Cases.upload;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.Swing;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.rightSide.MainGoLivePanel;
import edu.telravel.designer.client.rightSide.MainTestPanel;
import edu.telravel.designer.client.rightSide.ManagerMainPanel;
import edu.telravel.designer.client.rightSide.ManagerTabs;
import edu.telravel.designer.client.surveymanager.Cases;
import edu.telravel.designer.shared.designerobject.CaseInfo;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Laptop Cases and the runtime settings, run as a user runs them: the uploaded cases listed with
 * their comments, uploads (refused for another instrument's file), viewing a case file, the
 * runtime settings with their e-mail contacts and laptop encryption, and REPAIR cases.
 */
class LaptopCasesPanelTest {

    /**
     * Set by open and read by the button lookups. It holds the panel that was showing when open
     * last ran.
     */
    private LaptopCasesPanel laptop;
    /**
     * The cases table inside laptop. Column 0 holds the case id and column 2 the mode the case
     * came from.
     */
    private JTable table;

    @BeforeEach
    void mainWindow() throws Exception {
        // Makes sure the main window is up before any tab is pressed.
        StandInServer.mainWindow();
    }

    @AfterEach
    void backToDesign() throws Exception {
        tab(TopTabs.DESIGN);
    }

    private void open(final TopTabs topTab, final Class<? extends ManagerMainPanel> type) throws Exception {
        // Laptop Cases is always opened for the TEST runtime mode. Only the top tab and the panel
        // type vary.
        ManagerTabs.open("TEST", topTab, type, "Laptop Cases");
        // Waits for a showing LaptopCasesPanel rather than assuming the panel shows as soon as the
        // tab is opened.
        laptop = waitFor("laptop cases", () -> find(LaptopCasesPanel.class, Component::isShowing));
        // The first JTable found in the panel is the cases table.
        table = find(laptop, JTable.class, t -> true).orElseThrow();
    }

    private int row(final String caseId) throws Exception {
        // Polls until the id is found in column 0, then returns its view row. If LAPTOP-K2 is
        // listed second, the result is 1. Null means the table has not listed it yet.
        return waitFor(caseId + " listed", () -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (caseId.equals(table.getValueAt(i, 0))) {
                    return i;
                }
            }
            return null;
        });
    }

    private void selectRow(final String caseId) throws Exception {
        final int row = row(caseId);
        onEdt(() -> {
            // An interval from row to row selects just that one case.
            table.setRowSelectionInterval(row, row);
            return null;
        });
    }

    private static CaseInfo stored(final String caseId) throws Exception {
        // Reads the stored case straight from the server for the TESTING phase and the TEST mode.
        // It yields null when no case has that id, so the save can be checked without the UI.
        return CASE_DATA.getCaseInfoList(ClientConstantValues.getInstrumentZone(ID), ID, "TEST", SurveyPhase.TESTING)
                .stream().filter(c -> c.getCaseId().equals(caseId)).findFirst().orElse(null);
    }

    @Test
    void laptopCasesAreListedAndTheirCommentIsSavedWhenTheSelectionMovesOrThePanelHides() throws Exception {
        // Two cases are needed so the selection can move from one to the other.
        upload(SurveyPhase.TESTING, "TEST", "LAPTOP-K1", "COMPLETE");
        upload(SurveyPhase.TESTING, "TEST", "LAPTOP-K2", "IN_PROGRESS");
        open(TopTabs.TEST, MainTestPanel.class);
        // Column 2 of the row shows the mode the case came from.
        assertEquals("TEST", table.getValueAt(row("LAPTOP-K1"), 2), "From Mode");
        // The comment editor is the showing text component that is not a single-line JTextField.
        final JTextComponent comment = find(laptop, JTextComponent.class, t -> t.isShowing() && !(t instanceof JTextField)).orElseThrow();
        selectRow("LAPTOP-K1");
        onEdt(() -> {
            comment.setText("checked by hand");
            return null;
        });
        // Moving the selection to LAPTOP-K2 is what saves LAPTOP-K1's comment, which the next line
        // reads back from the server.
        selectRow("LAPTOP-K2");
        assertEquals("checked by hand", stored("LAPTOP-K1").getComment());
        onEdt(() -> {
            comment.setText("second");
            return null;
        });
        // Leaving for Testing Home hides the panel, and hiding it should save the comment being
        // typed for LAPTOP-K2.
        press(button(MainDesignerFrame.getInstance(), JToggleButton.class, "Testing Home"));
        panel(MainTestPanel.class, "Testing Home");
        waitFor("comment saved on hiding", () -> {
            // A failed server read while polling counts as not saved yet, so waitFor keeps trying.
            try {
                return "second".equals(stored("LAPTOP-K2").getComment()) ? true : null;
            } catch (Exception ex) {
                return null;
            }
        });
    }

    @Test
    void caseFilesAreUploadedViewedAndAnotherInstrumentsFileIsRefused() throws Exception {
        open(TopTabs.TEST, MainTestPanel.class);
        press(button(laptop, GradientButton.class, "Upload Case(s)"));
        // A case file for this instrument, so the upload is accepted.
        chooseFiles(caseFileOnDisk(ID, "LAPTOP-F1", "COMPLETE"));
        answerModePrompt();
        final String uploaded = answer("OK");
        assertTrue(uploaded.contains("Case successfully uploaded."), uploaded);
        row("LAPTOP-F1");
        assertEquals("COMPLETE", String.valueOf(listed(SurveyPhase.TESTING, "TEST", "LAPTOP-F1").get(0).getCaseStatus().name()));

        press(button(laptop, GradientButton.class, "Upload Case(s)"));
        // The file names another instrument. With ID being 1, ID + 1000 is 1001, which is the pair
        // of numbers the refusal message below names.
        chooseFiles(caseFileOnDisk(ID + 1000, "LAPTOP-F2", "COMPLETE"));
        answerModePrompt();
        final String refused = answer("OK");
        assertTrue(refused.contains("belongs to instrument 1001, not to instrument 1"), refused);

        // View Case File only shows the file and stores nothing. It uses the single-file chooser.
        press(button(laptop, GradientButton.class, "View Case File"));
        chooseFile(caseFileOnDisk(ID, "LAPTOP-F3", "NEW"));
        final JDialog viewer = dialog("Case Viewer");
        final String text = find(viewer, JTextComponent.class, t -> true).orElseThrow().getText();
        // The viewer shows the case JSON, so the case id appears as a "caseId" entry.
        assertTrue(text.contains("\"caseId\" : \"LAPTOP-F3\""), text);
        onEdt(() -> {
            // Disposed so that a later dialog lookup cannot find this viewer.
            viewer.dispose();
            return null;
        });
    }

    /** Picks the files in the showing multi-selection file chooser, as a user does. */
    private static void chooseFiles(final File... files) throws Exception {
        final JFileChooser chooser = waitFor("file chooser", () -> find(JFileChooser.class, c -> true));
        onEdt(() -> {
            // Setting the files and then approving is what a user's pick and OK do, so the panel
            // goes on as after a real choice.
            chooser.setSelectedFiles(files);
            chooser.approveSelection();
            return null;
        });
    }

    /** With more than one runtime mode the original mode is asked for (preselected from the folder name). */
    private static void answerModePrompt() throws Exception {
        // Waits for whatever message comes first. If it is not the mode prompt, it is left for the
        // caller's answer("OK") to read.
        final String message = waitFor("message", Swing::shownMessage);
        if (message.equals("Please select the original runtime mode:")) {
            answer("OK");
        }
    }

    @Test
    void runtimeSettingsAndEmailContactsAreSavedAndShownAgain() throws Exception {
        // Exports the instrument to the external database, so Go Live has the instrument to show.
        CASE_DATA.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, ID, false);
        open(TopTabs.GO_LIVE, MainGoLivePanel.class);
        press(button(laptop, GradientButton.class, "Edit Runtime Settings"));
        JDialog settings = dialog("Runtime Settings");
        // The first enabled Edit button opens the Post Process Emails list.
        press(find(settings, AbstractButton.class, b -> "Edit".equals(b.getText()) && b.isEnabled()).orElseThrow()); // Post Process Emails
        // The e-mail dialog is found by the end of its title. The text before it varies.
        final JDialog emails = waitFor("e-mail dialog", () -> find(JDialog.class,
                d -> String.valueOf(d.getTitle()).endsWith("E-mail Management:")));
        onEdt(() -> {
            find(emails, JTextField.class, f -> true).orElseThrow().setText("post.contact");
            // Types the contact and presses Add inside one event-thread task, so the add sees the
            // typed text.
            find(emails, AbstractButton.class, b -> "Add".equals(b.getText())).orElseThrow().doClick();
            return null;
        });
        press(find(emails, AbstractButton.class, b -> "Apply".equals(b.getText())).orElseThrow());
        // Copied into a final variable because the lambdas must capture it, and settings is
        // reassigned for the reopened dialog below.
        final JDialog shown = settings;
        // The added contact comes back in the settings as a full address beginning with
        // post.contact@.
        waitFor("address", () -> find(shown, JTextField.class, f -> f.getText().contains("post.contact@")).orElse(null));
        press(find(settings, AbstractButton.class, b -> "Save".equals(b.getText())).orElseThrow());
        // The settings dialog closes once Save succeeds.
        waitFor("saved", () -> shown.isShowing() ? null : true);

        press(button(laptop, GradientButton.class, "Edit Runtime Settings"));
        // d != shown skips the first dialog instance, so the check below reads settings loaded
        // again after the save.
        settings = waitFor("reopened", () -> find(JDialog.class, d -> d != shown && "Runtime Settings".equals(d.getTitle())));
        final JDialog reopened = settings;
        assertTrue(waitFor("address again", () -> find(reopened, JTextField.class, f -> f.getText().contains("post.contact@")).orElse(null))
                .getText().startsWith("post.contact@"));
        // The mode combo of the reopened settings shows TEST.
        assertEquals("TEST", find(reopened, JComboBox.class, c -> c.isShowing()).orElseThrow().getSelectedItem());
        // Cancel closes the dialog without saving again.
        press(find(reopened, AbstractButton.class, b -> "Cancel".equals(b.getText()) && b.isShowing()).orElseThrow());
    }

    @Test
    void anEncryptedRuntimeWritesPbzFilesThatAreViewedAndUploadedBack() throws Exception {
        // A second runtime mode is created, so the case can come from OTHER_MODE and uploads
        // prompt for the original mode.
        Cases.otherMode();
        upload(SurveyPhase.TESTING, "TEST", "LAPTOP-E1", "COMPLETE", OTHER_MODE);
        open(TopTabs.TEST, MainTestPanel.class);
        press(button(laptop, GradientButton.class, "Edit Runtime Settings"));
        final JDialog settings = dialog("Runtime Settings");
        onEdt(() -> {
            // The mode combo is the one currently on TEST. Switching it to OTHER_MODE makes the
            // settings below apply to that mode.
            find(settings, JComboBox.class, c -> "TEST".equals(c.getSelectedItem())).orElseThrow().setSelectedItem(OTHER_MODE);
            // The encryption combo is the one with three items and AES at index 1. Index 1 selects
            // AES.
            find(settings, JComboBox.class, c -> c.getItemCount() == 3 && "AES".equals(String.valueOf(c.getItemAt(1))))
                    .orElseThrow().setSelectedIndex(1);
            // Once AES is chosen, the first showing, enabled text field takes the key.
            find(settings, JTextField.class, f -> f.isShowing() && f.isEnabled()).orElseThrow().setText("aes-secret");
            find(settings, AbstractButton.class, b -> "Save".equals(b.getText())).orElseThrow().doClick();
            return null;
        });
        waitFor("saved", () -> settings.isShowing() ? null : true);
        // getEncLaptopCase returns 1 once laptop-case encryption is on for OTHER_MODE.
        assertEquals(1, CASE_DATA.getCaseEncryptConfig(ID, OTHER_MODE, true, false).getEncLaptopCase());
        // Column 2 of the row shows OTHER_MODE.
        assertEquals(OTHER_MODE, table.getValueAt(row("LAPTOP-E1"), 2));

        selectRow("LAPTOP-E1");
        press(button(laptop, GradientButton.class, "Write"));
        // The file is placed in a folder named after OTHER_MODE, because the mode prompt is
        // preselected from the folder name.
        final File pbz = new File(java.nio.file.Files.createTempDirectory("encrypted").toFile(), OTHER_MODE + "/LAPTOP-E1.pbz");
        // Only the temporary directory exists at this point, so the mode folder inside it has to
        // be created.
        pbz.getParentFile().mkdirs();
        chooseFile(pbz);
        final String written = answer("OK");
        assertTrue(written.contains("Case LAPTOP-E1 written to disk."), written);
        // Reading as ISO_8859_1 maps every byte to one character. No plain "case.json" entry name
        // shows that the .pbz is not a plain zip.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pbz.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1)
                .indexOf("case.json") < 0, "encrypted");

        press(button(laptop, GradientButton.class, "View Case File"));
        chooseFile(pbz);
        answerModePrompt();
        final JDialog viewer = dialog("Case Viewer");
        assertTrue(find(viewer, JTextComponent.class, t -> true).orElseThrow().getText().contains("\"caseId\" : \"LAPTOP-E1\""));
        onEdt(() -> {
            viewer.dispose();
            return null;
        });

        // The case is deleted from the server, so uploading the .pbz back is a fresh insert.
        CASE_DATA.resetOrDeleteCases(ID, "TEST", edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions.ResetDeleteCommand.DELETE_CASE,
                true, List.of("LAPTOP-E1"), List.of());
        press(button(laptop, GradientButton.class, "Upload Case(s)"));
        chooseFiles(pbz);
        answerModePrompt();
        final String uploaded = answer("OK");
        assertTrue(uploaded.contains("Case successfully uploaded."), uploaded);
        // The stored case keeps OTHER_MODE as the mode it originated from.
        assertEquals(OTHER_MODE, stored("LAPTOP-E1").getOriginatingMode());
    }

    @Test
    void goLiveLaptopCasesGoToRepairAndAreWrittenForTheModeChosen() throws Exception {
        // Go Live needs the instrument exported to the external database.
        CASE_DATA.exportInstrumentToExternalDB(DesignerZone.EXTERNAL, ID, false);
        open(TopTabs.GO_LIVE, MainGoLivePanel.class);
        press(button(laptop, GradientButton.class, "Upload Case(s)"));
        chooseFiles(caseFileOnDisk(ID, "LAPTOP-G1", "COMPLETE"));
        // On Go Live the mode prompt is expected to appear, so it is read directly rather than
        // through answerModePrompt.
        final JOptionPane prompt = waitFor("mode prompt", () -> find(JOptionPane.class, p -> true));
        assertEquals("Please select the original runtime mode:", prompt.getMessage());
        onEdt(() -> {
            prompt.setInputValue("REPAIR"); // the case was repaired before: its file is written for a mode chosen then
            // The input value is set before the OK value, so the pane closes with REPAIR as the
            // answer.
            prompt.setValue(JOptionPane.OK_OPTION);
            return null;
        });
        final String uploaded = answer("OK");
        assertTrue(uploaded.contains("Case successfully uploaded."), uploaded);
        // Uploading with REPAIR adds a REPAIR runtime mode to the instrument.
        assertTrue(CASE_DATA.getInstrumentModeList(ID).contains("REPAIR"), "REPAIR created");
        selectRow("LAPTOP-G1");
        press(button(laptop, GradientButton.class, "Write"));
        // Writing a case from REPAIR first asks which mode to write the file for.
        final JDialog choose = dialog("Write case for ...");
        onEdt(() -> {
            find(choose, JComboBox.class, c -> true).orElseThrow().setSelectedItem("TEST");
            return null;
        });
        press(button(choose, javax.swing.JButton.class, "OK"));
        final File zip = new File(java.nio.file.Files.createTempDirectory("repair").toFile(), "LAPTOP-G1.zip");
        chooseFile(zip);
        assertTrue(answer("OK").contains("Case LAPTOP-G1 written to disk."));
        // A non-empty file shows the zip was actually written after the confirmation.
        assertTrue(zip.length() > 0);
    }
}
