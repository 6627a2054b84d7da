package edu.telravel.designer.stub;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

/**
 * Copy, move and delete of stored designer objects, shared by the delete and cut/copy/paste calls.
 * References between records are kept right: a question refers to its pick lists, help and ranges
 * by objects holding {@code pickId}/{@code pickName}, {@code helpId}/{@code helpName} and
 * {@code rangeId}/{@code rangeName}; a copied question gets the destination's record of that name,
 * copied along when the destination has none; a deleted record is dropped from the questions.
 */
@Component
public class TreeEdits {

    /** A DesignerData name's stored type and the JSON fields of its id and name (null: none). */
    public record Kind(String type, String id, String name) {
    }

    public static final Map<String, Kind> KINDS = Map.of(
            "SECTION", new Kind("section-data", "sectionId", null),
            "QUESTION", new Kind("question-data", "qnum", "qname"),
            "ROSTER_QUESTION", new Kind("question-data", "qnum", "qname"),
            "ROSTER", new Kind("roster-name-data", "rosterId", "rosterName"),
            "PICK", new Kind("pick-data", "pickId", "pickName"),
            "PICKRO", new Kind("pick-data", "pickId", "pickName"),
            "RANGE", new Kind("range-data", "rangeId", "rangeName"),
            "HELP", new Kind("help-data", "helpId", "helpName"),
            "SYMBOL_DOCUMENTED", new Kind("symbol-doc-data", null, "symbolName"));

    /** Records a question refers to: the key field in the referring object, its name field and kind. */
    private static final List<String[]> REFERENCES = List.of(new String[] {"pickId", "pickName", "PICK"},
            new String[] {"helpId", "helpName", "HELP"}, new String[] {"rangeId", "rangeName", "RANGE"});

    private final Store store;
    private final ObjectMapper mapper;

    public TreeEdits(final Store store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    public static Kind kind(final String designerType) {
        Kind kind = KINDS.get(designerType);
        if (kind == null) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unsupported type " + designerType);
        }
        return kind;
    }

    /** The stored object, as a copy to change; 404 when it is gone. */
    public ObjectNode object(final int instrumentId, final String type, final int id) {
        JsonNode node = store.load(instrumentId, type, id);
        if (node == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, type + " " + id + " is no longer in the database.");
        }
        return (ObjectNode) node.deepCopy();
    }

    /** Saves through Store (new id when the id field is 0) and returns the id. */
    public int save(final int instrumentId, final String type, final ObjectNode node) {
        try {
            return store.save(instrumentId, mapper.treeToValue(node, store.typeClass(type)), Map.of());
        } catch (JsonProcessingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The name of a stored object as the tree shows it (sections: the primary language's name). */
    public String name(final int instrumentId, final String type, final int id) {
        return store.jdbc().query("SELECT object_name FROM designer_object WHERE instrument_id = ? AND object_type = ?"
                + " AND object_id = ?", (rs, i) -> rs.getString(1), instrumentId, type, id).stream().findFirst().orElse(null);
    }

    /** Sets the object's name; a section gets it in every language whose name was the old one, else the first. */
    public void rename(final ObjectNode node, final Kind kind, final String oldName, final String newName) {
        if (kind.name() != null) {
            node.put(kind.name(), newName);
            return;
        }
        ObjectNode names = node.with("sectionNameMap");
        boolean renamed = false;
        for (Iterator<JsonNode> it = names.elements(); it.hasNext();) {
            ObjectNode pair = (ObjectNode) it.next();
            if (pair.path("plain").asText().equals(oldName)) {
                pair.put("plain", newName).put("html", newName);
                renamed = true;
            }
        }
        if (!renamed && names.elements().hasNext()) {
            ((ObjectNode) names.elements().next()).put("plain", newName).put("html", newName);
        }
    }

    /**
     * Copies one object into the destination under a new name (null: its own) and returns the new
     * id; a question's references are resolved in the destination. {@code change} may alter the
     * copy before it is saved (parent, order, ...).
     */
    public int copy(final int srcId, final int destId, final String designerType, final int objectId,
                    final String newName, final java.util.function.Consumer<ObjectNode> change) {
        Kind kind = kind(designerType);
        ObjectNode node = object(srcId, kind.type(), objectId);
        if (newName != null) {
            rename(node, kind, name(srcId, kind.type(), objectId), newName);
        }
        if (kind.id() != null) {
            node.put(kind.id(), 0);
        }
        if ("question-data".equals(kind.type())) {
            node.put("instrumentId", destId);
            if (node.get("qdocData") instanceof ObjectNode doc) {
                doc.put("qnum", 0);
                doc.put("docQName", node.path("qname").asText());
            }
            if (srcId != destId) {
                resolveReferences(srcId, destId, node);
            }
        }
        if (change != null) {
            change.accept(node);
        }
        int id = save(destId, kind.type(), node);
        if ("question-data".equals(kind.type())) {
            ObjectNode saved = object(destId, kind.type(), id);
            if (saved.get("qdocData") instanceof ObjectNode doc) {
                doc.put("qnum", id);
                put(destId, kind.type(), id, saved);
            }
        }
        return id;
    }

    /** Points the question's pick, help and range references at the destination's records of those names. */
    public void resolveReferences(final int srcId, final int destId, final JsonNode question) {
        for (String[] ref : REFERENCES) {
            for (ObjectNode holder : holders(question, ref[0])) {
                int srcRef = holder.path(ref[0]).asInt();
                if (srcRef == 0) {
                    continue;
                }
                Kind kind = KINDS.get(ref[2]);
                String name = holder.path(ref[1]).asText(name(srcId, kind.type(), srcRef));
                Integer dest = name == null ? null : store.idByName(destId, kind.type(), name);
                if (dest == null && store.load(srcId, kind.type(), srcRef) != null) {
                    dest = copy(srcId, destId, ref[2], srcRef, null, null);
                }
                holder.put(ref[0], dest == null ? 0 : dest);
            }
        }
    }

    /** Every object inside the JSON that has the field. */
    public static List<ObjectNode> holders(final JsonNode root, final String field) {
        List<ObjectNode> found = new ArrayList<>();
        if (root instanceof ObjectNode object) {
            if (object.has(field)) {
                found.add(object);
            }
            object.elements().forEachRemaining(child -> found.addAll(holders(child, field)));
        } else if (root instanceof ArrayNode array) {
            array.forEach(child -> found.addAll(holders(child, field)));
        }
        return found;
    }

    /** Rewrites a stored object's JSON in place (its key columns stay). */
    public void put(final int instrumentId, final String type, final int id, final JsonNode node) {
        store.jdbc().update("UPDATE designer_object SET json = ? WHERE instrument_id = ? AND object_type = ?"
                + " AND object_id = ?", node.toString(), instrumentId, type, id);
    }

    /** The instrument's questions (roster questions too). */
    public List<Store.Row> questions(final int instrumentId) {
        return store.rows(instrumentId, "question-data", null);
    }

    /** How many questions refer to the record (pick, help, range, area of interest) or live in it (section, roster). */
    public int referenceCount(final int instrumentId, final String designerType, final int id, final String name) {
        Predicate<JsonNode> refers = switch (designerType) {
            case "PICK", "PICKRO" -> q -> holders(q, "pickId").stream().anyMatch(h -> h.path("pickId").asInt() == id);
            case "HELP" -> q -> holders(q, "helpId").stream().anyMatch(h -> h.path("helpId").asInt() == id);
            case "RANGE" -> q -> holders(q, "rangeId").stream().anyMatch(h -> h.path("rangeId").asInt() == id);
            case "AOI" -> q -> holders(q.path("interestQ"), "areaId").stream().anyMatch(h -> h.path("areaId").asInt() == id);
            case "SECTION" -> q -> !q.path("rosterQuestionFlag").asBoolean() && q.path("sectionId").asInt() == id;
            case "ROSTER" -> q -> q.path("rosterQuestionFlag").asBoolean() && q.path("rosterId").asInt() == id;
            case "QUESTION", "ROSTER_QUESTION" -> q -> name.equals(q.path("qdesignData").path("defaultNext").asText(null))
                    || holders(q.path("jump"), "jumpGoto").stream().anyMatch(h -> name.equals(h.path("jumpGoto").asText()));
            case "SYMBOL_DOCUMENTED" -> q -> name.equals(q.path("qdesignData").path("saveSymbolName").asText(null))
                    || name.equals(q.path("qdesignData").path("pickSymbol").asText(null));
            default -> q -> false;
        };
        return (int) questions(instrumentId).stream().filter(row -> refers.test(row.json())).count();
    }

    /**
     * Deletes the records: a section or roster with its questions; a pick, help or range is also
     * dropped from the questions that referred to it.
     */
    public void delete(final int instrumentId, final String designerType, final int id) {
        Kind kind = kind(designerType);
        if ("SECTION".equals(designerType) || "ROSTER".equals(designerType)) {
            for (Store.Row q : questions(instrumentId)) {
                if (inParent(q.json(), designerType, id)) {
                    deleteRow(instrumentId, "question-data", q.id());
                }
            }
        }
        for (String[] ref : REFERENCES) {
            if (ref[2].equals("PICKRO".equals(designerType) ? "PICK" : designerType)) {
                for (Store.Row q : questions(instrumentId)) {
                    boolean changed = false;
                    for (ObjectNode holder : holders(q.json(), ref[0])) {
                        if (holder.path(ref[0]).asInt() == id) {
                            holder.put(ref[0], 0);
                            holder.putNull(ref[1]);
                            changed = true;
                        }
                    }
                    if (changed) {
                        put(instrumentId, "question-data", q.id(), q.json());
                    }
                }
            }
        }
        deleteRow(instrumentId, kind.type(), id);
    }

    private static boolean inParent(final JsonNode q, final String designerType, final int id) {
        return "SECTION".equals(designerType)
                ? !q.path("rosterQuestionFlag").asBoolean() && q.path("sectionId").asInt() == id
                : q.path("rosterQuestionFlag").asBoolean() && q.path("rosterId").asInt() == id;
    }

    public void deleteRow(final int instrumentId, final String type, final int id) {
        store.jdbc().update("DELETE FROM designer_object WHERE instrument_id = ? AND object_type = ? AND object_id = ?",
                instrumentId, type, id);
    }
}
