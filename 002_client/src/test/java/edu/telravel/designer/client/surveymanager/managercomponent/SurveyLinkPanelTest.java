/*
 * Drives the Survey Links panel of the Test Survey tab through its real Swing controls and checks
 * what the server stores through separate data clients. Each test first opens the TEST top tab's
 * Survey Links view and waits for the visible panel, and ends back on the Design tab, so every
 * test starts from the same place. Buttons are found by label or tooltip and pressed, and the
 * message dialogs they raise are answered with OK, whose text answer returns. Table and check box
 * changes run on the event thread through onEdt. The interviewer tests count the server's rows
 * before acting, so they still hold when earlier tests have added rows.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static edu.telravel.designer.client.rightSide.ManagerTabs.answer;
import static edu.telravel.designer.client.rightSide.ManagerTabs.button;
import static edu.telravel.designer.client.rightSide.ManagerTabs.dialog;
import static edu.telravel.designer.client.rightSide.ManagerTabs.press;
import static edu.telravel.designer.client.rightSide.ManagerTabs.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.UploadedQuestions;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TopTabs;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.rightSide.MainTestPanel;
import edu.telravel.designer.client.rightSide.ManagerTabs;
import edu.telravel.designer.client.surveymanager.dialogs.InterviewerManagerDialog;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.shared.designerobject.InterviewerData;
import edu.telravel.designer.shared.enums.DesignerZone;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Survey Links on the Test Survey tab: links copied, opened and mailed, the runtime mode's
 * password, the interviewer grid and login setting, and the interviewer IDs.
 */
class SurveyLinkPanelTest {

    /**
     * The instrument every server query here names; the panel's saved values are read back under
     * this ID.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    /**
     * Reads back, apart from the UI, what the panel's actions stored on the server.
     */
    private final CaseDataClient caseData = new CaseDataClient();
    /**
     * Set again before each test; lookups of the panel's own buttons are scoped to it so that
     * same-named controls in dialogs or other tabs are not picked.
     */
    private SurveyLinkPanel links;

    @BeforeEach
    void openSurveyLinks() throws Exception {
        // The arguments name the mode, the top tab, the right-side panel class and the sub-view to
        // open; the panel itself appears later, so it is looked up afterwards.
        ManagerTabs.open("TEST", TopTabs.TEST, MainTestPanel.class, "Survey Links");
        // Only a showing instance is accepted, so a hidden panel from an earlier open is never
        // taken; waitFor retries until find returns one.
        links = waitFor("survey links", () -> find(SurveyLinkPanel.class, Component::isShowing));
    }

    @AfterEach
    void backToDesign() throws Exception {
        // Leaving for Design lets the next test's setup reopen Survey Links from a known tab.
        tab(TopTabs.DESIGN);
    }

    @Test
    void linksAreCopiedWithTheirDescriptionOpenedAndMailed() throws Exception {
        // The copy control is found by its tooltip; orElse(null) makes waitFor keep polling until
        // it exists.
        press(waitFor("copy", () -> find(links, AbstractButton.class, b -> "Copy w/ Description".equals(b.getToolTipText())).orElse(null)));
        // Answering the confirmation first ensures the copy has finished before the clipboard is
        // read.
        assertEquals("Link copied to system clipboard.", answer("OK"));
        // The expected text is a description heading, a blank line, then the interviewer login
        // link, whose last parameter ipwd holds the mode password.
        final String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.startsWith("TEST Internal:\n\nhttps://apps.example/WebSurvey/login?loginType=interviewer"
                + "&instrumentMode=TEST&instrumentID=1&ipwd="), copied);
        // Adding 6 skips the six characters of "&ipwd=", so everything after it must equal the
        // TEST password the server holds for the internal side (true).
        assertEquals(caseData.getInstrumentModePassword(ID, "TEST", true), copied.substring(copied.indexOf("&ipwd=") + 6));

        // The browser and the mail client are outside this machine: the client's own message shows.
        press(button(links, JButton.class, "Open Case/User Login"));
        // Only that some message appears is checked, since its wording depends on whether a
        // browser could be started.
        assertFalse(answer("OK").isEmpty());
        press(waitFor("mail", () -> find(links, AbstractButton.class, b -> "Email".equals(b.getToolTipText())).orElse(null)));
        final String mailed = answer("OK");
        // The mail message may report that no mail client opened, but must not report a failure to
        // build the message.
        assertFalse(mailed.contains("Failed to construct message for email"), mailed);
    }

    @Test
    void changingThePasswordStoresItAndShowsIt() throws Exception {
        press(button(links, JButton.class, "Change Password"));
        final JDialog change = dialog("Change Encryption Password");
        press(button(change, JButton.class, "Generate Random Password"));
        // A generated password is recognised as an editable field holding exactly 16 characters,
        // which both waits for generation and rules out the dialog's other fields.
        final JTextField generated = waitFor("new password", () -> find(change, JTextField.class,
                f -> f.isEditable() && f.getText().length() == 16).orElse(null));
        final String password = generated.getText();
        press(button(change, JButton.class, "Apply"));
        // Two messages follow Apply in this order: the first shows the new password, the second
        // confirms the change.
        assertTrue(answer("OK").contains(password));
        assertEquals("Password has been changed.", answer("OK"));
        // The server must hold the new value before the panel is checked to show it.
        assertEquals(password, caseData.getInstrumentModePassword(ID, "TEST", true));
        // The panel refreshes its password field after the dialog closes, hence the wait.
        waitFor("password shown", () -> find(links, JTextField.class, f -> password.equals(f.getText())).orElse(null));
    }

    @Test
    void gridSettingsAndTheLoginSettingAreSaved() throws Exception {
        press(button(links, JButton.class, "Interviewer Grid Settings"));
        final JDialog grid = dialog("Interviewer Grid Settings");
        // The predicate accepts any table, so the first JTable in the dialog is used.
        final JTable table = find(grid, JTable.class, t -> true).orElseThrow();
        // Row 0 must be the USERID header; its column 1, the name it maps to, is set to "Case
        // Number" on the event thread.
        onEdt(() -> {
            assertEquals("USERID", table.getValueAt(0, 0));
            table.setValueAt("Case Number", 0, 1);
            return null;
        });
        press(button(grid, JButton.class, "Save"));
        // The dialog hides once saving ends; returning true only when it no longer shows ends the
        // wait.
        waitFor("saved", () -> grid.isShowing() ? null : true);
        // The saved mapping is read from the server's authentication settings under the USERID
        // key.
        assertEquals("Case Number", new SuperDataClient().getInstrumentAuthenticate(ID).getHeaders().get("USERID"));

        final JCheckBox existing = button(links, JCheckBox.class, "Require existing case for login");
        // Inverting the current state guarantees a change whatever an earlier run left.
        final boolean wanted = !existing.isSelected();
        onEdt(() -> {
            existing.setSelected(wanted);
            return null;
        });
        // Leaving Survey Links saves the setting.
        press(button(MainDesignerFrame.getInstance(), JToggleButton.class, "Testing Home"));
        // A selected box must be stored as "match" and a cleared one as "write"; errors and
        // mismatches count as not yet saved, so the poll retries.
        waitFor("login setting saved", () -> {
            try {
                return (wanted ? "match" : "write").equals(new SuperDataClient().getInstrumentAuthenticate(ID).getUserIdAction())
                        ? true : null;
            } catch (Exception ex) {
                return null;
            }
        });
    }

    /** The interviewer manager with a row added; the new row's name cell is being edited. */
    private JDialog managerWithANewRow(final int before) throws Exception {
        // Precondition: before is the server's interviewer count, matching the table's rows before
        // Add Interviewer.
        press(button(links, JButton.class, "Add Interviewer ID"));
        final JDialog manager = dialog("Instrument Privilege Management");
        press(button(manager, JButton.class, "Add Interviewer"));
        final JTable table = find(manager, JTable.class, t -> true).orElseThrow();
        // The wait needs both the extra row and an open cell editor, so the caller can type into
        // the editor at once.
        waitFor("row", () -> table.getRowCount() == before + 1 && table.isEditing() ? true : null);
        return manager;
    }

    @Test
    void interviewerIdsAreAddedAndCounted() throws Exception {
        // Counts external-zone TEST interviewers on the internal side, without repository ones;
        // the new interviewer should then sit at index before.
        final int before = caseData.getInterviewerDataList(DesignerZone.EXTERNAL, ID, "TEST", true, false).size();
        final JDialog manager = managerWithANewRow(before);
        final JTable table = find(manager, JTable.class, t -> true).orElseThrow();
        // The name is typed into the new row's name cell (upper-cased).
        onEdt(() -> {
            ((JTextField) table.getEditorComponent()).setText("newiv" + before);
            return null;
        });
        press(button(manager, JButton.class, "Apply"));
        // The save confirmation must be answered before the dialog can close.
        answer("OK");
        waitFor("saved", () -> manager.isShowing() ? null : true);
        // get(before) relies on the server listing the new interviewer after the existing ones.
        final InterviewerData added = caseData.getInterviewerDataList(DesignerZone.EXTERNAL, ID, "TEST", true, false).get(before);
        assertEquals("NEWIV" + before, added.getInterviewerName());
        // The new row's case assignment ID is expected to be 2.
        assertEquals(2, added.getCaseAssignInfoId());
        // The panel's count label must rise by one, for example from 3 to a text containing "4
        // interviewer ID".
        waitFor("count", () -> find(links, JLabel.class, l -> l.getText().contains((before + 1) + " interviewer ID")).orElse(null));
    }

    @Test
    void aRowDeletedWhileItsCaseAssignmentIsEditedLeavesApplyWorking() throws Exception {
        final int before = caseData.getInterviewerDataList(DesignerZone.EXTERNAL, ID, "TEST", true, false).size();
        final JDialog manager = managerWithANewRow(before);
        final JTable table = find(manager, JTable.class, t -> true).orElseThrow();
        // The name is typed into the new row's editor, then editing moves to column 1 of the same
        // row, so the row is deleted while a second cell's editor is open.
        onEdt(() -> {
            ((JTextField) table.getEditorComponent()).setText("gone");
            return table.editCellAt(before, 1);
        });
        press(button(manager, JButton.class, "Delete Interviewer"));
        press(button(manager, JButton.class, "Apply"));
        waitFor("applied", () -> manager.isShowing() ? null : true);
        // Apply must close the dialog and leave the server count unchanged, so the deleted row is
        // not saved.
        assertEquals(before, caseData.getInterviewerDataList(DesignerZone.EXTERNAL, ID, "TEST", true, false).size());
    }

    @Test
    void applyAfterTheInterviewersFailedToLoadClosesTheDialog() throws Exception {
        // Every interviewer lookup through this client fails, so fillData meets the exception.
        final CaseDataClient unreachable = new CaseDataClient() {
            @Override
            public List<InterviewerData> getInterviewerDataList(final DesignerZone zone, final int instrumentId,
                    final String instrumentMode, final boolean internalFlag, final boolean repositoryFlag)
                    throws ClientProxyException {
                throw new ClientProxyException("Failed to lookup interviewer data");
            }
        };
        // The dialog is built and filled on the event thread; invokeLater returns at once so this
        // thread can answer the load failure message.
        SwingUtilities.invokeLater(() -> {
            final InterviewerManagerDialog manager = new InterviewerManagerDialog(MainDesignerFrame.getInstance(), links,
                    unreachable, ID, "TEST", true, false);
            manager.fillData();
            CenterFrame.setCenter(manager);
        });
        // The load failure arrives as a message, answered before the dialog itself is looked up.
        UploadedQuestions.answerTo("Failed to lookup interviewer data");
        final JDialog manager = dialog("Instrument Privilege Management");
        press(button(manager, JButton.class, "Apply"));
        // Even with nothing loaded, Apply must close the dialog.
        waitFor("closed", () -> manager.isShowing() ? null : true);
    }

    @Test
    void aNewRowLeftWithoutANameCanBeDeleted() throws Exception {
        final int before = caseData.getInterviewerDataList(DesignerZone.EXTERNAL, ID, "TEST", true, false).size();
        // The new row is left with its name editor open and empty when it is deleted.
        final JDialog manager = managerWithANewRow(before);
        press(button(manager, JButton.class, "Delete Interviewer"));
        press(button(manager, JButton.class, "Apply"));
        waitFor("applied", () -> manager.isShowing() ? null : true);
        // Apply must save nothing, leaving the count where it started.
        assertEquals(before, caseData.getInterviewerDataList(DesignerZone.EXTERNAL, ID, "TEST", true, false).size());
    }
}
