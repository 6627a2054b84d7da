package edu.telravel.designer.stub;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.CohortDisplay;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.RoundData;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.designerobject.ZoneApplicationUrl;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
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
 * DesignerDataClient: one designer object by instrument, type and id or name, or by an OpContext;
 * id lookup by name; and the save the editors make when a record is left. A missing object is an
 * empty 200 reply, which the client reads as null ("no longer in the database"). A question is sent
 * with the stored pick list and help its design data refers to (by pickId and helpId).
 */
@RestController
@RequestMapping("/rest/data")
public class DataController {

    /** DesignerData names used by getIdByName to the stored type. */
    private static final Map<String, String> NAMED = Map.of("QUESTION", "question-data", "DOCUMENTATION",
            "question-data", "ROSTER_QUESTION", "question-data", "SECTION", "section-data", "PICK", "pick-data", "RANGE", "range-data", "HELP",
            "help-data", "ROSTER", "roster-name-data", "SYMBOL_DOCUMENTED", "symbol-doc-data");

    private final Store store;
    private final ObjectMapper mapper;
    private final AdminCommands adminCommands;
    private final TreeEdits edits;

    public DataController(final Store store, final ObjectMapper mapper, final AdminCommands adminCommands,
                          final TreeEdits edits) {
        this.store = store;
        this.mapper = mapper;
        this.adminCommands = adminCommands;
        this.edits = edits;
    }

    /**
     * The instrument-level object of the type, or with ?name= the object of that name. The AOI folder
     * comes with the count of the stored questions using each area.
     */
    @GetMapping("/instruments/{instrumentId}/{type}")
    public ResponseEntity<Object> instrumentObject(@RequestAttribute(Sessions.USER) final String user,
                                                   @PathVariable final int instrumentId, @PathVariable final String type,
                                                   @RequestParam(required = false) final String name) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        store.typeClass(type);
        JsonNode found = name == null ? store.load(instrumentId, type) : store.loadByName(instrumentId, type, name);
        if ("aoi-folder-data".equals(type) && found instanceof ObjectNode folder) {
            ArrayNode counts = folder.putArray("questionCountList");
            folder.path("interestDataList").forEach(area -> counts.add(edits.referenceCount(instrumentId, "AOI",
                    area.path("areaId").asInt(), null)));
        }
        return reply(found);
    }

    /** One object by id; question-simp-data and text are cut from the question-data of that qNum. */
    @GetMapping("/instruments/{instrumentId}/{type}/{objectId}")
    public ResponseEntity<Object> object(@RequestAttribute(Sessions.USER) final String user,
                                         @PathVariable final int instrumentId, @PathVariable final String type,
                                         @PathVariable final int objectId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        store.typeClass(type);
        if ("question-simp-data".equals(type) || "text".equals(type)) {
            JsonNode question = store.load(instrumentId, "question-data", objectId);
            return reply(question == null ? null : "text".equals(type)
                    ? mapper.convertValue(question.path("text"), Text.class)
                    : mapper.convertValue(question, QuestionSimpData.class));
        }
        JsonNode found = store.load(instrumentId, type, objectId);
        if ("question-data".equals(type) && found != null && found.path("qdesignData") instanceof ObjectNode design) {
            link(instrumentId, design, "pickData", "pick-data", "pickId");
            link(instrumentId, design, "helpData", "help-data", "helpId");
        }
        if ("roster-name-data".equals(type) && found instanceof ObjectNode roster) {
            roster.set("rosterQuexList", mapper.valueToTree(store.rows(instrumentId, "question-data", objectId).stream()
                    .filter(row -> row.json().path("rosterQuestionFlag").asBoolean()).map(Store.Row::json).toList()));
        }
        return reply(found);
    }

    /** Replaces a question's copy of a pick list or help by the stored one with the same id. */
    private void link(final int instrumentId, final ObjectNode design, final String field, final String type,
                      final String idField) {
        int id = design.path(field).path(idField).asInt();
        JsonNode stored = id == 0 ? null : store.load(instrumentId, type, id);
        if (stored != null) {
            design.set(field, stored);
        }
    }

    /** The id of a named object (404 when there is none, since the client needs a number). */
    @GetMapping("/instruments/{instrumentId}/{type}/id")
    public int idByName(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                        @PathVariable final String type, @RequestParam final String name) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        Integer id = null;
        if ("AOI".equals(type)) {
            JsonNode folder = store.load(instrumentId, "aoi-folder-data");
            for (JsonNode area : folder == null ? mapper.createArrayNode() : folder.path("interestDataList")) {
                id = name.equals(area.path("areaName").asText()) ? Integer.valueOf(area.path("areaId").asInt()) : id;
            }
        } else if (NAMED.containsKey(type)) {
            id = store.idByName(instrumentId, NAMED.get(type), name);
        }
        if (id == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No " + type + " named " + name);
        }
        return id;
    }

    /**
     * Object by context (JSON of OpContext.paramMap): cohort-display by "object name", round-data by
     * "cohort name" and "object name", admin-command by "admin op" (see AdminCommands),
     * zone-application-url by "object name", "zone" and "internal flag"; any other type from the
     * store by "instrument id" (default 0) and "object id", "object name" or "instrument mode".
     */
    @GetMapping("/{type}")
    public ResponseEntity<Object> byContext(@RequestAttribute(Sessions.USER) final String user,
                                            @PathVariable final String type, @RequestParam final String context)
            throws IOException {
        Map<String, Object> ctx = mapper.readValue(context, new TypeReference<Map<String, Object>>() { });
        String name = (String) ctx.getOrDefault("object name", ctx.get("instrument mode"));
        if ("admin-command".equals(type)) {
            return reply(adminCommands.run(user, ctx));
        }
        if ("cohort-display".equals(type)) {
            return reply(store.cohorts().stream().filter(c -> c.get("cohort_name").equals(name)).findFirst()
                    .map(c -> {
                        CohortDisplay cohort = new CohortDisplay();
                        cohort.setCohortName(name);
                        cohort.setCohortHtml((String) c.get("cohort_html"));
                        return cohort;
                    }).orElse(null));
        }
        if ("round-data".equals(type)) {
            Map<String, Object> row = store.round((String) ctx.get("cohort name"), name);
            RoundData round = new RoundData();
            if (row != null) {
                round.setCohortName((String) row.get("cohort_name"));
                round.setRoundName((String) row.get("round_name"));
                round.setRoundHtml((String) row.get("round_html"));
            }
            return reply(row == null ? null : round);
        }
        if ("zone-application-url".equals(type)) {
            return reply(applicationUrl(name, (String) ctx.get("zone"), Boolean.TRUE.equals(ctx.get("internal flag"))));
        }
        store.typeClass(type);
        int instrumentId = ctx.get("instrument id") instanceof Number n ? n.intValue() : 0;
        if (instrumentId > 0) {
            store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        }
        return reply(ctx.get("object id") instanceof Number n ? store.load(instrumentId, type, n.intValue())
                : name != null ? store.loadByName(instrumentId, type, name) : store.load(instrumentId, type));
    }

    /**
     * Saves UpdateRequest.updatedRecord as the class named by its "type". Objects of an instrument
     * need FULL privilege on it; a RoundData goes to the round table, for super users and owners of
     * its cohort.
     */
    @PostMapping
    public boolean save(@RequestAttribute(Sessions.USER) final String user, @RequestBody final JsonNode request) {
        Class<?> type = store.classOf(request.path("type").asText());
        Object record = mapper.convertValue(request.path("updatedRecord"), type);
        Map<String, Object> ctx = mapper.convertValue(request.path("context").path("paramMap"),
                new TypeReference<Map<String, Object>>() { });
        ctx = ctx == null ? Map.of() : ctx;
        if (record instanceof RoundData round) {
            boolean superUser = Boolean.TRUE.equals(store.user(user).get("super_user"));
            if (!superUser && !store.cohortOwners(round.getCohortName()).contains(user)) {
                throw new ResponseStatusException(HttpStatus.FORBIDDEN, "You don't own cohort " + round.getCohortName());
            }
            String oldName = request.path("originalRecord").path("roundName").asText(round.getRoundName());
            store.saveRound(round.getCohortName(), oldName, round.getRoundName(), round.getRoundHtml());
            return true;
        }
        int instrumentId = ctx.get("instrument id") instanceof Number n ? n.intValue()
                : request.path("updatedRecord").path("instrumentId").asInt();
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        if (record instanceof InstrumentData instrument) {
            // the editor sends no cohort, round or parent name: keep them from the store
            JsonNode stored = store.load(instrument.getInstrumentId(), "instrument-data");
            JsonNode parent = store.load(instrument.getParentInstrumentId(), "instrument-data");
            instrument.setCohortName(stored.path("cohortName").asText());
            instrument.setRoundName(stored.path("roundName").asText());
            instrument.setParentInstrumentName(parent == null ? null : parent.path("instrumentName").asText());
        }
        if (record instanceof RosterNameData roster) {
            // the question order of the roster is the order of its list
            List<QuestionData> questions = roster.getRosterQuexList();
            for (int i = 0; i < questions.size(); i++) {
                JsonNode stored = store.load(instrumentId, "question-data", questions.get(i).getQNum());
                if (stored instanceof ObjectNode question) {
                    store.save(instrumentId, mapper.convertValue(question.put("qorder", i + 1), QuestionData.class), ctx);
                }
            }
            questions.clear();
        }
        if (record instanceof AoiFolderData || record instanceof UserGuideFolderData) {
            record = mapper.convertValue(newIds(request.path("updatedRecord"), record instanceof AoiFolderData
                    ? "interestDataList" : "userGuideDataList", record instanceof AoiFolderData ? "areaId" : "guideId"), type);
        }
        if (record instanceof AoiFolderData folder) { // an area keeps its id: the questions using it take its new name
            Map<Integer, String> names = folder.getInterestDataList().stream()
                    .collect(Collectors.toMap(InterestData::getAreaId, InterestData::getAreaName));
            for (Store.Row q : store.rows(instrumentId, "question-data", null)) {
                List<ObjectNode> renamed = TreeEdits.holders(q.json().path("interestQ"), "areaId").stream()
                        .filter(area -> names.containsKey(area.path("areaId").asInt())
                                && !names.get(area.path("areaId").asInt()).equals(area.path("areaName").asText())).toList();
                renamed.forEach(area -> area.put("areaName", names.get(area.path("areaId").asInt())));
                if (!renamed.isEmpty()) {
                    store.save(instrumentId, mapper.convertValue(q.json(), QuestionData.class), Map.of());
                }
            }
        }
        if (record instanceof SymbolDocData) { // a renamed symbol keeps its row, found by its original name
            Integer stored = store.idByName(instrumentId, "symbol-doc-data", request.path("originalRecord").path("symbolName").asText());
            ctx = new HashMap<>(ctx);
            ctx.put("object id", stored == null ? 0 : stored);
        }
        int id = store.save(instrumentId, record, ctx);
        SearchController.logSave(store.jdbc(), instrumentId, user, type, id);
        return true;
    }

    /** Areas of interest and user guides added in the editor come with id 0: they get the next free ids. */
    private static JsonNode newIds(final JsonNode folder, final String list, final String idField) {
        int max = 0;
        for (JsonNode item : folder.path(list)) {
            max = Math.max(max, item.path(idField).asInt());
        }
        for (JsonNode item : folder.path(list)) {
            if (item.path(idField).asInt() == 0) {
                ((ObjectNode) item).put(idField, ++max);
            }
        }
        return folder;
    }

    /** The address of an outside application (schema-manager.sql) for a zone and side, or null. */
    private ZoneApplicationUrl applicationUrl(final String application, final String zone, final boolean internal) {
        return store.jdbc().query("SELECT url_string, encryption_flag FROM zone_application_url WHERE application = ?"
                + " AND zone = ? AND internal_flag = ?", (rs, i) -> {
                    ZoneApplicationUrl url = new ZoneApplicationUrl();
                    url.setApplication(application);
                    url.setZone(DesignerZone.valueOf(zone));
                    url.setInternalFlag(internal);
                    url.setUrlString(rs.getString(1));
                    url.setEncryptionFlag(rs.getBoolean(2));
                    return url;
                }, application, zone, internal).stream().findFirst().orElse(null);
    }

    private static ResponseEntity<Object> reply(final Object body) {
        return body == null ? ResponseEntity.ok().build() : ResponseEntity.ok(body);
    }
}
