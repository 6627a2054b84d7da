package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;

import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.function.Predicate;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * SearchClient (root /rest/search): how many questions refer to a named record.
 */
@RestController
@RequestMapping("/rest/search")
public class SearchController {

    private final Store store;
    private final TreeEdits edits;

    public SearchController(final Store store, final TreeEdits edits) {
        this.store = store;
        this.edits = edits;
    }

    /**
     * MEDIA_FOLDER: questions with media; AOI and USERGUIDE: questions in that area or linking that
     * guide; other types: as the reference counts of GroupDataClient.
     */
    @GetMapping("/reference-count")
    public Integer referenceNum(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                                @RequestParam final String dataType, @RequestParam(defaultValue = "") final String objName) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        Predicate<JsonNode> refers = switch (dataType) {
            case "MEDIA_FOLDER" -> q -> !TreeEdits.holders(q.path("questionMediaLink"), "mediaId").isEmpty();
            case "AOI" -> q -> TreeEdits.holders(q.path("interestQ"), "areaName").stream()
                    .anyMatch(h -> objName.equals(h.path("areaName").asText()));
            case "USERGUIDE" -> q -> TreeEdits.holders(q.path("userGuideQ"), "guideText").stream()
                    .anyMatch(h -> objName.equals(h.path("guideText").asText()));
            default -> null;
        };
        if (refers == null) {
            Integer id = store.idByName(instrumentId, TreeEdits.kind(dataType).type(), objName);
            return id == null ? 0 : edits.referenceCount(instrumentId, dataType, id, objName);
        }
        return (int) edits.questions(instrumentId).stream().filter(row -> refers.test(row.json())).count();
    }
}
