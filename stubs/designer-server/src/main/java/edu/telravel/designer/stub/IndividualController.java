package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.InstrumentLanguage;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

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
 * IndividualDataClient: the languages of an instrument, one master language record, the next
 * question, and plain stand-ins of the survey engine's text check and text breaking.
 */
@RestController
@RequestMapping("/rest/individual")
public class IndividualController {

    private final Store store;

    public IndividualController(final Store store) {
        this.store = store;
    }

    /** The instrument's languages from instrument_language, primary (lowest seq) first. */
    @GetMapping("/instruments/{instrumentId}/languages")
    public LanguageData languages(@RequestAttribute(Sessions.USER) final String user,
                                  @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        LanguageData data = new LanguageData(instrumentId);
        List<Map<String, Object>> languages = store.languages();
        for (Integer id : store.languageIds(instrumentId)) {
            String text = languages.stream().filter(l -> id.equals(l.get("language_id")))
                    .map(l -> (String) l.get("language_text")).findFirst().orElse("Language " + id);
            data.getLanguageIdList().add(id);
            data.getLanguageMap().put(id, new InstrumentLanguage(id, text));
        }
        return data;
    }

    /** One row of the master language table (404 when there is none). */
    @GetMapping("/languageRecord/{language}")
    public LanguageRecord languageRecord(@PathVariable final int language) {
        return store.languages().stream().filter(l -> ((Number) l.get("language_id")).intValue() == language)
                .findFirst().map(l -> {
                    LanguageRecord record = new LanguageRecord();
                    record.setLanguageId(language);
                    record.setLanguageText((String) l.get("language_text"));
                    record.setLanguageNameCode((String) l.get("language_name_code"));
                    record.setLanguageCountryCode((String) l.get("language_country_code"));
                    record.setLanguageTextTranslated((String) l.get("language_text_translated"));
                    return record;
                }).orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND, "There is no language " + language));
    }

    /**
     * The question after qNum in the questionnaire's order (sections in order, questions in
     * order within them), or "" after the last one.
     */
    @GetMapping("/instruments/{instrumentId}/questions/{questionId}/next")
    public String nextQuestion(@RequestAttribute(Sessions.USER) final String user,
                               @PathVariable final int instrumentId, @PathVariable final int questionId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        List<Store.Row> order = new ArrayList<>();
        for (Store.Row section : store.rows(instrumentId, "section-data", null)) {
            store.rows(instrumentId, "question-data", section.id()).stream()
                    .filter(question -> !question.json().path("rosterQuestionFlag").asBoolean()).forEach(order::add);
        }
        for (int i = 0; i + 1 < order.size(); i++) {
            if (order.get(i).id() == questionId) {
                return order.get(i + 1).name();
            }
        }
        return "";
    }

    /**
     * A plain stand-in of the survey engine's syntax check: fills ({...}) and tags (<...>) must be
     * closed in order. An error answers [message, detail]; correct text an empty list.
     */
    @PostMapping("/survey/text/parse")
    public List<String> parse(@RequestParam final String qName, @RequestParam final String qType,
                              @RequestBody(required = false) final String text) {
        Deque<Character> open = new ArrayDeque<>();
        String body = text == null ? "" : text;
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '{' || c == '<') {
                open.push(c);
            } else if (c == '}' || c == '>') {
                char expected = c == '}' ? '{' : '<';
                if (open.isEmpty() || open.pop() != expected) {
                    return List.of("Unexpected '" + c + "' in " + qName + " at " + (i + 1) + ".", body);
                }
            }
        }
        return open.isEmpty() ? List.of() : List.of("Unclosed '" + open.peek() + "' in " + qName + ".", body);
    }

    /** A plain stand-in of the survey engine's text breaking: one line per sentence or line. */
    @PostMapping("/survey/text/break")
    public List<String> breakText(@RequestBody(required = false) final String text) {
        return text == null ? List.of() : Arrays.stream(text.split("(?<=[.?!])\\s+|\\R"))
                .map(String::trim).filter(line -> !line.isEmpty()).toList();
    }
}
