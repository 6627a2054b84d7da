package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import com.fasterxml.jackson.databind.JsonNode;

import edu.telravel.designer.shared.enums.InfoDataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * CaseDataClient (root /rest/info): the runtime modes of an instrument, and adding one.
 */
@RestController
@RequestMapping("/rest/info/instruments/{instrumentId}")
public class InfoController {

    private final Store store;

    public InfoController(final Store store) {
        this.store = store;
    }

    /** Mode names from instrument_mode; REPAIR counts as special and is left out unless asked for. */
    @GetMapping("/modes")
    public List<String> modes(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                              @RequestParam(defaultValue = "false") final boolean includeSpecialModes) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.modes(instrumentId).stream()
                .filter(mode -> includeSpecialModes || !InstrumentModes.isRepairMode(mode)).toList();
    }

    /** insertNewInfoMode: form fields zone and newInfoMode (the client adds TEST to new instruments). */
    @PostMapping("/modes/new")
    public void newMode(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                        @RequestParam final String zone, @RequestParam final String newInfoMode) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        store.addMode(instrumentId, newInfoMode, zone);
    }

    /**
     * Infosheet diagnostics of a mode, from the designer's (TESTING) infosheets of that mode: a case
     * id used twice (ignoring case), and symbol values their data type refuses. Rows are (case id,
     * description). The infosheets are kept in table infosheet of the survey-manager area; a store
     * without that table holds none.
     */
    @GetMapping("/modes/{instrumentMode}/diagnostics")
    public List<List<String>> infoDiagnostics(@RequestAttribute(Sessions.USER) final String user,
                                              @PathVariable final int instrumentId, @PathVariable final String instrumentMode) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<List<String>> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        boolean kept = store.jdbc().queryForObject("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                + " WHERE TABLE_NAME = 'INFOSHEET'", Integer.class) > 0;
        List<JsonNode> infosheets = !kept ? List.of() : store.jdbc().query("SELECT json FROM infosheet"
                + " WHERE instrument_id = ? AND server = 'TESTING' AND mode_name = ? ORDER BY case_id",
                (rs, i) -> store.readTree(rs.getString(1)), instrumentId, instrumentMode);
        for (JsonNode info : infosheets) {
            String caseId = info.path("caseId").asText("");
            if (!seen.add(caseId.toUpperCase())) {
                rows.add(List.of(caseId, "Duplicate infosheet name"));
            }
            for (JsonNode symbol : info.path("infoSymbolRecordList")) {
                String type = symbol.path("type").asText("");
                try {
                    if (!type.isEmpty()) {
                        InfoDataType.validateInfoValue(InfoDataType.valueOf(type), symbol.path("value").asText(null));
                    }
                } catch (Exception ex) {
                    rows.add(List.of(caseId, "Invalid " + type + " value of " + symbol.path("symbolName").asText("")
                            + ": " + symbol.path("value").asText("")));
                }
            }
        }
        return rows;
    }
}
