/*
 * Spring REST handlers under /rest/insert that add designer objects, instrument languages and
 * survey messages to the Store, each first checking the caller's rights through the Store or the
 * super-user flag. Name clashes are matched without regard to case and refused with a
 * ResponseStatusException carrying the status and message text. New ids come from a MAX+1 query or
 * from Store.save on an object whose id was set to zero. A new question gets a qorder between its
 * neighbours, halfway when both exist, while a new section moves later sections one sequence
 * number down.
 */
package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerobject.LanguageMessage;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerobject.SymbolMediaFolderData;
import edu.telravel.designer.shared.designerobject.UserGuideFolderData;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.ws.command.InsertRoundInstrument;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * InsertDataClient: new rounds and instruments, sections, questions, roster questions, rosters,
 * picks, ranges, helps, documented symbols, areas of interest, the missing symbols, master
 * languages, an instrument's languages and survey messages. New ids are the next free ones of the
 * store; a name the instrument (or cohort, or the language list) already holds is refused with a
 * message the client shows ("!..." body, see StubErrors).
 */
@RestController
@RequestMapping("/rest/insert")
public class InsertController {

    private final Store store;
    private final ObjectMapper mapper;

    public InsertController(final Store store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
    }

    /**
     * A new round with its first instrument (ROUND) or an instrument in an existing round
     * (INSTRUMENT), for super users and owners of the cohort; returns the new instrument id. The
     * instrument's languages come from the LanguageData, primary first, and its instrument-level
     * folders start empty.
     */
    @PostMapping("/round-instrument/{type}")
    @Transactional
    public int roundInstrument(@RequestAttribute(Sessions.USER) final String user, @PathVariable final String type,
                               @RequestBody final InsertRoundInstrument command) {
        String cohort = command.getCohortName();
        String round = command.getRoundName();
        if (!superUser(user) && !store.cohortOwners(cohort).contains(user)) {
            throw refused(HttpStatus.FORBIDDEN, "Only owners of cohort " + cohort + " can add rounds or instruments to it.");
        }
        if ("ROUND".equals(type)) {
            if (store.round(cohort, round) != null) {
                throw refused(HttpStatus.CONFLICT, "Round " + round + " already exists in cohort " + cohort + ".");
            }
            store.saveRound(cohort, round, command.getRoundHtml());
        } else if (store.round(cohort, round) == null) {
            throw refused(HttpStatus.NOT_FOUND, "There is no round " + round + " in cohort " + cohort + ".");
        }
        InstrumentData instrument = command.getInstrumentData();
        for (JsonNode other : store.instruments()) {
            if (cohort.equals(other.path("cohortName").asText()) && round.equals(other.path("roundName").asText())
                    && other.path("instrumentName").asText().equalsIgnoreCase(instrument.getInstrumentName())) {
                throw refused(HttpStatus.CONFLICT, "Instrument " + instrument.getInstrumentName()
                        + " already exists in round " + round + ".");
            }
        }
        int id = store.jdbc().queryForObject("SELECT COALESCE(MAX(instrument_id), 0) + 1 FROM designer_object"
                + " WHERE object_type = 'instrument-data'", Integer.class);
        instrument.setInstrumentId(id);
        instrument.setCohortName(cohort);
        instrument.setRoundName(round);
        store.save(id, instrument, Map.of());
        int seq = 1;
        for (Integer languageId : command.getLanguageData().getLanguageIdList()) {
            store.jdbc().update("INSERT INTO instrument_language (instrument_id, language_id, seq) VALUES (?, ?, ?)",
                    id, languageId, seq++);
        }
        store.save(id, new AoiFolderData(), Map.of());
        store.save(id, new UserGuideFolderData(), Map.of());
        store.save(id, new SymbolMediaFolderData(), Map.of());
        return id;
    }

    /** A section after preSectionId (0: first); later sections move one place down. */
    @PostMapping("/section")
    @Transactional
    public int section(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                       @RequestParam final int preSectionId, @RequestBody final SectionData section) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        Integer primary = store.languageIds(instrumentId).stream().findFirst().orElse(null);
        String name = section.getSectionText(primary == null ? 0 : primary).getPlain();
        int seq = 1;
        List<SectionData> sections = new ArrayList<>();
        for (Store.Row row : store.rows(instrumentId, "section-data", null)) {
            SectionData other = mapper.convertValue(row.json(), SectionData.class);
            if (name != null && name.trim().equalsIgnoreCase(row.name())) {
                throw refused(HttpStatus.CONFLICT, "Section " + row.name() + " already exists.");
            }
            if (other.getSectionId() == preSectionId) {
                seq = other.getSectionSeq() + 1;
            }
            sections.add(other);
        }
        for (SectionData other : sections) {
            if (other.getSectionSeq() >= seq) {
                other.setSectionSeq(other.getSectionSeq() + 1);
                store.save(instrumentId, other, Map.of());
            }
        }
        section.setSectionId(0);
        section.setSectionSeq(seq);
        return store.save(instrumentId, section, Map.of());
    }

    @PostMapping("/question")
    @Transactional
    public int question(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                        @RequestParam final int sectionId, @RequestParam final int previousQNum,
                        @RequestBody final QuestionData question) {
        question.setSectionId(sectionId);
        question.setRosterQuestionFlag(false);
        return insertQuestion(user, instrumentId, sectionId, previousQNum, question);
    }

    @PostMapping("/roster-question")
    @Transactional
    public int rosterQuestion(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                              @RequestParam final int rosterId, @RequestParam final int previousQNum,
                              @RequestBody final QuestionData question) {
        if (store.load(instrumentId, "roster-name-data", rosterId) == null) {
            throw refused(HttpStatus.NOT_FOUND, "There is no roster " + rosterId + ".");
        }
        question.setRosterId(rosterId);
        question.setRosterQuestionFlag(true);
        return insertQuestion(user, instrumentId, rosterId, previousQNum, question);
    }

    /**
     * Question names are unique in the instrument (roster questions included). The new question
     * is ordered right after previousQNum among its section's or roster's questions, or before
     * the first of them when previousQNum is 0.
     */
    private int insertQuestion(final String user, final int instrumentId, final int parentId, final int previousQNum,
                               final QuestionData question) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        refuseTaken(instrumentId, "question-data", "Question", question.getQName());
        List<Double> siblings = new ArrayList<>();
        double all = 0;
        Double previous = null;
        for (Store.Row row : store.rows(instrumentId, "question-data", null)) {
            double order = row.json().path("qorder").asDouble();
            all = Math.max(all, order);
            boolean roster = row.json().path("rosterQuestionFlag").asBoolean();
            int parent = roster ? row.json().path("rosterId").asInt() : row.json().path("sectionId").asInt();
            if (roster == question.isRosterQuestionFlag() && parent == parentId) {
                siblings.add(order);
                previous = row.id() == previousQNum ? Double.valueOf(order) : previous;
            }
        }
        double after = previous == null ? Double.NEGATIVE_INFINITY : previous;
        Double next = siblings.stream().filter(o -> o > after).min(Double::compare).orElse(null);
        question.setQOrder(next == null ? (previous == null ? all + 1 : previous + 1)
                : previous == null ? next - 1 : (previous + next) / 2);
        question.setQNum(0);
        question.setInstrumentId(instrumentId);
        return store.save(instrumentId, question, Map.of());
    }

    @PostMapping("/roster-name")
    public int rosterName(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                          @RequestBody final RosterNameData roster) {
        insertable(user, instrumentId, "roster-name-data", "Roster", roster.getRosterName());
        roster.setRosterId(0);
        return store.save(instrumentId, roster, Map.of());
    }

    @PostMapping("/pick")
    public int pick(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                    @RequestBody final PickData pick) {
        insertable(user, instrumentId, "pick-data", "Pick", pick.getPickName());
        pick.setPickId(0);
        return store.save(instrumentId, pick, Map.of());
    }

    @PostMapping("/range")
    public int range(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                     @RequestBody final RangeData range) {
        insertable(user, instrumentId, "range-data", "Range", range.getRangeName());
        range.setRangeId(0);
        return store.save(instrumentId, range, Map.of());
    }

    @PostMapping("/help")
    public int help(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                    @RequestBody final HelpData help) {
        insertable(user, instrumentId, "help-data", "Help", help.getHelpName());
        HelpData fresh = new HelpData(0, help.getHelpName());
        fresh.getHelpTextMap().putAll(help.getHelpTextMap());
        return store.save(instrumentId, fresh, Map.of());
    }

    @PostMapping("/symbol-doc")
    public void symbolDoc(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                          @RequestBody final SymbolDocData symbol) {
        insertable(user, instrumentId, "symbol-doc-data", "Symbol", symbol.getSymbolName());
        store.save(instrumentId, symbol, Map.of());
    }

    /** Adds the area to the instrument's AOI folder (with no references yet); returns its id. */
    @PostMapping("/area-of-interest")
    @Transactional
    public int areaOfInterest(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                              @RequestBody final String newAoiName) {
        store.require(user, instrumentId, PrivilegeLevel.DOC_ONLY);
        String name = newAoiName.trim();
        if (name.isEmpty()) {
            throw refused(HttpStatus.BAD_REQUEST, "The area of interest name is empty.");
        }
        JsonNode stored = store.load(instrumentId, "aoi-folder-data");
        AoiFolderData folder = stored == null ? new AoiFolderData() : mapper.convertValue(stored, AoiFolderData.class);
        int id = 1;
        for (InterestData area : folder.getInterestDataList()) {
            if (area.getAreaName().equalsIgnoreCase(name)) {
                throw refused(HttpStatus.CONFLICT, "Area of interest " + area.getAreaName() + " already exists.");
            }
            id = Math.max(id, area.getAreaId() + 1);
        }
        folder.getInterestDataList().add(new InterestData(id, name));
        folder.getQuestionCountList().add(0);
        store.save(instrumentId, folder, Map.of());
        return id;
    }

    /**
     * The survey's symbols are the save-symbol names of its questions and roster questions; each
     * one without a documented symbol of that name gets an empty one. Returns how many were added.
     */
    @PostMapping("/missing-symbols")
    @Transactional
    public int missingSymbols(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        Set<String> symbols = new LinkedHashSet<>();
        for (Store.Row row : store.rows(instrumentId, "question-data", null)) {
            QuestionData question = mapper.convertValue(row.json(), QuestionData.class);
            symbols.add(question.getQDesignData() == null ? null : question.getQDesignData().getSaveSymbolName());
            symbols.add(question.getRosterQDesignData() == null ? null
                    : question.getRosterQDesignData().getSaveSymbolName());
        }
        int added = 0;
        for (String saved : symbols) {
            // A save symbol is written in braces, e.g. {CONSENT_DATE}; the documented symbol is the bare name.
            String name = saved == null ? "" : saved.replaceAll("^\\s*\\{|\\}\\s*$", "").trim();
            if (!name.isEmpty() && taken(instrumentId, "symbol-doc-data", name) == null) {
                SymbolDocData symbol = new SymbolDocData();
                symbol.setSymbolName(name);
                store.save(instrumentId, symbol, Map.of());
                added++;
            }
        }
        return added;
    }

    /** A master language, for system super users; its id is the next free one. */
    @PostMapping("/super/languages")
    public void superLanguage(@RequestAttribute(Sessions.USER) final String user,
                              @RequestBody final LanguageRecord language) {
        if (!superUser(user)) {
            throw refused(HttpStatus.FORBIDDEN, "Only system super users can create languages.");
        }
        String text = language.getLanguageText() == null ? "" : language.getLanguageText().trim();
        if (text.isEmpty()) {
            throw refused(HttpStatus.BAD_REQUEST, "Language name cannot be blank.");
        }
        for (Map<String, Object> row : store.languages()) {
            if (text.equalsIgnoreCase((String) row.get("language_text"))) {
                throw refused(HttpStatus.CONFLICT, "Language " + row.get("language_text") + " already exists.");
            }
        }
        store.jdbc().update("INSERT INTO language (language_id, language_text, language_name_code, language_country_code,"
                + " language_text_translated) SELECT COALESCE(MAX(language_id), 0) + 1, ?, ?, ?, ? FROM language",
                text, language.getLanguageNameCode(), language.getLanguageCountryCode(),
                language.getLanguageTextTranslated());
    }

    /** Adds master languages to an instrument after its present ones (cohort owners and up). */
    @PostMapping("/instruments/{instrumentId}/languages")
    @Transactional
    public void instrumentLanguages(@RequestAttribute(Sessions.USER) final String user,
                                    @PathVariable final int instrumentId, @RequestBody final List<Integer> languageIdList) {
        store.require(user, instrumentId, PrivilegeLevel.COHORT_OWNER);
        List<Integer> present = new ArrayList<>(store.languageIds(instrumentId));
        for (Integer languageId : languageIdList) {
            String text = languageText(languageId);
            if (present.contains(languageId)) {
                throw refused(HttpStatus.CONFLICT, "Instrument " + instrumentId + " already has language " + text + ".");
            }
            store.jdbc().update("INSERT INTO instrument_language (instrument_id, language_id, seq) SELECT ?, ?,"
                    + " COALESCE(MAX(seq), 0) + 1 FROM instrument_language WHERE instrument_id = ?",
                    instrumentId, languageId, instrumentId);
            present.add(languageId);
        }
    }

    /** Stores the texts of known survey messages in a language (super users and cohort owners). */
    @PostMapping("/language-messages/{languageId}")
    @Transactional
    public void languageMessages(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int languageId,
                                 @RequestBody final List<LanguageMessage> messages) {
        if (!superUser(user) && store.jdbc().queryForObject("SELECT COUNT(*) FROM cohort_owner WHERE user_name = ?",
                Integer.class, user) == 0) {
            throw refused(HttpStatus.FORBIDDEN, "Only system super users and cohort owners can change survey messages.");
        }
        languageText(languageId);
        List<String> names = store.jdbc().queryForList("SELECT DISTINCT message_name FROM language_message",
                String.class);
        for (LanguageMessage message : messages) {
            if (!names.contains(message.getMessageName())) {
                throw refused(HttpStatus.NOT_FOUND, "There is no survey message " + message.getMessageName() + ".");
            }
            store.jdbc().update("MERGE INTO language_message (language_id, message_name, message_text)"
                    + " KEY (language_id, message_name) VALUES (?, ?, ?)",
                    languageId, message.getMessageName(), message.getMessageText());
        }
    }

    private String languageText(final int languageId) {
        return store.languages().stream().filter(row -> ((Number) row.get("language_id")).intValue() == languageId)
                .map(row -> (String) row.get("language_text")).findFirst()
                .orElseThrow(() -> refused(HttpStatus.NOT_FOUND, "There is no language " + languageId + "."));
    }

    /** FULL privilege on the instrument, a name, and one not yet held by an object of the type. */
    private void insertable(final String user, final int instrumentId, final String type, final String what,
                            final String name) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        if (name == null || name.isBlank()) {
            throw refused(HttpStatus.BAD_REQUEST, what + " name is empty.");
        }
        refuseTaken(instrumentId, type, what, name);
    }

    private void refuseTaken(final int instrumentId, final String type, final String what, final String name) {
        String held = name == null ? null : taken(instrumentId, type, name.trim());
        if (held != null) {
            throw refused(HttpStatus.CONFLICT, what + " " + held + " already exists.");
        }
    }

    /** The stored name equal to the given one apart from case, or null. */
    private String taken(final int instrumentId, final String type, final String name) {
        return store.jdbc().queryForList("SELECT object_name FROM designer_object WHERE instrument_id = ?"
                + " AND object_type = ? AND UPPER(object_name) = UPPER(?)", String.class, instrumentId, type, name)
                .stream().findFirst().orElse(null);
    }

    private boolean superUser(final String user) {
        return Boolean.TRUE.equals(store.user(user).get("super_user"));
    }

    private static ResponseStatusException refused(final HttpStatus status, final String message) {
        return new ResponseStatusException(status, message);
    }

    // ---- admin: display schemes ----

    /** insertDisplayScheme: a new scheme with a name not yet used (system super users only). */
    @PostMapping("/display-scheme")
    public void insertDisplayScheme(@RequestAttribute(Sessions.USER) final String user,
                                    @RequestBody final DisplaySchemeRecord scheme) {
        store.requireSystemSuper(user);
        String name = scheme.getDisplayScheme();
        if (name == null || name.isBlank()) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Display scheme name is a required field.");
        }
        if (store.displaySchemes().stream().anyMatch(s -> name.equals(s.getDisplayScheme()))) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "The display scheme name '" + name + "' already exists.");
        }
        store.saveDisplayScheme(null, scheme);
    }
}
