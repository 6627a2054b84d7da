package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InterviewerData;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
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

import edu.telravel.cm.CaseValidationCheck;
import edu.telravel.designer.shared.designerobject.CaseEncryptConfig;
import edu.telravel.designer.shared.designerobject.CaseInfo;
import edu.telravel.designer.shared.designerobject.CaseStatusData;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.enums.IDMatchType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.SortOrder;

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
 * (exports to the live and repository servers, mode passwords, interviewers) are grouped below,
 * and after them the cases of Manage Cases and Laptop Cases (table survey_case, schema-cases.sql).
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
     * Saves infoData in its mode, for a user the client lets edit the mode's infosheets (an
     * instrument super user or above, or Write on the mode in Admin > Infosheet Privileges). A new
     * infosheet (origInfoData without case id) or a changed case id must not take a case id the
     * mode already holds; a changed case id replaces the old one.
     */
    @PostMapping("/info-data")
    public void saveInfoData(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                             @RequestBody final Map<String, InfoData> body) {
        InfoData info = body.get("infoData");
        String origCaseId = body.get("origInfoData") == null ? null : body.get("origInfoData").getCaseId();
        String mode = info.getInfoMode();
        requireInfoWrite(user, instrumentId, mode);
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

    /**
     * The privilege the client checks before it lets a user change a mode's infosheets: instrument
     * super user or above, or Write (or Export) on the mode in Admin > Infosheet Privileges.
     */
    private void requireInfoWrite(final String user, final int instrumentId, final String mode) {
        if (store.privileges(user).getOrDefault(instrumentId, PrivilegeLevel.NONE).isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)
                && InfoPrivilegeLevel.valueOf(store.infoPrivileges(user, instrumentId).getOrDefault(mode, "INFO_PRIV_NONE"))
                .isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_WRITE)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "You don't have Write privilege on the infosheets of"
                    + " runtime mode " + mode + ".");
        }
    }

    @DeleteMapping("/modes/{instrumentMode}/infosheets")
    public void deleteInfosheets(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                 @PathVariable final String instrumentMode, @RequestBody final List<String> caseIdList) {
        requireInfoWrite(user, instrumentId, instrumentMode);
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
        requireInfoWrite(user, instrumentId, instrumentMode);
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
        requireInfoWrite(user, instrumentId, instrumentMode);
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

    // ---- survey-manager cases: Manage Cases, Laptop Cases, case files (table survey_case in schema-cases.sql) ----

    private static final String CASE_COLUMNS = "case_id, status, error_count, pp_status, opened_at, closed_at, orig_mode,"
            + " uploaded_at, written_at, case_comment, data";

    /** A stored case of one server, instrument and mode (columns as CASE_COLUMNS). */
    private List<Map<String, Object>> cases(final int instrumentId, final String server, final String mode) {
        return store.jdbc().queryForList("SELECT " + CASE_COLUMNS + " FROM survey_case WHERE instrument_id = ?"
                + " AND server = ? AND mode_name = ? ORDER BY case_id", instrumentId, server, mode);
    }

    private Map<String, Object> storedCase(final int instrumentId, final String server, final String mode,
                                           final String caseId) {
        return store.jdbc().queryForList("SELECT " + CASE_COLUMNS + " FROM survey_case WHERE instrument_id = ?"
                + " AND server = ? AND mode_name = ? AND case_id = ?", instrumentId, server, mode, caseId)
                .stream().findFirst().orElse(null);
    }

    /** The infosheet (InfoData JSON) of a case on a server: TESTING keeps info_sheet, the others exported_infosheet. */
    private ObjectNode serverInfosheet(final int instrumentId, final String server, final String mode, final String caseId) {
        return "TESTING".equals(server) ? infosheet(instrumentId, mode, caseId)
                : store.jdbc().query("SELECT json FROM exported_infosheet WHERE instrument_id = ? AND server = ?"
                + " AND mode_name = ? AND case_id = ?", (rs, i) -> (ObjectNode) store.readTree(rs.getString(1)),
                instrumentId, server, mode, caseId).stream().findFirst().orElse(null);
    }

    private List<String> serverInfosheetIds(final int instrumentId, final String server, final String mode) {
        return "TESTING".equals(server) ? store.jdbc().queryForList("SELECT case_id FROM info_sheet WHERE"
                + " instrument_id = ? AND mode_name = ?", String.class, instrumentId, mode)
                : store.jdbc().queryForList("SELECT case_id FROM exported_infosheet WHERE instrument_id = ?"
                + " AND server = ? AND mode_name = ?", String.class, instrumentId, server, mode);
    }

    private void saveServerInfosheet(final int instrumentId, final String server, final String mode,
                                     final String caseId, final ObjectNode json) {
        if ("TESTING".equals(server)) {
            saveInfosheet(instrumentId, mode, caseId, json);
        } else {
            json.put("caseId", caseId).put("infoMode", mode);
            store.jdbc().update("MERGE INTO exported_infosheet (instrument_id, server, mode_name, case_id, json)"
                    + " KEY (instrument_id, server, mode_name, case_id) VALUES (?, ?, ?, ?, ?)", instrumentId, server,
                    mode, caseId, json.toString());
        }
    }

    private void deleteServerInfosheet(final int instrumentId, final String server, final String mode, final String caseId) {
        if ("TESTING".equals(server)) {
            deleteInfosheet(instrumentId, mode, caseId);
        } else {
            store.jdbc().update("DELETE FROM exported_infosheet WHERE instrument_id = ? AND server = ? AND mode_name = ?"
                    + " AND case_id = ?", instrumentId, server, mode, caseId);
        }
    }

    private void saveCase(final int instrumentId, final String server, final String mode, final Map<String, Object> c) {
        store.jdbc().update("MERGE INTO survey_case (instrument_id, server, mode_name, " + CASE_COLUMNS + ")"
                + " KEY (instrument_id, server, mode_name, case_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                instrumentId, server, mode, c.get("CASE_ID"), c.get("STATUS"), c.getOrDefault("ERROR_COUNT", 0),
                c.getOrDefault("PP_STATUS", CaseStatusInfo.PPStatus.NOT_PROCESSED.name()), c.getOrDefault("OPENED_AT", 0L),
                c.getOrDefault("CLOSED_AT", 0L), c.get("ORIG_MODE"), c.getOrDefault("UPLOADED_AT", 0L),
                c.getOrDefault("WRITTEN_AT", 0L), c.get("CASE_COMMENT"), c.getOrDefault("DATA", "{}"));
    }

    private static String server(final boolean internalFlag) {
        return internalFlag ? SurveyPhase.TESTING.name() : SurveyPhase.LIVE.name();
    }

    private static String dbName(final String server) {
        return switch (SurveyPhase.valueOf(server)) {
            case TESTING -> "Test";
            case LIVE -> "Live";
            case REPOSITORY -> "Repository";
        };
    }

    /**
     * One page of the mode's cases on a server: stored cases and infosheets without a case (status
     * INFOSHEET), sorted as the client's table sorts (statuses in their enum order), filtered by the dates (started on or after startTime; finished on the day of
     * endTime or before), status, infosheet and ids, sorted, then cut to pageSize. The total count
     * comes with the first page only, since the client adds up the totals of every page it gets.
     */
    @PostMapping("/modes/{mode}/cases/status-data")
    public CaseStatusData caseStatusData(@RequestAttribute(Sessions.USER) final String user,
                                         @PathVariable final int instrumentId, @PathVariable final String mode,
                                         @RequestParam final SurveyPhase server, @RequestBody final CaseStatusDataFilters filters) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<String> sheets = serverInfosheetIds(instrumentId, server.name(), mode);
        List<CaseStatusInfo> all = new ArrayList<>();
        Set<String> withCase = new HashSet<>();
        for (Map<String, Object> c : cases(instrumentId, server.name(), mode)) {
            CaseStatusInfo info = new CaseStatusInfo();
            info.setCaseId((String) c.get("CASE_ID"));
            info.setCaseStatus(CaseStatus.valueOf((String) c.get("STATUS")));
            info.setErrorCount(((Number) c.get("ERROR_COUNT")).intValue());
            info.setPpStatus(CaseStatusInfo.PPStatus.valueOf((String) c.get("PP_STATUS")));
            info.setTimestampOpened(((Number) c.get("OPENED_AT")).longValue());
            info.setTimestampClosed(((Number) c.get("CLOSED_AT")).longValue());
            all.add(info);
            withCase.add(info.getCaseId());
        }
        for (String caseId : sheets) {
            if (withCase.add(caseId)) {
                CaseStatusInfo info = new CaseStatusInfo();
                info.setCaseId(caseId);
                info.setCaseStatus(CaseStatus.INFOSHEET);
                info.setPpStatus(CaseStatusInfo.PPStatus.NOT_PROCESSED);
                all.add(info);
            }
        }
        all.forEach(info -> {
            info.setInfosheetPresent(sheets.contains(info.getCaseId()));
            info.setDbName(dbName(server.name()));
        });
        long day = 24L * 60 * 60 * 1000;
        List<CaseStatusInfo> kept = all.stream()
                .filter(i -> filters.getStartTime() <= 0 || i.getTimestampOpened() >= filters.getStartTime())
                .filter(i -> filters.getEndTime() <= 0 || (i.getTimestampClosed() > 0
                        && i.getTimestampClosed() < filters.getEndTime() + day))
                .filter(i -> filters.getCaseStatus() == null || i.getCaseStatus() == filters.getCaseStatus())
                .filter(i -> filters.getCaseHasInfosheet() == null || i.isInfosheetPresent() == filters.getCaseHasInfosheet())
                .filter(i -> filters.getCaseIdList().isEmpty() || filters.getCaseIdList().stream().anyMatch(id ->
                        filters.getIdMatchType() == IDMatchType.CONTAINS
                                ? i.getCaseId().toUpperCase().contains(id.toUpperCase()) : i.getCaseId().equalsIgnoreCase(id)))
                .sorted(caseOrder(filters.getSortColumn(), filters.getSortOrder()))
                .toList();
        int size = Math.max(1, filters.getPageSize());
        int page = Math.max(1, filters.getPageNumber());
        CaseStatusData data = new CaseStatusData();
        data.setServer(server);
        data.setPageNumber(page);
        data.setTotalCaseCount(filters.isFirstRequest() ? kept.size() : 0);
        data.getCaseStatusInfoList().addAll(kept.subList(Math.min(kept.size(), (page - 1) * size),
                Math.min(kept.size(), page * size)));
        return data;
    }

    private static Comparator<CaseStatusInfo> caseOrder(final CaseStatusDataFilters.StatusColumn column, final SortOrder order) {
        Comparator<CaseStatusInfo> byId = Comparator.comparing(CaseStatusInfo::getCaseId, String.CASE_INSENSITIVE_ORDER);
        if (column == CaseStatusDataFilters.StatusColumn.DATABASE) {
            return byId; // the client orders the servers; each lists its cases by id
        }
        Comparator<CaseStatusInfo> by = switch (column == null ? CaseStatusDataFilters.StatusColumn.CASE_ID : column) {
            case CASE_STATUS -> Comparator.comparing(CaseStatusInfo::getCaseStatus);
            case HAS_INFOSHEET -> Comparator.comparing(CaseStatusInfo::isInfosheetPresent);
            case ERROR_COUNT -> Comparator.comparingInt(CaseStatusInfo::getErrorCount);
            case PP_STATUS -> Comparator.comparing(CaseStatusInfo::getPpStatus);
            case START_DATE -> Comparator.comparingLong(CaseStatusInfo::getTimestampOpened);
            case END_DATE -> Comparator.comparingLong(CaseStatusInfo::getTimestampClosed);
            default -> byId;
        };
        by = by.thenComparing(byId);
        return order == SortOrder.DESCENDING ? by.reversed() : by;
    }

    /** Laptop Cases: the mode's stored cases on a server, with where they came from and their comment. */
    @GetMapping("/modes/{mode}/cases/case-info")
    public List<CaseInfo> caseInfo(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                   @PathVariable final String mode, @RequestParam final SurveyPhase server) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return cases(instrumentId, server.name(), mode).stream().map(c -> {
            CaseInfo info = new CaseInfo();
            info.setCaseId((String) c.get("CASE_ID"));
            info.setStatusCode(CaseStatus.valueOf((String) c.get("STATUS")).dbCode);
            info.setOriginatingMode((String) c.get("ORIG_MODE"));
            info.setUploadTimestamp(((Number) c.get("UPLOADED_AT")).longValue());
            info.setWriteTimestamp(((Number) c.get("WRITTEN_AT")).longValue());
            info.setComment((String) c.get("CASE_COMMENT"));
            return info;
        }).toList();
    }

    @PostMapping("/modes/{mode}/cases/{caseId}/case-comments")
    public void saveCaseComment(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                @PathVariable final String mode, @PathVariable final String caseId,
                                @RequestParam final SurveyPhase server, @RequestBody(required = false) final String comment) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        if (store.jdbc().update("UPDATE survey_case SET case_comment = ? WHERE instrument_id = ? AND server = ?"
                + " AND mode_name = ? AND case_id = ?", comment, instrumentId, server.name(), mode, caseId) == 0) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No case " + caseId + " in " + mode + ".");
        }
    }

    /**
     * Resets the listed cases (status NEW, dates, post-processing, run-time errors and answers
     * cleared, and the optional user columns asked for), or deletes them with their infosheets.
     */
    @PostMapping("/modes/{mode}/cases/{command}")
    public void resetOrDeleteCases(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                   @PathVariable final String mode, @PathVariable final CaseResetDeleteOptions.ResetDeleteCommand command,
                                   @RequestParam final boolean internalFlag, @RequestBody final Map<String, List<String>> body) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        String server = server(internalFlag);
        for (String caseId : body.get("caseIdList")) {
            Map<String, Object> c = storedCase(instrumentId, server, mode, caseId);
            if (command == CaseResetDeleteOptions.ResetDeleteCommand.DELETE_CASE) {
                store.jdbc().update("DELETE FROM survey_case WHERE instrument_id = ? AND server = ? AND mode_name = ?"
                        + " AND case_id = ?", instrumentId, server, mode, caseId);
                deleteServerInfosheet(instrumentId, server, mode, caseId);
            } else if (c != null) {
                ObjectNode data = (ObjectNode) store.readTree((String) c.get("DATA"));
                data.putObject("answers");
                if (data.get("userColumns") instanceof ObjectNode columns) {
                    columns.remove(body.get("optionalResetColumnList"));
                }
                c.put("DATA", data.toString());
                c.put("STATUS", CaseStatus.NEW.name());
                c.put("PP_STATUS", CaseStatusInfo.PPStatus.NOT_PROCESSED.name());
                c.put("ERROR_COUNT", 0);
                c.put("OPENED_AT", 0L);
                c.put("CLOSED_AT", 0L);
                saveCase(instrumentId, server, mode, c);
            }
        }
    }

    /** Unlocks the listed ACTIVE cases (they go back to IN_PROGRESS); returns how many. */
    @PostMapping("/modes/{mode}/cases/unlock")
    public int unlockCases(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String mode, @RequestParam final boolean internalFlag,
                           @RequestBody final List<String> caseIds) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        int count = 0;
        for (String caseId : caseIds) {
            count += store.jdbc().update("UPDATE survey_case SET status = ? WHERE instrument_id = ? AND server = ?"
                    + " AND mode_name = ? AND case_id = ? AND status = ?", CaseStatus.IN_PROGRESS.name(), instrumentId,
                    server(internalFlag), mode, caseId, CaseStatus.ACTIVE.name());
        }
        return count;
    }

    /** Moves a case (and its infosheet) to another server, instrument or mode; refused where the id is taken. */
    @PostMapping("/modes/{mode}/cases/{caseId}/move")
    public void moveCase(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                         @PathVariable final String mode, @PathVariable final String caseId,
                         @RequestParam final SurveyPhase fromServer, @RequestParam final SurveyPhase toServer,
                         @RequestParam final int toInstrumentId, @RequestParam final String toMode) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        store.require(user, toInstrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        Map<String, Object> c = storedCase(instrumentId, fromServer.name(), mode, caseId);
        ObjectNode sheet = serverInfosheet(instrumentId, fromServer.name(), mode, caseId);
        if (c == null && sheet == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No case " + caseId + " in " + mode + ".");
        }
        if (storedCase(toInstrumentId, toServer.name(), toMode, caseId) != null
                || serverInfosheet(toInstrumentId, toServer.name(), toMode, caseId) != null) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Case " + caseId + " already exists in " + toMode + ".");
        }
        store.jdbc().update("DELETE FROM survey_case WHERE instrument_id = ? AND server = ? AND mode_name = ?"
                + " AND case_id = ?", instrumentId, fromServer.name(), mode, caseId);
        deleteServerInfosheet(instrumentId, fromServer.name(), mode, caseId);
        if (c != null) {
            saveCase(toInstrumentId, toServer.name(), toMode, c);
        }
        if (sheet != null) {
            saveServerInfosheet(toInstrumentId, toServer.name(), toMode, caseId, sheet);
        }
    }

    /** One flag per id: is there a case or infosheet of that id in the mode? */
    @PostMapping("/modes/{mode}/cases/check-existing")
    public List<Boolean> checkExisting(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                       @PathVariable final String mode, @RequestParam final SurveyPhase server,
                                       @RequestBody final List<String> caseIds) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return caseIds.stream().map(id -> storedCase(instrumentId, server.name(), mode, id) != null
                || serverInfosheet(instrumentId, server.name(), mode, id) != null).toList();
    }

    /** Names of the questions whose answer, in any of the listed cases, equals that case's id. */
    @PostMapping("/modes/{mode}/cases/questions-containing-ids")
    public List<String> questionsContainingIds(@RequestAttribute(Sessions.USER) final String user,
                                               @PathVariable final int instrumentId, @PathVariable final String mode,
                                               @RequestParam final SurveyPhase server, @RequestBody final List<String> caseIds) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        Set<String> names = new java.util.TreeSet<>();
        for (String caseId : caseIds) {
            Map<String, Object> c = storedCase(instrumentId, server.name(), mode, caseId);
            if (c != null) {
                store.readTree((String) c.get("DATA")).path("answers").fields().forEachRemaining(e -> {
                    if (caseId.equals(e.getValue().asText())) {
                        names.add(e.getKey());
                    }
                });
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * Duplicates fromCaseIdList[i] of the source instrument and mode as toCaseIdList[i] here (case
     * and infosheet); valueCaseIdQNameList holds groups of four (new value, new case id, question
     * name, original case id) whose question gets the new value in that copy. One message per case.
     */
    @PostMapping("/modes/{toMode}/cases/paste")
    public List<String> pasteCases(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                   @PathVariable final String toMode, @RequestParam final SurveyPhase server,
                                   @RequestParam final int fromInstrumentId, @RequestParam final String fromInstrumentMode,
                                   @RequestBody final Map<String, List<String>> body) {
        store.require(user, fromInstrumentId, PrivilegeLevel.READ_ONLY);
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        List<String> from = body.get("fromCaseIdList");
        List<String> to = body.get("toCaseIdList");
        List<String> values = body.get("valueCaseIdQNameList");
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < from.size(); i++) {
            Map<String, Object> c = storedCase(fromInstrumentId, server.name(), fromInstrumentMode, from.get(i));
            ObjectNode sheet = serverInfosheet(fromInstrumentId, server.name(), fromInstrumentMode, from.get(i));
            if (c == null && sheet == null) {
                messages.add("Case " + from.get(i) + " not found.");
            } else if (storedCase(instrumentId, server.name(), toMode, to.get(i)) != null
                    || serverInfosheet(instrumentId, server.name(), toMode, to.get(i)) != null) {
                messages.add("Case " + to.get(i) + " already exists in " + toMode + ".");
            } else {
                if (c != null) {
                    ObjectNode data = (ObjectNode) store.readTree((String) c.get("DATA"));
                    if (data.get("answers") instanceof ObjectNode answers) {
                        for (int v = 0; v + 3 < values.size(); v += 4) {
                            if (values.get(v + 1).equals(to.get(i)) && values.get(v + 3).equals(from.get(i))) {
                                answers.put(values.get(v + 2), values.get(v));
                            }
                        }
                    }
                    Map<String, Object> copy = new java.util.HashMap<>(c);
                    copy.put("CASE_ID", to.get(i));
                    copy.put("DATA", data.toString());
                    copy.put("CASE_COMMENT", null);
                    saveCase(instrumentId, server.name(), toMode, copy);
                }
                if (sheet != null) {
                    saveServerInfosheet(instrumentId, server.name(), toMode, to.get(i), sheet);
                }
                messages.add("Case " + from.get(i) + " copied to " + to.get(i) + " in " + toMode + ".");
            }
        }
        return messages;
    }

    /** The mode's laptop-case encryption (saved like any designer object); none when never set. */
    @GetMapping("/modes/{mode}/case-encryption-configs")
    public CaseEncryptConfig caseEncryptConfig(@RequestAttribute(Sessions.USER) final String user,
                                               @PathVariable final int instrumentId, @PathVariable final String mode) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return encryptConfig(instrumentId, mode);
    }

    private CaseEncryptConfig encryptConfig(final int instrumentId, final String mode) {
        JsonNode stored = store.loadByName(instrumentId, "case-encrypt-config", mode);
        return stored == null ? new CaseEncryptConfig() : mapper.convertValue(stored, CaseEncryptConfig.class);
    }

    /**
     * A laptop case file: a zip holding case.json (instrument, mode toInstrumentMode, case id,
     * status, dates, user columns, answers and infosheet; only the infosheet when asked), encrypted
     * (.pbz) when that mode's laptop encryption is on. Records when it was written.
     */
    @GetMapping(value = "/modes/{mode}/cases/{caseId}", produces = "application/octet-stream")
    public byte[] laptopCase(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                             @PathVariable final String mode, @PathVariable final String caseId,
                             @RequestParam final SurveyPhase server, @RequestParam final boolean writeInfoSheetOnly,
                             @RequestParam final String toInstrumentMode) throws Exception {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        Map<String, Object> c = storedCase(instrumentId, server.name(), mode, caseId);
        ObjectNode sheet = serverInfosheet(instrumentId, server.name(), mode, caseId);
        if (c == null && sheet == null || writeInfoSheetOnly && sheet == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No case " + caseId + " in " + mode + ".");
        }
        ObjectNode file = mapper.createObjectNode().put("instrumentId", instrumentId).put("instrumentMode", toInstrumentMode)
                .put("caseId", caseId);
        if (c != null && !writeInfoSheetOnly) {
            file.put("status", (String) c.get("STATUS")).put("errorCount", ((Number) c.get("ERROR_COUNT")).intValue())
                    .put("ppStatus", (String) c.get("PP_STATUS")).put("openedAt", ((Number) c.get("OPENED_AT")).longValue())
                    .put("closedAt", ((Number) c.get("CLOSED_AT")).longValue());
            file.setAll((ObjectNode) store.readTree((String) c.get("DATA")));
        } else {
            file.put("status", CaseStatus.INFOSHEET.name());
        }
        file.set("infosheet", sheet);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("case.json"));
            zip.write(mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(file));
            zip.closeEntry();
        }
        store.jdbc().update("UPDATE survey_case SET written_at = ? WHERE instrument_id = ? AND server = ? AND mode_name = ?"
                + " AND case_id = ?", System.currentTimeMillis(), instrumentId, server.name(), mode, caseId);
        CaseEncryptConfig config = encryptConfig(instrumentId, toInstrumentMode);
        return config.getEncLaptopCase() == 1 ? laptopCipher(config, Cipher.ENCRYPT_MODE).doFinal(bytes.toByteArray())
                : bytes.toByteArray();
    }

    /** AES (encLaptopAes 1) or DES over the mode's password and salt. */
    private static Cipher laptopCipher(final CaseEncryptConfig config, final int cipherMode) throws Exception {
        boolean aes = config.getEncLaptopAes() == 1;
        byte[] key = MessageDigest.getInstance("SHA-256").digest((String.valueOf(config.getEncLaptopPwd())
                + String.valueOf(config.getEncLaptopSalt())).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(aes ? "AES/ECB/PKCS5Padding" : "DES/ECB/PKCS5Padding");
        cipher.init(cipherMode, new SecretKeySpec(key, 0, aes ? 16 : 8, aes ? "AES" : "DES"));
        return cipher;
    }

    /** The case.json of a case file, decrypted with the mode's laptop encryption when it is a .pbz. */
    private ObjectNode readCaseFile(final int instrumentId, final String mode, final byte[] bytes, final boolean encrypted) {
        try {
            byte[] zipped = encrypted ? laptopCipher(encryptConfig(instrumentId, mode), Cipher.DECRYPT_MODE).doFinal(bytes) : bytes;
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    if ("case.json".equals(entry.getName())) {
                        return (ObjectNode) mapper.readTree(zip.readAllBytes());
                    }
                }
            }
        } catch (Exception ex) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unable to read the case file"
                    + (encrypted ? " with the encryption settings of " + mode : "") + ".");
        }
        throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Not a case file.");
    }

    /**
     * Uploads a laptop case file into this mode (the infosheet with it), replacing a case of the
     * same id; origInstrumentMode is kept as where it came from. With the INSTRUMENT_ID check, a
     * file of another instrument is refused.
     */
    @PostMapping("/modes/{mode}/cases/upload")
    public void uploadCase(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String mode, @RequestParam final SurveyPhase server,
                           @RequestParam final String origInstrumentMode, @RequestParam final boolean decryption,
                           @RequestBody final JsonNode body) throws IOException {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        ObjectNode file = readCaseFile(instrumentId, origInstrumentMode, body.path("laptopCase").binaryValue(), decryption);
        boolean checkId = false;
        for (JsonNode check : body.path("caseValidationChecks")) {
            checkId |= CaseValidationCheck.INSTRUMENT_ID.name().equals(check.asText());
        }
        if (checkId && file.path("instrumentId").asInt() != instrumentId) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "The case file belongs to instrument "
                    + file.path("instrumentId").asInt() + ", not to instrument " + instrumentId + ".");
        }
        String caseId = file.path("caseId").asText();
        Map<String, Object> c = new java.util.HashMap<>();
        c.put("CASE_ID", caseId);
        c.put("STATUS", file.path("status").asText(CaseStatus.NEW.name()));
        c.put("ERROR_COUNT", file.path("errorCount").asInt());
        c.put("PP_STATUS", file.path("ppStatus").asText(CaseStatusInfo.PPStatus.NOT_PROCESSED.name()));
        c.put("OPENED_AT", file.path("openedAt").asLong());
        c.put("CLOSED_AT", file.path("closedAt").asLong());
        c.put("ORIG_MODE", origInstrumentMode);
        c.put("UPLOADED_AT", System.currentTimeMillis());
        ObjectNode data = mapper.createObjectNode();
        data.set("userColumns", file.path("userColumns").isObject() ? file.get("userColumns") : mapper.createObjectNode());
        data.set("answers", file.path("answers").isObject() ? file.get("answers") : mapper.createObjectNode());
        c.put("DATA", data.toString());
        saveCase(instrumentId, server.name(), mode, c);
        if (file.get("infosheet") instanceof ObjectNode sheet) {
            saveServerInfosheet(instrumentId, server.name(), mode, caseId, sheet);
        }
    }

    /** The text of a case file (its case.json), zlib-compressed as the client inflates it. */
    @PostMapping(value = "/modes/{mode}/cases/case-read", produces = "application/octet-stream")
    public byte[] readCase(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String mode, @RequestParam final boolean isEncrypted,
                           @RequestBody final byte[] caseFile) throws IOException {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(out)) {
            deflate.write(mapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(
                    readCaseFile(instrumentId, mode, caseFile, isEncrypted)));
        }
        return out.toByteArray();
    }
}
