package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;

import edu.telravel.designer.shared.designerobject.CohortZone;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.ZoneSidData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.DesignerUser;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * SuperDataClient: the signed-in user and its privileges, the instruments it may see, cohort
 * zones and owners, zone SIDs and the master language list.
 */
@RestController
@RequestMapping("/rest/super")
public class SuperController {

    private final Store store;

    public SuperController(final Store store) {
        this.store = store;
    }

    /** Super users get superUser=true; others one PrivilegeRecord per instrument they may use. */
    @GetMapping("/current-user")
    public DesignerUser currentUser(@RequestAttribute(Sessions.USER) final String user) {
        Map<String, Object> row = store.user(user);
        PrivilegeData privileges = new PrivilegeData(user);
        privileges.setSuperUser(Boolean.TRUE.equals(row.get("super_user")));
        Map<Integer, PrivilegeLevel> levels = store.privileges(user);
        for (JsonNode instrument : store.instruments()) {
            int id = instrument.path("instrumentId").asInt();
            if (!privileges.isSuperUser() && levels.get(id) != PrivilegeLevel.NONE) {
                PrivilegeRecord record = new PrivilegeRecord();
                record.setInstrumentId(id);
                record.setCohortName(instrument.path("cohortName").asText());
                record.setPrivilegeLevel(levels.get(id));
                store.languagePrivileges(user, id).forEach((languageId, level) -> record
                        .getTranslatorLanguagePrivilegeMap().put(languageId, TranslatorPrivilegeLevel.valueOf(level)));
                privileges.getInstrumentPrivilegeMap().put(id, record);
            }
        }
        return new DesignerUser(privileges, Boolean.TRUE.equals(row.get("external_user")));
    }

    /** Privileges are read from the store on every call, so there is no cache to drop. */
    @PostMapping("/current-user/flush")
    public void flush() {
    }

    @GetMapping("/instruments")
    public List<JsonNode> instruments(@RequestAttribute(Sessions.USER) final String user) {
        Map<Integer, PrivilegeLevel> levels = store.privileges(user);
        return store.instruments().stream().filter(i -> levels.getOrDefault(i.path("instrumentId").asInt(),
                PrivilegeLevel.NONE).isAtLeast(PrivilegeLevel.READ_ONLY)).toList();
    }

    @GetMapping("/cohort-zones")
    public List<CohortZone> cohortZones() {
        return store.cohorts().stream().map(row -> {
            CohortZone zone = new CohortZone();
            zone.setCohortName((String) row.get("cohort_name"));
            zone.setZone(DesignerZone.valueOf((String) row.get("zone")));
            return zone;
        }).toList();
    }

    @GetMapping("/zone-sids")
    public List<ZoneSidData> zoneSids() {
        return store.zoneSids().stream().map(row -> {
            ZoneSidData sid = new ZoneSidData();
            sid.setZone(DesignerZone.valueOf((String) row.get("zone")));
            sid.setSurvSid((String) row.get("surv_sid"));
            sid.setSurvExtLive((String) row.get("surv_ext_live"));
            sid.setSurvExtArc((String) row.get("surv_ext_arc"));
            sid.setSurvExtProc((String) row.get("surv_ext_proc"));
            sid.setSurvIntLive((String) row.get("surv_int_live"));
            return sid;
        }).toList();
    }

    @GetMapping("/cohort-owners")
    public List<String> cohortOwners(@RequestParam final String cohortName) {
        return store.cohortOwners(cohortName);
    }

    /** Master languages: name is the language text, value its id. */
    @GetMapping("/languages")
    public List<NameValuePair> languages() {
        return store.languages().stream().map(row -> new NameValuePair((String) row.get("language_text"),
                ((Number) row.get("language_id")).intValue())).toList();
    }

    /** The names of the stored display schemes. */
    @GetMapping("/display-schemes/names")
    public List<String> displaySchemeNames() {
        return store.jdbc().queryForList("SELECT scheme_name FROM display_scheme ORDER BY scheme_name", String.class);
    }
}
