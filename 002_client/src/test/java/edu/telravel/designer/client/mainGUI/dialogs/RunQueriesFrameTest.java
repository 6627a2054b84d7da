/*
 * Drives the Create/Run Queries window through its Swing controls, and checks the results both in
 * the window's tables and in the stored personal queries read through QueryClient. open selects
 * the instrument, picks the menu item, waits for the frame and shows the common list. The other
 * helpers find tables by their first column name and read a column as strings. Buttons and row
 * selections that answer with a modal message are fired later on the event thread, and the message
 * is then handled by answer. Each test deletes the personal query it made and closes the window.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import static edu.telravel.designer.client.Swing.answer;
import static edu.telravel.designer.client.Swing.chooseFile;
import static edu.telravel.designer.client.Swing.chooseMenu;
import static edu.telravel.designer.client.Swing.click;
import static edu.telravel.designer.client.Swing.clickLater;
import static edu.telravel.designer.client.Swing.find;
import static edu.telravel.designer.client.Swing.onEdt;
import static edu.telravel.designer.client.Swing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.QueryClient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Search > Create/Run Queries with Demo Survey selected: the saved queries, running them against
 * the stand-in's store, and keeping personal ones.
 */
class RunQueriesFrameTest {

    private static final String PICKS_SQL = "SELECT object_name FROM designer_object WHERE instrument_id = @instrumentId"
            + " AND object_type = 'pick-data' ORDER BY object_name";

    /**
     * JUnit makes a fresh directory for each test and removes it afterwards; the saved HTML report
     * goes there.
     */
    @TempDir
    Path dir;

    /**
     * Opens the window on the common list and returns only once "Number of records by type" is
     * listed, so a later select by description finds its row.
     */
    private RunQueriesFrame open() throws Exception {
        final MainDesignerFrame frame = StandInServer.mainWindow();
        onEdt(() -> frame.setCurrentTreeNode(frame.getTree().findInstrumentNode(StandInServer.INSTRUMENT_ID),
                TreeNavigationFlag.HIGHLIGHT_NEW_NODE));
        chooseMenu(frame, "Search", "Create/Run Queries");
        // The ternaries passed to waitFor return null to keep waiting and a value to stop, and the
        // found object is returned.
        final RunQueriesFrame queries = waitFor("queries window", () -> find(RunQueriesFrame.class, f -> true));
        click("Common Queries");
        waitFor("common queries", () -> rows(queryTable(queries), 0).contains("Number of records by type") ? true : null);
        return queries;
    }

    /**
     * The query list is the table headed "Query Description"; orElseThrow fails the test if it is
     * not there.
     */
    private static JTable queryTable(final RunQueriesFrame queries) {
        return find(queries, JTable.class, t -> "Query Description".equals(t.getColumnName(0))).orElseThrow();
    }

    /** The result table once it shows the given first column. */
    private static JTable result(final RunQueriesFrame queries, final String column) throws InterruptedException {
        // The result table sits in the same frame, so it is told apart by its first column name.
        // The column count check keeps getColumnName(0) from being asked of an empty model.
        return waitFor("result " + column, () -> find(queries, JTable.class, t -> t.getColumnCount() > 0
                && column.equals(t.getColumnName(0))).orElse(null));
    }

    /**
     * String.valueOf turns a null cell into "null", so contains checks on the list never meet a
     * null.
     */
    private static List<String> rows(final JTable table, final int column) {
        final List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getRowCount(); r++) {
            rows.add(String.valueOf(table.getValueAt(r, column)));
        }
        return rows;
    }

    /** Selects the query's row later on the event thread: a failing query answers with a modal message. */
    private static void select(final JTable table, final String description) {
        SwingUtilities.invokeLater(() -> {
            final int row = rows(table, 0).indexOf(description);
            table.setRowSelectionInterval(row, row);
        });
    }

    /**
     * The SQL editor is found as the text area whose text starts with SELECT, so this works only
     * while the shown query is a SELECT statement.
     */
    private static void setSql(final RunQueriesFrame queries, final String sql) throws Exception {
        onEdt(() -> {
            find(queries, JTextArea.class, a -> a.getText().startsWith("SELECT")).orElseThrow().setText(sql);
            return null;
        });
    }

    /**
     * Index 0 gives the personal queries and 1 the common ones (see the second test); the list
     * holds both descriptions and SQL texts.
     */
    private static List<String> personal() throws Exception {
        return new QueryClient().getSqlQueries(0);
    }

    @Test
    void listRunCreateChangeSaveResultAndDeleteAPersonalQuery() throws Exception {
        final RunQueriesFrame queries = open();
        // Selecting a row runs its query; this one groups the records by type, so pick-data
        // appears in the OBJECT_TYPE column.
        select(queryTable(queries), "Number of records by type");
        assertTrue(rows(result(queries, "OBJECT_TYPE"), 0).contains("pick-data"));

        // The personal list is shown first so that the created query is added to it.
        click("Personal Queries");
        // Create SQL opens a modal prompt, so the click is queued and the test thread stays free
        // to fill it in.
        clickLater("Create SQL");
        final JOptionPane ask = waitFor("description", () -> find(JOptionPane.class, p -> true));
        onEdt(() -> {
            find(ask, JTextField.class, f -> true).orElseThrow().setText("pick names");
            return null;
        });
        answer("description for the new query", "OK");
        final TextAreaDialog sqlDialog = waitFor("SQL dialog", () -> find(TextAreaDialog.class, d -> true));
        onEdt(() -> {
            find(sqlDialog, JTextArea.class, a -> true).orElseThrow().setText(PICKS_SQL);
            return null;
        });
        // The OK button is looked up on the test thread but clicked on the event thread, where
        // Swing state must be changed.
        final AbstractButton ok = find(sqlDialog, AbstractButton.class, b -> "OK".equals(b.getText())).orElseThrow();
        onEdt(() -> {
            ok.doClick();
            return null;
        });
        // Saving also runs the new query: the result table switches to OBJECT_NAME.
        answer("Your query has been saved successfully.", null);
        assertTrue(rows(result(queries, "OBJECT_NAME"), 0).containsAll(List.of("DKRF", "YESNO")));
        assertTrue(personal().containsAll(List.of("pick names", PICKS_SQL)));

        // Save SQL rewrites the selected personal query after a confirmation, so the stored list
        // gains the new text and loses PICKS_SQL.
        final String languages = "SELECT language_text FROM language ORDER BY language_id";
        setSql(queries, languages);
        clickLater("Save SQL");
        answer("rewrite this query", "OK");
        // Only the first two languages, ordered by language_id, are checked.
        assertEquals(List.of("English", "Spanish"), rows(result(queries, "LANGUAGE_TEXT"), 0).subList(0, 2));
        assertTrue(personal().contains(languages));
        assertFalse(personal().contains(PICKS_SQL));

        // Save Result writes the current result table as HTML to the chosen file, with one th per
        // column and one td per cell.
        final Path html = dir.resolve("languages.html");
        clickLater("Save Result ...");
        chooseFile(html.toFile());
        answer("Your report has been saved successfully.", null);
        final String saved = Files.readString(html, StandardCharsets.UTF_8);
        assertTrue(saved.contains("<th>LANGUAGE_TEXT</th>") && saved.contains("<td>Spanish</td>"), saved);

        clickLater("Delete SQL");
        answer("delete this query", "OK");
        // The row disappears after the deletion, so the test polls until "pick names" is gone from
        // the list.
        waitFor("row removed", () -> rows(queryTable(queries), 0).contains("pick names") ? null : true);
        // The personal query now holds the languages SQL, so its absence shows the stored query
        // was deleted.
        assertFalse(personal().contains(languages));
        click("Close");
    }

    @Test
    void badStatementsAnswerWithTheWindowsErrorAndCommonQueriesAreSavedAsPersonalCopies() throws Exception {
        final RunQueriesFrame queries = open();
        // Waiting for the LANGUAGE_ID result makes sure the common query's SELECT is in the editor
        // before setSql looks for it.
        select(queryTable(queries), "Languages of the instrument");
        result(queries, "LANGUAGE_ID");
        setSql(queries, "SELECT nope FROM no_such_table");
        // Save SQL As on a common query stores a new personal copy under a new description; the
        // common query stays.
        clickLater("Save SQL As ...");
        final JOptionPane ask = waitFor("description", () -> find(JOptionPane.class, p -> true));
        onEdt(() -> {
            find(ask, JTextField.class, f -> true).orElseThrow().setText("broken query");
            return null;
        });
        answer("description for the new query", "OK");
        answer("Your query has been saved successfully.", null);
        assertTrue(personal().contains("SELECT nope FROM no_such_table"));
        assertTrue(new QueryClient().getSqlQueries(1).contains("Languages of the instrument"), "common query kept");

        click("Personal Queries");
        waitFor("personal list", () -> rows(queryTable(queries), 0).contains("broken query") ? true : null);
        select(queryTable(queries), "broken query");
        // Selecting the broken query runs it. The database error comes back in a modal message
        // naming NO_SUCH_TABLE in upper case, and the result table shows a single "Error" column.
        final String error = answer("Performed SQL statement produced the error", null);
        assertTrue(error.contains("NO_SUCH_TABLE"), error);
        result(queries, "Error");

        // A statement that is not a SELECT is refused after the rewrite is confirmed, and the
        // stored text stays the broken SELECT.
        setSql(queries, "DELETE FROM saved_query");
        clickLater("Save SQL");
        answer("rewrite this query", "OK");
        answer("Only SELECT type statements may be stored and executed.", null);
        assertTrue(personal().contains("SELECT nope FROM no_such_table"), "nothing rewritten");
        assertFalse(personal().contains("DELETE FROM saved_query"));

        // Deleting the broken query leaves the personal list as the test found it.
        clickLater("Delete SQL");
        answer("delete this query", "OK");
        waitFor("row removed", () -> rows(queryTable(queries), 0).contains("broken query") ? null : true);
        click("Close");
    }
}
