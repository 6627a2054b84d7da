package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;

import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.springframework.http.HttpStatus;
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
 * DiagnosticsClient (root /rest/diagnostics): the tests of each type are the rows of
 * diagnostic_test, and each is a check computed here on the stored records, by its id. A question
 * in a result is named "QNAME (QNUM: n)", the form the diagnostics window turns into a link.
 */
@RestController
@RequestMapping("/rest/diagnostics")
public class DiagnosticsController {

    private final Store store;

    public DiagnosticsController(final Store store) {
        this.store = store;
    }

    @GetMapping("/{type}")
    public List<DiagnosticsInfo> list(@PathVariable final DiagnosticsType type) {
        return store.jdbc().query("SELECT diag_id, description FROM diagnostic_test WHERE diag_type = ? ORDER BY diag_id",
                (rs, i) -> {
                    DiagnosticsInfo info = new DiagnosticsInfo();
                    info.setDiagnosticDescription(rs.getString(2));
                    info.getDiagnosticsIdList().add(rs.getInt(1));
                    return info;
                }, type.name());
    }

    /**
     * One list of object names per selected test, in the order given; UNREACHABLE answers one
     * row (question, question text) per question no path reaches.
     */
    @PostMapping("/{type}")
    public List<List<String>> run(@RequestAttribute(Sessions.USER) final String user, @PathVariable final DiagnosticsType type,
                                  @RequestParam final int instrumentId, @RequestBody final List<DiagnosticsInfo> selected) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        if (type == DiagnosticsType.UNREACHABLE) {
            String primary = store.languageIds(instrumentId).stream().findFirst().map(String::valueOf).orElse(null);
            return unreachable(instrumentId).stream().map(q -> List.of(named(q),
                    ReportController.text(q.path("text").path("textEntryMap"), primary, "textPlain"))).toList();
        }
        List<List<String>> results = new ArrayList<>();
        for (DiagnosticsInfo info : selected) {
            List<String> names = new ArrayList<>();
            for (int id : info.getDiagnosticsIdList()) {
                Integer known = store.jdbc().query("SELECT diag_id FROM diagnostic_test WHERE diag_id = ? AND diag_type = ?",
                        (rs, i) -> rs.getInt(1), id, type.name()).stream().findFirst().orElse(null);
                if (known == null) {
                    throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "There is no " + type + " diagnostic " + id);
                }
                names.addAll(check(instrumentId, id));
            }
            results.add(names);
        }
        return results;
    }

    private List<String> check(final int instrumentId, final int id) {
        List<JsonNode> questions = questions(instrumentId);
        Set<String> qnames = names(instrumentId, "question-data");
        return switch (id) {
            case 1 -> failing(questions, q -> missing(q.path("qdesignData").path("pickData").path("pickName"),
                    names(instrumentId, "pick-data")));
            case 2 -> failing(questions, q -> missing(q.path("qdesignData").path("helpData").path("helpName"),
                    names(instrumentId, "help-data")));
            case 3 -> failing(questions, q -> missing(q.path("qdesignData").path("defaultNext"), qnames));
            case 4 -> failing(questions, q -> {
                for (JsonNode jump : q.path("jump").path("jumpItemList")) {
                    if (missing(jump.path("jumpGoto"), qnames)) {
                        return true;
                    }
                }
                return false;
            });
            case 5 -> failing(questions, q -> q.path("rosterQuestionFlag").asBoolean()
                    && store.load(instrumentId, "roster-name-data", q.path("rosterId").asInt()) == null);
            case 6 -> failing(questions, q -> {
                JsonNode minMax = q.path("qdesignData").path("minMaxValue");
                try {
                    return Double.parseDouble(minMax.path("hardMin").asText("")) > Double.parseDouble(minMax.path("hardMax").asText(""));
                } catch (NumberFormatException ex) {
                    return false;
                }
            });
            case 11 -> failing(questions, q -> {
                for (JsonNode doc : q.path("qdocData").path("qdocRecordList")) {
                    if (missing(doc.path("rangeData").path("rangeName"), names(instrumentId, "range-data"))) {
                        return true;
                    }
                }
                return false;
            });
            case 12 -> failing(questions, q -> q.path("qdocData").path("year").asText("").isBlank());
            case 13 -> failing(questions, q -> q.path("qdocData").path("docQName").asText("").isBlank());
            case 21 -> untranslated(instrumentId, questions, q -> List.of(q.path("text").path("textEntryMap")), "textPlain", true);
            case 22 -> untranslated(instrumentId, json(instrumentId, "pick-data"),
                    p -> p.path("pickRecordList").findValues("pickTextMap"), "plain", false);
            case 23 -> untranslated(instrumentId, json(instrumentId, "help-data"), h -> List.of(h.path("helpTextMap")), "plain", false);
            case 24 -> store.rows(instrumentId, "section-data", null).stream()
                    .filter(s -> store.languageIds(instrumentId).stream().anyMatch(
                            lang -> s.json().path("sectionNameMap").path(lang.toString()).path("plain").asText("").isEmpty()))
                    .map(Store.Row::name).toList();
            default -> List.of();
        };
    }

    /** Objects with a text map that lacks one of the instrument's languages. */
    private List<String> untranslated(final int instrumentId, final List<JsonNode> objects,
                                      final java.util.function.Function<JsonNode, List<JsonNode>> maps, final String field,
                                      final boolean question) {
        List<Integer> languages = store.languageIds(instrumentId);
        List<String> names = new ArrayList<>();
        for (JsonNode object : objects) {
            boolean lacking = maps.apply(object).stream().anyMatch(map -> languages.stream()
                    .anyMatch(lang -> map.path(lang.toString()).path(field).asText("").isEmpty()));
            if (lacking) {
                names.add(question ? named(object) : object.path(object.has("pickName") ? "pickName" : "helpName").asText(""));
            }
        }
        return names;
    }

    /** A name that is given but is not among the stored names. */
    private static boolean missing(final JsonNode name, final Set<String> stored) {
        return !name.asText("").isBlank() && !stored.contains(name.asText(""));
    }

    private static List<String> failing(final List<JsonNode> questions, final Predicate<JsonNode> test) {
        return questions.stream().filter(test).map(DiagnosticsController::named).toList();
    }

    private static String named(final JsonNode q) {
        return q.path("qname").asText("") + " (QNUM: " + q.path("qnum").asInt() + ")";
    }

    private Set<String> names(final int instrumentId, final String type) {
        Set<String> names = new HashSet<>();
        store.rows(instrumentId, type, null).forEach(r -> names.add(r.name()));
        return names;
    }

    private List<JsonNode> json(final int instrumentId, final String type) {
        return store.rows(instrumentId, type, null).stream().map(Store.Row::json).toList();
    }

    /** Questions in order: section by section, then the roster questions. */
    List<JsonNode> questions(final int instrumentId) {
        List<JsonNode> list = new ArrayList<>(sectionQuestions(instrumentId));
        json(instrumentId, "question-data").stream().filter(q -> q.path("rosterQuestionFlag").asBoolean()).forEach(list::add);
        return list;
    }

    private List<JsonNode> sectionQuestions(final int instrumentId) {
        List<JsonNode> list = new ArrayList<>();
        for (Store.Row section : store.rows(instrumentId, "section-data", null)) {
            store.rows(instrumentId, "question-data", section.id()).stream().map(Store.Row::json)
                    .filter(q -> !q.path("rosterQuestionFlag").asBoolean()).forEach(list::add);
        }
        return list;
    }

    /**
     * The section questions no path reaches from the instrument's first question (else the first in
     * order): a question leads to its default next question, to its jumps' go-to questions, and,
     * with no default next and no end display, to the question after it.
     */
    List<JsonNode> unreachable(final int instrumentId) {
        List<JsonNode> ordered = sectionQuestions(instrumentId);
        Map<String, Integer> position = new LinkedHashMap<>();
        for (int i = 0; i < ordered.size(); i++) {
            position.putIfAbsent(ordered.get(i).path("qname").asText(""), i);
        }
        JsonNode instrument = store.load(instrumentId, "instrument-data", instrumentId);
        String first = instrument == null ? "" : instrument.path("firstQName").asText("");
        Deque<Integer> todo = new ArrayDeque<>();
        if (position.containsKey(first)) {
            todo.add(position.get(first));
        } else if (!ordered.isEmpty()) {
            todo.add(0);
        }
        Set<Integer> reached = new HashSet<>();
        while (!todo.isEmpty()) {
            int at = todo.pop();
            if (!reached.add(at)) {
                continue;
            }
            JsonNode q = ordered.get(at);
            JsonNode design = q.path("qdesignData");
            String next = design.path("defaultNext").asText("");
            if (position.containsKey(next)) {
                todo.add(position.get(next));
            } else if (next.isBlank() && !design.path("endDisplay").asBoolean() && at + 1 < ordered.size()) {
                todo.add(at + 1);
            }
            for (JsonNode jump : q.path("jump").path("jumpItemList")) {
                Integer to = position.get(jump.path("jumpGoto").asText(""));
                if (to != null) {
                    todo.add(to);
                }
            }
        }
        List<JsonNode> list = new ArrayList<>();
        for (int i = 0; i < ordered.size(); i++) {
            if (!reached.contains(i)) {
                list.add(ordered.get(i));
            }
        }
        return list;
    }
}
