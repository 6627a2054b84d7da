package edu.telravel.designer.stub;

import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * QueryClient (root /rest/query): the saved SQL queries of Create/Run Queries (table saved_query:
 * common ones have no user, personal ones belong to the user who saved them), and running a query
 * against the stand-in's own store, with the chosen instrument's id in the H2 variable
 * {@code @instrumentId}.
 */
@RestController
@RequestMapping("/rest/query")
public class QueryController {

    private final Store store;

    public QueryController(final Store store) {
        this.store = store;
    }

    /** Header row first, then the rows as text; a statement the store refuses answers with its message. */
    @PostMapping("/run")
    public List<List<String>> run(@RequestAttribute(Sessions.USER) final String user,
                                  @RequestParam final String sqlString, @RequestParam final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        try {
            return store.jdbc().execute((ConnectionCallback<List<List<String>>>) con -> {
                try (PreparedStatement set = con.prepareStatement("SET @instrumentId = ?")) {
                    set.setInt(1, instrumentId);
                    set.execute();
                }
                try (PreparedStatement query = con.prepareStatement(sqlString); ResultSet rs = query.executeQuery()) {
                    return table(rs);
                }
            });
        } catch (DataAccessException ex) {
            Throwable cause = ex.getMostSpecificCause();
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, cause instanceof SQLException sql
                    ? sql.getMessage().replaceAll("\\s+", " ") : cause.toString());
        }
    }

    private static List<List<String>> table(final ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        List<List<String>> table = new ArrayList<>();
        List<String> header = new ArrayList<>();
        for (int c = 1; c <= meta.getColumnCount(); c++) {
            header.add(meta.getColumnLabel(c));
        }
        table.add(header);
        while (rs.next()) {
            List<String> row = new ArrayList<>();
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                row.add(rs.getString(c));
            }
            table.add(row);
        }
        return table;
    }

    /** commonFlag 1: the common queries, else the user's own; description and SQL alternate. */
    @GetMapping("/list/{commonFlag}")
    public List<String> list(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int commonFlag) {
        List<String> list = new ArrayList<>();
        store.jdbc().query("SELECT description, sql_text FROM saved_query WHERE "
                + (commonFlag == 1 ? "user_name IS NULL" : "user_name = ?") + " ORDER BY query_id", rs -> {
                    list.add(rs.getString(1));
                    list.add(rs.getString(2));
                }, commonFlag == 1 ? new Object[0] : new Object[] {user});
        return list;
    }

    /** An empty old statement adds a personal query; otherwise the user's query with that SQL is rewritten. */
    @PostMapping
    public void save(@RequestAttribute(Sessions.USER) final String user, @RequestParam final String oldSqlString,
                     @RequestParam final String newSqlString, @RequestParam final String description) {
        int changed = oldSqlString.isEmpty() ? 0 : store.jdbc().update("UPDATE saved_query SET sql_text = ?,"
                + " description = ? WHERE user_name = ? AND sql_text = ?", newSqlString, description, user, oldSqlString);
        if (changed == 0) {
            store.jdbc().update("INSERT INTO saved_query (user_name, description, sql_text) VALUES (?, ?, ?)",
                    user, description, newSqlString);
        }
    }

    @DeleteMapping
    public void delete(@RequestAttribute(Sessions.USER) final String user, @RequestParam final String sqlString,
                       @RequestParam final String description) {
        store.jdbc().update("DELETE FROM saved_query WHERE user_name = ? AND sql_text = ? AND description = ?",
                user, sqlString, description);
    }
}
