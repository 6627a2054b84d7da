package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.InstrumentLanguage;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * IndividualDataClient: the languages of an instrument, and one master language record.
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
}
