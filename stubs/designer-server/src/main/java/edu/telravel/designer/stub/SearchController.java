/*
 * Serves search endpoints under /rest/search by loading an instrument's stored objects from Store
 * as JSON and filtering them in memory, after a READ_ONLY privilege check on the instrument
 * (DOC_ONLY for the title replace). Each posted body is a map of SearchKey labels, read into a
 * SearchParams, and one Criteria object is reset per record to count the criteria given and met,
 * joining them by AND or OR. The title replace edits one matching documentation record, saves the
 * question and adds a row to update_history, which the update search reads back newest first.
 */
package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.search.OptionalBoolean;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.search.SearchParams.SearchKey;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.TypeNameFormatter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * SearchClient: every search runs over the stored designer objects with the criteria sent.
 * SearchParams arrives as a flat map keyed by the SearchKey labels (it has no creator), so the map
 * is read into a SearchParams here, each value turned into its key's class. An empty text or
 * combo value is no criterion; "Null" from a combo asks for an empty field; the criteria given are
 * joined by AND or OR ("And Flag"); none at all lists everything. Text matches are "contains"
 * unless "Whole Field Flag", and ignore case unless "Case Sensitive Flag". The update history is
 * the table update_history (schema-search.sql), written by the saves and the title replace.
 */
@RestController
@RequestMapping("/rest/search")
public class SearchController {

    /** SearchKey label to key, read from SearchParams' constants. */
    private static final Map<String, SearchKey<?>> KEYS = new HashMap<>();

    static {
        for (Field field : SearchParams.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == SearchKey.class) {
                try {
                    SearchKey<?> key = (SearchKey<?>) field.get(null);
                    KEYS.put(key.label(), key);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    /** Stored type names of a DesignerData update, for the history's table column. */
    private static final Map<String, String> TABLES = Map.of("question-data", "QUESTION", "pick-data", "PICK",
            "range-data", "RANGE", "help-data", "HELP", "section-data", "SECTION", "roster-name-data", "ROSTER",
            "symbol-doc-data", "SYMBOL", "aoi-folder-data", "INTEREST", "user-guide-folder-data", "USER GUIDE",
            "instrument-data", "SURVEY");

    private final Store store;
    private final ObjectMapper mapper;

    public SearchController(final Store store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    // ---- the criteria ----

    /** The posted map as a SearchParams; unknown labels and nulls are left out. */
    static SearchParams params(final Map<String, Object> map) {
        SearchParams params = new SearchParams();
        map.forEach((label, value) -> {
            SearchKey<?> key = KEYS.get(label);
            if (key != null && value != null) {
                set(params, key, value);
            }
        });
        return params;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void set(final SearchParams params, final SearchKey<T> key, final Object value) {
        Class<T> type = key.valueClass();
        Object v = value;
        if (type.isEnum()) {
            v = Enum.valueOf((Class) type, value.toString());
        } else if (type == Integer.class) {
            v = value instanceof Number n ? n.intValue() : Integer.parseInt(value.toString().trim());
        } else if (type == Boolean.class) {
            v = Boolean.valueOf(value.toString());
        } else if (type == String.class) {
            v = value.toString();
        } else {
            return;
        }
        params.setValue(key, type.cast(v));
    }

    /** The criteria of one search: which were given, and whether each record matched them. */
    static final class Criteria {
        private final SearchParams params;
        private final boolean whole;
        private final boolean caseSensitive;
        private final boolean and;
        private int given;
        private int met;

        Criteria(final SearchParams params) {
            this.params = params;
            this.whole = params.getValueOrDefault(SearchParams.WHOLE_FIELD_FLAG);
            this.caseSensitive = params.getValueOrDefault(SearchParams.CASE_SENSITIVE_FLAG);
            this.and = params.getValueOrDefault(SearchParams.AND_FLAG, Boolean.TRUE);
        }

        /** Starts a record. */
        Criteria next() {
            given = 0;
            met = 0;
            return this;
        }

        /** A typed text: contained in (or, whole field, equal to) one of the values. */
        Criteria text(final SearchKey<String> key, final String... values) {
            return text(key, Stream.of(values).toList());
        }

        Criteria text(final SearchKey<String> key, final List<String> values) {
            String term = params.getValueOrDefault(key);
            if (!term.isEmpty()) {
                count(values.stream().anyMatch(v -> matches(v, term, whole, caseSensitive)));
            }
            return this;
        }

        /** A combo choice: equal to one of the values; "Null" for an empty field. */
        Criteria choice(final SearchKey<String> key, final String... values) {
            return choice(key, Stream.of(values).toList());
        }

        Criteria choice(final SearchKey<String> key, final List<String> values) {
            String term = params.getValueOrDefault(key).trim();
            if (!term.isEmpty()) {
                count("Null".equals(term) ? values.stream().allMatch(v -> v == null || v.isBlank())
                        : values.stream().anyMatch(term::equals));
            }
            return this;
        }

        /** A checked / not checked choice against a flag. */
        Criteria flag(final SearchKey<OptionalBoolean> key, final boolean value) {
            OptionalBoolean wanted = params.getValueOrDefault(key);
            if (wanted != OptionalBoolean.NOT_SET) {
                count(value == (wanted == OptionalBoolean.YES));
            }
            return this;
        }

        /** A number: equal to one of the values. */
        Criteria number(final SearchKey<String> key, final List<Double> values) {
            String term = params.getValueOrDefault(key).trim();
            if (!term.isEmpty()) {
                count(values.contains(Double.parseDouble(term)));
            }
            return this;
        }

        /** Any other test, given when the flag says so. */
        Criteria test(final boolean isGiven, final boolean value) {
            if (isGiven) {
                count(value);
            }
            return this;
        }

        private void count(final boolean value) {
            given++;
            met += value ? 1 : 0;
        }

        /** No criteria: every record; else all (AND) or any (OR) of those given. */
        boolean result() {
            return given == 0 || (and ? met == given : met > 0);
        }
    }

    /** Whole field: equal; else contained; case ignored unless case sensitive. */
    static boolean matches(final String value, final String term, final boolean whole, final boolean caseSensitive) {
        if (value == null) {
            return false;
        }
        String v = caseSensitive ? value : value.toLowerCase(Locale.ROOT);
        String t = caseSensitive ? term : term.toLowerCase(Locale.ROOT);
        return whole ? v.trim().equals(t.trim()) : v.contains(t);
    }

    // ---- questions and documentation ----

    @PostMapping("/questions")
    public List<NameValuePair> searchQuestion(@RequestAttribute(Sessions.USER) final String user,
                                              @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        int instrumentId = instrument(user, p);
        String language = String.valueOf(p.getValueOrDefault(SearchParams.LANGUAGE_ID));
        Map<Integer, String> sections = new HashMap<>();
        store.rows(instrumentId, "section-data", null).forEach(r -> sections.put(r.id(), r.name()));
        Map<Integer, String> rosters = new HashMap<>();
        store.rows(instrumentId, "roster-name-data", null).forEach(r -> rosters.put(r.id(), r.name()));
        Criteria c = new Criteria(p);
        return questions(instrumentId, p, q -> {
            boolean roster = q.path("rosterQuestionFlag").asBoolean();
            JsonNode d = roster ? q.path("rosterQDesignData") : q.path("qdesignData");
            JsonNode text = q.path("text").path("textEntryMap").path(language);
            JsonNode minMax = d.path("minMaxValue");
            Enum<?> type = p.getValue(SearchParams.QUESTION_TYPE);
            return c.next().text(SearchParams.QUESTION_NAME, q.path("qname").asText())
                    .test(type != null, type != null && type.name().equals(q.path("qtype").asText()))
                    .text(SearchParams.QUESTION_TEXT, text.path("textPlain").asText(null))
                    .text(SearchParams.PROMPT, text.path("promptPlain").asText(null))
                    .text(SearchParams.COMMENT, d.path("archcmtDesign").asText(null))
                    .choice(SearchParams.SECTION_NAME, roster ? null : sections.get(q.path("sectionId").asInt()))
                    .choice(SearchParams.ROSTER_NAME, roster ? rosters.get(q.path("rosterId").asInt()) : null)
                    .choice(SearchParams.MASK, d.path("mask").asText(null))
                    .text(SearchParams.SAVE_SYMBOL, d.path("saveSymbolName").asText(null))
                    .text(SearchParams.HARD_MIN, minMax.path("hardMin").asText(null))
                    .text(SearchParams.HARD_MAX, minMax.path("hardMax").asText(null))
                    .text(SearchParams.SOFT_MIN, minMax.path("softMin").asText(null))
                    .text(SearchParams.SOFT_MAX, minMax.path("softMax").asText(null))
                    .choice(SearchParams.PICK_NAME, d.path("pickData").path("pickName").asText(null))
                    .choice(SearchParams.NEXT_QUESTION_NAME, d.path("defaultNext").asText(null))
                    .choice(SearchParams.HELP_NAME, d.path("helpData").path("helpName").asText(null))
                    .choice(SearchParams.MEDIA_NAME, q.path("questionMediaLink").findValuesAsText("mediaName"))
                    .flag(SearchParams.DISPLAY_QUESTION_TEXT_FLAG, d.path("displayQText").asBoolean())
                    .flag(SearchParams.END_DISPLAY_FLAG, d.path("endDisplay").asBoolean())
                    .flag(SearchParams.ANSWER_NOT_REQUIRED_FLAG, d.path("answerNotRequired").asBoolean())
                    .flag(SearchParams.STOP_FAST_FORWARD_FLAG, d.path("stopFForward").asBoolean())
                    .flag(SearchParams.HIDE_ANSWER_FLAG, d.path("hideAnswer").asBoolean())
                    .flag(SearchParams.NO_DK_REFUSE_FLAG, d.path("noDkRef").asBoolean())
                    .flag(SearchParams.PREFILL_FLAG, d.path("prefillAnswer").asBoolean())
                    .result();
        });
    }

    @PostMapping("/documentation")
    public List<NameValuePair> searchDocumentation(@RequestAttribute(Sessions.USER) final String user,
                                                   @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        int instrumentId = instrument(user, p);
        Criteria c = new Criteria(p);
        return questions(instrumentId, p, q -> {
            JsonNode doc = q.path("qdocData");
            List<JsonNode> records = new ArrayList<>();
            doc.path("qdocRecordList").forEach(records::add);
            int gator = doc.path("investigatorFlag").asInt();
            return c.next().text(SearchParams.TITLE, field(records, "title"))
                    .text(SearchParams.TITLE_SHORT, field(records, "titleShort"))
                    .text(SearchParams.DOC_QNAME, doc.path("docQName").asText(null))
                    .text(SearchParams.PAPI_QNAME, doc.path("papiQName").asText(null))
                    .choice(SearchParams.SECURITY, field(records, "security"))
                    .choice(SearchParams.YEAR, doc.path("year").asText(null))
                    .choice(SearchParams.RANGE_NAME, records.stream()
                            .map(r -> r.path("rangeData").path("rangeName").asText(null)).toList())
                    .choice(SearchParams.DOC_PICK_NAME, doc.path("docPickData").path("pickName").asText(null))
                    .choice(SearchParams.INVESTIGATOR_FLAG, investigator(gator))
                    .choice(SearchParams.AREA_NAME, q.path("interestQ").findValuesAsText("areaName"))
                    .choice(SearchParams.USER_GUIDE_TEXT, q.path("userGuideQ").findValuesAsText("guideText"))
                    .text(SearchParams.COMMENT, doc.path("archcmtDoc").asText(null))
                    .text(SearchParams.UNIVERSE, doc.path("universe").asText(null))
                    .text(SearchParams.RNUM, field(records, "rnum"))
                    .text(SearchParams.REPORT_FLAGS, doc.path("reportFlags").asText(null))
                    .text(SearchParams.MAX_LOOP, doc.path("maxloopsToDoc").asText())
                    .flag(SearchParams.DOC_FLAG, doc.path("docFlag").asInt() != 0)
                    .flag(SearchParams.SECURE_DATE_FLAG, doc.path("securityDataFlag").asInt() != 0)
                    .result();
        });
    }

    /** The investigator level as the documentation editor shows it (0 shows as the third). */
    private static String investigator(final int flag) {
        List<String> names = edu.telravel.designer.shared.designerrules.Masks.INVESTIGATOR_FLAGS;
        int index = flag == 0 ? 3 : flag;
        return index > 0 && index <= names.size() ? names.get(index - 1) : null;
    }

    /**
     * Title rows [QName or "QName (extension)", title, short title] whose title (or short title)
     * holds the text, case sensitive as the replace is (the window types upper case).
     */
    @GetMapping("/titles")
    public List<List<String>> searchTitles(@RequestAttribute(Sessions.USER) final String user,
                                           @RequestParam final int instrumentId,
                                           @RequestParam(defaultValue = "") final String titleOrTitleShort,
                                           @RequestParam final boolean titleFlag,
                                           @RequestParam final boolean wholeFieldFlag) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<List<String>> rows = new ArrayList<>();
        for (Store.Row row : store.rows(instrumentId, "question-data", null)) {
            for (JsonNode record : row.json().path("qdocData").path("qdocRecordList")) {
                String value = record.path(titleFlag ? "title" : "titleShort").asText("");
                String ext = record.path("dataExtension").asText("");
                if (titleOrTitleShort.isEmpty() || (wholeFieldFlag ? wholeWord(value, titleOrTitleShort)
                        : value.contains(titleOrTitleShort))) {
                    rows.add(List.of(ext.isEmpty() ? row.name() : row.name() + " (" + ext + ")",
                            record.path("title").asText(""), record.path("titleShort").asText("")));
                }
            }
        }
        return rows;
    }

    /** As the title replace takes a whole word: the field, its first or last word, or a word between spaces. */
    static boolean wholeWord(final String value, final String term) {
        return value.equals(term) || value.startsWith(term + " ") || value.endsWith(" " + term)
                || value.contains(" " + term + " ");
    }

    /** Sets the title (or short title) of one documentation record that still holds the original. */
    @PostMapping("/titles")
    public boolean replaceTitle(@RequestAttribute(Sessions.USER) final String user,
                                @RequestParam final int instrumentId, @RequestParam final String docQName,
                                @RequestParam(defaultValue = "") final String dataExtension,
                                @RequestParam final String originalString, @RequestParam final String replaceString,
                                @RequestParam final boolean titleFlag) {
        store.require(user, instrumentId, PrivilegeLevel.DOC_ONLY);
        String field = titleFlag ? "title" : "titleShort";
        Integer qNum = store.idByName(instrumentId, "question-data", docQName);
        JsonNode question = qNum == null ? null : store.load(instrumentId, "question-data", qNum);
        for (JsonNode record : question == null ? List.<JsonNode>of() : question.path("qdocData").path("qdocRecordList")) {
            if (dataExtension.equals(record.path("dataExtension").asText(""))
                    && originalString.equals(record.path(field).asText(""))) {
                ((ObjectNode) record).put(field, replaceString);
                store.save(instrumentId, mapper.convertValue(question, store.typeClass("question-data")),
                        Map.of());
                logUpdate(store.jdbc(), instrumentId, user, "REPLACE", "DOCUMENTATION", docQName + " "
                        + (titleFlag ? "title" : "short title") + ": " + originalString + " -> " + replaceString);
                return true;
            }
        }
        return false;
    }

    // ---- helps, jumps, picks, ranges, symbols, areas, user guides ----

    @PostMapping("/help")
    public List<String> searchHelp(@RequestAttribute(Sessions.USER) final String user,
                                   @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        String language = String.valueOf(p.getValueOrDefault(SearchParams.LANGUAGE_ID));
        Criteria c = new Criteria(p);
        return names(instrument(user, p), "help-data", h -> c.next().text(SearchParams.HELP_NAME, h.path("helpName").asText())
                .text(SearchParams.HELP_TEXT, h.path("helpTextMap").path(language).path("plain").asText(null)).result());
    }

    /** Names of the questions with a jump item matching the criteria (any jump when none given). */
    @PostMapping("/jumps")
    public List<String> searchJump(@RequestAttribute(Sessions.USER) final String user,
                                   @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        Criteria c = new Criteria(p);
        return questions(instrument(user, p), p, q -> Stream.of(q.path("jump").path("jumpItemList"))
                .flatMap(items -> java.util.stream.StreamSupport.stream(items.spliterator(), false))
                .anyMatch(item -> c.next().number(SearchParams.JUMP_MIN, List.of(item.path("jumpMin").asDouble()))
                        .number(SearchParams.JUMP_MAX, List.of(item.path("jumpMax").asDouble()))
                        .text(SearchParams.JUMP_GOTO, item.path("jumpGoto").asText(null))
                        .text(SearchParams.JUMP_DESCRIPTION, item.path("jumpDes").asText(null)).result()))
                .stream().map(NameValuePair::getName).toList();
    }

    @PostMapping("/picks")
    public List<NameValuePair> searchPick(@RequestAttribute(Sessions.USER) final String user,
                                          @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        String language = String.valueOf(p.getValueOrDefault(SearchParams.LANGUAGE_ID));
        Criteria c = new Criteria(p);
        List<NameValuePair> list = new ArrayList<>();
        for (Store.Row row : sorted(store.rows(instrument(user, p), "pick-data", null))) {
            List<JsonNode> records = new ArrayList<>();
            row.json().path("pickRecordList").forEach(records::add);
            boolean match = c.next().text(SearchParams.PICK_NAME, row.name())
                    .text(SearchParams.PICK_DESCRIPTION, row.json().path("pickDescription").asText(null))
                    .text(SearchParams.PICK_TEXT, records.stream()
                            .map(r -> r.path("pickTextMap").path(language).path("plain").asText(null)).toList())
                    .number(SearchParams.PICK_VALUE, records.stream().map(r -> r.path("pickValue").asDouble()).toList())
                    .flag(SearchParams.PICK_OTHER_SPECIFY_FLAG, records.stream().anyMatch(r -> r.path("pickOtherSpecify").asBoolean()))
                    .flag(SearchParams.PICK_RANDOM_FLAG, records.stream().anyMatch(r -> r.path("randomFlag").asBoolean()))
                    .choice(SearchParams.AUDIO_NAME, media(records, "audioDataMap"))
                    .choice(SearchParams.IMAGE_NAME, media(records, "imageDataMap"))
                    .choice(SearchParams.VIDEO_NAME, media(records, "videoDataMap")).result();
            if (match) {
                list.add(new NameValuePair(row.name(), row.id()));
            }
        }
        return list;
    }

    @PostMapping("/ranges")
    public List<String> searchRange(@RequestAttribute(Sessions.USER) final String user,
                                    @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        Criteria c = new Criteria(p);
        return names(instrument(user, p), "range-data", r -> {
            List<JsonNode> records = new ArrayList<>();
            r.path("rangeRecordList").forEach(records::add);
            return c.next().text(SearchParams.RANGE_NAME, r.path("rangeName").asText())
                    .text(SearchParams.RANGE_TEXT, field(records, "rangeText"))
                    .number(SearchParams.RANGE_LOW_VALUE, records.stream().map(x -> x.path("rangeLowVal").asDouble()).toList())
                    .number(SearchParams.RANGE_HIGH_VALUE, records.stream().map(x -> x.path("rangeHighVal").asDouble()).toList())
                    .text(SearchParams.RANGE_DESCRIPTION, r.path("rangeDescription").asText(null)).result();
        });
    }

    /** Rows [symbol name, codebook substitution, archivist note]. */
    @PostMapping("/documented-symbols")
    public List<List<String>> searchSymbolDocumented(@RequestAttribute(Sessions.USER) final String user,
                                                     @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        Criteria c = new Criteria(p);
        List<List<String>> rows = new ArrayList<>();
        for (Store.Row row : sorted(store.rows(instrument(user, p), "symbol-doc-data", null))) {
            String book = row.json().path("symbolCodeBookSub").asText("");
            String note = row.json().path("symbolArchivistNote").asText("");
            if (c.next().text(SearchParams.SYMBOL_NAME, row.name()).text(SearchParams.CODE_BOOK, book)
                    .text(SearchParams.ARCHIVIST_NOTE, note).result()) {
                rows.add(List.of(row.name(), book, note));
            }
        }
        return rows;
    }

    @GetMapping("/areas-of-interest")
    public List<String> searchAreaOfInterest(@RequestAttribute(Sessions.USER) final String user,
                                             @RequestParam final int instrumentId,
                                             @RequestParam(defaultValue = "") final String areaName,
                                             @RequestParam final boolean wholeFieldFlag,
                                             @RequestParam final boolean caseSensitiveFlag) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return folderNames(instrumentId, "aoi-folder-data", "areaName").stream()
                .filter(name -> areaName.isEmpty() || matches(name, areaName, wholeFieldFlag, caseSensitiveFlag)).toList();
    }

    @PostMapping("/userguide")
    public List<String> searchUserGuide(@RequestAttribute(Sessions.USER) final String user,
                                        @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        int instrumentId = instrument(user, p);
        Criteria c = new Criteria(p);
        JsonNode folder = store.load(instrumentId, "user-guide-folder-data");
        List<String> list = new ArrayList<>();
        for (JsonNode guide : folder == null ? List.<JsonNode>of() : folder.path("userGuideDataList")) {
            if (c.next().text(SearchParams.USER_GUIDE_TEXT, guide.path("guideText").asText())
                    .text(SearchParams.USER_GUIDE_LINK, guide.path("guideLink").asText(null)).result()) {
                list.add(guide.path("guideText").asText());
            }
        }
        return list;
    }

    /**
     * Questions that use an area of interest, a user-guide link or a media file of that name; for
     * MEDIA_FOLDER (CopyAndPaste asks it with no name before pasting an instrument), the instrument's media files.
     */
    @GetMapping("/reference-count")
    public int searchReferenceNum(@RequestAttribute(Sessions.USER) final String user,
                                  @RequestParam final int instrumentId, @RequestParam final String dataType,
                                  @RequestParam final String objName) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        if ("MEDIA_FOLDER".equals(dataType)) {
            return store.jdbc().queryForObject("SELECT COUNT(*) FROM media WHERE instrument_id = ?", Integer.class, instrumentId);
        }
        String[] where = switch (dataType) {
            case "AOI" -> new String[] {"interestQ", "areaName"};
            case "USERGUIDE" -> new String[] {"userGuideQ", "guideText"};
            default -> new String[] {"questionMediaLink", "mediaName"};
        };
        return (int) store.rows(instrumentId, "question-data", null).stream()
                .filter(q -> q.json().path(where[0]).findValuesAsText(where[1]).contains(objName)).count();
    }

    // ---- update history ----

    /** Rows [date, user, "ACTION description", table] of the instrument's history, newest first. */
    @PostMapping("/updates")
    public List<List<String>> searchUpdate(@RequestAttribute(Sessions.USER) final String user,
                                           @RequestBody final Map<String, Object> body) {
        SearchParams p = params(body);
        int instrumentId = instrument(user, p);
        String from = p.getValueOrDefault(SearchParams.FROM_DATE);
        String to = p.getValueOrDefault(SearchParams.TO_DATE);
        Criteria c = new Criteria(p);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<List<String>> rows = new ArrayList<>();
        for (Map<String, Object> h : store.jdbc().queryForList("SELECT * FROM update_history WHERE instrument_id = ?"
                + " ORDER BY update_time DESC, id DESC", instrumentId)) {
            String when = format.format((Timestamp) h.get("update_time"));
            String day = when.substring(0, 10);
            String action = (String) h.get("update_action");
            String description = (String) h.get("description");
            if (c.next().choice(SearchParams.UPDATED_BY, (String) h.get("user_name"))
                    .test(!from.isEmpty(), day.compareTo(from) >= 0).test(!to.isEmpty(), day.compareTo(to) <= 0)
                    .choice(SearchParams.UPDATED_TABLE_NAME, (String) h.get("table_name"))
                    .choice(SearchParams.UPDATE_ACTION, action)
                    .text(SearchParams.UPDATE_DESCRIPTION, description).result()) {
                rows.add(List.of(when, (String) h.get("user_name"), action + " " + description,
                        (String) h.get("table_name")));
            }
        }
        return rows;
    }

    @GetMapping("/users")
    public List<String> getUserList(@RequestAttribute(Sessions.USER) final String user,
                                    @RequestParam final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.jdbc().queryForList("SELECT DISTINCT user_name FROM update_history WHERE instrument_id = ?"
                + " ORDER BY user_name", String.class, instrumentId);
    }

    /** Adds a row to the update history; a save of a stored type is logged as UPDATE of its table. */
    public static void logUpdate(final JdbcTemplate jdbc, final int instrumentId, final String user,
                                 final String action, final String table, final String description) {
        jdbc.update("INSERT INTO update_history (instrument_id, update_time, user_name, update_action, table_name,"
                + " description) VALUES (?, CURRENT_TIMESTAMP, ?, ?, ?, ?)", instrumentId, user, action,
                TABLES.getOrDefault(table, table), description);
    }

    /** Logs a save of the editors as UPDATE of the type's table. */
    public static void logSave(final JdbcTemplate jdbc, final int instrumentId, final String user,
                               final Class<?> type, final int id) {
        logUpdate(jdbc, instrumentId, user, "UPDATE", TypeNameFormatter.toLowerDashed(type), type.getSimpleName() + " " + id);
    }

    // ---- names and usage ----

    /** All names of a kind; no media is stored, so AUDIO, IMAGE and VIDEO give none. */
    @GetMapping("/data")
    public List<String> getAllObjectNameList(@RequestAttribute(Sessions.USER) final String user,
                                             @RequestParam final int instrumentId, @RequestParam final String allDataType) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return switch (allDataType) {
            case "QUESTION" -> sorted(store.rows(instrumentId, "question-data", null)).stream().map(Store.Row::name).toList();
            case "HELP" -> names(instrumentId, "help-data", n -> true);
            case "PICK" -> names(instrumentId, "pick-data", n -> true);
            case "RANGE" -> names(instrumentId, "range-data", n -> true);
            case "ROSTER" -> names(instrumentId, "roster-name-data", n -> true);
            case "SECTION" -> store.rows(instrumentId, "section-data", null).stream().map(Store.Row::name).toList();
            case "AOI" -> folderNames(instrumentId, "aoi-folder-data", "areaName");
            case "USERGUIDE" -> folderNames(instrumentId, "user-guide-folder-data", "guideText");
            default -> List.of();
        };
    }

    @GetMapping("/pick-usage")
    public List<NameValuePair> searchQuexListByPickId(@RequestAttribute(Sessions.USER) final String user,
                                                      @RequestParam final int instrumentId, @RequestParam final int pickId) {
        return searchQuexListByForeignKey(user, instrumentId, "PICK", pickId);
    }

    /** Questions whose design (or documentation) refers to the pick, help or range of that id. */
    @GetMapping("/designer-obj-usage")
    public List<NameValuePair> searchQuexListByForeignKey(@RequestAttribute(Sessions.USER) final String user,
                                                          @RequestParam final int instrumentId,
                                                          @RequestParam final String dataType,
                                                          @RequestParam final int objId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        String[] refs = switch (dataType) {
            case "PICK", "PICKRO" -> new String[] {"pickData", "matrixPickData", "docPickData"};
            case "HELP" -> new String[] {"helpData"};
            case "RANGE" -> new String[] {"rangeData"};
            default -> new String[0];
        };
        String idField = dataType.startsWith("PICK") ? "pickId" : "HELP".equals(dataType) ? "helpId" : "rangeId";
        List<NameValuePair> list = new ArrayList<>();
        for (Store.Row q : store.rows(instrumentId, "question-data", null)) {
            boolean uses = Stream.of(refs).flatMap(ref -> q.json().findValues(ref).stream())
                    .anyMatch(ref -> ref.path(idField).asInt() == objId);
            if (uses) {
                list.add(new NameValuePair(q.name(), q.id()));
            }
        }
        return list;
    }

    // ---- helpers ----

    private int instrument(final String user, final SearchParams p) {
        int instrumentId = p.getValueOrDefault(SearchParams.INSTRUMENT_ID);
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return instrumentId;
    }

    /** Matching questions as (name, qNum), in question order or by name ("Order by QOrder Flag"). */
    private List<NameValuePair> questions(final int instrumentId, final SearchParams p, final Predicate<JsonNode> test) {
        List<Store.Row> rows = store.rows(instrumentId, "question-data", null);
        if (!p.getValueOrDefault(SearchParams.ORDER_BY_QORDER_FLAG)) {
            rows = sorted(rows);
        }
        return rows.stream().filter(r -> test.test(r.json())).map(r -> new NameValuePair(r.name(), r.id())).toList();
    }

    private List<String> names(final int instrumentId, final String type, final Predicate<JsonNode> test) {
        return sorted(store.rows(instrumentId, type, null)).stream().filter(r -> test.test(r.json()))
                .map(Store.Row::name).toList();
    }

    private static List<Store.Row> sorted(final List<Store.Row> rows) {
        return rows.stream().sorted(Comparator.comparing(Store.Row::name, String.CASE_INSENSITIVE_ORDER)).toList();
    }

    private List<String> folderNames(final int instrumentId, final String type, final String field) {
        JsonNode folder = store.load(instrumentId, type);
        return folder == null ? List.of() : folder.findValuesAsText(field);
    }

    private static List<String> field(final List<JsonNode> records, final String field) {
        return records.stream().map(r -> r.path(field).asText(null)).toList();
    }

    private static List<String> media(final List<JsonNode> records, final String map) {
        return records.stream().flatMap(r -> r.path(map).findValuesAsText("mediaName").stream()).toList();
    }
}
