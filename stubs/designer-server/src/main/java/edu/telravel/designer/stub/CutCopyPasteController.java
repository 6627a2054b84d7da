package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.ws.command.PasteRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * CutCopyPasteClient (root /rest/cut-copy-paste): name checks, paste of each kind of record within
 * and between instruments (a cut removes the source after the copy), moves, duplicates and the copy
 * or move of a whole instrument. Pasted (name, id) pairs carry the destination name and the source id.
 */
@RestController
@RequestMapping("/rest/cut-copy-paste")
public class CutCopyPasteController {

    private final Store store;
    private final TreeEdits edits;

    public CutCopyPasteController(final Store store, final TreeEdits edits) {
        this.store = store;
        this.edits = edits;
    }

    private void require(final String user, final int start, final int end) {
        store.require(user, start, PrivilegeLevel.READ_ONLY);
        store.require(user, end, PrivilegeLevel.FULL);
    }

    /** One flag per new name: is it taken at the destination (the moved record itself does not count)? */
    @PostMapping("/check-existing-objects")
    public List<Boolean> checkExisting(@RequestAttribute(Sessions.USER) final String user,
                                       @RequestParam final int startInstrumentId, @RequestParam final int destInstrumentId,
                                       @RequestParam final String objType, @RequestParam final int destRosterId,
                                       @RequestParam final boolean isCutting, @RequestBody final Map<String, List<String>> body) {
        store.require(user, destInstrumentId, PrivilegeLevel.READ_ONLY);
        List<String> orig = body.get("originalNameList");
        List<String> names = body.get("newNameList");
        List<Boolean> flags = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            boolean self = isCutting && startInstrumentId == destInstrumentId && names.get(i).equalsIgnoreCase(orig.get(i));
            flags.add(!self && exists(destInstrumentId, objType, destRosterId, names.get(i)));
        }
        return flags;
    }

    private boolean exists(final int instrumentId, final String objType, final int rosterId, final String name) {
        return switch (objType) {
            case "AOI_FOLDER" -> listNames(instrumentId, "aoi-folder-data", "interestDataList", "areaName").contains(name);
            case "USERGUIDE_FOLDER" -> listNames(instrumentId, "user-guide-folder-data", "userGuideDataList", "guideText")
                    .contains(name);
            case "ROSTER_QUESTION" -> store.rows(instrumentId, "question-data", rosterId).stream()
                    .anyMatch(r -> r.json().path("rosterQuestionFlag").asBoolean() && name.equalsIgnoreCase(r.name()));
            default -> store.rows(instrumentId, TreeEdits.kind(objType).type(), null).stream()
                    .anyMatch(r -> name.equalsIgnoreCase(r.name()));
        };
    }

    private List<String> listNames(final int instrumentId, final String type, final String list, final String field) {
        JsonNode folder = store.load(instrumentId, type);
        List<String> names = new ArrayList<>();
        (folder == null ? List.<JsonNode>of() : folder.path(list)).forEach(item -> names.add(item.path(field).asText()));
        return names;
    }

    /** Copies (new id) or moves (same id, new round) a whole instrument; returns its id. */
    @PostMapping("/paste-instrument")
    public Integer pasteInstrument(@RequestAttribute(Sessions.USER) final String user,
                                   @RequestParam final int sourceInstrumentId, @RequestParam final String newInstrumentName,
                                   @RequestParam final String roundName, @RequestParam final String cohortName,
                                   @RequestParam final boolean isCut, @RequestParam final boolean copyRNumFlag,
                                   @RequestParam final boolean copyMediaFlag) {
        store.require(user, sourceInstrumentId, isCut ? PrivilegeLevel.INSTRUMENT_SUPER : PrivilegeLevel.READ_ONLY);
        int id = sourceInstrumentId;
        if (!isCut) {
            id = store.jdbc().queryForObject("SELECT COALESCE(MAX(instrument_id), 0) + 1 FROM designer_object", Integer.class);
            store.jdbc().update("INSERT INTO designer_object (instrument_id, object_type, object_id, object_name, parent_id,"
                    + " seq, json) SELECT ?, object_type, CASE WHEN object_type = 'instrument-data' THEN ? ELSE object_id END,"
                    + " object_name, parent_id, seq, json FROM designer_object WHERE instrument_id = ?", id, id, sourceInstrumentId);
            store.jdbc().update("INSERT INTO instrument_language (instrument_id, language_id, seq) SELECT ?, language_id, seq"
                    + " FROM instrument_language WHERE instrument_id = ?", id, sourceInstrumentId);
            if (copyMediaFlag) {
                store.jdbc().update("INSERT INTO media (instrument_id, media_id, media_type, media_name, file_path, content)"
                        + " SELECT ?, media_id, media_type, media_name, file_path, content FROM media WHERE instrument_id = ?",
                        id, sourceInstrumentId);
            }
            for (Store.Row q : edits.questions(id)) {
                ObjectNode json = (ObjectNode) q.json();
                json.put("instrumentId", id);
                if (!copyRNumFlag) {
                    TreeEdits.holders(json, "rnum").forEach(h -> h.putNull("rnum"));
                }
                if (!copyMediaFlag) {
                    json.remove("questionMediaLink");
                }
                edits.put(id, "question-data", q.id(), json);
            }
            if (!copyMediaFlag) { // pick items and symbols link no media either
                for (Store.Row pick : store.rows(id, "pick-data", null)) {
                    for (String map : List.of("audioDataMap", "imageDataMap", "videoDataMap")) {
                        TreeEdits.holders(pick.json(), map).forEach(item -> item.putObject(map));
                    }
                    edits.put(id, "pick-data", pick.id(), pick.json());
                }
                for (Store.Row symbols : store.rows(id, "symbol-media-folder-data", null)) {
                    edits.put(id, "symbol-media-folder-data", symbols.id(),
                            ((ObjectNode) symbols.json()).putObject("symbolMediaDataLangMap"));
                }
            }
        }
        ObjectNode instrument = (ObjectNode) store.load(id, "instrument-data", id);
        instrument.put("instrumentId", id).put("instrumentName", newInstrumentName)
                .put("roundName", roundName).put("cohortName", cohortName);
        edits.save(id, "instrument-data", instrument);
        return id;
    }

    // ---- sections ----

    @PostMapping("/move-sections")
    public void moveSections(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                             @RequestParam final int destSectionId, @RequestBody final List<NameValuePair> list) {
        require(user, instrumentId, instrumentId);
        placeSections(instrumentId, destSectionId, list.stream().map(NameValuePair::getValue).toList());
    }

    /**
     * Each section with its questions, after endSectionId (0: at the end); picks and helps come along.
     * Refused when the destination already has a question of one of those names.
     */
    @PostMapping("/paste-sections")
    public void pasteSections(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                              @RequestParam final int endInstrumentId, @RequestParam final int endSectionId,
                              @RequestParam final boolean isCut, @RequestParam final boolean copyRNumFlag,
                              @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        List<String> taken = list.stream().flatMap(nvp -> store.rows(startInstrumentId, "question-data", nvp.getValue())
                .stream()).map(Store.Row::name).filter(name -> store.idByName(endInstrumentId, "question-data", name) != null)
                .toList();
        if (!taken.isEmpty()) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "The destination instrument already has question(s) "
                    + String.join(", ", taken) + ".");
        }
        List<Integer> added = new ArrayList<>();
        for (NameValuePair nvp : list) {
            int section = edits.copy(startInstrumentId, endInstrumentId, "SECTION", nvp.getValue(), nvp.getName(), null);
            added.add(section);
            List<NameValuePair> questions = store.rows(startInstrumentId, "question-data", nvp.getValue()).stream()
                    .filter(r -> !r.json().path("rosterQuestionFlag").asBoolean())
                    .map(r -> new NameValuePair(r.name(), r.id())).toList();
            pasteQuestionList(startInstrumentId, endInstrumentId, section, 0, false, copyRNumFlag, questions, null, false);
            if (isCut) {
                edits.delete(startInstrumentId, "SECTION", nvp.getValue());
            }
        }
        placeSections(endInstrumentId, endSectionId, added);
    }

    /** Puts the sections after the section afterId (0: at the end) and renumbers the sequence. */
    private void placeSections(final int instrumentId, final int afterId, final List<Integer> ids) {
        List<Integer> order = new ArrayList<>(store.rows(instrumentId, "section-data", null).stream()
                .map(Store.Row::id).filter(id -> !ids.contains(id)).toList());
        int at = order.indexOf(afterId);
        order.addAll(at < 0 ? order.size() : at + 1, ids);
        for (int i = 0; i < order.size(); i++) {
            ObjectNode section = edits.object(instrumentId, "section-data", order.get(i));
            section.put("sectionSeq", i + 1);
            edits.save(instrumentId, "section-data", section);
        }
    }

    // ---- questions and roster questions ----

    @PostMapping("/move-questions")
    public void moveQuestions(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                              @RequestParam final int destSectionId, @RequestParam final int selectedQNum,
                              @RequestBody final List<NameValuePair> list) {
        require(user, instrumentId, instrumentId);
        move(instrumentId, false, destSectionId, selectedQNum, list);
    }

    @PostMapping("/move-roster-questions")
    public void moveRosterQuestions(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                    @RequestParam final int destRosterId, @RequestParam final int destSelectedQNum,
                                    @RequestBody final List<NameValuePair> list) {
        require(user, instrumentId, instrumentId);
        move(instrumentId, true, destRosterId, destSelectedQNum, list);
    }

    private void move(final int instrumentId, final boolean roster, final int parentId, final int afterQNum,
                      final List<NameValuePair> list) {
        for (NameValuePair nvp : list) {
            ObjectNode q = edits.object(instrumentId, "question-data", nvp.getValue());
            q.put("qname", nvp.getName());
            edits.save(instrumentId, "question-data", q);
        }
        int parent = parentId != 0 ? parentId : parentOf(instrumentId, afterQNum, roster ? "rosterId" : "sectionId");
        placeQuestions(instrumentId, roster, parent, afterQNum, list.stream().map(NameValuePair::getValue).toList());
    }

    @PostMapping("/simple-paste-questions")
    public void simplePasteQuestions(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                     @RequestParam final int sectionId, @RequestParam final int selectedQNum,
                                     @RequestParam final boolean deleteAlternateLanguages,
                                     @RequestBody final List<NameValuePair> list) {
        require(user, instrumentId, instrumentId);
        pasteQuestionList(instrumentId, instrumentId, sectionId, selectedQNum, false, true, list, null,
                deleteAlternateLanguages);
    }

    @PostMapping("/simple-paste-roster-questions")
    public void simplePasteRosterQuestions(@RequestAttribute(Sessions.USER) final String user,
                                           @RequestParam final int instrumentId, @RequestParam final int rosterId,
                                           @RequestParam final int selectedQNum, @RequestParam final boolean deleteAlternateLanguages,
                                           @RequestBody final List<NameValuePair> list) {
        require(user, instrumentId, instrumentId);
        pasteRosterQuestionList(instrumentId, instrumentId, rosterId, selectedQNum, false, true, list, deleteAlternateLanguages);
    }

    /** flagList[i]: replace the destination's question of that name. */
    @PostMapping("/paste-questions")
    public void pasteQuestions(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                               @RequestParam final int endInstrumentId, @RequestParam final int endSectionId,
                               @RequestParam final int previousQNum, @RequestParam final boolean isCut,
                               @RequestParam final boolean copyRNumFlag, @RequestBody final PasteRequest request) {
        require(user, startInstrumentId, endInstrumentId);
        pasteQuestionList(startInstrumentId, endInstrumentId, endSectionId, previousQNum, isCut, copyRNumFlag,
                request.nvpList(), request.flagList(), false);
    }

    @PostMapping("/paste-roster-questions")
    public void pasteRosterQuestions(@RequestAttribute(Sessions.USER) final String user,
                                     @RequestParam final int startInstrumentId, @RequestParam final int endInstrumentId,
                                     @RequestParam final int endRosterId, @RequestParam final int endQNum,
                                     @RequestParam final boolean isCut, @RequestParam final boolean copyRNumFlag,
                                     @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteRosterQuestionList(startInstrumentId, endInstrumentId, endRosterId, endQNum, isCut, copyRNumFlag, list, false);
    }

    private void pasteQuestionList(final int start, final int end, final int sectionId, final int afterQNum,
                                   final boolean isCut, final boolean copyRNum, final List<NameValuePair> list,
                                   final List<Boolean> replace, final boolean primaryLanguageOnly) {
        int section = sectionId != 0 ? sectionId : parentOf(end, afterQNum, "sectionId");
        List<Integer> added = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NameValuePair nvp = list.get(i);
            Integer existing = store.idByName(end, "question-data", nvp.getName());
            boolean overwrite = replace != null && i < replace.size() && Boolean.TRUE.equals(replace.get(i)) && existing != null;
            added.add(edits.copy(start, end, "QUESTION", nvp.getValue(), nvp.getName(), q -> {
                q.put("sectionId", section).put("rosterQuestionFlag", false).put("rosterId", 0);
                if (overwrite) {
                    q.put("qnum", existing);
                }
                trim(q, end, copyRNum, primaryLanguageOnly);
            }));
            if (isCut) {
                edits.delete(start, "QUESTION", nvp.getValue());
            }
        }
        placeQuestions(end, false, section, afterQNum, added);
    }

    private void pasteRosterQuestionList(final int start, final int end, final int rosterId, final int afterQNum,
                                         final boolean isCut, final boolean copyRNum, final List<NameValuePair> list,
                                         final boolean primaryLanguageOnly) {
        int roster = rosterId != 0 ? rosterId : parentOf(end, afterQNum, "rosterId");
        List<Integer> added = new ArrayList<>();
        for (NameValuePair nvp : list) {
            added.add(edits.copy(start, end, "ROSTER_QUESTION", nvp.getValue(), nvp.getName(), q -> {
                q.put("rosterId", roster).put("rosterQuestionFlag", true);
                trim(q, end, copyRNum, primaryLanguageOnly);
            }));
            if (isCut) {
                edits.delete(start, "ROSTER_QUESTION", nvp.getValue());
            }
        }
        placeQuestions(end, true, roster, afterQNum, added);
    }

    /** Drops the rnums unless they are copied along, and the other languages' texts when asked. */
    private void trim(final ObjectNode question, final int instrumentId, final boolean copyRNum, final boolean primaryOnly) {
        if (!copyRNum) {
            TreeEdits.holders(question, "rnum").forEach(h -> h.putNull("rnum"));
        }
        if (primaryOnly) {
            String primary = String.valueOf(store.languageIds(instrumentId).stream().findFirst().orElse(0));
            for (ObjectNode text : TreeEdits.holders(question, "textEntryMap")) {
                ((ObjectNode) text.get("textEntryMap")).retain(primary);
            }
        }
    }

    private int parentOf(final int instrumentId, final int qnum, final String field) {
        JsonNode q = store.load(instrumentId, "question-data", qnum);
        return q == null ? 0 : q.path(field).asInt();
    }

    /** Puts the questions into the section or roster after question afterQNum (else at the end), renumbering. */
    private void placeQuestions(final int instrumentId, final boolean roster, final int parentId, final int afterQNum,
                                final List<Integer> qnums) {
        List<Integer> order = new ArrayList<>(store.rows(instrumentId, "question-data", parentId).stream()
                .filter(r -> r.json().path("rosterQuestionFlag").asBoolean() == roster)
                .map(Store.Row::id).filter(id -> !qnums.contains(id)).toList());
        int at = order.indexOf(afterQNum);
        order.addAll(at < 0 ? order.size() : at + 1, qnums);
        for (int i = 0; i < order.size(); i++) {
            ObjectNode q = edits.object(instrumentId, "question-data", order.get(i));
            q.put(roster ? "rosterId" : "sectionId", parentId).put("qorder", i + 1);
            edits.save(instrumentId, "question-data", q);
        }
    }

    // ---- rosters ----

    @PostMapping("/simple-paste-rosters")
    public void simplePasteRosters(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                   @RequestBody final List<NameValuePair> list) {
        require(user, instrumentId, instrumentId);
        pasteRosterList(instrumentId, instrumentId, false, true, list);
    }

    @PostMapping("/paste-rosters")
    public void pasteRosters(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                             @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                             @RequestParam final boolean copyRNumFlag, @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteRosterList(startInstrumentId, endInstrumentId, isCut, copyRNumFlag, list);
    }

    private void pasteRosterList(final int start, final int end, final boolean isCut, final boolean copyRNum,
                                 final List<NameValuePair> list) {
        for (NameValuePair nvp : list) {
            int roster = edits.copy(start, end, "ROSTER", nvp.getValue(), nvp.getName(), null);
            List<NameValuePair> questions = store.rows(start, "question-data", nvp.getValue()).stream()
                    .filter(r -> r.json().path("rosterQuestionFlag").asBoolean())
                    .map(r -> new NameValuePair(r.name(), r.id())).toList();
            pasteRosterQuestionList(start, end, roster, 0, false, copyRNum, questions, false);
            if (isCut) {
                edits.delete(start, "ROSTER", nvp.getValue());
            }
        }
    }

    // ---- picks, ranges, helps, symbols ----

    /** The source's pick lists, used by the questions, whose names the destination already has. */
    @PostMapping("/check-duplicate-picks")
    public List<NameValuePair> checkDuplicatePicks(@RequestAttribute(Sessions.USER) final String user,
                                                   @RequestParam final int startInstrumentId,
                                                   @RequestParam final int endInstrumentId, @RequestBody final List<Integer> qnums) {
        store.require(user, startInstrumentId, PrivilegeLevel.READ_ONLY);
        List<NameValuePair> found = new ArrayList<>();
        for (int qnum : qnums) {
            JsonNode q = store.load(startInstrumentId, "question-data", qnum);
            for (ObjectNode holder : TreeEdits.holders(q, "pickId")) {
                int pick = holder.path("pickId").asInt();
                String name = edits.name(startInstrumentId, "pick-data", pick);
                if (name != null && store.idByName(endInstrumentId, "pick-data", name) != null
                        && found.stream().noneMatch(n -> n.getValue() == pick)) {
                    found.add(new NameValuePair(name, pick));
                }
            }
        }
        return found;
    }

    /** flagList[i]: overwrite the destination's pick list of that name. */
    @PostMapping("/paste-picks")
    public void pastePicks(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                           @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                           @RequestBody final PasteRequest request) {
        require(user, startInstrumentId, endInstrumentId);
        pasteList(startInstrumentId, endInstrumentId, isCut, "PICK", request.nvpList(), request.flagList());
    }

    @PostMapping("/paste-read-only-picks")
    public void pasteReadOnlyPicks(@RequestAttribute(Sessions.USER) final String user,
                                   @RequestParam final int startInstrumentId, @RequestParam final int endInstrumentId,
                                   @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteList(startInstrumentId, endInstrumentId, false, "PICKRO", list, null);
    }

    @PostMapping("/paste-ranges")
    public void pasteRanges(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                            @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                            @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteList(startInstrumentId, endInstrumentId, isCut, "RANGE", list, null);
    }

    @PostMapping("/paste-helps")
    public void pasteHelps(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                           @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                           @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteList(startInstrumentId, endInstrumentId, isCut, "HELP", list, null);
    }

    @PostMapping("/paste-symbols")
    public void pasteSymbols(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                             @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                             @RequestBody final Map<String, List<String>> body) {
        require(user, startInstrumentId, endInstrumentId);
        List<String> orig = body.get("origSymbolNameList");
        List<String> names = body.get("newSymbolNameList");
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i < orig.size(); i++) {
            Integer id = store.idByName(startInstrumentId, "symbol-doc-data", orig.get(i));
            if (id != null) {
                list.add(new NameValuePair(names.get(i), id));
            }
        }
        pasteList(startInstrumentId, endInstrumentId, isCut, "SYMBOL_DOCUMENTED", list, null);
    }

    private void pasteList(final int start, final int end, final boolean isCut, final String type,
                           final List<NameValuePair> list, final List<Boolean> overwrite) {
        TreeEdits.Kind kind = TreeEdits.kind(type);
        for (int i = 0; i < list.size(); i++) {
            NameValuePair nvp = list.get(i);
            Integer existing = store.idByName(end, kind.type(), nvp.getName());
            boolean replace = overwrite != null && i < overwrite.size() && Boolean.TRUE.equals(overwrite.get(i))
                    && existing != null && kind.id() != null;
            Consumer<ObjectNode> keepId = replace ? node -> node.put(kind.id(), existing) : null;
            edits.copy(start, end, type, nvp.getValue(), nvp.getName(), keepId);
            if (isCut) {
                edits.delete(start, type, nvp.getValue());
            }
        }
    }

    // ---- areas of interest and user guides (lists inside one folder object) ----

    @PostMapping("/paste-aois")
    public void pasteAois(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                          @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                          @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteItems(startInstrumentId, endInstrumentId, isCut, list, "aoi-folder-data", "interestDataList", "areaId",
                "areaName", "questionCountList");
    }

    @PostMapping("/paste-user-guides")
    public void pasteUserGuides(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int startInstrumentId,
                                @RequestParam final int endInstrumentId, @RequestParam final boolean isCut,
                                @RequestBody final List<NameValuePair> list) {
        require(user, startInstrumentId, endInstrumentId);
        pasteItems(startInstrumentId, endInstrumentId, isCut, list, "user-guide-folder-data", "userGuideDataList",
                "guideId", "guideText", null);
    }

    private void pasteItems(final int start, final int end, final boolean isCut, final List<NameValuePair> list,
                            final String type, final String listField, final String idField, final String nameField,
                            final String countField) {
        ObjectNode src = (ObjectNode) store.load(start, type).deepCopy();
        JsonNode stored = start == end ? src : store.load(end, type);
        ObjectNode dest = stored == null ? src.objectNode() : (ObjectNode) stored.deepCopy();
        ArrayNode items = dest.withArray(listField);
        List<JsonNode> moved = new ArrayList<>();
        for (NameValuePair nvp : list) {
            for (JsonNode item : src.path(listField)) {
                if (item.path(idField).asInt() == nvp.getValue()) {
                    int next = 1 + java.util.stream.StreamSupport.stream(items.spliterator(), false)
                            .mapToInt(n -> n.path(idField).asInt()).max().orElse(0);
                    items.add(((ObjectNode) item.deepCopy()).put(idField, next).put(nameField, nvp.getName()));
                    if (countField != null) {
                        dest.withArray(countField).add(0);
                    }
                    moved.add(item);
                }
            }
        }
        edits.save(end, type, dest);
        if (isCut && start != end) {
            ArrayNode srcItems = (ArrayNode) src.get(listField);
            for (int i = srcItems.size() - 1; i >= 0; i--) {
                if (moved.contains(srcItems.get(i))) {
                    srcItems.remove(i);
                    if (countField != null && src.path(countField).size() > i) {
                        ((ArrayNode) src.get(countField)).remove(i);
                    }
                }
            }
            edits.save(start, type, src);
        }
    }

    // ---- duplicates ----

    /** Copies named NAME + middle name + 1..n, put right after the source question. */
    @PostMapping("/instruments/{instrumentId}/duplicate-question")
    public void duplicateQuestion(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                  @RequestParam final int duplicateTimes, @RequestParam(defaultValue = "") final String duplicateMiddleName,
                                  @RequestBody final NameValuePair source) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        JsonNode q = edits.object(instrumentId, "question-data", source.getValue());
        boolean roster = q.path("rosterQuestionFlag").asBoolean();
        List<Integer> added = new ArrayList<>();
        for (int i = 1; i <= duplicateTimes; i++) {
            added.add(edits.copy(instrumentId, instrumentId, roster ? "ROSTER_QUESTION" : "QUESTION", source.getValue(),
                    source.getName() + duplicateMiddleName + i, null));
        }
        placeQuestions(instrumentId, roster, q.path(roster ? "rosterId" : "sectionId").asInt(), source.getValue(), added);
    }

    @PostMapping("/instruments/{instrumentId}/duplicate-picklist")
    public void duplicatePickList(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                                  @RequestParam final int duplicateTimes, @RequestParam(defaultValue = "") final String duplicateMiddleName,
                                  @RequestBody final NameValuePair source) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        for (int i = 1; i <= duplicateTimes; i++) {
            edits.copy(instrumentId, instrumentId, "PICK", source.getValue(), source.getName() + duplicateMiddleName + i, null);
        }
    }
}
