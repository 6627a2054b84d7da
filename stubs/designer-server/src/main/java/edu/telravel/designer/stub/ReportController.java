package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;

import edu.telravel.designer.shared.designerobject.ReportArgs;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

/**
 * ReportClient (root /rest/reports): a plain report writer over the stored records. The records a
 * report covers follow the selection (the instrument or a folder: all of them; otherwise the
 * selected ids); each becomes a few lines in the report language. The answer is a ZIP with one
 * entry, or one entry per record with INDIVIDUAL_FILES; HTML with the HTML flag, else text.
 */
@RestController
@RequestMapping("/rest/reports")
public class ReportController {

    /** One record of a report: its name (the entry name of an individual file) and its lines. */
    record Part(String name, List<String> lines) {
    }

    private static final Set<ReportType> QUESTION_REPORTS = Set.of(ReportType.DESIGNER_QUEX,
            ReportType.FULL_CONTENT_QUEX, ReportType.QTEXT_ONLY, ReportType.PUBLIC_QUEX,
            ReportType.PUBLIC_QTEXT_ONLY, ReportType.PUBLIC_BLS, ReportType.QUEX_STATISTICS);

    private final Store store;
    private final DiagnosticsController diagnostics;

    public ReportController(final Store store, final DiagnosticsController diagnostics) {
        this.store = store;
        this.diagnostics = diagnostics;
    }

    /** The number of records the report covers. */
    @PostMapping(path = "/count", produces = MediaType.APPLICATION_JSON_VALUE)
    public Integer count(@RequestAttribute(Sessions.USER) final String user, @RequestBody final ReportArgs args) {
        store.require(user, args.instrumentId, PrivilegeLevel.READ_ONLY);
        return records(args).size();
    }

    @PostMapping(produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    public byte[] report(@RequestAttribute(Sessions.USER) final String user, @RequestBody final ReportArgs args)
            throws IOException {
        store.require(user, args.instrumentId, PrivilegeLevel.READ_ONLY);
        List<JsonNode> records = records(args);
        List<Part> parts = new ArrayList<>();
        if (args.reportType == ReportType.QUEX_STATISTICS) {
            parts.add(statistics(args.instrumentId, records));
        } else if (args.reportType == ReportType.INTEREST && args.getFlag(ReportFlags.SUMMARY)) {
            List<String> lines = new ArrayList<>();
            int total = 0;
            for (JsonNode area : records) {
                int n = questionsNaming(args.instrumentId, "interestQ", "interestDataList", "areaId", area.path("areaId").asInt()).size();
                lines.add(area.path("areaName").asText("") + ": " + n + " question(s)");
                total += n;
            }
            lines.add("Total: " + total + " question(s)");
            parts.add(new Part("Total", lines));
        } else {
            for (JsonNode record : records) {
                parts.add(part(args, record));
            }
        }
        boolean html = args.getFlag(ReportFlags.HTML);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            if (args.getFlag(ReportFlags.INDIVIDUAL_FILES)) {
                for (Part part : parts) {
                    zip.putNextEntry(new ZipEntry(part.name()));
                    zip.write(render(args, List.of(part), html).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } else {
                zip.putNextEntry(new ZipEntry(args.reportType.name()));
                zip.write(render(args, parts, html).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The stored records the report covers, in tree order. */
    List<JsonNode> records(final ReportArgs args) {
        int id = args.instrumentId;
        DesignerData selected = args.selectedDataType;
        boolean all = selected == null || selected == DesignerData.INSTRUMENT || selected.name().endsWith("_FOLDER");
        List<Integer> ids = Arrays.stream(args.selectedIdArray).boxed().toList();
        if (QUESTION_REPORTS.contains(args.reportType)) {
            List<JsonNode> questions = diagnostics.questions(id).stream()
                    .filter(q -> all || (selected == DesignerData.SECTION ? ids.contains(q.path("sectionId").asInt())
                            && !q.path("rosterQuestionFlag").asBoolean() : ids.contains(q.path("qnum").asInt())))
                    .toList();
            if (args.reportType != ReportType.QUEX_STATISTICS && !args.getFlag(ReportFlags.INCLUDE_UNREACHABLE)) {
                Set<String> unreachable = diagnostics.unreachable(id).stream()
                        .map(q -> q.path("qname").asText("")).collect(Collectors.toSet());
                questions = questions.stream().filter(q -> !unreachable.contains(q.path("qname").asText(""))).toList();
            }
            return questions;
        }
        return switch (args.reportType) {
            case PICK -> objects(id, "pick-data", all, ids);
            case RANGE -> objects(id, "range-data", all, ids);
            case HELP -> objects(id, "help-data", all, ids);
            case INTEREST -> folderItems(id, "aoi-folder-data", "interestDataList", "areaId", all, ids);
            case USERGUIDE -> folderItems(id, "user-guide-folder-data", "userGuideDataList", "guideId", all, ids);
            default -> List.of();
        };
    }

    private List<JsonNode> objects(final int instrumentId, final String type, final boolean all, final List<Integer> ids) {
        return store.rows(instrumentId, type, null).stream().filter(r -> all || ids.contains(r.id()))
                .map(Store.Row::json).toList();
    }

    private List<JsonNode> folderItems(final int instrumentId, final String type, final String list, final String key,
                                       final boolean all, final List<Integer> ids) {
        JsonNode folder = store.load(instrumentId, type);
        List<JsonNode> items = new ArrayList<>();
        for (JsonNode item : folder == null ? List.<JsonNode>of() : folder.path(list)) {
            if (all || ids.contains(item.path(key).asInt())) {
                items.add(item);
            }
        }
        return items;
    }

    /** Questions whose object field holds a list entry with the given key value. */
    private List<JsonNode> questionsNaming(final int instrumentId, final String field, final String list,
                                           final String key, final int value) {
        return diagnostics.questions(instrumentId).stream().filter(q -> {
            for (JsonNode item : q.path(field).path(list)) {
                if (item.path(key).asInt() == value) {
                    return true;
                }
            }
            return false;
        }).toList();
    }

    private Part part(final ReportArgs args, final JsonNode r) {
        String lang = args.language == null ? null : String.valueOf(args.language.getValue());
        List<String> lines = new ArrayList<>();
        switch (args.reportType) {
            case PICK -> {
                lines.add(r.path("pickDescription").asText(""));
                for (JsonNode item : r.path("pickRecordList")) {
                    lines.add(item.path("pickValue").asText("") + "  " + text(item.path("pickTextMap"), lang, "plain"));
                }
                return new Part(r.path("pickName").asText(""), lines);
            }
            case RANGE -> {
                lines.add(r.path("rangeDescription").asText(""));
                for (JsonNode item : r.path("rangeRecordList")) {
                    lines.add(num(item.path("rangeLowVal")) + " - " + num(item.path("rangeHighVal")) + "  "
                            + item.path("rangeText").asText(""));
                }
                return new Part(r.path("rangeName").asText(""), lines);
            }
            case HELP -> {
                lines.add(text(r.path("helpTextMap"), lang, "plain"));
                return new Part(r.path("helpName").asText(""), lines);
            }
            case INTEREST -> {
                List<JsonNode> qs = questionsNaming(args.instrumentId, "interestQ", "interestDataList", "areaId",
                        r.path("areaId").asInt());
                lines.add(qs.size() + " question(s)");
                if (args.getFlag(ReportFlags.QTEXT)) {
                    qs.forEach(q -> lines.add(q.path("qname").asText("") + "  " + qtext(q, lang)));
                }
                return new Part(r.path("areaName").asText(""), lines);
            }
            case USERGUIDE -> {
                lines.add(r.path("guideLink").asText(""));
                questionsNaming(args.instrumentId, "userGuideQ", "userGuideDataList", "guideId", r.path("guideId").asInt())
                        .forEach(q -> lines.add("Used by " + q.path("qname").asText("")));
                return new Part(r.path("guideText").asText(""), lines);
            }
            default -> {
                return question(args, r, lang);
            }
        }
    }

    private Part question(final ReportArgs args, final JsonNode q, final String lang) {
        List<String> lines = new ArrayList<>();
        boolean publicReport = args.reportType.name().startsWith("PUBLIC");
        if (!publicReport || args.getFlag(ReportFlags.INCLUDE_SECTION_NAME)) {
            JsonNode section = store.load(args.instrumentId, "section-data", q.path("sectionId").asInt());
            if (section != null && !q.path("rosterQuestionFlag").asBoolean()) {
                lines.add("Section: " + text(section.path("sectionNameMap"), lang, "plain"));
            }
        }
        lines.add(qtext(q, lang));
        if (args.reportType != ReportType.QTEXT_ONLY && args.reportType != ReportType.PUBLIC_QTEXT_ONLY) {
            JsonNode design = q.path("qdesignData");
            lines.add("Type: " + q.path("qtype").asText(""));
            JsonNode pick = design.path("pickData");
            if (pick.hasNonNull("pickName")) {
                lines.add("Pick list: " + pick.path("pickName").asText(""));
                JsonNode stored = store.loadByName(args.instrumentId, "pick-data", pick.path("pickName").asText(""));
                for (JsonNode item : stored == null ? List.<JsonNode>of() : stored.path("pickRecordList")) {
                    lines.add("    " + item.path("pickValue").asText("") + "  " + text(item.path("pickTextMap"), lang, "plain"));
                }
            }
            JsonNode minMax = design.path("minMaxValue");
            if (minMax.path("minMaxFlag").asBoolean()) {
                lines.add("Range: " + minMax.path("hardMin").asText("") + " to " + minMax.path("hardMax").asText(""));
            }
            if (design.hasNonNull("helpData")) {
                lines.add("Help: " + design.path("helpData").path("helpName").asText(""));
            }
            if (design.hasNonNull("defaultNext") && (!publicReport || args.getFlag(ReportFlags.INCLUDE_DEFAULT_NEXT))) {
                lines.add("Default next: " + design.path("defaultNext").asText(""));
            }
            for (JsonNode jump : q.path("jump").path("jumpItemList")) {
                lines.add("Jump: " + num(jump.path("jumpMin")) + " - " + num(jump.path("jumpMax")) + " go to "
                        + jump.path("jumpGoto").asText(""));
            }
            if (args.getFlag(ReportFlags.DESIGNER)) {
                JsonNode doc = q.path("qdocData");
                lines.add("Documentation: " + doc.path("docQName").asText("") + ", year " + doc.path("year").asText(""));
                if (args.getFlag(ReportFlags.INCLUDE_UNIVERSE) && doc.hasNonNull("universe")) {
                    lines.add("Universe: " + doc.path("universe").asText(""));
                }
            }
        }
        return new Part(q.path("qname").asText(""), lines);
    }

    private Part statistics(final int instrumentId, final List<JsonNode> questions) {
        List<String> lines = new ArrayList<>();
        lines.add("Questions: " + questions.size());
        Map<String, Integer> byType = new TreeMap<>();
        questions.forEach(q -> byType.merge(q.path("qtype").asText("NONE"), 1, Integer::sum));
        byType.forEach((type, n) -> lines.add("    " + type + ": " + n));
        for (String type : List.of("section-data", "roster-name-data", "pick-data", "range-data", "help-data")) {
            lines.add(type.substring(0, type.indexOf('-')) + "s: " + store.rows(instrumentId, type, null).size());
        }
        return new Part("Statistics", lines);
    }

    /** A stored number as written: 5 rather than 5.0. */
    private static String num(final JsonNode value) {
        double d = value.asDouble();
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String qtext(final JsonNode q, final String lang) {
        return text(q.path("text").path("textEntryMap"), lang, "textPlain");
    }

    /** The text of a language map in the report language, or a note that it has none. */
    static String text(final JsonNode map, final String lang, final String field) {
        JsonNode entry = lang == null ? null : map.get(lang);
        return entry == null || entry.path(field).asText("").isEmpty() ? "[no text in this language]" : entry.path(field).asText("");
    }

    private String render(final ReportArgs args, final List<Part> parts, final boolean html) {
        JsonNode instrument = store.load(args.instrumentId, "instrument-data", args.instrumentId);
        String title = args.reportType.reportName;
        String about = "Instrument: " + (instrument == null ? args.instrumentId : instrument.path("instrumentName").asText(""))
                + (args.language == null ? "" : ", language: " + args.language.getName());
        StringBuilder out = new StringBuilder();
        if (html) {
            out.append("<html><head><meta charset=\"UTF-8\"><title>").append(esc(title)).append("</title></head><body>\n<h2>")
                    .append(esc(title)).append("</h2>\n<p>").append(esc(about)).append("</p>\n");
            for (Part part : parts) {
                out.append("<h3>").append(esc(part.name())).append("</h3>\n<p>")
                        .append(part.lines().stream().map(ReportController::esc).collect(Collectors.joining("<br>\n")))
                        .append("</p>\n");
            }
            return out.append("</body></html>\n").toString();
        }
        out.append(title).append('\n').append(about).append("\n\n");
        for (Part part : parts) {
            out.append(part.name()).append('\n');
            part.lines().forEach(line -> out.append("    ").append(line).append('\n'));
            out.append('\n');
        }
        return out.toString();
    }

    private static String esc(final String text) {
        return HtmlUtils.htmlEscape(text, "UTF-8");
    }
}
