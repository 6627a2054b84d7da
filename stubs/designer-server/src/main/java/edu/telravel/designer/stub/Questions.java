package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.TextEntry;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * The stored questions of an instrument as QuestionData, in tree order, for the flow chart, the
 * global settings and the uploads. A roster question is named as the tree names it in a selection:
 * {@code ROSTERNAME_QNAME (RQ)}.
 */
@Component
public class Questions {

    static final String ROSTER_TAG = " (RQ)";

    private final Store store;
    private final ObjectMapper mapper;

    public Questions(final Store store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    /** Section questions by section order and question order, then roster questions by roster. */
    public List<QuestionData> all(final int instrumentId) {
        Map<Integer, Double> sectionSeq = new HashMap<>();
        store.rows(instrumentId, "section-data", null)
                .forEach(row -> sectionSeq.put(row.id(), row.json().path("sectionSeq").asDouble()));
        return store.rows(instrumentId, "question-data", null).stream().map(row -> toQuestion(row.json()))
                .sorted(Comparator.comparing(QuestionData::isRosterQuestionFlag)
                        .thenComparing(q -> q.isRosterQuestionFlag() ? q.getRosterId()
                                : sectionSeq.getOrDefault(q.getSectionId(), 0.0))
                        .thenComparing(QuestionData::getQOrder))
                .toList();
    }

    /** The question of a name as the client sends it (roster questions qualified), or null. */
    public QuestionData byName(final int instrumentId, final String name) {
        String wanted = name == null ? "" : name.trim();
        return all(instrumentId).stream().filter(q -> qualifiedName(instrumentId, q).equals(wanted))
                .findFirst().orElse(null);
    }

    public String qualifiedName(final int instrumentId, final QuestionData q) {
        if (!q.isRosterQuestionFlag()) {
            return q.getQName();
        }
        JsonNode roster = store.load(instrumentId, "roster-name-data", q.getRosterId());
        return (roster == null ? "" : roster.path("rosterName").asText()) + "_" + q.getQName() + ROSTER_TAG;
    }

    /** The question's plain text in the instrument's primary language ("" when it has none). */
    public String primaryText(final int instrumentId, final QuestionData q) {
        Integer primary = store.languageIds(instrumentId).stream().findFirst().orElse(null);
        TextEntry entry = q.getText() == null || primary == null ? null : q.getText().getTextEntryMap().get(primary);
        return entry == null || entry.getTextPlain() == null ? "" : entry.getTextPlain();
    }

    /** Saves the question and returns its qNum (a new one for qNum 0). */
    public int save(final int instrumentId, final QuestionData q) {
        return store.save(instrumentId, q, Map.of());
    }

    public QuestionData toQuestion(final JsonNode json) {
        return mapper.convertValue(json, QuestionData.class);
    }
}
