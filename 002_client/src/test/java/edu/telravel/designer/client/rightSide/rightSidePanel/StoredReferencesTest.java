/*
 * Each test makes its own named copy of the demo instrument with copyOfSeededDemo or a paste, so
 * the tests never see each other's edits. It edits records on the event thread with edt and moves
 * off them with open or leave, which makes the editors save. Then it checks what was stored
 * through DesignerDataClient, SearchClient and UpdateInfoClient, not through the screen.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import static edu.telravel.designer.client.DesignTree.copyOfSeededDemo;
import static edu.telravel.designer.client.DesignTree.names;
import static edu.telravel.designer.client.DesignTree.node;
import static edu.telravel.designer.client.DesignTree.refresh;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.edt;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.leave;
import static edu.telravel.designer.client.rightSide.rightSidePanel.EditAndSaveTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * What the stand-in keeps when the editors save seeded records, each on an own copy of the demo
 * instrument: seeded questions in the form the editor saves, pick and help references, areas of
 * interest, symbol names, the place of a roster question.
 */
class StoredReferencesTest {

    /**
     * Used for name-to-id lookups and for reading the stored objects after each save.
     */
    private final DesignerDataClient data = new DesignerDataClient();

    @BeforeAll
    static void mainWindow() throws Exception {
        // Called for its effect: the main window is up before the first test opens a record in its
        // tree.
        StandInServer.mainWindow();
    }

    @Test
    void seededQuestionsOpenedAndLeftAreNotSavedAgainAndKeepTheirJump() throws Exception {
        final int id = copyOfSeededDemo("Seeded Unsaved");
        open(node(id, DesignerData.QUESTION, "CONSENT"), QuestionDocTabbedView.class);
        // Opening AGE leaves CONSENT, and leave then leaves AGE, so both go through the leave path
        // without any edit.
        open(node(id, DesignerData.QUESTION, "AGE"), QuestionDocTabbedView.class);
        leave();
        final int consent = data.getIdByName(id, DesignerData.QUESTION, "CONSENT");
        for (int qNum : new int[] {consent, data.getIdByName(id, DesignerData.QUESTION, "AGE")}) {
            // Each question's update info must start with "There is no", which the test takes to
            // mean that neither leave saved the record.
            assertTrue(new UpdateInfoClient().getUpdateInfo(id, qNum, false, 1).startsWith("There is no"));
        }
        // CONSENT's seeded jump still goes to COMMENTS.
        assertEquals("COMMENTS", data.getDesignerObject(id, consent, QuestionData.class).getJump().getJumpItemList()
                .get(0).getJumpGoto());
    }

    @Test
    void aSavedQuestionIsListedAsUsingItsPickHelpAndRange() throws Exception {
        final int id = copyOfSeededDemo("Pick Help Users");
        final QuestionUiView q = open(node(id, DesignerData.QUESTION, "CONSENT"), QuestionDocTabbedView.class).quexUI;
        edt(() -> q.helpField.setText("AGE_HELP"));
        leave();
        final SearchClient search = new SearchClient();
        // Only the help was changed, yet the saved CONSENT is listed as a user of the pick YESNO,
        // which it already used.
        assertTrue(search.searchQuexListByPickId(id, data.getIdByName(id, DesignerData.PICK, "YESNO")).stream()
                .map(NameValuePair::getName).toList().contains("CONSENT"));
        assertTrue(search.searchQuexListByForeignKey(id, DesignerData.HELP, data.getIdByName(id, DesignerData.HELP, "AGE_HELP"))
                .stream().map(NameValuePair::getName).toList().contains("CONSENT"));

        final QuestionDocTabbedView age = open(node(id, DesignerData.QUESTION, "AGE"), QuestionDocTabbedView.class);
        // The range field sits on the second tab, which is selected first as a user would do it.
        edt(() -> age.tabbedPane.setSelectedIndex(1));
        edt(() -> age.docUI.rangeField.setText("AGE_GROUPS"));
        leave();
        // After the save, exactly one question, AGE, uses AGE_GROUPS.
        assertEquals(List.of("AGE"), search.searchQuexListByForeignKey(id, DesignerData.RANGE,
                data.getIdByName(id, DesignerData.RANGE, "AGE_GROUPS")).stream().map(NameValuePair::getName).toList());
    }

    @Test
    void areaCountsFollowTheQuestionsAndARenameReachesThem() throws Exception {
        final int id = copyOfSeededDemo("Area Counts");
        final QuestionDocTabbedView q = open(node(id, DesignerData.QUESTION, "CONSENT"), QuestionDocTabbedView.class);
        edt(() -> q.tabbedPane.setSelectedIndex(1));
        // Row 0, column 1 of the interest table gets area 1, "Demographics".
        edt(() -> q.docUI.interestQTableModel.setValueAt(new InterestData(1, "Demographics"), 0, 1));
        final AoiUiView aoi = open(node(id, DesignerData.AOI_FOLDER, ""), AoiUiView.class);
        // Opening the area editor leaves CONSENT and saves it, so the count of 2 already includes
        // CONSENT next to the seeded AGE.
        assertEquals(2, onEdt(() -> aoi.aoiTableModel.getValueAt(0, 1)), "CONSENT and AGE use Demographics");
        edt(() -> {
            // editCellAt starts an editor on the first row's name cell, so its component can take
            // the new text.
            aoi.aoiTable.editCellAt(0, 0);
            ((JTextComponent) aoi.aoiTable.getEditorComponent()).setText("People");
        });
        leave();
        final QuestionData age = data.getDesignerObject(id, data.getIdByName(id, DesignerData.QUESTION, "AGE"), QuestionData.class);
        // The rename reaches AGE's stored interest list, although AGE was never opened.
        assertEquals("People", age.getInterestQ().getInterestDataList().get(0).getAreaName());
    }

    @Test
    void aRenamedSymbolReplacesTheStoredOne() throws Exception {
        final int id = copyOfSeededDemo("Symbol Rename");
        // The node is kept so that its label can be checked after the save.
        final DesignerTreeNode symbol = node(id, DesignerData.SYMBOL_DOCUMENTED, "CONSENT_DATE");
        final SymbolDocUiView ui = open(symbol, SymbolDocUiView.class);
        edt(() -> ui.symbolNameField.setText("CONSENT_DAY"));
        leave();
        assertEquals("CONSENT_DAY", symbol.toString(), "the tree shows the new name");
        // Names stored under the symbol folder, with 0 as the parent id.
        final List<String> symbols = names(id, DesignerData.SYMBOL_DOCUMENTED_FOLDER, 0);
        assertTrue(symbols.contains("CONSENT_DAY") && !symbols.contains("CONSENT_DATE"), symbols.toString());
    }

    @Test
    void aRosterQuestionSavedInItsEditorKeepsItsPlaceInTheRoster() throws Exception {
        // Pastes instrument 2 as a new instrument named "Roster Field Order"; the other arguments
        // are passed as they stand. The tree is refreshed so it shows the copy.
        final int id = new CutCopyPasteClient().pasteInstrumentData(2, "Roster Field Order", "Edit Round", "Demo Cohort", false, true, true);
        refresh(StandInServer.mainWindow());
        final QuestionUiView q = open(node(id, DesignerData.ROSTER_QUESTION, "E_R_SECOND"), QuestionDocTabbedView.class).quexUI;
        edt(() -> q.qNameField.setText("E_R_LAST"));
        leave();
        // After the rename, E_R_LAST is still second, after E_R_FIRST.
        assertEquals(List.of("E_R_FIRST", "E_R_LAST"),
                names(id, DesignerData.ROSTER, data.getIdByName(id, DesignerData.ROSTER, "E_ROSTER")));
    }
}
