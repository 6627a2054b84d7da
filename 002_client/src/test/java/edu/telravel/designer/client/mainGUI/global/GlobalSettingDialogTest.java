/*
 * Tests Global Setting in two ways: through the modal dialog opened by the main window's menu
 * command, and by calling each GlobalSettingPanel's buildGUI and globalSetData directly. Stored
 * questions are then read back to check the change. Questions uploaded once for the class give
 * each setting its own questions, and some tests build on changes an earlier step of the same test
 * made. globalSetData returns one message per question it skipped or could not find, and an empty
 * list when all were changed. Append mode leaves existing values alone, and overwrite replaces
 * them. Buttons that may show a modal message are pressed later, and the message is answered with
 * answerTo.
 */
package edu.telravel.designer.client.mainGUI.global;

import static edu.telravel.designer.client.UploadedQuestions.answerTo;
import static edu.telravel.designer.client.UploadedQuestions.question;
import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.UploadedQuestions;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.UserGuideData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Global Setting on the test's own questions GLOBAL_* (uploaded after COMMENTS), from the
 * main window, and the panels' settings against the stored questions.
 */
class GlobalSettingDialogTest {

    /**
     * All tree lookups and client calls target this one instrument.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    /**
     * Passed to each panel's globalSetData and used to list question names.
     */
    private final GlobalSettingsClient client = new GlobalSettingsClient();

    /**
     * Runs once before all tests. The blocks are joined by two blank lines, which the upload
     * format needs between questions. GLOBAL_D is a DUMMY question, which has no documentation.
     */
    @BeforeAll
    static void questions() throws Exception {
        UploadedQuestions.uploadQuestions(String.join("\n\n\n", "GLOBAL_U\nWho?", "GLOBAL_Y1\nWhen?", "GLOBAL_Y2\nWhere?",
                "GLOBAL_AOI\nWhat?", "GLOBAL_N1\nFirst?", "GLOBAL_N2\nSecond?", "GLOBAL_T QTYPE:TEXT\nHow much?",
                "GLOBAL_D QTYPE:DUMMY\nIntroduction."));
    }

    /** Selects the question in the tree and picks Tools > Global Setting > the setting. */
    private static GlobalSettingDialog open(final String qName, final GlobalSetting setting) throws Exception {
        // The selected tree node decides which questions the dialog starts with.
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> frame.setCurrentTreeNode(frame.getTree().findNodeByData(ID, DesignerData.QUESTION, qName),
                TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        // The dialog is modal, so the menu's action runs after this call returns.
        SwingUtilities.invokeLater(() -> frame.actionPerformed(
                new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Global Setting:" + setting.name())));
        // Returns the first GlobalSettingDialog found once it is showing.
        return waitFor("dialog", () -> find(GlobalSettingDialog.class, d -> true));
    }

    /** Presses the button later, as its action may show a modal message. */
    private static void press(final String text) throws Exception {
        // The button is looked up with waitFor because it may not be showing yet when the test
        // asks for it.
        final AbstractButton button = waitFor(text, () -> find(AbstractButton.class, b -> text.equals(b.getText())));
        SwingUtilities.invokeLater(button::doClick);
    }

    private static void choose(final GlobalSettingDialog dialog, final String radioStart) throws Exception {
        // Radio buttons are found by the start of their label, and selected on the event thread.
        onEdt(() -> {
            find(dialog, JRadioButton.class, b -> b.getText().startsWith(radioStart)).orElseThrow().setSelected(true);
            return null;
        });
    }

    /**
     * Builds a panel for the instrument at question level without a dialog. The generic return
     * keeps the subclass type, so appendRB and overwriteRB stay reachable.
     */
    private static <P extends GlobalSettingPanel> P built(final P panel) {
        panel.buildGUI(ID, DesignerData.QUESTION);
        return panel;
    }

    @Test
    void globalSettingFromTheToolsMenuChangesTheSelectedQuestionAndReportsCompletion() throws Exception {
        final GlobalSettingDialog dialog = open("GLOBAL_U", GlobalSetting.UNIVERSE);
        // The dialog lists the selected questions numbered from 1.
        assertTrue(find(dialog, JTextArea.class, a -> a.getText().contains("1. GLOBAL_U")).isPresent());
        onEdt(() -> {
            find(dialog, GlobalSettingUniversePanel.class, p -> true).flatMap(p -> find(p, JTextArea.class, a -> true))
                    .orElseThrow().setText("Adults living alone");
            return null;
        });
        choose(dialog, "Overwrite");
        press("Run");
        // Run first asks for confirmation, and then reports completion in a second message.
        answerTo("Do you want to continue the global setting operation on the selected questions?");
        assertEquals("Global setting operation is complete.", answerTo("Global setting operation is complete"));
        assertEquals("Adults living alone", question("GLOBAL_U").getQDocData().getUniverse());
    }

    @Test
    void noSelectionNoActionAndAnIncompleteAppendAnswerWithTheClientsMessages() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> {
            // With nothing selected in the tree, the menu command answers with a message and opens
            // no dialog.
            find(frame, JTree.class, t -> true).orElseThrow().clearSelection();
            return null;
        });
        SwingUtilities.invokeLater(() -> frame.actionPerformed(
                new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Global Setting:DOC_YEAR")));
        answerTo("Please select one instrument, section(s), roster(s), question(s), or roster question(s) first.");

        GlobalSettingDialog dialog = open("GLOBAL_D", GlobalSetting.DOC_YEAR);
        // A dummy question has no documentation, so selecting it selects nothing.
        assertTrue(find(dialog, JTextArea.class, a -> a.getText().contains("There is no selected question.")).isPresent());
        // Each Run below is refused with a different message: first no action is chosen, then no
        // question is selected, then the name area is empty.
        press("Run");
        answerTo("only apply to records with missing values? \nPlease select an action first.");
        choose(dialog, "Update questions with missing");
        press("Run");
        answerTo("Please select questions from the CAPI tree or enter question names in the text area.");
        choose(dialog, "Enter question name(s) below");
        press("Run");
        answerTo("Please enter question names in the text area.");
        // Cancel closes the dialog so the next open finds a new one.
        click("Cancel");

        dialog = open("GLOBAL_AOI", GlobalSetting.INTERESTQ);
        // Append without choosing an area in the combo box is refused only after the confirmation.
        choose(dialog, "Append");
        press("Run");
        answerTo("Do you want to continue");
        answerTo("If you want to append an area of interest,\nplease select one from the combo box.");
    }

    @Test
    void aSectionSelectionYieldsItsDocumentedQuestionsAndAllForTheDefaultNextQuestion() throws Exception {
        // At section level with the flag false, only documented questions are listed: GLOBAL_D and
        // CONSENT are left out.
        final List<String> documented = client.getAllQNameList(ID, false, DesignerData.SECTION, List.of(UploadedQuestions.SECTION_ID));
        assertTrue(documented.containsAll(List.of("AGE", "COMMENTS", "GLOBAL_U", "GLOBAL_T")), documented.toString());
        assertFalse(documented.contains("GLOBAL_D") || documented.contains("CONSENT"), documented.toString());
        // With the flag true, the dummy GLOBAL_D is listed too.
        assertTrue(client.getAllQNameList(ID, true, DesignerData.SECTION, List.of(UploadedQuestions.SECTION_ID)).contains("GLOBAL_D"));
        final List<String> all = client.getAllQNameList(ID, false, DesignerData.INSTRUMENT, List.of());
        // The instrument-level list keeps tree order: CONSENT before AGE, and GLOBAL_U before
        // GLOBAL_Y1 as uploaded.
        assertTrue(all.indexOf("CONSENT") < all.indexOf("AGE") && all.indexOf("GLOBAL_U") < all.indexOf("GLOBAL_Y1"), all.toString());
    }

    @Test
    void withoutOverwriteOnlyMissingDocumentationIsSetAndUnknownOrUndocumentedQuestionsAreReported() throws Exception {
        final GlobalSettingDocYearPanel year = built(new GlobalSettingDocYearPanel());
        final JTextField yearField = find(year, JTextField.class, f -> true).orElseThrow();
        yearField.setText("2025");
        year.appendRB.setSelected(true);
        // In append mode GLOBAL_Y1 has no year yet, so 2025 is set and no message comes back.
        assertEquals(List.of(), year.globalSetData(client, List.of("GLOBAL_Y1")));
        yearField.setText("2026");
        // Messages follow the order of the given names: an existing year, an unknown name and a
        // question without documentation are each reported and skipped.
        assertEquals(List.of("GLOBAL_Y1: the documentation year is already 2025", "UNKNOWN_Q: there is no such question",
                "GLOBAL_D: the question has no documentation"), year.globalSetData(client, List.of("GLOBAL_Y1", "UNKNOWN_Q", "GLOBAL_D")));
        year.overwriteRB.setSelected(true);
        // Overwrite replaces the 2025 on GLOBAL_Y1 and fills GLOBAL_Y2, so both end at 2026.
        assertEquals(List.of(), year.globalSetData(client, List.of("GLOBAL_Y1", "GLOBAL_Y2")));
        assertEquals(List.of("2026", "2026"), List.of(question("GLOBAL_Y1").getQDocData().getYear(),
                question("GLOBAL_Y2").getQDocData().getYear()));

        // New questions start as "Primary" (1); the combo's second item is "Secondary" (2).
        final GlobalSettingGatorFlagPanel flag = built(new GlobalSettingGatorFlagPanel());
        find(flag, JComboBox.class, c -> true).orElseThrow().setSelectedIndex(1);
        flag.appendRB.setSelected(true);
        // Append keeps the existing Primary and reports it.
        assertEquals(List.of("GLOBAL_Y1: the investigator flag is already Primary"), flag.globalSetData(client, List.of("GLOBAL_Y1")));
        flag.overwriteRB.setSelected(true);
        assertEquals(List.of(), flag.globalSetData(client, List.of("GLOBAL_Y1")));
        assertEquals(2, question("GLOBAL_Y1").getQDocData().getInvestigatorFlag());
    }

    @Test
    void anAreaOfInterestOrUserGuideIsAppendedOnceAndOverwriteReplacesTheList() throws Exception {
        final DesignerDataClient data = new DesignerDataClient();
        // The first area's question count is read first, so the test can show that the append
        // below raises it by one.
        final int counted = data.getDesignerObject(ID, AoiFolderData.class).getQuestionCountList().get(0);
        final GlobalSettingInterestQPanel aoi = built(new GlobalSettingInterestQPanel(data));
        // The area chooser is the combo box holding more than one item; its item 1 is stored as
        // "Demographics".
        find(aoi, JComboBox.class, c -> c.getItemCount() > 1).orElseThrow().setSelectedIndex(1);
        aoi.appendRB.setSelected(true);
        assertEquals(List.of(), aoi.globalSetData(client, List.of("GLOBAL_AOI")));
        // Appending the same area again is refused, so the question keeps a single entry.
        assertEquals(List.of("GLOBAL_AOI: it already has this area of interest"), aoi.globalSetData(client, List.of("GLOBAL_AOI")));
        assertEquals(List.of("Demographics"), question("GLOBAL_AOI").getInterestQ().getInterestDataList().stream()
                .map(InterestData::getAreaName).toList());
        assertEquals(counted + 1, data.getDesignerObject(ID, AoiFolderData.class).getQuestionCountList().get(0));
        aoi.overwriteRB.setSelected(true);
        // Overwrite here leaves GLOBAL_AOI with no areas of interest.
        assertEquals(List.of(), aoi.globalSetData(client, List.of("GLOBAL_AOI")));
        assertTrue(question("GLOBAL_AOI").getInterestQ().getInterestDataList().isEmpty());
        // The table's cells hold combo boxes. Choosing item 1 in both the first and second rows
        // makes globalSetData throw a ClientException.
        final JComboBox<?> first = (JComboBox<?>) find(aoi, JTable.class, t -> true).orElseThrow().getValueAt(0, 1);
        first.setSelectedIndex(1);
        ((JComboBox<?>) find(aoi, JTable.class, t -> true).orElseThrow().getValueAt(1, 1)).setSelectedIndex(1);
        assertThrows(ClientException.class, () -> aoi.globalSetData(client, List.of("GLOBAL_AOI")));

        // The user guide panel follows the same append-once and overwrite rules, with its own
        // combo box of guides.
        final GlobalSettingUserGuideQPanel guide = built(new GlobalSettingUserGuideQPanel(new GroupDataClient()));
        find(guide, JComboBox.class, c -> c.getItemCount() > 1).orElseThrow().setSelectedIndex(1);
        guide.appendRB.setSelected(true);
        assertEquals(List.of(), guide.globalSetData(client, List.of("GLOBAL_AOI")));
        assertEquals(List.of("Interviewer guide"), question("GLOBAL_AOI").getUserGuideQ().getUserGuideDataList().stream()
                .map(UserGuideData::getGuideText).toList());
        guide.overwriteRB.setSelected(true);
        assertEquals(List.of(), guide.globalSetData(client, List.of("GLOBAL_AOI")));
        assertTrue(question("GLOBAL_AOI").getUserGuideQ().getUserGuideDataList().isEmpty());
    }

    @Test
    void theDefaultNextQuestionIsSetToThePhysicallyNextQuestionOnlyWhereMissing() throws Exception {
        final GlobalSettingDefaultNextQPanel next = built(new GlobalSettingDefaultNextQPanel());
        // No input is needed: GLOBAL_N1 gets the question that follows it in the tree, GLOBAL_N2.
        assertEquals(List.of(), next.globalSetData(client, List.of("GLOBAL_N1")));
        assertEquals("GLOBAL_N2", question("GLOBAL_N1").getQDesignData().getDefaultNext());
        // A second run finds the default next already set and reports it instead of changing it.
        assertEquals(List.of("GLOBAL_N1: the default next question is already GLOBAL_N2"), next.globalSetData(client, List.of("GLOBAL_N1")));
    }

    @Test
    void theQuestionTypeIsSetWithItsMaskAndHardMinMaxAfterTheClientsCheck() throws Exception {
        final GlobalSettingQTypePanel type = built(new GlobalSettingQTypePanel());
        // The type combo holds the types' display strings, so NUMERIC is chosen by its typeString.
        find(type, JComboBox.class, c -> true).orElseThrow().setSelectedItem(QuestionType.NUMERIC.typeString);
        // The mask field, then hard min and hard max.
        final List<JTextField> fields = new ArrayList<>();
        // add always returns true, so the predicate is false for every field. find therefore
        // visits all text fields, collecting them in order, and finds none.
        find(type, JTextField.class, f -> !fields.add(f));
        fields.get(0).setText("999999");
        fields.get(1).setText("10");
        fields.get(2).setText("1");
        // A hard minimum of 10 above a hard maximum of 1 fails checkData before anything is
        // stored.
        assertThrows(ClientException.class, type::checkData);
        fields.get(1).setText("1");
        fields.get(2).setText("10");
        type.checkData();
        assertEquals(List.of(), type.globalSetData(client, List.of("GLOBAL_T")));
        final QuestionData stored = question("GLOBAL_T");
        assertEquals(QuestionType.NUMERIC, stored.getQType());
        assertEquals(List.of("999999", "1", "10"), List.of(stored.getQDesignData().getMask(),
                stored.getQDesignData().getMinMaxValue().getHardMin(), stored.getQDesignData().getMinMaxValue().getHardMax()));
        // Setting the NUMERIC type leaves the question with no pick data.
        assertNull(stored.getQDesignData().getPickData());
    }

    @Test
    void aDateMaskPickedFromTheHintRewritesTheEnteredHardMinMaxIntoIt() throws Exception {
        // The dialog is showing here, so every access to its components runs on the event thread.
        final GlobalSettingDialog dialog = open("GLOBAL_T", GlobalSetting.QUESTION_TYPE);
        final List<JTextField> fields = new ArrayList<>();
        final JButton hint = onEdt(() -> {
            final GlobalSettingQTypePanel type = find(dialog, GlobalSettingQTypePanel.class, p -> true).orElseThrow();
            find(type, JComboBox.class, c -> true).orElseThrow().setSelectedItem(QuestionType.DATE.typeString);
            find(type, JTextField.class, f -> !fields.add(f));
            fields.get(0).setText("MDY");
            fields.get(1).setText("01311990");
            fields.get(2).setText("12312014");
            // The hint is the text-free JButton outside any combo box; the combo box's arrow is
            // also a text-free JButton.
            return find(type, JButton.class, b -> b.getText().isEmpty() && !(b.getParent() instanceof JComboBox)).orElseThrow();
        });
        onEdt(() -> {
            // The press is sent as a raw mouse event, because the hint opens its menu on a mouse
            // press.
            hint.dispatchEvent(new MouseEvent(hint, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            return null;
        });
        final JMenuItem ymd = waitFor("YYYYMMDD", () -> find(JMenuItem.class, i -> "YYYYMMDD".equals(i.getText())));
        onEdt(() -> {
            ymd.doClick();
            return null;
        });
        // Picking YYYYMMDD sets the mask to YMD and rewrites the limits entered in MDY: 01311990
        // becomes 19900131 and 12312014 becomes 20141231.
        assertEquals(List.of("YMD", "19900131", "20141231"),
                onEdt(() -> List.of(fields.get(0).getText(), fields.get(1).getText(), fields.get(2).getText())));
        // Cancel closes the dialog without running the setting, so GLOBAL_T keeps the type the
        // other test stored.
        click("Cancel");
    }
}
