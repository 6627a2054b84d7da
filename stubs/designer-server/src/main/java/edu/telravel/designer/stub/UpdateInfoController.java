package edu.telravel.designer.stub;

import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * UpdateInfoClient (root "", so /designer/instruments/... outside /rest): the export history the
 * survey-manager header shows, from the export tables of schema-manager.sql; and the update history
 * of a question, kept from the saves the stand-in receives (who saved it and when).
 */
@RestController
@RequestMapping("/instruments/{instrumentId}")
public class UpdateInfoController {

    private final Store store;

    public UpdateInfoController(final Store store) {
        this.store = store;
    }

    /**
     * "Exported: survey to Live &lt;time&gt;, to Repository &lt;time&gt;" and one line per
     * runtime mode whose infosheets were exported; the client shows what follows the first colon,
     * and "none" for a text without one (never exported).
     */
    @GetMapping(value = "/export-info", produces = "text/plain;charset=UTF-8")
    public String exportInfo(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<Map<String, Object>> survey = store.jdbc().queryForList("SELECT server, exported_at FROM instrument_export"
                + " WHERE instrument_id = ? ORDER BY server", instrumentId);
        if (survey.isEmpty()) {
            return "Survey not exported";
        }
        List<String> lines = new ArrayList<>();
        lines.add("survey " + places(survey));
        Map<String, List<Map<String, Object>>> sheets = new LinkedHashMap<>();
        store.jdbc().queryForList("SELECT mode_name, server, exported_at FROM infosheet_export WHERE instrument_id = ?"
                + " ORDER BY mode_name, server", instrumentId)
                .forEach(row -> sheets.computeIfAbsent((String) row.get("mode_name"), m -> new ArrayList<>()).add(row));
        sheets.forEach((mode, rows) -> lines.add(mode + " infosheets " + places(rows)));
        return "Exported: " + String.join("\n", lines);
    }

    /** "to Live 2026-01-02 10:11:12, to Repository ..." (LIVE sorts before REPOSITORY). */
    private static String places(final List<Map<String, Object>> rows) {
        List<String> parts = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String server = (String) row.get("server");
            String when = ((Timestamp) row.get("exported_at")).toLocalDateTime().withNano(0).toString().replace('T', ' ');
            parts.add("to " + server.charAt(0) + server.substring(1).toLowerCase() + " " + when);
        }
        return String.join(", ", parts);
    }

    /** One line per save of the question, oldest first. */
    @GetMapping("/updates/{questionId}")
    public String updates(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                          @PathVariable final int questionId, @RequestParam final boolean isRosterQ,
                          @RequestParam final int languageId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        String lines = store.updates(instrumentId, "question-data", questionId).stream()
                .map((Map<String, Object> row) -> "Updated by " + row.get("user_name") + " on " + row.get("updated_at"))
                .collect(Collectors.joining("\n"));
        return lines.isEmpty() ? "There is no \"Design\" update information of this question." : lines;
    }
}
