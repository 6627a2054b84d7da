package edu.telravel.designer.client.mainGUI.dialogs;

import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.mainGUI.actions.AddMissingSymbols;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.InsertDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageMessage;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The create-record jobs as a user runs them in the main window: New menu or tool bar New, the
 * dialog filled in and OK pressed, the new node selected in the tree and its record read back from
 * the stand-in; then the dialogs' own checks and the stand-in's refusals of taken names.
 */
class NewRecordJobsTest {

    private static final int ID = StandInServer.INSTRUMENT_ID;
    private final DesignerDataClient data = new DesignerDataClient();
    private final InsertDataClient insert = new InsertDataClient();
    private final CaseDataClient cases = new CaseDataClient();

    @AfterEach
    void closeDialogs() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !(w instanceof JFrame)) {
                    w.dispose();
                }
            }
            return null;
        });
    }

    @Test
    void newRoundWithItsInstrumentGetsTheTestModeAndIsSelected() throws Exception {
        // The instrument node's grandparent is the cohort node, and select checks that it is named
        // "Demo Cohort" before making it current.
        final MainDesignerFrame frame = select(onEdt(() -> StandInServer.mainWindow().getTree().findInstrumentNode(ID)
                .getParent().getParent()), "Demo Cohort");
        final NewRISDialog dialog = open(NewRISDialog.class, "New", "Round");
        // The round name field sits in roundUiController's view, while the instrument name field
        // sits in uiPresenter's view.
        type(field(field(dialog, "roundUiController"), "ui", "roundNameField"), "Round 7");
        type(field(dialog, "uiPresenter", "ui", "instNameField"), "Survey Seven");
        press(dialog, "OK");
        // named gives back the current node only once it carries the new name, so this waits until
        // the dialog has selected the new instrument.
        final DesignerTreeNode node = waitFor("new instrument", () -> named(frame, "Survey Seven"));
        final int newId = node.getUserObject().getInstrumentId();
        assertEquals("Round 7", node.getParent().toString());
        assertEquals("Round 7", data.getDesignerObject(newId, InstrumentData.class).getRoundName());
        // The new instrument's mode list must be exactly ["TEST"].
        assertEquals(List.of("TEST"), cases.getInstrumentModeList(newId));
        // The first language of the new instrument must be English.
        assertEquals("English", new IndividualDataClient().getLanguageDataForInstrument(newId).getLanguageList().get(0).name());
    }

    @Test
    void newInstrumentInTheSelectedRound() throws Exception {
        final MainDesignerFrame frame = select(onEdt(() -> StandInServer.mainWindow().getTree().findInstrumentNode(ID)
                .getParent()), "Round 1");
        final NewRISDialog dialog = open(NewRISDialog.class, "New", "Instrument");
        type(field(dialog, "uiPresenter", "ui", "instNameField"), "Second Survey");
        press(dialog, "OK");
        final DesignerTreeNode node = waitFor("new instrument", () -> named(frame, "Second Survey"));
        assertEquals("Round 1", data.getDesignerObject(node.getUserObject().getInstrumentId(), InstrumentData.class).getRoundName());
    }

    @Test
    void newSectionAfterTheSelectedOne() throws Exception {
        // Section 1 is selected, so the new section is expected to be stored right after it, with
        // sequence 2.
        final MainDesignerFrame frame = selectData(DesignerData.SECTION, 1);
        final NewRISDialog dialog = open(NewRISDialog.class, "New", "Section");
        type(field(dialog, "uiPresenter", "ui", "sectionNamePane"), "Follow-up");
        press(dialog, "OK");
        // For section and question nodes, the value of the node's name-value pair is the record id
        // that is read back below.
        final int sectionId = waitFor("new section", () -> named(frame, "Follow-up")).getUserObject().getNameValuePair().getValue();
        assertEquals(2, data.getDesignerObject(ID, sectionId, SectionData.class).getSectionSeq());
    }

    @Test
    void newQuestionOfTheChosenTypeInTheSelectedSection() throws Exception {
        final MainDesignerFrame frame = selectData(DesignerData.SECTION, 2);
        // The menu path ends with the type string of TEXT, which picks the question type from the
        // "Question ..." submenu.
        final NewRecordDialog dialog = open(NewRecordDialog.class, "New", "Question ...", QuestionType.TEXT.typeString);
        // The question fields are reached through the presenter's quexUIController and then
        // through its view.
        final Object question = field(dialog, "uiPresenter", "quexUIController");
        type(field(question, "ui", "qNameField"), "HOBBY");
        type(field(question, "ui", "qTextPane"), "What is your hobby?");
        press(dialog, "OK");
        final int qNum = waitFor("new question", () -> named(frame, "HOBBY")).getUserObject().getNameValuePair().getValue();
        final QuestionData stored = data.getDesignerObject(ID, qNum, QuestionData.class);
        assertEquals(QuestionType.TEXT, stored.getQType());
        assertEquals(2, stored.getSectionId());
    }

    @Test
    void newRosterThenARosterQuestionInIt() throws Exception {
        // Id 0 selects the roster folder node itself.
        MainDesignerFrame frame = selectData(DesignerData.ROSTER_FOLDER, 0);
        NewRecordDialog dialog = open(NewRecordDialog.class, "New", "Roster");
        type(field(dialog, "uiPresenter", "ui", "rosterNameField"), "HOUSEHOLD");
        press(dialog, "OK");
        final int rosterId = waitFor("new roster", () -> named(frame, "HOUSEHOLD")).getUserObject().getNameValuePair().getValue();
        assertEquals("HOUSEHOLD", data.getDesignerObject(ID, rosterId, RosterNameData.class).getRosterName());

        // With the new roster selected, the tool bar New pops up the roster question types.
        press(null, null);
        press(null, QuestionType.TEXT.typeString);
        dialog = waitFor("dialog", () -> find(NewRecordDialog.class, d -> true));
        final Object question = field(dialog, "uiPresenter", "quexUIController");
        type(field(question, "ui", "qNameField"), "MEMBER");
        type(field(question, "ui", "qTextPane"), "Who lives here?");
        press(dialog, "OK");
        final int qNum = waitFor("roster question", () -> named(frame, "MEMBER")).getUserObject().getNameValuePair().getValue();
        // The question must be stored under the roster that was just created.
        assertEquals(rosterId, data.getDesignerObject(ID, qNum, QuestionData.class).getRosterId());
    }

    @Test
    void toolBarNewOnTheFoldersMakesPickRangeHelpAndSymbol() throws Exception {
        newFromToolBar(DesignerData.PICK_FOLDER, "pickNameField", "COLORS");
        assertEquals("COLORS", data.getDesignerObject(ID, idOf("COLORS"), PickData.class).getPickName());
        newFromToolBar(DesignerData.RANGE_FOLDER, "rangeNameField", "INCOME");
        assertEquals("INCOME", data.getDesignerObject(ID, idOf("INCOME"), RangeData.class).getRangeName());
        // The help record is only opened, not waited for, because OK with no help text has to be
        // refused.
        openFromToolBar(DesignerData.HELP_FOLDER, "helpNameField", "HOBBY_HELP");
        assertShown("Source language help text cannot be empty.");
        // answer(false) presses the pane's last button; afterwards the same NewRecordDialog is
        // still open, so the text is typed into it and OK is pressed again.
        answer(false);
        type(field(find(NewRecordDialog.class, d -> true), "uiPresenter", "ui", "helpTextPane"), "Any pastime.");
        press(find(NewRecordDialog.class, d -> true), "OK");
        // Waits until the new help node is selected before the record is read.
        idOf("HOBBY_HELP");
        assertEquals("HOBBY_HELP", data.getDesignerObject(ID, idOf("HOBBY_HELP"), HelpData.class).getHelpName());
        newFromToolBar(DesignerData.SYMBOL_DOCUMENTED_FOLDER, "symbolNameField", "VISIT_DATE");
        // Symbols are read back by name and not by a numeric id.
        assertEquals("VISIT_DATE", data.getDesignerObject(ID, "VISIT_DATE", SymbolDocData.class).getSymbolName());
    }

    @Test
    void newAreaOfInterestFromTheCreateNewDialogFillsTheTableCell() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final JTable table = new JTable(1, 2);
        // The dialog is built on the EDT from the frame's private factory with the AOI type, and
        // it is tied to row 0 of a bare two-column table. The name it creates is written into
        // column 1 of that row.
        final NewRecordDialog dialog = onEdt(() -> {
            final NewRecordDialog d = ((NewRecordDialogFactory) field(frame, "newRecordDialogFactory"))
                    .newInstance(frame, new JTextField(), ID, DesignerData.AOI, true);
            d.setInterestQTableCell(table, 0);
            d.setVisible(true);
            return d;
        });
        type(field(dialog, "uiPresenter", "ui", "aoiNameField"), "Health");
        press(dialog, "OK");
        // The cell is polled until it is no longer null.
        waitFor("cell", () -> table.getValueAt(0, 1));
        assertEquals("Health", table.getValueAt(0, 1).toString());
        assertTrue(data.getDesignerObject(ID, AoiFolderData.class).getInterestDataList().stream()
                .anyMatch(a -> a.getAreaName().equals("Health")));
    }

    @Test
    void newRuntimeModeThenAnInfosheetInIt() throws Exception {
        final MainDesignerFrame frame = selectData(DesignerData.INFO_FOLDER, 0);
        final NewInfoFolderDialog modeDialog = open(NewInfoFolderDialog.class, "New", "InfoSheet Folder");
        // The mode name field is a field of the dialog itself, with no presenter in between.
        type(field(modeDialog, "modeNameField"), "PILOT");
        press(modeDialog, "OK");
        waitFor("mode node", () -> named(frame, "PILOT"));
        assertTrue(cases.getInstrumentModeList(ID).contains("PILOT"));

        // The new PILOT node is still selected, so New > InfoSheet creates the info record in that
        // mode.
        final NewRecordDialog dialog = open(NewRecordDialog.class, "New", "InfoSheet");
        type(field(dialog, "uiPresenter", "ui", "caseField"), "C100");
        press(dialog, "OK");
        waitFor("infosheet node", () -> named(frame, "C100"));
        assertEquals("PILOT", cases.getInfoData(DesignerZone.EXTERNAL, ID, "PILOT", "C100").getInfoMode());
    }

    @Test
    void addMissingSymbolsDocumentsTheQuestionsSaveSymbols() throws Exception {
        // The call to the main window comes first, before the proxy is used, so the window and the
        // login are in place.
        StandInServer.mainWindow();
        final QuestionData question = new QuestionData();
        question.setQName("VISITED");
        question.setQType(QuestionType.DATE);
        question.setQDesignData(new QDesignData());
        // The symbol is saved with braces, while the documented symbol that is expected
        // afterwards, VISITED_ON, has none.
        question.getQDesignData().setSaveSymbolName("{VISITED_ON}");
        insert.insertQuestionData(ID, 1, 0, question);
        // addMissingSymbols shows a modal message, so it runs later on the EDT while this thread
        // waits for the message.
        SwingUtilities.invokeLater(() -> AddMissingSymbols.addMissingSymbols(ID));
        assertShown("1 symbol(s) have been successfully added.");
        assertEquals("VISITED_ON", data.getDesignerObject(ID, "VISITED_ON", SymbolDocData.class).getSymbolName());
        // The success pane is closed first; a second run then finds nothing missing and says so.
        answer(true);
        SwingUtilities.invokeLater(() -> AddMissingSymbols.addMissingSymbols(ID));
        assertShown("There is no missing symbol.");
    }

    @Test
    void addLanguageFromTheInstrumentEditorAddsTheTickedLanguage() throws Exception {
        StandInServer.mainWindow();
        // French is added as a master language, and the language caches are cleared so that the
        // Add Language dialog lists it.
        insert.insertSuperLanguageRecord(language("French", "fr"));
        LanguageStore.clearCaches();
        final MainDesignerFrame frame = selectData(DesignerData.INSTRUMENT, ID);
        press(frame, "Add Language");
        final NewInstrumentLangDialog dialog = waitFor("dialog", () -> find(NewInstrumentLangDialog.class, d -> true));
        final JTable table = find(dialog, JTable.class, t -> true).orElseThrow();
        onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 is the tick: only the row whose column 1 is French is set to true, and
                // every other row is set to false.
                table.setValueAt("French".equals(table.getValueAt(row, 1).toString()), row, 0);
            }
            return null;
        });
        press(dialog, "OK");
        // Confirms the pane that follows OK.
        answer(true);
        // The dialog counts as done once it is no longer displayable, that is, once it has been
        // disposed.
        waitFor("language added", () -> dialog.isDisplayable() ? null : true);
        // The instrument is reloaded and its editor's language table shows the new language.
        waitFor("editor with French", () -> find(frame, JTable.class, t -> {
            for (int row = 0; row < t.getRowCount(); row++) {
                if ("French".equals(String.valueOf(t.getValueAt(row, 1)))) {
                    return true;
                }
            }
            return false;
        }).orElse(null));
        final List<String> names = new IndividualDataClient().getLanguageDataForInstrument(ID).getLanguageList()
                .stream().map(l -> l.name()).toList();
        // The added language must come last in the instrument's language list.
        assertEquals("French", names.get(names.size() - 1));
    }

    @Test
    void adminLanguagesCreatesAMasterLanguage() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final NewLanguageDialog dialog = open(NewLanguageDialog.class, "Admin", "System Super User ...", "Languages");
        type(field(dialog, "languageTextField"), "German");
        type(field(dialog, "languageNameCodeField"), "de");
        type(field(dialog, "languageCountryCodeField"), "de");
        press(dialog, "Add");
        answer(true);
        assertShown("Language German was created.");
        final NameValuePair german = new SuperDataClient().getSuperLanguageDataList().stream()
                .filter(l -> l.getName().equals("German")).findFirst().orElseThrow();
        final LanguageRecord record = new IndividualDataClient().getLanguageRecord(german.getValue());
        assertEquals("de", record.getLanguageNameCode());
        // The country code was typed as "de" and is expected back as "DE", while the name code
        // stays "de".
        assertEquals("DE", record.getLanguageCountryCode());
        assertTrue(frame.isShowing());
    }

    @Test
    void surveyLanguageManagementSavesAChangedMessage() throws Exception {
        StandInServer.mainWindow();
        final LanguageMessageDialog dialog = open(LanguageMessageDialog.class, "Admin", "Survey Language Management");
        final JTable table = find(dialog, JTable.class, t -> true).orElseThrow();
        onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Only the NEXT_BUTTON row gets new text, written in column 1.
                if ("NEXT_BUTTON".equals(table.getValueAt(row, 0))) {
                    table.setValueAt("Continue", row, 1);
                }
            }
            return null;
        });
        press(dialog, "Save");
        waitFor("saved", () -> dialog.isDisplayable() ? null : true);
        // The messages are read back with argument 1 and searched for the changed text.
        final List<LanguageMessage> messages = new SuperDataClient().getLanguageMessageList(1);
        assertTrue(messages.stream().anyMatch(m -> m.getMessageName().equals("NEXT_BUTTON")
                && m.getMessageText().equals("Continue")), messages.toString());
    }

    // ---- the dialogs' checks and the stand-in's refusals ----

    @Test
    void dialogsAnswerEmptyAndTakenNamesWithTheirMessages() throws Exception {
        selectData(DesignerData.INFO_FOLDER, 0);
        final NewInfoFolderDialog modeDialog = open(NewInfoFolderDialog.class, "New", "InfoSheet Folder");
        type(field(modeDialog, "modeNameField"), "TEST");
        press(modeDialog, "OK");
        assertShown("Runtime mode TEST already exists.");
        answer(true);
        // The dialog is disposed here because closeDialogs only runs after the whole test.
        onEdt(() -> {
            modeDialog.dispose();
            return null;
        });

        select(onEdt(() -> StandInServer.mainWindow().getTree().findInstrumentNode(ID).getParent()), "Round 1");
        final NewRISDialog roundDialog = open(NewRISDialog.class, "New", "Round");
        // Only the instrument name is typed, so the round name stays blank and OK must refuse it.
        type(field(roundDialog, "uiPresenter", "ui", "instNameField"), "Any");
        press(roundDialog, "OK");
        assertShown("Round name cannot be blank.");
        answer(false);

        openFromToolBar(DesignerData.PICK_FOLDER, "pickNameField", "YESNO");
        assertShown("Pick YESNO already exists.");
        answer(true);

        final NewLanguageDialog languageDialog = open(NewLanguageDialog.class, "Admin", "System Super User ...", "Languages");
        // The lower-case name is refused with the message naming "English", so the name check
        // ignores case.
        type(field(languageDialog, "languageTextField"), "english");
        press(languageDialog, "Add");
        assertShown("Language English already exists.");
        answer(true);
        type(field(languageDialog, "languageTextField"), "Klingon");
        // "k1" contains a digit, so it fails the two-or-three-letters rule.
        type(field(languageDialog, "languageNameCodeField"), "k1");
        press(languageDialog, "Add");
        assertShown("Language code must be 2 or 3 letters.");
        answer(true);
        onEdt(() -> {
            languageDialog.dispose();
            return null;
        });

        // Adding languages needs the cohort owner's level, as the editor's Add Language button does.
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // The dialog is built directly at FULL level, which the message shows is below what adding
        // languages needs.
        SwingUtilities.invokeLater(() -> new NewInstrumentLangDialog(frame, insert, PrivilegeLevel.FULL, ID).showDialog());
        assertShown("Only system super users and cohort owners can add languages to an instrument.");
    }

    @Test
    void newButtonRefusesSelectionsItCannotCreateUnder() throws Exception {
        selectData(DesignerData.PICKRO_FOLDER, 0);
        press(null, null);
        // Selecting this folder makes the New button refuse with the list of record kinds it can
        // create.
        assertShown("Add a new pick, range, help, symbol, info, question or roster question only.");
    }

    @Test
    void standInRefusesTakenNamesAndUnknownTargets() throws Exception {
        StandInServer.login(StandInServer.SUPER_USER);
        final QuestionData question = new QuestionData();
        question.setQName("consent");
        // The name is given in lower case, and the refusal names it in upper case as CONSENT.
        refused("Question CONSENT already exists.", () -> insert.insertQuestionData(ID, 1, 0, question));
        refused("There is no roster 99.", () -> insert.insertRosterQuestionData(ID, 99, 0, question));
        // The refusal shows that language 1 is English, which the instrument already has.
        refused("Instrument 1 already has language English.", () -> insert.addLanguagesToInstrument(ID, List.of(1)));
        refused("Area of interest Demographics already exists.", () -> insert.insertInterestData(ID, "demographics"));
        final InfoData info = new InfoData();
        info.setInfoMode("NO_SUCH_MODE");
        info.setCaseId("C1");
        // Info data whose mode does not exist must be refused with a ClientProxyException.
        assertThrows(ClientProxyException.class, () -> cases.insertOrUpdateInfoData(DesignerZone.EXTERNAL, ID, info, new InfoData()));
        // As translator, creating languages and symbols must be refused; finally logs back in as
        // super user so later tests are not left with the lower level.
        StandInServer.login(StandInServer.TRANSLATOR);
        try {
            refused("Only system super users can create languages.", () -> insert.insertSuperLanguageRecord(language("Dutch", "nl")));
            assertThrows(ClientProxyException.class, () -> insert.insertSymbolDocData(ID, new SymbolDocData()));
        } finally {
            StandInServer.login(StandInServer.SUPER_USER);
        }
    }

    // ---- helpers ----

    /** Presses the first (OK, Yes) or the last (Cancel, No) button of the option pane showing. */
    private static void answer(final boolean yes) throws Exception {
        // Waits for any showing option pane.
        final JOptionPane pane = waitFor("option pane", () -> find(JOptionPane.class, p -> true));
        final List<AbstractButton> buttons = new java.util.ArrayList<>();
        // add always returns true, so the predicate is always false: find visits every button in
        // the pane and matches none, which leaves them all in the list in visiting order.
        find(pane, AbstractButton.class, b -> !buttons.add(b));
        final AbstractButton button = buttons.get(yes ? 0 : buttons.size() - 1);
        // The click is queued on the EDT, because the answer may open the next modal pane; the
        // helper then waits until this pane is gone.
        SwingUtilities.invokeLater(button::doClick);
        waitFor("option pane closed", () -> pane.isShowing() ? null : true);
    }

    private static void assertShown(final String message) throws Exception {
        // shownMessage is polled until some message shows, and the message must contain the
        // expected text.
        final String shown = waitFor("message " + message, () -> shownMessage());
        assertTrue(shown.contains(message), shown);
    }

    private static void refused(final String message, final Executable call) {
        // The call must throw ClientProxyException, and the message that GuiExceptions makes from
        // it must contain the expected text.
        final String shown = GuiExceptions.getExceptionMessage(assertThrows(ClientProxyException.class, call));
        assertTrue(shown.contains(message), shown);
    }

    /**
     * Only the language text and the name code are set.
     */
    private static LanguageRecord language(final String text, final String code) {
        final LanguageRecord record = new LanguageRecord();
        record.setLanguageText(text);
        record.setLanguageNameCode(code);
        return record;
    }

    private int idOf(final String name) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // The selected node's name-value value is the record id, as for sections and questions.
        return waitFor(name, () -> named(frame, name)).getUserObject().getNameValuePair().getValue();
    }

    private void newFromToolBar(final DesignerData folder, final String nameField, final String name) throws Exception {
        // Unlike openFromToolBar alone, this also waits for the new node, so the create is known
        // to have worked.
        openFromToolBar(folder, nameField, name);
        final MainDesignerFrame frame = StandInServer.mainWindow();
        waitFor(name, () -> named(frame, name));
    }

    /** Selects the folder, presses the tool bar New, types the name and presses OK. */
    private void openFromToolBar(final DesignerData folder, final String nameField, final String name) throws Exception {
        // Id 0 picks the folder node of that type.
        selectData(folder, 0);
        press(null, null);
        final NewRecordDialog dialog = waitFor("dialog", () -> find(NewRecordDialog.class, d -> true));
        type(field(dialog, "uiPresenter", "ui", nameField), name);
        press(dialog, "OK");
    }

    private static MainDesignerFrame selectData(final DesignerData type, final int id) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode node = onEdt(() -> type == DesignerData.INSTRUMENT ? frame.getTree().findInstrumentNode(id)
                : frame.getTree().findNodeByData(ID, type, id));
        // The node's own name is passed as the expected name, so the name check here always holds
        // and only the selection is checked.
        return select(node, node.toString());
    }

    private static MainDesignerFrame select(final DesignerTreeNode node, final String name) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        assertEquals(name, node.toString());
        // setCurrentTreeNode must return true, meaning the node was made current.
        assertTrue(onEdt(() -> frame.setCurrentTreeNode(node, TreeNavigationFlag.HIGHLIGHT_NEW_NODE)));
        return frame;
    }

    /** The current tree node when it has the name (the dialogs select the new node), else null. */
    private static DesignerTreeNode named(final MainDesignerFrame frame, final String name) {
        // As soon as any message shows, this throws with the message text, so a refused create
        // fails by naming the message.
        if (shownMessage() != null) {
            throw new AssertionError("Shown instead of " + name + ": " + shownMessage());
        }
        final DesignerTreeNode node = frame.getTree().getCurrentTreeNode();
        return node != null && name.equals(node.toString()) ? node : null;
    }

    /** Clicks the menu item at the path of the main window's menu bar, and waits for the dialog. */
    private static <D extends Window> D open(final Class<D> type, final String... path) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        Component item = null;
        // The menu bar is looked up on the EDT, and only a showing one counts.
        Component[] level = onEdt(() -> find(frame, JMenuBar.class, bar -> bar.isShowing()).orElseThrow()).getComponents();
        for (String text : path) {
            item = null;
            // At each level, the last item with the matching text wins; a JMenu opens its
            // components as the next level, and any other item leaves an empty level.
            for (Component c : level) {
                if (c instanceof JMenuItem mi && text.equals(mi.getText())) {
                    item = c;
                }
            }
            level = item instanceof JMenu menu ? menu.getMenuComponents() : new Component[0];
        }
        final AbstractButton button = (AbstractButton) item;
        // The click is queued, not waited for, because the item may open a modal dialog; the
        // helper then waits for a window of the given type.
        SwingUtilities.invokeLater(button::doClick);
        return waitFor(type.getSimpleName(), () -> find(type, d -> true));
    }

    /**
     * Clicks the button with the text in the window (null: any showing window), without waiting,
     * since it may open a modal dialog. A null text is the tool bar New button.
     */
    private static void press(final Window window, final String text) throws Exception {
        // Null text means the tool bar New button, found by its "New record" tool tip. Any other
        // text must match a showing button's text exactly.
        final Predicate<AbstractButton> test = text == null ? b -> "New record".equals(b.getToolTipText())
                : b -> text.equals(b.getText()) && b.isShowing();
        // With no window, the whole screen is searched; with a window, only that window is
        // searched, and an empty result becomes null so that waitFor keeps polling.
        final AbstractButton button = waitFor("button " + text + " (shown: " + shownMessage() + ")", () -> window == null ? find(AbstractButton.class, test)
                : find(window, AbstractButton.class, test).orElse(null));
        SwingUtilities.invokeLater(button::doClick);
        // The fixed 300 ms pause gives the EDT time to act on the click before the next step looks
        // for its effect.
        Thread.sleep(300);
    }

    private static void type(final Object field, final String text) throws Exception {
        // The field must be a JTextComponent; its text is replaced on the EDT.
        onEdt(() -> {
            ((JTextComponent) field).setText(text);
            return null;
        });
    }

    /** Follows the named fields (private ones too) from the object, e.g. a dialog's presenter's view's field. */
    private static Object field(final Object from, final String... names) throws Exception {
        Object value = from;
        for (String name : names) {
            // For each name, the class chain is walked up from the value's class until a class
            // declaring the field is found, because a field inherited from a superclass is not
            // declared in the subclass. For example, "uiPresenter", "ui", "instNameField" reads
            // dialog.uiPresenter, then that object's ui, then its instNameField.
            Class<?> c = value.getClass();
            Field f = null;
            while (f == null) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException ex) {
                    c = c.getSuperclass();
                }
            }
            // setAccessible lets private fields be read.
            f.setAccessible(true);
            value = f.get(value);
        }
        return value;
    }
}
