package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InterviewerData;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import com.fasterxml.jackson.databind.JsonNode;

import edu.telravel.designer.shared.enums.InfoDataType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * CaseDataClient (root /rest/info): the runtime modes of an instrument, adding and deleting one; the
 * infosheets of a mode (table info_sheet), listed, read and saved; the survey-manager calls
 * (exports to the live and repository servers, mode passwords, interviewers) are grouped below.
 */
@RestController
@RequestMapping("/rest/info/instruments/{instrumentId}")
public class InfoController {

    private final Store store;
    private final ObjectMapper mapper;

    public InfoController(final Store store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    /**
     * Mode names from instrument_mode, or with internalFlag=false the modes the instrument has on
     * the live server (none before it is exported); REPAIR counts as special and is left out
     * unless asked for.
     */
    @GetMapping("/modes")
    public List<String> modes(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                              @RequestParam(defaultValue = "false") final boolean includeSpecialModes,
                              @RequestParam(defaultValue = "true") final boolean internalFlag) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return (internalFlag ? store.modes(instrumentId) : exportedModes(instrumentId, SurveyPhase.LIVE)).stream()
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
     * description). The designer's infosheets are kept in table info_sheet.
     */
    @GetMapping("/modes/{instrumentMode}/diagnostics")
    public List<List<String>> infoDiagnostics(@RequestAttribute(Sessions.USER) final String user,
                                              @PathVariable final int instrumentId, @PathVariable final String instrumentMode) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<List<String>> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        List<JsonNode> infosheets = store.jdbc().query("SELECT json FROM info_sheet"
                + " WHERE instrument_id = ? AND mode_name = ? ORDER BY case_id",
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

    /** Case ids of the mode's infosheets; infosheets are kept for the TESTING server only. */
    @GetMapping("/modes/{instrumentMode}/cases/ids")
    public List<String> caseIds(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                @PathVariable final String instrumentMode, @RequestParam final String server) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return "TESTING".equals(server) ? store.jdbc().queryForList("SELECT case_id FROM info_sheet WHERE"
                + " instrument_id = ? AND mode_name = ? ORDER BY case_id", String.class, instrumentId, instrumentMode)
                : List.of();
    }

    @GetMapping("/modes/{instrumentMode}/infosheets/{caseId}")
    public ResponseEntity<JsonNode> infosheet(@RequestAttribute(Sessions.USER) final String user,
                                              @PathVariable final int instrumentId,
                                              @PathVariable final String instrumentMode, @PathVariable final String caseId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.jdbc().queryForList("SELECT json FROM info_sheet WHERE instrument_id = ? AND mode_name = ?"
                + " AND case_id = ?", String.class, instrumentId, instrumentMode, caseId).stream().findFirst()
                .map(json -> ResponseEntity.ok(store.readTree(json))).orElse(ResponseEntity.ok().build());
    }

    /**
     * Saves infoData in its mode. A new infosheet (origInfoData without case id) or a changed case
     * id must not take a case id the mode already holds; a changed case id replaces the old one.
     */
    @PostMapping("/info-data")
    public void saveInfoData(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                             @RequestBody final Map<String, InfoData> body) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        InfoData info = body.get("infoData");
        String origCaseId = body.get("origInfoData") == null ? null : body.get("origInfoData").getCaseId();
        String mode = info.getInfoMode();
        if (info.getCaseId() == null || info.getCaseId().isBlank() || mode == null
                || !store.modes(instrumentId).contains(mode)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "An infosheet needs a case id and a runtime mode"
                    + " of the instrument.");
        }
        boolean held = store.jdbc().queryForObject("SELECT COUNT(*) FROM info_sheet WHERE instrument_id = ?"
                + " AND mode_name = ? AND case_id = ?", Integer.class, instrumentId, mode, info.getCaseId()) > 0;
        if (held && !info.getCaseId().equals(origCaseId)) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Case " + info.getCaseId()
                    + " already exists in runtime mode " + mode + ".");
        }
        if (origCaseId != null) {
            store.jdbc().update("DELETE FROM info_sheet WHERE instrument_id = ? AND mode_name = ? AND case_id = ?",
                    instrumentId, mode, origCaseId);
        }
        store.jdbc().update("MERGE INTO info_sheet (instrument_id, mode_name, case_id, json) KEY (instrument_id,"
                + " mode_name, case_id) VALUES (?, ?, ?, ?)", instrumentId, mode, info.getCaseId(),
                mapper.valueToTree(info).toString());
    }

    /** deleteInfoMode: the runtime mode (the client refuses the TEST modes before calling). */
    @DeleteMapping("/modes/{instrumentMode}")
    public void deleteMode(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String instrumentMode) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        store.jdbc().update("DELETE FROM instrument_mode WHERE instrument_id = ? AND mode_name = ?", instrumentId,
                instrumentMode);
    }

    // ---- infosheets of the designer's own (TESTING) copy: delete, paste, duplicate; table info_sheet ----

    private ObjectNode infosheet(final int instrumentId, final String mode, final String caseId) {
        return store.jdbc().query("SELECT json FROM info_sheet WHERE instrument_id = ? AND mode_name = ?"
                + " AND case_id = ?", (rs, i) -> (ObjectNode) store.readTree(rs.getString(1)), instrumentId, mode,
                caseId).stream().findFirst().orElse(null);
    }

    private void saveInfosheet(final int instrumentId, final String mode, final String caseId, final ObjectNode json) {
        json.put("caseId", caseId).put("infoMode", mode);
        store.jdbc().update("MERGE INTO info_sheet (instrument_id, mode_name, case_id, json)"
                + " KEY (instrument_id, mode_name, case_id) VALUES (?, ?, ?, ?)", instrumentId, mode,
                caseId, json.toString());
    }

    private void deleteInfosheet(final int instrumentId, final String mode, final String caseId) {
        store.jdbc().update("DELETE FROM info_sheet WHERE instrument_id = ? AND mode_name = ? AND case_id = ?",
                instrumentId, mode, caseId);
    }

    @DeleteMapping("/modes/{instrumentMode}/infosheets")
    public void deleteInfosheets(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                 @PathVariable final String instrumentMode, @RequestBody final List<String> caseIdList) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        caseIdList.forEach(caseId -> deleteInfosheet(instrumentId, instrumentMode, caseId));
    }

    /** One flag per new case id: is it already in the destination mode (the moved one itself does not count)? */
    @PostMapping("/modes/{instrumentMode}/infosheets/existing-ids")
    public List<Boolean> existingCaseIds(@RequestAttribute(Sessions.USER) final String user,
                                         @PathVariable final int instrumentId, @PathVariable final String instrumentMode,
                                         @RequestParam final int startInstrumentId, @RequestBody final Map<String, List<String>> body) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return body.get("newNameList").stream().map(caseId -> infosheet(instrumentId, instrumentMode, caseId) != null).toList();
    }

    /** Copies (cutFlag: moves) the source mode's infosheets origUserIdList[i] to userIdList[i] of this mode. */
    @PostMapping("/modes/{instrumentMode}/infosheets/paste")
    public void pasteInfosheets(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                @PathVariable final String instrumentMode, @RequestParam final int sourceInstrumentId,
                                @RequestParam final String sourceInstrumentMode, @RequestParam final boolean cutFlag,
                                @RequestBody final Map<String, List<String>> body) {
        store.require(user, sourceInstrumentId, PrivilegeLevel.READ_ONLY);
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        List<String> orig = body.get("origUserIdList");
        List<String> ids = body.get("userIdList");
        for (int i = 0; i < orig.size(); i++) {
            ObjectNode sheet = infosheet(sourceInstrumentId, sourceInstrumentMode, orig.get(i));
            if (sheet != null) {
                if (cutFlag) {
                    deleteInfosheet(sourceInstrumentId, sourceInstrumentMode, orig.get(i));
                }
                saveInfosheet(instrumentId, instrumentMode, ids.get(i), sheet);
            }
        }
    }

    /** Copies named CASEID + middle name + 1..n. */
    @PostMapping("/modes/{instrumentMode}/infosheets/{caseId}/duplicate")
    public void duplicateInfosheet(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                   @PathVariable final String instrumentMode, @PathVariable final String caseId,
                                   @RequestParam final int duplicateTimes,
                                   @RequestParam(defaultValue = "") final String duplicateMiddleName) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        ObjectNode sheet = infosheet(instrumentId, instrumentMode, caseId);
        for (int i = 1; sheet != null && i <= duplicateTimes; i++) {
            saveInfosheet(instrumentId, instrumentMode, caseId + duplicateMiddleName + i, sheet.deepCopy());
        }
    }

    // ---- survey manager: infosheets, exports, passwords, interviewers (tables in schema-manager.sql) ----

    private static final String TEXT = "text/plain;charset=UTF-8";

    /** Sets up the internal survey tables once, and records when. */
    @PostMapping("/create-tables")
    public void createTables(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        store.jdbc().update("MERGE INTO survey_tables (instrument_id, created_at) KEY (instrument_id)"
                + " SELECT ?, COALESCE(MAX(created_at), CURRENT_TIMESTAMP) FROM survey_tables WHERE instrument_id = ?",
                instrumentId, instrumentId);
    }

    /**
     * Exports the instrument to LIVE (or REPOSITORY): its instrument data, its survey-login
     * settings and its runtime modes replace the earlier copy there, with the time.
     */
    @PostMapping("/export")
    public void exportInstrument(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                 @RequestParam final boolean repositoryFlag) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        String server = (repositoryFlag ? SurveyPhase.REPOSITORY : SurveyPhase.LIVE).name();
        JsonNode instrument = store.load(instrumentId, "instrument-data");
        store.jdbc().update("MERGE INTO instrument_export (instrument_id, server, instrument, authenticate, exported_at)"
                + " KEY (instrument_id, server) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)", instrumentId, server,
                instrument == null ? null : instrument.toString(),
                mapper.valueToTree(SuperController.authenticate(store, mapper, instrumentId, false)).toString());
        store.jdbc().update("DELETE FROM export_mode WHERE instrument_id = ? AND server = ?", instrumentId, server);
        for (String mode : store.modes(instrumentId)) {
            store.jdbc().update("INSERT INTO export_mode (instrument_id, server, mode_name) VALUES (?, ?, ?)",
                    instrumentId, server, mode);
        }
    }

    /** Exports all infosheets of a mode: the server's infosheets of that mode are replaced. */
    @PostMapping("/modes/{mode}/export")
    public void exportInfo(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String mode, @RequestParam final boolean repositoryFlag) {
        String server = exportTarget(user, instrumentId, mode, repositoryFlag);
        store.jdbc().update("DELETE FROM exported_infosheet WHERE instrument_id = ? AND server = ? AND mode_name = ?",
                instrumentId, server, mode);
        copyInfosheets(instrumentId, mode, server, store.jdbc().queryForList("SELECT case_id FROM info_sheet"
                + " WHERE instrument_id = ? AND mode_name = ?", String.class, instrumentId, mode));
    }

    /** Exports the listed infosheets of a mode, overwriting the server's copies. */
    @PostMapping("/modes/{mode}/infosheets/export")
    public void exportInfosheets(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                 @PathVariable final String mode, @RequestParam final boolean repositoryFlag,
                                 @RequestBody final List<String> caseIds) {
        copyInfosheets(instrumentId, mode, exportTarget(user, instrumentId, mode, repositoryFlag), caseIds);
    }

    /** The server an infosheet export goes to; refused unless the instrument and mode are there. */
    private String exportTarget(final String user, final int instrumentId, final String mode, final boolean repositoryFlag) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        SurveyPhase server = repositoryFlag ? SurveyPhase.REPOSITORY : SurveyPhase.LIVE;
        if (!exportedModes(instrumentId, server).contains(mode)) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Runtime mode " + mode + " is not on " + server
                    + ". Please export the survey first.");
        }
        return server.name();
    }

    private void copyInfosheets(final int instrumentId, final String mode, final String server, final List<String> caseIds) {
        for (String caseId : caseIds) {
            int copied = store.jdbc().update("MERGE INTO exported_infosheet (instrument_id, server, mode_name, case_id,"
                    + " json) KEY (instrument_id, server, mode_name, case_id) SELECT instrument_id, ?, mode_name, case_id,"
                    + " json FROM info_sheet WHERE instrument_id = ? AND mode_name = ? AND case_id = ?",
                    server, instrumentId, mode, caseId);
            if (copied == 0) {
                throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No infosheet " + caseId + " in " + mode + ".");
            }
        }
        store.jdbc().update("MERGE INTO infosheet_export (instrument_id, server, mode_name, exported_at)"
                + " KEY (instrument_id, server, mode_name) VALUES (?, ?, ?, CURRENT_TIMESTAMP)", instrumentId, server, mode);
    }

    private List<String> exportedModes(final int instrumentId, final SurveyPhase server) {
        return store.jdbc().queryForList("SELECT mode_name FROM export_mode WHERE instrument_id = ? AND server = ?"
                + " ORDER BY mode_name", String.class, instrumentId, server.name());
    }

    /** The survey-login settings exported with the instrument; empty before the first export. */
    @GetMapping("/instrument-authenticate")
    public ResponseEntity<JsonNode> externalAuthenticate(@RequestAttribute(Sessions.USER) final String user,
                                                         @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        JsonNode found = store.jdbc().query("SELECT authenticate FROM instrument_export WHERE instrument_id = ?"
                + " AND server = ?", (rs, i) -> store.readTree(rs.getString(1)), instrumentId, SurveyPhase.LIVE.name())
                .stream().findFirst().orElse(null);
        return found == null ? ResponseEntity.ok().build() : ResponseEntity.ok(found);
    }

    /** The mode's password, internal or external; empty when none is set. */
    @GetMapping(value = "/modes/{mode}/instrument-mode-password", produces = TEXT)
    public String password(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String mode, @RequestParam final boolean internalFlag) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.jdbc().queryForList("SELECT password FROM mode_password WHERE instrument_id = ? AND mode_name = ?"
                + " AND internal_flag = ?", String.class, instrumentId, mode, internalFlag).stream().findFirst().orElse("");
    }

    /** Sets the mode's password; an empty one removes it. */
    @PostMapping("/modes/{mode}/instrument-mode-password")
    public void changePassword(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                               @PathVariable final String mode, @RequestParam final boolean internalFlag,
                               @RequestBody(required = false) final String newPassword) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        store.jdbc().update("DELETE FROM mode_password WHERE instrument_id = ? AND mode_name = ? AND internal_flag = ?",
                instrumentId, mode, internalFlag);
        if (newPassword != null && !newPassword.isEmpty()) {
            store.jdbc().update("INSERT INTO mode_password (instrument_id, mode_name, internal_flag, password)"
                    + " VALUES (?, ?, ?, ?)", instrumentId, mode, internalFlag, newPassword);
        }
    }

    @GetMapping("/modes/{mode}/interviewers")
    public List<InterviewerData> interviewers(@RequestAttribute(Sessions.USER) final String user,
                                              @PathVariable final int instrumentId, @PathVariable final String mode,
                                              @RequestParam final boolean internalFlag, @RequestParam final boolean repositoryFlag) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.jdbc().query("SELECT interviewer_name, case_assign_info_id, group_id FROM interviewer"
                + " WHERE instrument_id = ? AND mode_name = ? AND internal_flag = ? AND repository_flag = ? ORDER BY seq",
                (rs, i) -> {
                    InterviewerData data = new InterviewerData();
                    data.setInterviewerName(rs.getString(1));
                    data.setCaseAssignInfoId(rs.getInt(2));
                    data.setGroupId(rs.getString(3));
                    return data;
                }, instrumentId, mode, internalFlag, repositoryFlag);
    }

    /** Replaces the mode's interviewer list; names are unique. */
    @PostMapping("/modes/{mode}/interviewers")
    public void saveInterviewers(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                 @PathVariable final String mode, @RequestParam final boolean internalFlag,
                                 @RequestParam final boolean repositoryFlag, @RequestBody final List<InterviewerData> list) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        if (list.stream().map(InterviewerData::getInterviewerName).distinct().count() < list.size()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Interviewer names must be unique.");
        }
        store.jdbc().update("DELETE FROM interviewer WHERE instrument_id = ? AND mode_name = ? AND internal_flag = ?"
                + " AND repository_flag = ?", instrumentId, mode, internalFlag, repositoryFlag);
        for (int i = 0; i < list.size(); i++) {
            InterviewerData data = list.get(i);
            store.jdbc().update("INSERT INTO interviewer (instrument_id, mode_name, internal_flag, repository_flag, seq,"
                    + " interviewer_name, case_assign_info_id, group_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", instrumentId,
                    mode, internalFlag, repositoryFlag, i, data.getInterviewerName(), data.getCaseAssignInfoId(),
                    data.getGroupId());
        }
    }
}
