/*
 * Drives the Search window and related tree actions through the shared main designer frame, the
 * way a user would, and checks the result tables, the messages shown and the records the server
 * then stores. A one-time setup saves an extra question with three documentation records, a jump
 * and the YESNO pick, then reloads its section so the tree shows it. Most helpers reach components
 * by reading private fields by name through get. Steps that return at once run synchronously on
 * the event thread through onEdt, while steps that open a modal prompt are posted with later so
 * the test thread stays free to answer the prompt. After each test, leftover search, show-question
 * and dialog windows are disposed so the next test's find calls only see the windows it opens
 * itself. All tests share one frame and the server's data, so titles changed by a replace stay
 * changed for the tests that run after it.
 */
package edu.telravel.designer.client.searchReplaceUI;

import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.mainGUI.dialogs.ShowQuestionFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.JumpItem;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QDocData;
import edu.telravel.designer.shared.designerobject.QDocRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.search.OptionalBoolean;
import edu.telravel.designer.shared.search.SearchParams;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The Search window with its panels, quick find, find by instrument ID, Show question and View
 * original, run through the main window as a user runs them, on the seeded instrument plus the
 * question SRCH_DOC added here (documentation titles, a reference number, a jump, pick YESNO).
 */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SearchFrameTest {

    /**
     * Instrument whose records every save, lookup and tree search in these tests uses.
     */
    private static final int ID = StandInServer.INSTRUMENT_ID;
    private static MainDesignerFrame frame;

    @BeforeAll
    static void addRecords() throws Exception {
        frame = StandInServer.mainWindow();
        // A select-one question in section 2 on pick YESNO, so the Picks panel and Show question
        // list it next to CONSENT.
        QuestionData q = new QuestionData();
        q.setInstrumentId(ID);
        q.setQName("SRCH_DOC");
        q.setQOrder(40);
        q.setQType(QuestionType.SELECT_ONE);
        q.setSectionId(2);
        QDesignData design = new QDesignData();
        design.setPickData(new PickData());
        design.getPickData().setPickId(1);
        design.getPickData().setPickName("YESNO");
        q.setQDesignData(design);
        QDocData doc = new QDocData();
        doc.setDocQName("SRCH_DOC");
        // The first record holds "SEARCHABLE" in its title and the second only in its short title,
        // so a title search matches the first alone. The third title, "WORD WORDS", feeds the
        // whole-word replace test.
        doc.getQDocRecordList().add(new QDocRecord("SRCH01", "Public", "", "SEARCHABLE TITLE", "SHORT ONE", null));
        doc.getQDocRecordList().add(new QDocRecord("SRCH02", "Public", "B", "OTHER TITLE", "SEARCHABLE SHORT", null));
        doc.getQDocRecordList().add(new QDocRecord("SRCH03", "Public", "C", "WORD WORDS", "", null));
        q.setQDocData(doc);
        // Jump with min 7, max 9 and goto AGE, so the Jumps panel searching for goto AGE returns
        // SRCH_DOC.
        q.setJump(new edu.telravel.designer.shared.designerobject.Jump());
        JumpItem jump = new JumpItem();
        jump.setJumpSeq(1);
        jump.setJumpMin(7);
        jump.setJumpMax(9);
        jump.setJumpGoto("AGE");
        jump.setJumpDes("Search jump");
        q.getJump().getJumpItemList().add(jump);
        new DesignerDataClient().saveDesignerObject(DesignerZone.QUEX, OpContext.makeContext(ID), q, null);
        // The section's node may already be loaded (by earlier test classes): reload it, as saving a question does.
        onEdt(() -> {
            // Runs on the event thread because it changes the tree model that the shown JTree
            // reads.
            frame.getTree().updateTreeNode(ID, DesignerData.SECTION, 2);
            return null;
        });
        // Leaves the instrument node selected, so a Search window opened later works on this
        // instrument.
        onEdt(() -> frame.setCurrentTreeNode(frame.getTree().findInstrumentNode(ID), TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Only showing windows are disposed, and the main frame is skipped, because the later
        // tests still need it.
        onEdt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w != frame && w.isShowing() && (w instanceof SearchFrame || w instanceof ShowQuestionFrame
                        || w instanceof JDialog)) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    // ---- jobs ----

    @Test
    void questionSearchFindsByTextJumpsOnDoubleClickAndSavesTheResults() throws Exception {
        // open returns the panel registered under the area's label in the window's mode map.
        Object panel = open("Questions");
        type(panel, "qTextField", "old");
        press(panel, "submitButton");
        // Among the seeded questions, only AGE has text containing "old".
        assertEquals(List.of("AGE"), rows(panel));

        // A double-click on a result row moves the main tree's selection to that question.
        doubleClick(table(panel), 0);
        assertEquals("AGE", onEdt(() -> frame.getTree().getCurrentTreeNode().toString()));

        File file = File.createTempFile("search-results", ".txt");
        // The temporary file is only used for its unique path. Deleting it means the save itself
        // has to create it.
        file.delete();
        SearchFrame window = find(SearchFrame.class, f -> true);
        // Posted with later because the button opens a modal file chooser, which would block onEdt
        // until it closed.
        later(() -> button(window, "saveResultButton").doClick());
        JFileChooser chooser = waitFor("file chooser", () -> find(JFileChooser.class, c -> true));
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        assertTrue(waitFor("saved", () -> shownMessage()).startsWith("Results have been saved to " + file));
        // Answers the question shown together with the saved message, so the dialog closes before
        // the file is read.
        click("No");
        assertTrue(Files.readString(file.toPath()).contains("AGE"));
        file.delete();
    }

    @Test
    void documentationSearchFindsTheTitleAndReplaceChangesTheStoredRecord() throws Exception {
        Object doc = open("Documentation");
        type(doc, "titleField", "Searchable");
        press(doc, "submitButton");
        assertEquals(List.of("SRCH_DOC"), rows(doc));

        // The search matched "Searchable" against the uppercase title, and the assertion below
        // expects "REPLACED TITLE", so the match ignores case.
        Object replace = open("Replace Titles/Short Titles");
        type(replace, "titleField", "Searchable");
        type(replace, "replaceTitleField", "Replaced");
        press(replace, "submitButton");
        assertEquals(List.of("SRCH_DOC"), rows(replace));
        later(() -> button(replace, "replaceButton").doClick());
        waitFor("replace prompt", () -> shownMessage());
        click("Yes");
        // An empty task on the event thread returns only after the tasks queued before it,
        // including the replace, have run.
        onEdt(() -> null); // the replace runs on the Swing thread once the prompt closes
        QuestionData stored = (QuestionData) new DesignerDataClient().getDesignerObject(ID,
                new DesignerDataClient().getIdByName(ID, DesignerData.DOCUMENTATION, "SRCH_DOC"), QuestionData.class);
        assertEquals("REPLACED TITLE", stored.getQDocData().getQDocRecordList().get(0).getTitle());
        // The second record's title is unchanged because its match was in the short title, and
        // only titleField was searched.
        assertEquals("OTHER TITLE", stored.getQDocData().getQDocRecordList().get(1).getTitle());
    }

    @Test
    void wholeWordReplaceLeavesLongerWordsAlone() throws Exception {
        Object replace = open("Replace Titles/Short Titles");
        type(replace, "titleField", "WORD");
        type(replace, "replaceTitleField", "TERM");
        // Whole-word matching is turned on, so "WORDS" is no longer a hit for "WORD".
        press(replace, "wholeCB");
        press(replace, "submitButton");
        // The row label is the question name followed by the record's third field, here "C"; only
        // the third record contains WORD at all.
        assertEquals(List.of("SRCH_DOC (C)"), rows(replace));
        later(() -> button(replace, "replaceButton").doClick());
        waitFor("replace prompt", () -> shownMessage());
        click("Yes");
        onEdt(() -> null);
        QuestionData stored = (QuestionData) new DesignerDataClient().getDesignerObject(ID,
                new DesignerDataClient().getIdByName(ID, DesignerData.DOCUMENTATION, "SRCH_DOC"), QuestionData.class);
        // Only the standalone WORD is replaced; the longer word WORDS stays as it was.
        assertEquals("TERM WORDS", stored.getQDocData().getQDocRecordList().get(2).getTitle());
    }

    @ParameterizedTest
    @CsvSource({
        "Helps, helpTextField, completed, AGE_HELP",
        "Jumps, jumpGotoField, AGE, SRCH_DOC",
        "Picks, pickTextField, Refused, DKRF",
        "Ranges, rangeTextField, Under, AGE_GROUPS",
        "Symbols - Documented, symbolArchivistNoteField, consent, CONSENT_DATE",
        "Areas of Interest, aoiNameField, demo, Demographics",
        "User Guide Links, guideLinkField, example.org, Interviewer guide",
        "Updates, descriptionField, AGE added, 2024-03-04 09:20:00"})
    void eachPanelFindsOnlyTheStoredRecordsMatchingItsField(final String area, final String field,
                                                            final String term, final String hit) throws Exception {
        // Each CSV row gives the area button's label, the text field to fill, the term and the
        // only first-column value expected.
        Object panel = open(area);
        type(panel, field, term);
        press(panel, "submitButton");
        assertEquals(List.of(hit), rows(panel));
    }

    @Test
    void savedUpdateResultsPutEachValueUnderItsHeading() throws Exception {
        // The cast is needed because open returns the panel as an Object.
        SearchUpdatePanel panel = (SearchUpdatePanel) open("Updates");
        type(panel, "descriptionField", "AGE added");
        press(panel, "submitButton");
        // getResultReport returns the text that Save results writes, split here into one entry per
        // line.
        List<String> lines = List.of(onEdt(panel::getResultReport).split(System.lineSeparator()));
        String heading = lines.stream().filter(l -> l.trim().startsWith("Date")).findFirst().orElseThrow();
        String row = lines.stream().filter(l -> l.startsWith("1.")).findFirst().orElseThrow();
        // A value counts as under its heading when its column starts at the same character index
        // as the heading.
        assertEquals(heading.indexOf("Table Name"), row.indexOf("QUESTION"), row);
        assertEquals(heading.indexOf("Action"), row.indexOf("INSERT"), row);
    }

    @Test
    void savesOfTheInstrumentAndItsUserGuidesAreFoundUnderTheTableNamesOfTheList() throws Exception {
        DesignerDataClient data = new DesignerDataClient();
        InstrumentData instrument = data.getDesignerObject(ID, InstrumentData.class);
        // The instrument and its user guide folder are saved with the same object as both the old
        // and the new value, so each save leaves an update entry without changing any data.
        data.saveDesignerObject(DesignerZone.EXTERNAL, OpContext.makeContext(ID), instrument, instrument);
        UserGuideFolderData guides = data.getDesignerObject(ID, UserGuideFolderData.class);
        data.saveDesignerObject(DesignerZone.EXTERNAL, OpContext.makeContext(ID), guides, guides);
        // A new window is opened for each table name, so the second search does not start from the
        // first one's criteria.
        for (String table : List.of("SURVEY", "USER GUIDE")) {
            Object panel = open("Updates");
            select(panel, "updateTableCB", table);
            press(panel, "submitButton");
            assertFalse(rows(panel).isEmpty(), table);
        }
    }

    @Test
    void pickPanelListsTheQuestionsUsingThePick() throws Exception {
        Object panel = open("Picks");
        type(panel, "pickNameField", "YESNO");
        press(panel, "submitButton");
        JTable picks = table(panel);
        onEdt(() -> {
            // Selecting the pick row is what fills quexListTable with the questions that use it.
            picks.setRowSelectionInterval(0, 0);
            return null;
        });
        JTable users = (JTable) get(panel, "quexListTable");
        assertEquals(List.of("CONSENT", "SRCH_DOC"), onEdt(() -> column(users)));
    }

    @Test
    void quickFindByNameSelectsEachTypeOrSaysItCannotFindIt() throws Exception {
        // A documentation record is found by its record name, SRCH02, but the node selected is
        // that of its owning question, SRCH_DOC.
        Map<DesignerData, String> found = Map.of(DesignerData.QUESTION, "COMMENTS", DesignerData.PICK, "DKRF",
                DesignerData.RANGE, "AGE_GROUPS", DesignerData.SYMBOL_DOCUMENTED, "CONSENT_DATE",
                DesignerData.HELP, "AGE_HELP", DesignerData.DOCUMENTATION, "SRCH02");
        for (Map.Entry<DesignerData, String> c : found.entrySet()) {
            quickFind(c.getKey(), c.getValue());
            assertEquals(c.getKey() == DesignerData.DOCUMENTATION ? "SRCH_DOC" : c.getValue(),
                    onEdt(() -> frame.getTree().getCurrentTreeNode().toString()), c.getKey().name());
        }
        for (DesignerData type : new DesignerData[] {DesignerData.QUESTION, DesignerData.ROSTER}) {
            // Posted with later because the not-found message is modal. The expected text is built
            // from the type's toString.
            later(() -> quickFindNow(type, "NOPE"));
            assertEquals("Cannot find " + type + " NOPE", message());
            click("OK");
        }
    }

    @Test
    void findInstrumentByIdSelectsItOrSaysItDoesNotExist() throws Exception {
        // The id is typed as text into the JOptionPane; the test expects ID's instrument node to
        // be selected afterwards.
        findById("1");
        assertEquals(ID, onEdt(() -> frame.getTree().getCurrentTreeNode().getUserObject().getInstrumentId()));
        assertEquals(DesignerData.INSTRUMENT, onEdt(() -> frame.getTree().getCurrentTreeNode().getUserObject().getType()));
        findById("999");
        assertEquals("The instrument (ID: 999) doesn't exist in the database.", message());
        click("OK");
        // Input that is not an integer gets its own message, different from the message for an id
        // that does not exist.
        findById("x1");
        assertTrue(message().endsWith(". Please enter an integer."));
        click("OK");
    }

    @Test
    void showQuestionListsTheQuestionsUsingAPickOrHelpAndJumpsToOne() throws Exception {
        // Right-clicks the YESNO node and chooses the menu item that starts with "Show
        // question...".
        popup(DesignerData.PICK, "YESNO", "Show question...");
        ShowQuestionFrame picks = waitFor("show question", () -> find(ShowQuestionFrame.class, f -> true));
        // The frame may show before its table has rows, so the wait lasts until a table has at
        // least one row.
        JTable table = waitFor("table", () -> find(picks, JTable.class, t -> t.getRowCount() > 0).orElse(null));
        assertEquals(List.of("CONSENT", "SRCH_DOC"), onEdt(() -> column(table)));
        onEdt(() -> {
            picks.dispose();
            return null;
        });
        popup(DesignerData.HELP, "AGE_HELP", "Show question...");
        ShowQuestionFrame helps = waitFor("show question", () -> find(ShowQuestionFrame.class, f -> true));
        JTable helpTable = waitFor("table", () -> find(helps, JTable.class, t -> t.getRowCount() > 0).orElse(null));
        assertEquals(List.of("AGE"), onEdt(() -> column(helpTable)));
        doubleClick(helpTable, 0);
        assertEquals("AGE", onEdt(() -> frame.getTree().getCurrentTreeNode().toString()));
    }

    @Test
    void viewOriginalShowsTheStoredRecordReadOnly() throws Exception {
        popup(DesignerData.HELP, "AGE_HELP", "View original");
        // The match is on the title's prefix only; the exact title is checked on the next line.
        JDialog dialog = waitFor("original", () -> find(JDialog.class, d -> d.getTitle().startsWith("Original AGE_HELP")));
        assertEquals("Original AGE_HELP in the database (read only)", dialog.getTitle());
        assertTrue(find(dialog, javax.swing.text.JTextComponent.class,
                t -> t.getText().contains("Age in completed years")).isPresent());
    }

    // ---- rules and error paths ----

    @Test
    void panelsSendEachCriterionUnderItsOwnKey() throws Exception {
        // Records every SearchParams the panels send, then calls the real search, so result tables
        // still fill in.
        List<SearchParams> sent = new ArrayList<>();
        SearchClient recorder = new SearchClient() {
            @Override
            public List<edu.telravel.designer.shared.designerobject.NameValuePair> searchQuestion(final SearchParams sp)
                    throws edu.telravel.designer.client.proxy.exceptions.ClientProxyException {
                sent.add(sp);
                return super.searchQuestion(sp);
            }

            @Override
            public List<edu.telravel.designer.shared.designerobject.NameValuePair> searchPick(final SearchParams sp)
                    throws edu.telravel.designer.client.proxy.exceptions.ClientProxyException {
                sent.add(sp);
                return super.searchPick(sp);
            }
        };
        // The parent SearchFrame is taken from an opened Questions panel and passed to new panels
        // built with the recording client.
        SearchFrame window = (SearchFrame) SwingUtilities.getWindowAncestor((Component) open("Questions"));
        SearchQuexPanel quex = onEdt(() -> new SearchQuexPanel(frame, window, new DesignerDataClient(), recorder));
        onEdt(() -> {
            quex.fillData(edu.telravel.designer.client.controller.datastore.InstrumentStore.getInstrumentData(ID));
            return null;
        });
        // "checked" is expected to send YES and "not checked" NO, and the combo left alone,
        // HIDE_ANSWER, is expected to send NOT_SET.
        select(quex, "ansNotReqCB", "checked");
        select(quex, "prefillAnsCB", "not checked");
        press(quex, "submitButton");
        SearchParams last = sent.get(sent.size() - 1);
        assertEquals(OptionalBoolean.YES, last.getValue(SearchParams.ANSWER_NOT_REQUIRED_FLAG));
        assertEquals(OptionalBoolean.NOT_SET, last.getValue(SearchParams.HIDE_ANSWER_FLAG));
        assertEquals(OptionalBoolean.NO, last.getValue(SearchParams.PREFILL_FLAG));
        // Reset also runs a search, and the last recorded params show that the prefill flag is
        // back to NOT_SET.
        press(quex, "resetButton");
        assertEquals(OptionalBoolean.NOT_SET, sent.get(sent.size() - 1).getValue(SearchParams.PREFILL_FLAG));

        SearchPickPanel pick = onEdt(() -> new SearchPickPanel(frame, window, recorder, new DesignerDataClient(),
                new edu.telravel.designer.client.proxy.GroupDataClient()));
        onEdt(() -> {
            pick.fillData(edu.telravel.designer.client.controller.datastore.InstrumentStore.getInstrumentData(ID));
            return null;
        });
        // The pick value is sent as the text typed, so "-2" arrives unchanged and matches DKRF
        // only.
        type(pick, "pickValueField", "-2");
        press(pick, "submitButton");
        assertEquals("-2", sent.get(sent.size() - 1).getValue(SearchParams.PICK_VALUE));
        assertEquals(List.of("DKRF"), rows(pick));
    }

    @Test
    void checkedFlagMapsTheComboText() throws Exception {
        // A combo built with the same options as the panels, so each option's text can be mapped
        // through getCheckedFlag.
        edu.telravel.designer.client.customComponent.TypedComboBox<String> combo =
                new edu.telravel.designer.client.customComponent.TypedComboBox<>(SearchUtil.FLAG_OPTIONS);
        Map<String, OptionalBoolean> expected = Map.of("", OptionalBoolean.NOT_SET, "checked", OptionalBoolean.YES,
                "not checked", OptionalBoolean.NO);
        expected.forEach((text, flag) -> {
            combo.setSelectedItem(text);
            assertEquals(flag, SearchUtil.getCheckedFlag(combo), text);
        });
        // A null selection maps to NOT_SET, the same as the empty option.
        combo.setSelectedItem(null);
        assertEquals(OptionalBoolean.NOT_SET, SearchUtil.getCheckedFlag(combo));
    }

    @Test
    void emptyOrUnmatchedCriteriaAnswerWithTheWindowsOwnMessages() throws Exception {
        Object replace = open("Replace Titles/Short Titles");
        // A replace with no term typed is rejected with a message before any search; later keeps
        // the modal message from blocking.
        later(() -> button(replace, "replaceButton").doClick());
        assertEquals("You must specify a search term.", message());
        click("OK");
        type(replace, "titleField", "no such title anywhere");
        later(() -> button(replace, "submitButton").doClick());
        assertEquals("The search item was not found.", message());
        click("OK");

        Object jumps = open("Jumps");
        // A low value that is not a number is rejected before any search is sent.
        type(jumps, "lowValueField", "low");
        later(() -> button(jumps, "submitButton").doClick());
        assertEquals("Please enter a number in the jump min. field.", message());
        click("OK");

        Object questions = open("Questions");
        type(questions, "qNameField", "NO_SUCH_QUESTION");
        // press runs synchronously, so this search must finish without a modal message; it just
        // leaves the table empty.
        press(questions, "submitButton");
        assertEquals(List.of(), rows(questions));

        // An empty name is rejected before the lookup, with its own message.
        later(() -> quickFindNow(DesignerData.QUESTION, ""));
        assertEquals("Please enter an object name to start searching.", message());
        click("OK");
    }

    // ---- helpers ----

    /** Opens the Search window from the main window (Search > Find ...) on the area and presses Go. */
    private static Object open(final String area) throws Exception {
        // The instrument node is selected again first, so the Search command opens on this
        // instrument whatever a previous test selected.
        onEdt(() -> {
            frame.setCurrentTreeNode(frame.getTree().findInstrumentNode(ID), TreeNavigationFlag.HIGHLIGHT_NEW_NODE);
            frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Search"));
            return null;
        });
        SearchFrame window = waitFor("search window", () -> find(SearchFrame.class, f -> true));
        return onEdt(() -> {
            // Clicks the area's button, then Go; the mode map, keyed by that same label, gives
            // back the panel now shown.
            find(window, AbstractButton.class, b -> area.equals(b.getText())).orElseThrow().doClick();
            button(window, "goButton").doClick();
            @SuppressWarnings("unchecked")
            Map<String, Object> modes = (Map<String, Object>) get(window, "modeMap");
            return modes.get(area);
        });
    }

    private static void quickFind(final DesignerData type, final String name) throws Exception {
        onEdt(() -> {
            quickFindNow(type, name);
            return null;
        });
    }

    /** Picks the type in the tool bar's combo, types the name and presses Go, as a user does. */
    private static void quickFindNow(final DesignerData type, final String name) {
        // The instrument node is reselected so that a selection change made by the search can be
        // seen.
        frame.setCurrentTreeNode(frame.getTree().findInstrumentNode(ID), TreeNavigationFlag.HIGHLIGHT_NEW_NODE);
        JComboBox<?> combo = (JComboBox<?>) get(frame.getMenuPanel(), "searchTypeCombo");
        // There is no break, so the last item whose type matches wins; if none matches, the combo
        // keeps its current item.
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (type == ((SearchItem) combo.getItemAt(i)).getSearchType()) {
                combo.setSelectedIndex(i);
            }
        }
        ((JTextField) get(frame.getMenuPanel(), "searchField")).setText(name);
        // Runs the search on the calling thread, so callers wrap it in onEdt or post it with
        // later.
        frame.searchDataByNameButtonAction();
    }

    private static void findById(final String id) throws Exception {
        // Posted with later because the command opens a modal input dialog that the test must fill
        // in.
        later(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Find Instrument By ID")));
        // Picks the text field that sits inside a JOptionPane, which is the input dialog's field.
        JTextField input = waitFor("input", () -> find(JTextField.class,
                f -> SwingUtilities.getAncestorOfClass(javax.swing.JOptionPane.class, f) != null));
        onEdt(() -> {
            input.setText(id);
            return null;
        });
        click("OK");
        // The fixed pause gives the event thread time to finish the lookup that OK starts before
        // the caller asserts on it.
        Thread.sleep(300);
    }

    /** Right-clicks the tree node of the type and name, then picks the menu item starting with the text. */
    private static void popup(final DesignerData type, final String name, final String item) throws Exception {
        DesignerTreeNode node = onEdt(() -> frame.getTree().findNodeByData(ID, type, name));
        assertNotNull(node, name);
        JTree tree = find(frame, JTree.class, t -> true).orElseThrow();
        onEdt(() -> {
            frame.setCurrentTreeNode(node, TreeNavigationFlag.HIGHLIGHT_NEW_NODE);
            // The press lands 5 pixels inside the node's bounds with the popup-trigger flag set,
            // so the tree shows its context menu.
            Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JMenuItem menuItem = waitFor(item, () -> find(JMenuItem.class, m -> m.getText().startsWith(item)));
        later(() -> {
            // Clears the menu path to close the popup before the item runs; later keeps a modal
            // window opened by the item from blocking.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            menuItem.doClick();
        });
    }

    private static void doubleClick(final JTable table, final int row) throws Exception {
        onEdt(() -> {
            table.setRowSelectionInterval(row, row);
            Rectangle r = table.getCellRect(row, 0, true);
            // Press, release and click are all sent with a click count of 2, so a listener on any
            // of these events sees a double-click.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        r.x + 3, r.y + 3, 2, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    private static void type(final Object panel, final String field, final String text) throws Exception {
        onEdt(() -> {
            ((JTextField) get(panel, field)).setText(text);
            return null;
        });
    }

    private static void select(final Object panel, final String combo, final String item) throws Exception {
        onEdt(() -> {
            ((JComboBox<?>) get(panel, combo)).setSelectedItem(item);
            return null;
        });
    }

    private static void press(final Object panel, final String button) throws Exception {
        onEdt(() -> {
            button(panel, button).doClick();
            return null;
        });
    }

    private static AbstractButton button(final Object owner, final String name) {
        return (AbstractButton) get(owner, name);
    }

    private static JTable table(final Object panel) {
        return (JTable) get(panel, "resultTable");
    }

    /** Column 0 of the panel's result table, as shown. */
    private static List<String> rows(final Object panel) throws Exception {
        // Read on the event thread, because the table model may be changed there.
        return onEdt(() -> column(table(panel)));
    }

    private static List<String> column(final JTable table) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            // String.valueOf turns a null cell into "null" instead of throwing.
            list.add(String.valueOf(table.getValueAt(i, 0)));
        }
        return list;
    }

    /** The text of the message showing, without the HTML GUI.notifyUser wraps it in. */
    private static String message() throws InterruptedException {
        // Waits for a message to show and strips every tag, so plain text can be compared.
        return waitFor("message", () -> shownMessage()).replaceAll("<[^>]*>", "");
    }

    private static void later(final Runnable run) {
        SwingUtilities.invokeLater(run);
    }

    private static Object get(final Object owner, final String name) {
        // Walks up the superclass chain because panel fields may be declared in a parent class;
        // the first class that declares the name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        // Reached only when no class in the chain declares a field with that name.
        throw new IllegalArgumentException(name);
    }
}
