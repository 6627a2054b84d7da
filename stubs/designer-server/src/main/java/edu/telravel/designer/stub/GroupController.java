package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * GroupDataClient: the children of the design tree's folders, as (name, id) pairs, and the
 * questions of a section or roster.
 */
@RestController
@RequestMapping("/rest/group/instruments/{instrumentId}")
public class GroupController {

    /** Folder type (DesignerData name) to the stored type it lists. */
    private static final Map<String, String> FOLDERS = Map.of(
            "SECTION_FOLDER", "section-data",
            "ROSTER_FOLDER", "roster-name-data",
            "PICK_FOLDER", "pick-data",
            "PICKRO_FOLDER", "pick-data",
            "PICK", "pick-data",
            "RANGE_FOLDER", "range-data",
            "HELP_FOLDER", "help-data",
            "SYMBOL_DOCUMENTED_FOLDER", "symbol-doc-data",
            "DOCUMENTATION", "question-data");

    private final Store store;
    private final ObjectMapper mapper;
    private final TreeEdits edits;

    public GroupController(final Store store, final ObjectMapper mapper, final TreeEdits edits) {
        this.store = store;
        this.mapper = mapper;
        this.edits = edits;
    }

    /**
     * Folder children. PICK_FOLDER holds the editable picks, PICKRO_FOLDER the read-only ones;
     * SECTION, ROSTER and QUESTION with a sectionOrRosterId list that section's or roster's
     * questions; USERGUIDE_FOLDER lists the guides of the instrument's user-guide folder, AOI_FOLDER its areas of interest.
     */
    @GetMapping("/{designerType}")
    public List<NameValuePair> children(@RequestAttribute(Sessions.USER) final String user,
                                        @PathVariable final int instrumentId, @PathVariable final String designerType,
                                        @RequestParam(defaultValue = "0") final int sectionOrRosterId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<NameValuePair> list = new ArrayList<>();
        switch (designerType) {
            case "SECTION", "QUESTION" -> questions(instrumentId, sectionOrRosterId, false)
                    .forEach(q -> list.add(new NameValuePair(q.getQName(), q.getQNum())));
            case "ROSTER" -> questions(instrumentId, sectionOrRosterId, true)
                    .forEach(q -> list.add(new NameValuePair(q.getQName(), q.getQNum())));
            case "AOI_FOLDER" -> {
                JsonNode folder = store.load(instrumentId, "aoi-folder-data");
                for (JsonNode area : folder == null ? List.<JsonNode>of() : folder.path("interestDataList")) {
                    list.add(new NameValuePair(area.path("areaName").asText(), area.path("areaId").asInt()));
                }
            }
            case "USERGUIDE_FOLDER" -> {
                JsonNode folder = store.load(instrumentId, "user-guide-folder-data");
                for (JsonNode guide : folder == null ? List.<JsonNode>of() : folder.path("userGuideDataList")) {
                    list.add(new NameValuePair(guide.path("guideText").asText(), guide.path("guideId").asInt()));
                }
            }
            default -> {
                String type = FOLDERS.get(designerType);
                if (type == null) {
                    throw new ResponseStatusException(HttpStatus.NOT_FOUND,
                            "The stand-in server does not list " + designerType + " yet");
                }
                for (Store.Row row : store.rows(instrumentId, type, null)) {
                    boolean readOnly = row.json().path("readOnlyFlag").asBoolean();
                    if (!("PICK_FOLDER".equals(designerType) && readOnly || "PICKRO_FOLDER".equals(designerType) && !readOnly)) {
                        list.add(new NameValuePair(row.name(), row.id()));
                    }
                }
            }
        }
        return list;
    }

    /** One count per posted pair, in order: the questions that use the record or live in it (TreeEdits). */
    @PostMapping("/{designerType}/reference-count")
    public List<Integer> referenceCounts(@RequestAttribute(Sessions.USER) final String user,
                                         @PathVariable final int instrumentId, @PathVariable final String designerType,
                                         @RequestBody final List<NameValuePair> selectedNvpList) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return selectedNvpList.stream().map(nvp -> edits.referenceCount(instrumentId, designerType, nvp.getValue(),
                nvp.getName())).toList();
    }

    @GetMapping("/sections/{sectionId}/questions")
    public List<QuestionSimpData> sectionQuestions(@RequestAttribute(Sessions.USER) final String user,
                                                   @PathVariable final int instrumentId, @PathVariable final int sectionId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return questions(instrumentId, sectionId, false);
    }

    @GetMapping("/rosters/{rosterId}/roster-questions")
    public List<QuestionSimpData> rosterQuestions(@RequestAttribute(Sessions.USER) final String user,
                                                  @PathVariable final int instrumentId, @PathVariable final int rosterId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return questions(instrumentId, rosterId, true);
    }

    /** Stored type of the records the arrow choosers list. */
    private static final Map<String, String> CHOOSABLE = Map.of("QUESTION", "question-data", "ROSTER",
            "roster-name-data", "PICK", "pick-data", "RANGE", "range-data", "HELP", "help-data");

    /**
     * Names and descriptions, alternating, for the arrow choosers: questions with their primary
     * plain text, rosters, picks and ranges with their descriptions, helps with their primary
     * html, areas of interest with their reference counts.
     */
    @GetMapping("/{designerType}/descriptions")
    public List<String> descriptions(@RequestAttribute(Sessions.USER) final String user,
                                     @PathVariable final int instrumentId, @PathVariable final String designerType,
                                     @RequestParam(defaultValue = "0") final int sectionId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<String> list = new ArrayList<>();
        if ("AOI".equals(designerType)) {
            JsonNode folder = store.load(instrumentId, "aoi-folder-data");
            JsonNode areas = folder == null ? mapper.createArrayNode() : folder.path("interestDataList");
            for (int i = 0; i < areas.size(); i++) {
                list.add(areas.get(i).path("areaName").asText());
                list.add(String.valueOf(edits.referenceCount(instrumentId, "AOI", areas.get(i).path("areaId").asInt(), null)));
            }
            return list;
        }
        String type = CHOOSABLE.get(designerType);
        if (type == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No descriptions of " + designerType);
        }
        String primary = store.languageIds(instrumentId).stream().findFirst().map(String::valueOf).orElse("");
        for (Store.Row row : store.rows(instrumentId, type, null)) {
            JsonNode json = row.json();
            if ("question-data".equals(type) && json.path("rosterQuestionFlag").asBoolean()) {
                continue;
            }
            list.add(row.name());
            list.add(switch (type) {
                case "question-data" -> json.path("text").path("textEntryMap").path(primary).path("textPlain").asText();
                case "help-data" -> json.path("helpTextMap").path(primary).path("html").asText();
                case "roster-name-data" -> json.path("rosterDescription").asText();
                case "pick-data" -> json.path("pickDescription").asText();
                default -> json.path("rangeDescription").asText();
            });
        }
        return list;
    }

    /** Questions under a section or roster, in question order, cut down to QuestionSimpData. */
    private List<QuestionSimpData> questions(final int instrumentId, final int parentId, final boolean roster) {
        return store.rows(instrumentId, "question-data", parentId).stream()
                .filter(row -> row.json().path("rosterQuestionFlag").asBoolean() == roster)
                .map(row -> mapper.convertValue(row.json(), QuestionSimpData.class)).toList();
    }

    @Autowired
    private Questions questions;

    /** getAllNameList: the names of the instrument's section questions, in tree order. */
    @GetMapping("/{designerType}/names")
    public List<String> names(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                              @PathVariable final String designerType) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        if (!"QUESTION".equals(designerType)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "The stand-in server does not list " + designerType + " names");
        }
        return questions.all(instrumentId).stream().filter(q -> !q.isRosterQuestionFlag()).map(q -> q.getQName()).toList();
    }
}
