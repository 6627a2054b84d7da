package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.AdminCommand;
import edu.telravel.designer.shared.enums.AdminOp;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

/**
 * The admin commands of DesignerDataClient.getDesignerObject(context {"admin op": ...},
 * AdminCommand.class), for system super users: each answers with what the stand-in did.
 */
@Component
public class AdminCommands {

    private static final Logger LOG = LoggerFactory.getLogger(AdminCommands.class);

    private final Store store;

    public AdminCommands(final Store store) {
        this.store = store;
    }

    public AdminCommand run(final String user, final Map<String, Object> context) {
        store.requireSystemSuper(user);
        AdminOp op;
        try {
            op = AdminOp.valueOf(String.valueOf(context.get("admin op")));
        } catch (IllegalArgumentException ex) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown admin op " + context.get("admin op"));
        }
        return new AdminCommand(switch (op) {
            case VIEW_ACTIVE_SESSIONS -> activeSessions();
            case FLUSH_ALL_USER_CACHE -> flushUserCache();
            case LOG_DB_STATISTICS -> logStatistics();
        });
    }

    /** "user:millis" per live session, millis being the time of its last call. */
    private String activeSessions() {
        return store.jdbc().query("SELECT user_name, COALESCE(last_active, login_at) FROM user_session"
                + " WHERE expires_at > ? ORDER BY user_name", (rs, i) -> rs.getString(1) + ":"
                + rs.getTimestamp(2).getTime(), Timestamp.from(Instant.now())).stream().collect(Collectors.joining(","));
    }

    /** The stand-in caches no privileges (every call reads them from the store), so there is nothing to drop. */
    private String flushUserCache() {
        List<String> users = store.jdbc().queryForList("SELECT DISTINCT user_name FROM user_session"
                + " WHERE expires_at > ? ORDER BY user_name", String.class, Timestamp.from(Instant.now()));
        String message = "Nothing to flush: the stand-in keeps no user cache, privileges are read from the"
                + " store on every call, so the " + users.size() + " signed-in user(s) (" + String.join(", ", users)
                + ") get their current privileges on their next call.";
        LOG.info(message);
        return message;
    }

    /** Row counts of every table of the store, written to the server log and answered. */
    private String logStatistics() {
        List<String> tables = store.jdbc().queryForList("SELECT table_name FROM information_schema.tables"
                + " WHERE table_schema = 'PUBLIC' ORDER BY table_name", String.class);
        String statistics = tables.stream().map(table -> table.toLowerCase() + ": " + store.jdbc()
                .queryForObject("SELECT COUNT(*) FROM " + table, Integer.class) + " rows")
                .collect(Collectors.joining("\n"));
        LOG.info("Database statistics:\n{}", statistics);
        return "Database statistics written to the server log:\n" + statistics;
    }
}
