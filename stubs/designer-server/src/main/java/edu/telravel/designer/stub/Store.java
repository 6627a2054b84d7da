package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.TypeNameFormatter;

import jakarta.annotation.PostConstruct;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

/**
 * The stand-in's store: every SQL statement of the server except the session ones lives here.
 * <p>
 * Designer objects are kept as JSON rows of {@code designer_object}, keyed by instrument, type
 * (the lower-dashed class name the client puts in its paths, e.g. {@code question-data}), id and
 * name; the id, name, parent (section or roster) and sequence columns are taken from the object
 * when it is saved, so the tree lists can be read with plain SQL. Users, privileges, cohorts,
 * rounds, languages and runtime modes are plain tables (see schema.sql and data.sql). The designer
 * objects of the seed come from {@code seed-objects.json} and are saved through {@link #save}.
 */
@Component
public class Store {

    /** Which JSON fields of a stored type hold its id, name, parent id and sequence. */
    private record Keys(String id, String name, String parent, String seq) {
    }

    private static final Map<String, Keys> KEYS = Map.of(
            "instrument-data", new Keys("instrumentId", "instrumentName", null, null),
            "section-data", new Keys("sectionId", null, null, "sectionSeq"),
            "question-data", new Keys("qnum", "qname", "sectionId", "qorder"),
            "roster-name-data", new Keys("rosterId", "rosterName", null, null),
            "pick-data", new Keys("pickId", "pickName", null, null),
            "range-data", new Keys("rangeId", "rangeName", null, null),
            "help-data", new Keys("helpId", "helpName", null, null),
            "symbol-doc-data", new Keys(null, "symbolName", null, null));

    private final JdbcTemplate jdbc;
    private final ObjectMapper mapper;
    private final Map<String, Class<? extends DesignerObject>> types = new HashMap<>();

    public Store(final JdbcTemplate jdbc, final ObjectMapper mapper) {
        this.jdbc = jdbc;
        this.mapper = mapper;
        var scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AssignableTypeFilter(DesignerObject.class));
        for (BeanDefinition bd : scanner.findCandidateComponents("edu.telravel.designer.shared")) {
            Class<? extends DesignerObject> type = classOf(bd.getBeanClassName());
            types.put(TypeNameFormatter.toLowerDashed(type), type);
        }
    }

    /** Loads seed-objects.json: a list of {instrumentId, type, object}, checked strictly. */
    @PostConstruct
    void seed() throws IOException {
        ObjectMapper strict = mapper.copy().enable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try (InputStream in = new ClassPathResource("seed-objects.json").getInputStream()) {
            for (JsonNode item : mapper.readTree(in)) {
                Object obj = strict.treeToValue(item.get("object"), typeClass(item.get("type").asText()));
                save(item.get("instrumentId").asInt(), obj, Map.of());
            }
        }
    }

    public JdbcTemplate jdbc() {
        return jdbc;
    }

    // ---- designer objects ----

    /** The shared class for a path type such as {@code pick-data}; 404 when there is none. */
    public Class<? extends DesignerObject> typeClass(final String type) {
        Class<? extends DesignerObject> c = types.get(type);
        if (c == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Unknown designer object type " + type);
        }
        return c;
    }

    /** The class named by an UpdateRequest's {@code type}; only shared designer objects. */
    public Class<? extends DesignerObject> classOf(final String className) {
        try {
            return Class.forName(className).asSubclass(DesignerObject.class);
        } catch (ClassNotFoundException | ClassCastException ex) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Not a designer object: " + className);
        }
    }

    /**
     * Saves the object and returns its id. The row key comes from the object's own id and name
     * fields, else from the context ("object id", "object name" or "instrument mode"); a new object
     * (id 0, or a name not yet stored) gets the next free id, which is also written into its JSON.
     */
    public int save(final int instrumentId, final Object obj, final Map<String, Object> context) {
        ObjectNode node = mapper.valueToTree(obj);
        String type = TypeNameFormatter.toLowerDashed(obj.getClass());
        Keys keys = KEYS.getOrDefault(type, new Keys(null, null, null, null));
        int instrument = "instrument-data".equals(type) ? node.path("instrumentId").asInt() : instrumentId;
        String name = keys.name() != null ? node.path(keys.name()).asText(null) : null;
        if ("section-data".equals(type)) {
            name = sectionName(instrument, node);
        } else if (name == null) {
            Object n = context.getOrDefault("object name", context.get("instrument mode"));
            name = n == null ? null : n.toString();
        }
        int id = keys.id() != null ? node.path(keys.id()).asInt()
                : context.get("object id") instanceof Number n ? n.intValue() : 0;
        if (id == 0 && keys.id() == null && name != null) {
            Integer stored = idByName(instrument, type, name);
            id = stored == null ? 0 : stored;
        }
        if (id == 0 && (keys.id() != null || name != null)) {
            id = jdbc.queryForObject("SELECT COALESCE(MAX(object_id), 0) + 1 FROM designer_object"
                    + " WHERE instrument_id = ? AND object_type = ?", Integer.class, instrument, type);
            if (keys.id() != null) {
                node.put(keys.id(), id);
            }
        }
        if ("question-data".equals(type)) { // the question editor sends its pick, help and range by name, with id 0
            for (String[] ref : new String[][] {{"pickId", "pickName", "pick-data"}, {"helpId", "helpName", "help-data"},
                    {"rangeId", "rangeName", "range-data"}}) {
                for (ObjectNode holder : TreeEdits.holders(node, ref[0])) {
                    Integer refId = holder.path(ref[0]).asInt() == 0 ? idByName(instrument, ref[2], holder.path(ref[1]).asText()) : null;
                    if (refId != null) {
                        holder.put(ref[0], refId);
                    }
                }
            }
        }
        JsonNode before = "question-data".equals(type) && node.path("rosterQuestionFlag").asBoolean()
                && node.path("qorder").asDouble() == 0 ? load(instrument, type, id) : null;
        if (before != null) { // the question editor sends a roster question without its order and media link
            node.set("qorder", before.path("qorder"));
            node.set("questionMediaLink", before.get("questionMediaLink"));
        }
        int parent = "question-data".equals(type) && node.path("rosterQuestionFlag").asBoolean()
                ? node.path("rosterId").asInt() : keys.parent() == null ? 0 : node.path(keys.parent()).asInt();
        double seq = keys.seq() == null ? 0 : node.path(keys.seq()).asDouble();
        jdbc.update("MERGE INTO designer_object (instrument_id, object_type, object_id, object_name, parent_id,"
                + " seq, json) KEY (instrument_id, object_type, object_id) VALUES (?, ?, ?, ?, ?, ?, ?)",
                instrument, type, id, name, parent, seq, node.toString());
        return id;
    }

    /** One object by id, or null. */
    public JsonNode load(final int instrumentId, final String type, final int objectId) {
        return first("SELECT json FROM designer_object WHERE instrument_id = ? AND object_type = ?"
                + " AND object_id = ?", instrumentId, type, objectId);
    }

    /** The instrument-level object of a type (lowest id), or null. */
    public JsonNode load(final int instrumentId, final String type) {
        return first("SELECT json FROM designer_object WHERE instrument_id = ? AND object_type = ?"
                + " ORDER BY object_id FETCH FIRST 1 ROWS ONLY", instrumentId, type);
    }

    /** One object by name, or null. */
    public JsonNode loadByName(final int instrumentId, final String type, final String name) {
        return first("SELECT json FROM designer_object WHERE instrument_id = ? AND object_type = ?"
                + " AND object_name = ?", instrumentId, type, name);
    }

    /** The id of a named object, or null. */
    public Integer idByName(final int instrumentId, final String type, final String name) {
        return jdbc.query("SELECT object_id FROM designer_object WHERE instrument_id = ? AND object_type = ?"
                + " AND object_name = ?", (rs, i) -> rs.getInt(1), instrumentId, type, name)
                .stream().findFirst().orElse(null);
    }

    /** A stored object with its key columns. */
    public record Row(int id, String name, JsonNode json) {
    }

    /** All objects of a type in an instrument (parentId null: any parent), in tree order. */
    public List<Row> rows(final int instrumentId, final String type, final Integer parentId) {
        String sql = "SELECT object_id, object_name, json FROM designer_object WHERE instrument_id = ?"
                + " AND object_type = ?" + (parentId == null ? "" : " AND parent_id = ?")
                + " ORDER BY seq, object_name, object_id";
        Object[] args = parentId == null ? new Object[] {instrumentId, type}
                : new Object[] {instrumentId, type, parentId};
        return jdbc.query(sql, (rs, i) -> new Row(rs.getInt(1), rs.getString(2), readTree(rs.getString(3))), args);
    }

    private String sectionName(final int instrumentId, final JsonNode section) {
        JsonNode names = section.path("sectionNameMap");
        Integer primary = languageIds(instrumentId).stream().findFirst().orElse(null);
        JsonNode pair = primary != null && names.has(primary.toString()) ? names.get(primary.toString())
                : names.elements().hasNext() ? names.elements().next() : null;
        return pair == null ? "Section " + section.path("sectionId").asInt() : pair.path("plain").asText();
    }

    private JsonNode first(final String sql, final Object... args) {
        return jdbc.query(sql, (rs, i) -> readTree(rs.getString(1)), args).stream().findFirst().orElse(null);
    }

    public JsonNode readTree(final String json) {
        try {
            return mapper.readTree(json);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    // ---- users and privileges ----

    /** Row of designer_user (user_name, password, super_user, external_user), or null. */
    public Map<String, Object> user(final String userName) {
        return jdbc.queryForList("SELECT * FROM designer_user WHERE user_name = ?", userName)
                .stream().findFirst().orElse(null);
    }

    /** Per instrument: the user's level, from super user, instrument_privilege and cohort_owner. */
    public Map<Integer, PrivilegeLevel> privileges(final String userName) {
        Map<Integer, PrivilegeLevel> levels = new HashMap<>();
        Map<String, Object> user = user(userName);
        boolean superUser = user != null && Boolean.TRUE.equals(user.get("super_user"));
        for (JsonNode instrument : instruments()) {
            int id = instrument.path("instrumentId").asInt();
            PrivilegeLevel level = superUser ? PrivilegeLevel.SYSTEM_SUPER : jdbc.query(
                    "SELECT privilege_level FROM instrument_privilege WHERE user_name = ? AND instrument_id = ?",
                    (rs, i) -> PrivilegeLevel.valueOf(rs.getString(1)), userName, id)
                    .stream().findFirst().orElse(PrivilegeLevel.NONE);
            if (level.isWeakerThan(PrivilegeLevel.COHORT_OWNER) && cohortOwners(
                    instrument.path("cohortName").asText()).contains(userName)) {
                level = PrivilegeLevel.COHORT_OWNER;
            }
            levels.put(id, level);
        }
        return levels;
    }

    /** 403 unless the user is a super user or has at least the level on the instrument. */
    public void require(final String userName, final int instrumentId, final PrivilegeLevel level) {
        if (!Boolean.TRUE.equals(user(userName).get("super_user")) && privileges(userName).getOrDefault(instrumentId, PrivilegeLevel.NONE).isWeakerThan(level)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN,
                    "You don't have " + level + " privilege on instrument " + instrumentId);
        }
    }

    /** language_privilege rows of a user on an instrument: language id to level name. */
    public Map<Integer, String> languagePrivileges(final String userName, final int instrumentId) {
        Map<Integer, String> map = new HashMap<>();
        jdbc.query("SELECT language_id, privilege_level FROM language_privilege WHERE user_name = ?"
                + " AND instrument_id = ?", rs -> {
                    map.put(rs.getInt(1), rs.getString(2));
                }, userName, instrumentId);
        return map;
    }

    public List<JsonNode> instruments() {
        return jdbc.query("SELECT json FROM designer_object WHERE object_type = 'instrument-data'"
                + " ORDER BY instrument_id", (rs, i) -> readTree(rs.getString(1)));
    }

    // ---- cohorts, rounds, zones ----

    public List<Map<String, Object>> cohorts() {
        return jdbc.queryForList("SELECT * FROM cohort ORDER BY cohort_name");
    }

    public List<String> cohortOwners(final String cohortName) {
        return jdbc.queryForList("SELECT user_name FROM cohort_owner WHERE cohort_name = ? ORDER BY user_name",
                String.class, cohortName);
    }

    public Map<String, Object> round(final String cohortName, final String roundName) {
        return jdbc.queryForList("SELECT * FROM survey_round WHERE cohort_name = ? AND round_name = ?",
                cohortName, roundName).stream().findFirst().orElse(null);
    }

    public void saveRound(final String cohortName, final String roundName, final String roundHtml) {
        jdbc.update("MERGE INTO survey_round (cohort_name, round_name, round_html) KEY (cohort_name, round_name)"
                + " VALUES (?, ?, ?)", cohortName, roundName, roundHtml);
    }

    /** Saves a round under its old name; a new name renames it, in its instruments as well. */
    public void saveRound(final String cohortName, final String oldName, final String roundName, final String roundHtml) {
        jdbc.update("UPDATE survey_round SET round_name = ? WHERE cohort_name = ? AND round_name = ?",
                roundName, cohortName, oldName);
        saveRound(cohortName, roundName, roundHtml);
        for (JsonNode instrument : instruments()) {
            if (cohortName.equals(instrument.path("cohortName").asText()) && oldName.equals(instrument.path("roundName").asText())) {
                jdbc.update("UPDATE designer_object SET json = ? WHERE object_type = 'instrument-data' AND instrument_id = ?",
                        ((ObjectNode) instrument).put("roundName", roundName).toString(), instrument.path("instrumentId").asInt());
            }
        }
    }

    /**
     * The update history of an object, oldest first: user name and time, from the saves that
     * SearchController.logSave keeps in update_history.
     */
    public List<Map<String, Object>> updates(final int instrumentId, final String type, final int objectId) {
        return jdbc.queryForList("SELECT user_name, update_time AS updated_at FROM update_history WHERE instrument_id = ?"
                + " AND update_action = 'UPDATE' AND description = ? ORDER BY update_time", instrumentId,
                TypeNameFormatter.toUpperCamel(type) + " " + objectId);
    }

    public List<Map<String, Object>> zoneSids() {
        return jdbc.queryForList("SELECT * FROM zone_sid ORDER BY zone");
    }

    // ---- languages and modes ----

    public List<Map<String, Object>> languages() {
        return jdbc.queryForList("SELECT * FROM language ORDER BY language_id");
    }

    /** The instrument's language ids, primary language first. */
    public List<Integer> languageIds(final int instrumentId) {
        return jdbc.queryForList("SELECT language_id FROM instrument_language WHERE instrument_id = ? ORDER BY seq",
                Integer.class, instrumentId);
    }

    public List<String> modes(final int instrumentId) {
        return jdbc.queryForList("SELECT mode_name FROM instrument_mode WHERE instrument_id = ? ORDER BY mode_name",
                String.class, instrumentId);
    }

    public void addMode(final int instrumentId, final String modeName, final String zone) {
        jdbc.update("MERGE INTO instrument_mode (instrument_id, mode_name, zone) KEY (instrument_id, mode_name)"
                + " VALUES (?, ?, ?)", instrumentId, modeName, zone);
    }

    // ---- admin: instrument and infosheet privileges, users, display schemes ----

    /** info_privilege rows of a user on an instrument: runtime mode to InfoPrivilegeLevel name. */
    public Map<String, String> infoPrivileges(final String userName, final int instrumentId) {
        Map<String, String> map = new HashMap<>();
        jdbc.query("SELECT instrument_mode, privilege_level FROM info_privilege WHERE user_name = ?"
                + " AND instrument_id = ?", rs -> {
                    map.put(rs.getString(1), rs.getString(2));
                }, userName, instrumentId);
        return map;
    }

    /** Users with a privilege on the instrument: user name to PrivilegeLevel name. */
    public Map<String, String> instrumentPrivileges(final int instrumentId) {
        Map<String, String> map = new TreeMap<>();
        jdbc.query("SELECT user_name, privilege_level FROM instrument_privilege WHERE instrument_id = ?",
                rs -> {
                    map.put(rs.getString(1), rs.getString(2));
                }, instrumentId);
        return map;
    }

    /** Users with a privilege on the instrument's runtime mode: user name to InfoPrivilegeLevel name. */
    public Map<String, String> modePrivileges(final int instrumentId, final String mode) {
        Map<String, String> map = new TreeMap<>();
        jdbc.query("SELECT user_name, privilege_level FROM info_privilege WHERE instrument_id = ?"
                + " AND instrument_mode = ?", rs -> {
                    map.put(rs.getString(1), rs.getString(2));
                }, instrumentId, mode);
        return map;
    }

    /** Replaces the instrument's privileges: per user a level and, for translators, levels per language. */
    public void replacePrivileges(final int instrumentId, final Map<String, String> levels,
                                  final Map<String, Map<Integer, String>> languageLevels) {
        jdbc.update("DELETE FROM instrument_privilege WHERE instrument_id = ?", instrumentId);
        jdbc.update("DELETE FROM language_privilege WHERE instrument_id = ?", instrumentId);
        levels.forEach((user, level) -> jdbc.update("INSERT INTO instrument_privilege (user_name, instrument_id,"
                + " privilege_level) VALUES (?, ?, ?)", user, instrumentId, level));
        languageLevels.forEach((user, map) -> map.forEach((languageId, level) -> jdbc.update("INSERT INTO"
                + " language_privilege (user_name, instrument_id, language_id, privilege_level) VALUES (?, ?, ?, ?)",
                user, instrumentId, languageId, level)));
    }

    /** Replaces the privileges on one runtime mode of the instrument. */
    public void replaceModePrivileges(final int instrumentId, final String mode, final Map<String, String> levels) {
        jdbc.update("DELETE FROM info_privilege WHERE instrument_id = ? AND instrument_mode = ?", instrumentId, mode);
        levels.forEach((user, level) -> jdbc.update("INSERT INTO info_privilege (user_name, instrument_id,"
                + " instrument_mode, privilege_level) VALUES (?, ?, ?, ?)", user, instrumentId, mode, level));
    }

    /** 403 unless the user is a system super user. */
    public void requireSystemSuper(final String userName) {
        if (!Boolean.TRUE.equals(user(userName).get("super_user"))) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "This is for system super users only.");
        }
    }

    /** Users holding any instrument, translator or infosheet privilege, by name. */
    public List<String> usersWithPrivileges() {
        return jdbc.queryForList("SELECT user_name FROM instrument_privilege UNION SELECT user_name FROM"
                + " language_privilege UNION SELECT user_name FROM info_privilege ORDER BY 1", String.class);
    }

    /** Names of designer_user, internal or external ones. */
    public List<String> userNames(final boolean external) {
        return jdbc.queryForList("SELECT user_name FROM designer_user WHERE external_user = ? ORDER BY user_name",
                String.class, external);
    }

    /** Revokes every privilege of the users (their logins stay). */
    public void revokePrivileges(final List<String> userNames) {
        for (String table : List.of("instrument_privilege", "language_privilege", "info_privilege")) {
            userNames.forEach(user -> jdbc.update("DELETE FROM " + table + " WHERE user_name = ?", user));
        }
    }

    /** DisplaySchemeRecord properties, in the column order of display_scheme. */
    private static final List<String> SCHEME_FIELDS = List.of("displayScheme", "screenFont", "screenFontSize",
            "screenQTextColor", "screenDefaultTextColor", "screenQNameDisplayColor", "screenFadeColor",
            "screenBGColor", "screenMinMaxColor", "screenMatrixColorDark", "screenMatrixColorLight",
            "screenDknowRefuseColor", "screenHelpLinkColor", "screenCommentLinkColor", "screenRosterLinkColor");

    /** The display schemes by name. */
    public List<DisplaySchemeRecord> displaySchemes() {
        return jdbc.query("SELECT * FROM display_scheme ORDER BY display_scheme", (rs, i) -> {
            ObjectNode node = mapper.createObjectNode();
            for (int c = 0; c < SCHEME_FIELDS.size(); c++) {
                node.put(SCHEME_FIELDS.get(c), rs.getString(c + 1));
            }
            return mapper.convertValue(node, DisplaySchemeRecord.class);
        });
    }

    /** Stores the scheme under its own name, replacing the one named oldName (null: a new scheme). */
    public void saveDisplayScheme(final String oldName, final DisplaySchemeRecord scheme) {
        if (oldName != null) {
            jdbc.update("DELETE FROM display_scheme WHERE display_scheme = ?", oldName);
        }
        JsonNode node = mapper.valueToTree(scheme);
        jdbc.update("INSERT INTO display_scheme VALUES (" + "?, ".repeat(SCHEME_FIELDS.size() - 1) + "?)",
                SCHEME_FIELDS.stream().map(f -> node.path(f).asText(null)).toArray());
    }

    public int deleteDisplayScheme(final String name) {
        return jdbc.update("DELETE FROM display_scheme WHERE display_scheme = ?", name);
    }
}
