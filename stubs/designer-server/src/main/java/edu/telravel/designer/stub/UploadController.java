package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.MinMaxValue;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.PickRecord;
import edu.telravel.designer.shared.designerobject.QDesignData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.Text;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerrules.DateUtil;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.NamingRule;
import edu.telravel.designer.shared.designerrules.QuestionDataUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * UploadClient: questions and pick lists pasted as text, in the format the upload dialog shows.
 * Records are separated by two or more blank lines. A question's first line is its name (an
 * optional period after it) with optional "KEY:VALUE" items separated by commas (QTYPE, MASK,
 * HARDMIN, HARDMAX); the lines after it are its primary-language text. A pick list's first line is
 * its name (the rest of the line is its description), then one "value text" or "value. text" line
 * per pick. A malformed line refuses the whole upload: nothing is stored and the answer names the
 * line (the dialog shows a result message as it is, but only the start of an error's trace).
 */
@RestController
@RequestMapping("/rest/upload")
public class UploadController {

    private static final Pattern NAME = Pattern.compile("([A-Za-z0-9_\\-]+)\\.?(?:\\s+(.*))?");
    private static final Pattern PICK = Pattern.compile("(-?\\d+)\\.?\\s+(\\S.*)");

    /** One record of the upload text: its lines and the line number of the first. */
    record Block(int firstLine, List<String> lines) {
    }

    private final Store store;
    private final Questions questions;

    public UploadController(final Store store, final Questions questions) {
        this.store = store;
        this.questions = questions;
    }

    /** Adds the questions to the section after previousQNum (0: at the start of the section). */
    @PostMapping("/questions")
    public String questions(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                            @RequestParam final int sectionId, @RequestParam final int previousQNum,
                            @RequestParam(defaultValue = "") final String uploadString) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        if (store.load(instrumentId, "section-data", sectionId) == null) {
            throw refused("There is no section " + sectionId + " in instrument " + instrumentId + ".");
        }
        List<String> errors = new ArrayList<>();
        Set<String> names = new HashSet<>();
        questions.all(instrumentId).forEach(q -> names.add(q.getQName()));
        List<QuestionData> loaded = new ArrayList<>();
        for (Block block : blocks(uploadString)) {
            QuestionData q = question(block, names, errors);
            if (q != null) {
                q.setInstrumentId(instrumentId);
                q.setSectionId(sectionId);
                setText(q, store.languageIds(instrumentId).get(0), String.join("\n", block.lines().subList(1, block.lines().size())).strip());
                loaded.add(q);
            }
        }
        if (!errors.isEmpty() || loaded.isEmpty()) {
            return refusal(errors);
        }
        // The new questions share the gap between the previous question and the next one.
        List<QuestionData> section = questions.all(instrumentId).stream()
                .filter(q -> !q.isRosterQuestionFlag() && q.getSectionId() == sectionId).toList();
        QuestionData previous = section.stream().filter(q -> q.getQNum() == previousQNum).findFirst().orElse(null);
        if (previousQNum != 0 && previous == null) {
            throw refused("Question " + previousQNum + " is not in section " + sectionId + ".");
        }
        double from = previous == null ? 0 : previous.getQOrder();
        double to = section.stream().mapToDouble(QuestionData::getQOrder).filter(o -> o > from).min().orElse(from + loaded.size() + 1);
        for (int i = 0; i < loaded.size(); i++) {
            QuestionData q = loaded.get(i);
            q.setQOrder(from + (to - from) * (i + 1) / (loaded.size() + 1));
            q.setQNum(questions.save(instrumentId, q));
            if (q.getQDocData() != null) {
                q.getQDocData().setQNum(q.getQNum());
                questions.save(instrumentId, q);
            }
        }
        return loaded.size() + " question(s) loaded" + (previous == null ? " at the start of the section" : " after " + previous.getQName())
                + ": " + String.join(", ", loaded.stream().map(QuestionData::getQName).toList()) + "\n";
    }

    @PostMapping("/picks")
    public String picks(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                        @RequestParam(defaultValue = "") final String uploadString) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        int primary = store.languageIds(instrumentId).get(0);
        List<String> errors = new ArrayList<>();
        Set<String> names = new HashSet<>();
        store.rows(instrumentId, "pick-data", null).forEach(row -> names.add(row.name()));
        List<PickData> loaded = new ArrayList<>();
        for (Block block : blocks(uploadString)) {
            Matcher header = NAME.matcher(block.lines().get(0));
            String name = header.matches() ? header.group(1).toUpperCase(Locale.ROOT) : null;
            if (name == null || !names.add(name)) {
                errors.add("Line " + block.firstLine() + ": " + (name == null ? "'" + block.lines().get(0)
                        + "' does not start with a pick list name" : "the pick list " + name + " already exists"));
                continue;
            }
            PickData pick = new PickData();
            pick.setPickName(name);
            pick.setPickDescription(header.group(2) == null ? "" : header.group(2).strip());
            Set<Integer> values = new HashSet<>();
            for (int i = 1; i < block.lines().size(); i++) {
                Matcher line = PICK.matcher(block.lines().get(i));
                if (!line.matches() || !values.add(Integer.valueOf(line.group(1)))) {
                    errors.add("Line " + (block.firstLine() + i) + ": '" + block.lines().get(i) + "' "
                            + (line.matches() ? "repeats the value " + line.group(1) : "is not a pick value followed by its text"));
                    continue;
                }
                PickRecord record = new PickRecord();
                record.setPickSeq(pick.getPickRecordList().size() + 1);
                record.setPickValue(Integer.parseInt(line.group(1)));
                record.getPickTextMap().put(primary, new TextPair(html(line.group(2).strip()), line.group(2).strip()));
                pick.getPickRecordList().add(record);
            }
            if (block.lines().size() == 1) {
                errors.add("Line " + block.firstLine() + ": the pick list " + name + " has no picks");
            }
            loaded.add(pick);
        }
        if (!errors.isEmpty() || loaded.isEmpty()) {
            return refusal(errors);
        }
        loaded.forEach(pick -> store.save(instrumentId, pick, Map.of()));
        return loaded.size() + " pick list(s) loaded: " + String.join(", ", loaded.stream().map(PickData::getPickName).toList()) + "\n";
    }

    /** A question from its first line, or null with the errors added. */
    private static QuestionData question(final Block block, final Set<String> names, final List<String> errors) {
        String where = "Line " + block.firstLine() + ": ";
        Matcher header = NAME.matcher(block.lines().get(0));
        if (!header.matches()) {
            errors.add(where + "'" + block.lines().get(0) + "' does not start with a question name");
            return null;
        }
        String name = header.group(1).toUpperCase(Locale.ROOT);
        Map<String, String> items = new HashMap<>();
        for (String item : header.group(2) == null || header.group(2).isBlank() ? new String[0] : header.group(2).split(",")) {
            String[] pair = item.split(":", 2);
            String key = pair[0].strip().toUpperCase(Locale.ROOT);
            if (pair.length < 2 || !List.of("QTYPE", "MASK", "HARDMIN", "HARDMAX").contains(key)) {
                errors.add(where + "'" + item.strip() + "' is not one of QTYPE:, MASK:, HARDMIN:, HARDMAX:");
                return null;
            }
            items.put(key, pair[1].strip());
        }
        // With no QTYPE a question is Select One, the type the client's question editor and tree icons default to.
        QuestionType type = QuestionType.SELECT_ONE;
        if (items.containsKey("QTYPE")) {
            String wanted = items.get("QTYPE").toUpperCase(Locale.ROOT).replace(' ', '_');
            type = QuestionType.userCreatableQuestionTypes.stream().filter(t -> t.name().equals(wanted)
                    && !t.isRosterQType()).findFirst().orElse(null);
        }
        String problem = type == null ? "the question type " + items.get("QTYPE") + " cannot be loaded"
                : !NamingRule.RULE_ONE_FILTER.passesFilter(name) ? name + " is not a valid question name"
                : !names.add(name) ? "the question " + name + " already exists"
                : block.lines().size() == 1 ? "the question " + name + " has no text" : null;
        if (problem != null) {
            errors.add(where + problem);
            return null;
        }
        QuestionData q = new QuestionData();
        q.setQName(name);
        q.setQType(type);
        QDesignData design = new QDesignData();
        design.setDisplayQText(true);
        // Without MASK the question gets the mask the question editor gives its type.
        String mask = items.getOrDefault("MASK", Masks.getDefaultMask(type));
        design.setMask(type.mayHaveMask() ? mask : null);
        if (type.hasMinMaxValue() && (items.containsKey("HARDMIN") || items.containsKey("HARDMAX"))) {
            MinMaxValue minMax = new MinMaxValue();
            minMax.setHardMin(limit(type, mask, items.get("HARDMIN")));
            minMax.setHardMax(limit(type, mask, items.get("HARDMAX")));
            minMax.setMinMaxFlag(true);
            design.setMinMaxValue(minMax);
        }
        q.setQDesignData(design);
        q.setQDocData(QuestionDataUtil.getDefaultDocData(type, false, name, null));
        return q;
    }

    /** A date limit, typed in the mask's order, in the order the question editor stores it (QuestionUiPresenter); others as typed. */
    private static String limit(final QuestionType type, final String mask, final String value) {
        return type == QuestionType.DATE && value != null ? DateUtil.getDateAfterFormat(mask, "", value) : value;
    }

    private static void setText(final QuestionData q, final int languageId, final String text) {
        TextEntry entry = new TextEntry();
        entry.setTextPlain(text);
        entry.setTextHtml(html(text));
        q.setText(new Text());
        q.getText().getTextEntryMap().put(languageId, entry);
    }

    /** The records of the text, split at two or more blank lines. */
    static List<Block> blocks(final String text) {
        List<Block> blocks = new ArrayList<>();
        List<String> lines = null;
        int blank = 2;
        String[] all = text.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1);
        for (int i = 0; i < all.length; i++) {
            String line = all[i].strip();
            if (line.isEmpty()) {
                blank++;
                continue;
            }
            if (blank >= 2 || lines == null) {
                lines = new ArrayList<>();
                blocks.add(new Block(i + 1, lines));
            } else if (blank == 1) {
                lines.add("");
            }
            lines.add(line);
            blank = 0;
        }
        return blocks;
    }

    private static String refusal(final List<String> errors) {
        return errors.isEmpty() ? "There is no text to load.\n" : "Nothing was loaded:\n" + String.join("\n", errors) + "\n";
    }

    /** The text as the client's editors write it (StringUtil.remove3PairTags): escaped, lines parted by <br>, no <p>. */
    private static String html(final String plain) {
        return plain.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    private static ResponseStatusException refused(final String message) {
        return new ResponseStatusException(HttpStatus.BAD_REQUEST, message);
    }
}
