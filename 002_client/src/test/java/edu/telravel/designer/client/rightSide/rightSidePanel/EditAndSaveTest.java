/*
 * Edits records through the right-side editor panels and checks that leaving the node writes them
 * back, by reading each record afresh through DesignerDataClient. open selects a tree node with
 * SAVE_DATA_IN_UI and returns the editor that is then showing, leave moves to the tree root, and
 * edt runs each edit on the event thread. The save happens on navigation, so each test edits, then
 * opens another node or calls leave, and only then reads the record back. Buttons that open modal
 * dialogs are clicked through SwingUtilities.invokeLater, so the test thread can close those
 * dialogs with click.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.shownMessage;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.UploadedQuestions;
import edu.telravel.designer.client.customComponent.dialog.InstrumentSelectionDialog;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.RoundData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Editing each kind of record in the right-side editor as a user does: select the node, change the
 * editor, move to another node (the implicit save), read the record back from the stand-in. The
 * records are those of the seeded instrument 2 "Edit Survey" (data-edit.sql of the stand-in).
 */
class EditAndSaveTest {

    /**
     * The instrument whose records most tests edit. getDesignerObject pairs it with a sequence
     * number, a name or nothing, depending on the record kind.
     */
    private static final int ID = 2;
    private final DesignerDataClient data = new DesignerDataClient();

    /** Selects the node, as a click does, and returns the editor it shows. */
    static <V extends JPanel> V open(final DesignerTreeNode node, final Class<V> view) throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        // setCurrentTreeNode's boolean must be true. A move refused by a failing save, as in the
        // empty-name test, fails here and not at a later, less obvious assertion.
        assertTrue(onEdt(() -> frame.setCurrentTreeNode(node, TreeNavigationFlag.SAVE_DATA_IN_UI,
                TreeNavigationFlag.SAVE_NAV_HISTORY, TreeNavigationFlag.HIGHLIGHT_NEW_NODE)));
        // Looked up on the event thread after the move, so the panel found is the editor of the
        // new node.
        return onEdt(() -> find(view, Component::isShowing));
    }

    /** Leaves the record for the tree's root, which saves it. */
    static void leave() throws Exception {
        // No flags are passed. The move alone saves the editor it leaves, and the root serves as a
        // target with no record of its own.
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> {
            frame.setCurrentTreeNode(frame.getTree().getRootNode());
            return null;
        });
    }

    /**
     * Adapts a Runnable to onEdt, which expects a call that returns a value.
     */
    static void edt(final Runnable edit) throws Exception {
        onEdt(() -> {
            edit.run();
            return null;
        });
    }

    @Test
    void roundNameAndHtmlAreSavedAndTheNodeRenamed() throws Exception {
        final DesignerTreeNode node = node(0, DesignerData.ROUND, "Edit Round");
        final RoundUiView ui = open(node, RoundUiView.class);
        edt(() -> {
            ui.roundNameField.setText("Edited Round");
            ui.roundHtmlPane.setText("<html><body><p>Edited round</p></body></html>");
        });
        leave();
        // The round is fetched by cohort and its new name, so finding it at all proves the rename
        // was stored.
        final RoundData round = data.getDesignerObject(OpContext.makeContext(OpParam.COHORT_NAME, "Demo Cohort",
                OpParam.OBJECT_NAME, "Edited Round"), RoundData.class);
        assertTrue(round.getRoundHtml().contains("Edited round"), round.getRoundHtml());
        assertEquals("Edited Round", node.toString());
        // The instrument's round name follows the renamed round too.
        assertEquals("Edited Round", data.getDesignerObject(ID, InstrumentData.class).getRoundName());
    }

    @Test
    void instrumentSettingsAndParentAreSaved() throws Exception {
        final InstrumentUiView ui = open(node(ID, DesignerData.INSTRUMENT, ""), InstrumentUiView.class);
        edt(() -> {
            ui.surveyTitleField.setText("Edited title");
            ui.firstQuexField.setText("E_AGE");
            ui.displaySchemeCombo.setSelectedItem("Large Print");
            ui.enableAudioCB.setSelected(true);
            // Unticks column 2 of language row 1. The saved enabled set is then expected to be
            // exactly {1}.
            ui.languageTableModel.setValueAt(false, 1, 2);
        });
        // The parent chooser is modal, so the click is queued and the dialog is then waited for.
        SwingUtilities.invokeLater(ui.setParentInstButton::doClick);
        final InstrumentSelectionDialog dialog = waitFor("parent dialog", () -> find(InstrumentSelectionDialog.class, d -> true));
        edt(() -> {
            final JTree tree = find(dialog, JTree.class, t -> true).orElseThrow();
            // Each pass rereads getRowCount, so rows revealed by an expansion are expanded in
            // turn. The second loop can then find "Demo Survey" at any depth.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            for (int row = 0; row < tree.getRowCount(); row++) {
                if ("Demo Survey".equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
                    tree.setSelectionRow(row);
                }
            }
        });
        // OK closes the chooser, and the parent field takes the chosen instrument's name.
        click("OK");
        assertEquals("Demo Survey", onEdt(ui.parentInstField::getText));
        leave();
        final InstrumentData instrument = data.getDesignerObject(ID, InstrumentData.class);
        assertEquals("Edited title", instrument.getSurveyTitle());
        assertEquals("E_AGE", instrument.getFirstQName());
        assertEquals("Large Print", instrument.getDisplayScheme());
        assertTrue(instrument.isEnableAudio());
        assertEquals(java.util.Set.of(1), instrument.getLangEnabledSet());
        // The parent id must be the id of the instrument the chooser showed as "Demo Survey".
        assertEquals(StandInServer.INSTRUMENT_ID, instrument.getParentInstrumentId());
        assertEquals("Demo Survey", instrument.getParentInstrumentName());
        assertEquals("Demo Cohort", instrument.getCohortName());
    }

    @Test
    void anEmptyInstrumentNameIsRefusedAndTheUserMayStay() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final DesignerTreeNode node = node(ID, DesignerData.INSTRUMENT, "");
        final InstrumentUiView ui = open(node, InstrumentUiView.class);
        edt(() -> ui.instNameField.setText(""));
        // Queued rather than run through onEdt, because the refusal shows a modal warning in the
        // middle of the move and would block the test thread.
        SwingUtilities.invokeLater(() -> frame.setCurrentTreeNode(frame.getTree().getRootNode()));
        final String message = waitFor("warning", () -> shownMessage());
        assertTrue(message.startsWith("Instrument name is empty."), message);
        click("OK");
        // After OK the tree is still on the instrument, so the refused save also cancelled the
        // move.
        assertEquals(node, onEdt(() -> frame.getTree().getCurrentTreeNode()));
        // Restores the stored name, so the instrument keeps its seeded name for later tests.
        edt(() -> ui.instNameField.setText("Edit Survey"));
        leave();
        assertEquals("Edit Survey", data.getDesignerObject(ID, InstrumentData.class).getInstrumentName());
    }

    @Test
    void sectionNameIsSavedInTheLanguageChosenOnTheToolBar() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final SectionUiView ui = open(node(ID, DesignerData.SECTION, "Edit Section"), SectionUiView.class);
        edt(() -> ui.sectionNamePane.setText("Edited Section"));
        // The toolbar button labelled "English" opens the language menu, and choosing Spanish
        // reloads the pane with that language's text.
        final AbstractButton language = onEdt(() -> find(frame, AbstractButton.class, b -> "English".equals(b.getText())).orElseThrow());
        edt(language::doClick);
        edt(() -> waitForItem("Spanish").doClick());
        // The English edit made before the switch must survive the switch, while the pane now
        // shows the seeded Spanish text.
        assertEquals("Sección", onEdt(ui.sectionNamePane::getPlainText).trim());
        edt(() -> ui.sectionNamePane.setText("Sección editada"));
        leave();
        final SectionData section = data.getDesignerObject(ID, 1, SectionData.class);
        // Language 1 keeps the English edit and language 2 the Spanish one, both written by the
        // single leave.
        assertEquals("Edited Section", section.getSectionText(1).getPlain());
        assertEquals("Sección editada", section.getSectionText(2).getPlain());
    }

    /**
     * A single lookup of a menu item by its text in any window, with no retry. Callers that must
     * wait wrap it in waitFor.
     */
    private static JMenuItem waitForItem(final String text) {
        return find(JMenuItem.class, i -> text.equals(i.getText()));
    }

    @Test
    void rosterFieldsAndQuestionOrderAreSavedAndTheTreeFollows() throws Exception {
        final DesignerTreeNode node = node(ID, DesignerData.ROSTER, "E_ROSTER");
        final RosterUiView ui = open(node, RosterUiView.class);
        edt(() -> {
            ui.rosterHeaderField.setText("Edited header");
            ui.rosterQTable.setRowSelectionInterval(0, 0);
            // With the first row selected, Down swaps it with the second, so E_R_SECOND becomes
            // first.
            ui.downButton.doClick();
        });
        leave();
        final RosterNameData roster = data.getDesignerObject(ID, 1, RosterNameData.class);
        assertEquals("Edited header", roster.getRosterHeader());
        assertEquals("E_R_SECOND", roster.getRosterQuexList().get(0).getQName());
        // The roster node's children are reordered to match the saved order.
        assertEquals("E_R_SECOND", onEdt(() -> node.getChildAt(0).toString()));
    }

    @Test
    void pickItemsAreSaved() throws Exception {
        final PickUiView ui = open(node(ID, DesignerData.PICK, "E_PICK"), PickUiView.class);
        // Counted from the store, because other tests in this class add pick items to the same
        // record.
        final int before = data.getDesignerObject(ID, 1, PickData.class).getPickRecordList().size();
        edt(() -> {
            ui.pickDescriptionField.setText("Edited pick");
            ui.addButton.doClick();
            // The added row is the last one, and its value and text are set through the table
            // view.
            final int row = ui.pickItemTable.getRowCount() - 1;
            ui.pickItemTable.setValueAt("3", row, 0);
            ui.pickItemTable.setValueAt("Three", row, 1);
        });
        leave();
        final PickData pick = data.getDesignerObject(ID, 1, PickData.class);
        assertEquals("Edited pick", pick.getPickDescription());
        assertEquals(before + 1, pick.getPickRecordList().size());
    }

    @Test
    void pickItemsAreCopiedPastedAndLoadedFromText() throws Exception {
        final PickUiView ui = open(node(ID, DesignerData.PICK, "E_PICK"), PickUiView.class);
        final int before = data.getDesignerObject(ID, 1, PickData.class).getPickRecordList().size();
        edt(() -> {
            ui.pickItemTable.setRowSelectionInterval(0, 0);
            ui.copyButton.doClick();
            ui.pickItemTable.setRowSelectionInterval(1, 1);
            ui.pasteButton.doClick();
            // After the paste, row 1 is set through the model to value 9 with text "Nine".
            ui.pickItemTableModel.setValueAt(9, 1, 0);
            ui.pickItemTableModel.setValueAt("Nine", 1, 1);
        });
        SwingUtilities.invokeLater(ui.loadingButton::doClick);
        // The loading dialog is identified by the window that holds its text area.
        final javax.swing.JTextArea text = waitFor("loading dialog", () -> find(javax.swing.JTextArea.class,
                a -> SwingUtilities.getWindowAncestor(a) instanceof edu.telravel.designer.client.customComponent.dialog.LocalClipBoardDialog));
        // Each line gives a value and its text, so two items are loaded.
        edt(() -> text.setText("7 Seven\n8 Eight"));
        click("OK");
        leave();
        final PickData pick = data.getDesignerObject(ID, 1, PickData.class);
        // One pasted row plus two loaded lines make three more: 2 seeded items would become 5.
        assertEquals(before + 3, pick.getPickRecordList().size());
        assertTrue(pick.getPickRecordList().stream().anyMatch(r -> r.getPickValue() == 8));
        assertEquals("Nine", pick.getPickRecordList().stream().filter(r -> r.getPickValue() == 9).findFirst()
                .orElseThrow().getPickText(1).getPlain());
    }

    @Test
    void rangeSymbolHelpAndUserGuideAreSaved() throws Exception {
        // Each open of the next node saves the editor it leaves, so each assertion below checks
        // the record edited just before that open.
        final RangeUiView range = open(node(ID, DesignerData.RANGE, "E_RANGE"), RangeUiView.class);
        edt(() -> range.rangeDescriptionField.setText("Edited range"));
        final SymbolDocUiView symbol = open(node(ID, DesignerData.SYMBOL_DOCUMENTED, "E_SYMBOL"), SymbolDocUiView.class);
        assertEquals("Edited range", data.getDesignerObject(ID, 1, RangeData.class).getRangeDescription());
        edt(() -> symbol.symbolCodeBookSubArea.setText("Edited sub"));
        final HelpUiView help = open(node(ID, DesignerData.HELP, "E_HELP"), HelpUiView.class);
        assertEquals("Edited sub", data.getDesignerObject(ID, "E_SYMBOL", SymbolDocData.class).getSymbolCodeBookSub());
        edt(() -> help.helpTextPane.setText("<html><body><p>Edited help</p></body></html>"));
        final UserGuideUiView guide = open(node(ID, DesignerData.USERGUIDE_FOLDER, ""), UserGuideUiView.class);
        // Trimmed because the plain text taken from the HTML pane may carry surrounding
        // whitespace.
        assertEquals("Edited help", data.getDesignerObject(ID, 1, HelpData.class).getHelpText(1).getPlain().trim());
        // The last edit has no following open, so leave saves it.
        edt(() -> guide.userGuideTableModel.setValueAt("Edited guide", 0, 0));
        leave();
        assertEquals("Edited guide", data.getDesignerObject(ID, UserGuideFolderData.class).getUserGuideDataList().get(0).getGuideText());
    }

    @Test
    void aNewAreaOfInterestIsSavedWithAnId() throws Exception {
        final AoiUiView ui = open(node(ID, DesignerData.AOI_FOLDER, ""), AoiUiView.class);
        edt(() -> {
            ui.addButton.doClick();
            ((javax.swing.text.JTextComponent) ui.aoiTable.getEditorComponent()).setText("Income");
        });
        leave();
        final AoiFolderData folder = data.getDesignerObject(ID, AoiFolderData.class);
        assertEquals("Income", folder.getInterestDataList().get(1).getAreaName());
        // The new area is the second entry and gets a generated id above 1, the same id that
        // getIdByName finds for "Income".
        assertTrue(folder.getInterestDataList().get(1).getAreaId() > 1);
        assertEquals(folder.getInterestDataList().get(1).getAreaId(), data.getIdByName(ID, DesignerData.AOI, "Income"));
    }

    @Test
    void questionDesignAndDocumentationAreSaved() throws Exception {
        final QuestionDocTabbedView ui = open(node(ID, DesignerData.QUESTION, "E_NAME"), QuestionDocTabbedView.class);
        edt(() -> {
            ui.quexUI.qTextPane.setText("<html><body><p>Your full name?</p></body></html>");
            // Auto fill puts the following question, E_AGE, into the default-next field.
            ui.quexUI.autoFillButton.doClick();
            ui.quexUI.endDisplayCheck.setSelected(true);
        });
        assertEquals("E_AGE", onEdt(ui.quexUI.defaultNextField::getText));
        // Tab 1 holds the documentation editor.
        edt(() -> ui.tabbedPane.setSelectedIndex(1));
        edt(() -> ui.docUI.yearField.setText("2025"));
        leave();
        final QuestionData question = data.getDesignerObject(ID, 1, QuestionData.class);
        assertEquals("Your full name?", question.getText().getTextEntry(1).getTextPlain().trim());
        assertTrue(question.getQDesignData().isEndDisplay());
        assertEquals("2025", question.getQDocData().getYear());
        // After the save, the question's update info no longer begins "There is no".
        assertFalse(new edu.telravel.designer.client.proxy.UpdateInfoClient().getUpdateInfo(ID, 1, false, 1)
                .startsWith("There is no"));
        // The list alternates a name and its description, so the first four entries are E_NAME
        // with its new text, then E_AGE with its own.
        assertEquals(List.of("E_NAME", "Your full name?", "E_AGE", "Your age?"),
                new GroupDataClient().getDesignerNameDescriptionList(ID, DesignerData.QUESTION, 1).subList(0, 4));
    }

    @Test
    void aDateMaskPickedFromTheHintRewritesTheBoundsIntoIt() throws Exception {
        // A date question with an MDY mask and bounds written in that order.
        UploadedQuestions.uploadQuestions("DATE_BOUNDS QTYPE:DATE, MASK:MDY, HARDMIN:01311990, HARDMAX:12312014\nWhen?");
        final QuestionDocTabbedView ui = open(node(StandInServer.INSTRUMENT_ID, DesignerData.QUESTION, "DATE_BOUNDS"),
                QuestionDocTabbedView.class);
        final QuestionUiView q = ui.quexUI;
        edt(() -> ui.tabbedPane.setSelectedIndex(0));
        // The mask hint is opened by a mouse press sent directly to the button rather than by a
        // click.
        edt(() -> q.maskHintButton.dispatchEvent(new MouseEvent(q.maskHintButton, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 1, false)));
        edt(waitFor("YYYYMMDD", () -> waitForItem("YYYYMMDD"))::doClick);
        // Choosing YYYYMMDD rewrites the bounds into the new order, e.g. 01311990 becomes 19900131
        // and 12312014 becomes 20141231, and the mask becomes "YMD".
        assertEquals(List.of("YMD", "19900131", "20141231"),
                onEdt(() -> List.of(q.maskField.getText(), q.hardMinField.getText(), q.hardMaxField.getText())));
        leave();
    }

    @Test
    void questionChooserJumpsLinksSyntaxCheckAndUpdateInfo() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        final QuestionDocTabbedView ui = open(node(ID, DesignerData.QUESTION, "E_AGE"), QuestionDocTabbedView.class);
        final QuestionUiView q = ui.quexUI;
        // The help chooser is modal, so the click is queued and the chooser is driven from the
        // test thread.
        SwingUtilities.invokeLater(q.helpButton::doClick);
        final ArrowButtonPopupDialogAccess chooser = new ArrowButtonPopupDialogAccess();
        chooser.choose("E_HELP");
        assertEquals("E_HELP", onEdt(q.helpField::getText));
        edt(() -> {
            q.endDisplayCheck.setSelected(true);
            q.jumpAddButton.doClick();
            // A cell still being edited after Add is cancelled, so the values set through the
            // model below are not overwritten by a later stop of that editor.
            if (q.jumpTable.isEditing()) {
                q.jumpTable.getCellEditor().cancelCellEditing();
            }
            q.jumpTableModel.setValueAt("1", 0, 0);
            q.jumpTableModel.setValueAt("17", 0, 1);
            // Column 3 holds the jump's goto target, which is read back through getJumpGoto.
            q.jumpTableModel.setValueAt("E_NAME", 0, 3);
        });
        leave();
        final QuestionData question = data.getDesignerObject(ID, 2, QuestionData.class);
        assertEquals("E_HELP", question.getQDesignData().getHelpData().getHelpName());
        assertEquals("E_NAME", question.getJump().getJumpItemList().get(0).getJumpGoto());

        // Opened again to get a fresh editor over the saved record.
        final QuestionDocTabbedView again = open(node(ID, DesignerData.QUESTION, "E_AGE"), QuestionDocTabbedView.class);
        SwingUtilities.invokeLater(again.quexUI.updateButton::doClick);
        assertTrue(waitFor("update info", () -> shownMessage()).startsWith("Updated by designer"));
        click("OK");
        // Go to Help moves the tree to the help record named in the question.
        edt(again.quexUI.gotoHelpButton::doClick);
        assertEquals("E_HELP", onEdt(() -> frame.getTree().getCurrentTreeNode().toString()));

        final QuestionUiView calc = open(node(ID, DesignerData.QUESTION, "E_CALC"), QuestionDocTabbedView.class).quexUI;
        // The missing '}' must make the syntax check report an error.
        edt(() -> calc.qTextPane.setText("<html><body><p>AGE2 = {E_AGE * 2</p></body></html>"));
        SwingUtilities.invokeLater(calc.checkSyntaxButton::doClick);
        assertTrue(waitFor("syntax check", () -> shownMessage()).startsWith("Error: Unclosed '{'"));
        click("OK");
        // Closing the brace makes the same check pass.
        edt(() -> calc.qTextPane.setText("<html><body><p>AGE2 = {E_AGE} * 2</p></body></html>"));
        SwingUtilities.invokeLater(calc.checkSyntaxButton::doClick);
        assertEquals("The syntax is correct.", waitFor("syntax check", () -> shownMessage()));
        click("OK");
    }

    /** The arrow chooser: selects the row of a name and presses OK. */
    private static final class ArrowButtonPopupDialogAccess {
        /**
         * Selects the last row whose first column equals the name, then presses OK. If no row
         * matches, OK is pressed with no row selected.
         */
        void choose(final String name) throws Exception {
            final edu.telravel.designer.client.mainGUI.dialogs.ArrowButtonPopupDialog dialog = waitFor("chooser",
                    () -> find(edu.telravel.designer.client.mainGUI.dialogs.ArrowButtonPopupDialog.class, d -> true));
            edt(() -> {
                final javax.swing.JTable table = find(dialog, javax.swing.JTable.class, t -> true).orElseThrow();
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (name.equals(table.getValueAt(row, 0))) {
                        table.setRowSelectionInterval(row, row);
                    }
                }
            });
            click("OK");
        }
    }
}
