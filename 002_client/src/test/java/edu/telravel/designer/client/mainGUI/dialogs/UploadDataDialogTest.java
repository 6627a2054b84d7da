/*
 * Uploads questions and pick lists through the main window's UploadDataDialog and straight through
 * UploadClient. It checks what lands in the tree and in the stored objects read back through
 * DesignerDataClient and UploadedQuestions.question. load drives the dialog: it selects a node,
 * fires the menu command later, pastes the text, presses the load button, waits for the completion
 * marker, exits and returns the last run's messages. The direct client calls pin down the text
 * format. A block is a name line with options followed by its text, and blocks are parted by two
 * or more blank lines. A bad block gives a line-numbered report, and nothing at all is loaded. All
 * tests share one instrument, so each uses its own question and pick names.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import static edu.telravel.designer.client.UploadedQuestions.answerTo;
import static edu.telravel.designer.client.UploadedQuestions.question;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.UploadedQuestions;
import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.proxy.UploadClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.MinMaxValue;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Tools > Upload questions / Upload picks from the main window, and the upload text's format.
 */
class UploadDataDialogTest {

    /**
     * Every upload and lookup in this class targets this one instrument.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    /**
     * Used by tests that check the upload format without going through the dialog.
     */
    private final UploadClient upload = new UploadClient();

    /** Selects the node, picks the Tools menu item, pastes the text, loads it; the message area after. */
    private static String load(final DesignerTreeNode node, final String command, final String text) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> frame.setCurrentTreeNode(node, TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        // The command opens a modal dialog, so it is queued rather than run through onEdt, which
        // would block until the dialog closes.
        SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)));
        final UploadDataDialog dialog = waitFor("upload dialog", () -> find(UploadDataDialog.class, d -> true));
        // The message area is the text area showing the upload template; the input area is
        // whichever other text area the dialog holds.
        final JTextArea messages = find(dialog, JTextArea.class, a -> a.getText().contains("Template of a")).orElseThrow();
        final JTextArea input = find(dialog, JTextArea.class, a -> a != messages).orElseThrow();
        onEdt(() -> {
            input.setText(text);
            return null;
        });
        // The dialog's own buttons: another window may show a button of the same text (the
        // please-wait dialog's hidden "Exit" stays up a moment after a task).
        onEdt(() -> {
            // The load button carries the same text as the dialog's title, for example "Upload
            // Picks", which tells it apart from other buttons.
            find(dialog, AbstractButton.class, b -> dialog.getTitle().equals(b.getText())).orElseThrow().doClick();
            return null;
        });
        // The dialog ends each run with this marker and a newline; until then waitFor keeps
        // polling.
        final String shown = waitFor("loaded", () -> messages.getText().endsWith("*** Loading is complete ***\n")
                ? messages.getText() : null);
        onEdt(() -> {
            find(dialog, AbstractButton.class, b -> "Exit".equals(b.getText())).orElseThrow().doClick();
            return null;
        });
        // Waiting for the dialog to close keeps the next load from finding this dialog instead of
        // its own.
        waitFor("upload dialog closed", () -> dialog.isShowing() ? null : true);
        // Cutting at the last start marker drops the template text and anything else shown before
        // this run.
        return shown.substring(shown.lastIndexOf("*** Loading starts ***"));
    }

    /**
     * The tree is a Swing component, so the lookup runs on the event thread.
     */
    private static DesignerTreeNode node(final DesignerData type, final String name) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        return onEdt(() -> frame.getTree().findNodeByData(ID, type, name));
    }

    @Test
    void uploadQuestionsLoadsThemAfterTheSelectedQuestionIntoTheTree() throws Exception {
        // UPLOAD_FIRST gives a question node to select, and the new questions are loaded after it.
        UploadedQuestions.uploadQuestions("UPLOAD_FIRST\nWhere were you born?");
        // The trailing dot in "UPLOAD_A." is dropped from the name, and three blank lines part the
        // two blocks. UPLOAD_B carries date options on its name line.
        final String shown = load(node(DesignerData.QUESTION, "UPLOAD_FIRST"), "Upload Questions",
                "UPLOAD_A.\nWhat language would you like?\n\n\nUPLOAD_B QTYPE:DATE, MASK:MDY, HARDMIN:01311990, HARDMAX:12312014\n"
                        + "What is your birthday?");
        assertTrue(shown.contains("2 question(s) loaded after UPLOAD_FIRST: UPLOAD_A, UPLOAD_B"), shown);
        // The two new nodes must sit right after UPLOAD_FIRST in the same section: at indexes
        // first+1 and first+2.
        final DesignerTreeNode section = node(DesignerData.QUESTION, "UPLOAD_FIRST").getParent();
        final int first = section.getIndex(node(DesignerData.QUESTION, "UPLOAD_FIRST"));
        assertEquals(List.of("UPLOAD_A", "UPLOAD_B"), List.of(section.getChildAt(first + 1).toString(),
                section.getChildAt(first + 2).toString()));
        // The question text is read from the text entry stored under key 1.
        assertEquals("What language would you like?", question("UPLOAD_A").getText().getTextEntryMap().get(1).getTextPlain());
    }

    @Test
    void uploadPicksLoadsAPickListIntoThePicksFolderAndEmptyTextLoadsNothing() throws Exception {
        final DesignerTreeNode instrument = onEdt(() -> StandInServer.mainWindow().getTree().findInstrumentNode(ID));
        // Text made only of spaces and newlines is refused with a message and loads nothing.
        assertTrue(load(instrument, "Upload Picks", "  \n\n").contains("There is no text to load."));
        // The name line gives the pick list's name and then its description. A value may be
        // followed by a dot ("1.") or not ("2"), and may be negative.
        final String shown = load(instrument, "Upload Picks", "UPLOAD_COLOUR Colours\n1. Red\n2 Blue\n-1 Don't know");
        assertTrue(shown.contains("1 pick list(s) loaded: UPLOAD_COLOUR"), shown);
        assertNotNull(node(DesignerData.PICK, "UPLOAD_COLOUR"));
        final DesignerDataClient data = new DesignerDataClient();
        final PickData pick = data.getDesignerObject(ID, data.getIdByName(ID, DesignerData.PICK, "UPLOAD_COLOUR"), PickData.class);
        assertEquals("Colours", pick.getPickDescription());
        // Pick values are kept in the order they were written: 1, 2, -1.
        assertEquals(List.of(1, 2, -1), pick.getPickRecordList().stream().map(PickRecord::getPickValue).toList());
        assertEquals("Don't know", pick.getPickRecordList().get(2).getPickTextMap().get(1).getPlain());
    }

    @Test
    void aQuestionWithNoTypeIsSelectOneAndPickTextsAreStoredAsThePickEditorWritesThem() throws Exception {
        // A name line with no QTYPE option makes a SELECT_ONE question.
        upload.uploadQuexDataWithPrimaryQText(ID, UploadedQuestions.SECTION_ID, UploadedQuestions.COMMENTS_QNUM, "UNTYPED\nWelcome.");
        assertEquals(QuestionType.SELECT_ONE, question("UNTYPED").getQType());
        // The ampersand is stored escaped in the HTML text, matching what the pick editor stores.
        upload.uploadPicks(ID, "PETS\n1. Dog & Cat");
        final DesignerDataClient data = new DesignerDataClient();
        final PickData pick = data.getDesignerObject(ID, data.getIdByName(ID, DesignerData.PICK, "PETS"), PickData.class);
        // as the pick table's HtmlCellEditor (StringUtil.remove3PairTags) writes "Dog & Cat"
        assertEquals("Dog &amp; Cat", pick.getPickRecordList().get(0).getPickTextMap().get(1).getHtml());
    }

    @Test
    void anUploadedDateLimitIsStoredInTheOrderTheQuestionEditorStoresIt() throws Exception {
        // MDY limits are reordered to year, month, day: 01311990 becomes 19900131 and 12312014
        // becomes 20141231.
        upload.uploadQuexDataWithPrimaryQText(ID, UploadedQuestions.SECTION_ID, UploadedQuestions.COMMENTS_QNUM,
                "BIRTHDAY QTYPE:DATE, MASK:MDY, HARDMIN:01311990, HARDMAX:12312014\nWhat is your birthday?");
        final MinMaxValue limits = question("BIRTHDAY").getQDesignData().getMinMaxValue();
        assertEquals(List.of("19900131", "20141231"), List.of(limits.getHardMin(), limits.getHardMax()));
    }

    @Test
    void anUploadedQuestionWithoutAMaskIsNotSavedAgainWhenOpenedAndLeft() throws Exception {
        UploadedQuestions.uploadQuestions("RENTER\nDo you rent?");
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode node = node(DesignerData.QUESTION, "RENTER");
        // SAVE_DATA_IN_UI is passed so that leaving the node later gives the editor the chance to
        // save.
        onEdt(() -> frame.setCurrentTreeNode(node, TreeNavigationFlag.SAVE_DATA_IN_UI, TreeNavigationFlag.SAVE_NAV_HISTORY,
                TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        onEdt(() -> {
            // Moving to the root leaves the question's editor. The check below shows that no
            // update was recorded, because nothing differed from the stored question.
            frame.setCurrentTreeNode(frame.getTree().getRootNode());
            return null;
        });
        // The update info text begins "There is no" when the question has no recorded changes.
        assertTrue(new UpdateInfoClient().getUpdateInfo(ID, question("RENTER").getQNum(), false, 1).startsWith("There is no"));
    }

    @Test
    void questionsAreUploadedOnlyIntoASectionOrAfterAQuestionByAnInstrumentSuperUser() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode instrument = onEdt(() -> frame.getTree().findInstrumentNode(ID));
        // With the instrument selected rather than a section or question, the command only answers
        // with a message.
        onEdt(() -> frame.setCurrentTreeNode(instrument, TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        SwingUtilities.invokeLater(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Upload Questions")));
        answerTo("Please select a section or a question.");
        // A translator's upload is refused by the server with a ClientProxyException. The finally
        // block logs the super user back in so later tests run with full rights.
        StandInServer.login(StandInServer.TRANSLATOR);
        try {
            assertThrows(ClientProxyException.class, () -> upload.uploadPicks(ID, "UPLOAD_T\n1 One"));
        } finally {
            StandInServer.login(StandInServer.SUPER_USER);
        }
    }

    @Test
    void theUploadTextFormatItsOptionsAndItsMalformedLines() throws Exception {
        // UploadedQuestions are parted by two or more blank lines; one blank line stays inside the text.
        final String reply = upload.uploadQuexDataWithPrimaryQText(ID, UploadedQuestions.SECTION_ID, UploadedQuestions.COMMENTS_QNUM,
                "upload_f1. QTYPE:numeric, MASK:999999, HARDMIN:0, HARDMAX:99\nHow many rooms?\n\nCount the kitchen.\n\n\n\nUPLOAD_F2\nThanks.");
        // The name is upper-cased and its dot dropped, option values such as "numeric" are
        // accepted in lower case, and the questions follow COMMENTS.
        assertEquals("2 question(s) loaded after COMMENTS: UPLOAD_F1, UPLOAD_F2\n", reply);
        final QuestionData f1 = question("UPLOAD_F1");
        assertEquals(QuestionType.NUMERIC, f1.getQType());
        assertEquals(List.of("999999", "0", "99"), List.of(f1.getQDesignData().getMask(),
                f1.getQDesignData().getMinMaxValue().getHardMin(), f1.getQDesignData().getMinMaxValue().getHardMax()));
        // A single blank line stays inside the question text; only two or more part the blocks.
        assertEquals("How many rooms?\n\nCount the kitchen.", f1.getText().getTextEntryMap().get(1).getTextPlain());
        assertTrue(question("COMMENTS").getQOrder() < f1.getQOrder() && f1.getQOrder() < question("UPLOAD_F2").getQOrder());

        assertEquals("Nothing was loaded:\nLine 1: 'QTYPE=TEXT' is not one of QTYPE:, MASK:, HARDMIN:, HARDMAX:\n"
                + "Line 5: the question type ROSTER_ADD cannot be loaded\nLine 9: the question UPLOAD_F1 already exists\n"
                + "Line 13: the question UPLOAD_X4 has no text\nLine 16: '(UPLOAD_X5)' does not start with a question name\n",
                upload.uploadQuexDataWithPrimaryQText(ID, UploadedQuestions.SECTION_ID, 0, "UPLOAD_X1 QTYPE=TEXT\nA?\n\n\n"
                        + "UPLOAD_X2 QTYPE:ROSTER_ADD\nB?\n\n\nUPLOAD_F1\nC?\n\n\nUPLOAD_X4\n\n\n(UPLOAD_X5)\nE?\n\n\nUPLOAD_X6\nF?"));
        // Because the upload had errors, even the well-formed UPLOAD_X6 was not stored, and
        // looking it up throws.
        assertThrows(ClientProxyException.class, () -> question("UPLOAD_X6"));
        assertEquals("Nothing was loaded:\nLine 3: 'two Blue' is not a pick value followed by its text\n"
                + "Line 4: '1. Again' repeats the value 1\nLine 7: the pick list UPLOAD_EMPTY has no picks\n",
                upload.uploadPicks(ID, "UPLOAD_P1\n1. Red\ntwo Blue\n1. Again\n\n\nUPLOAD_EMPTY"));
        // Blank-only text gives the no-text reply instead of an error report.
        assertEquals("There is no text to load.\n", upload.uploadQuexDataWithPrimaryQText(ID, UploadedQuestions.SECTION_ID, 0, "\n \n"));
    }
}
