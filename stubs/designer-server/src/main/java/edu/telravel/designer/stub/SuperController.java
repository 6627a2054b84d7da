/*
 * Answers the client's REST calls under /rest/super by reading the Store and turning its rows and
 * JSON into the shared designer objects. The signed-in user's name comes from the Sessions.USER
 * request attribute, and most admin and survey calls check it first through Store.require or
 * requireSystemSuper. Each call reads the current privileges, instruments, cohorts, zone SIDs,
 * languages, display schemes and messages from the store, so nothing is cached between calls. Link
 * properties are encrypted with an AES key made once when the class loads and never saved, so text
 * encrypted before a restart cannot be decrypted with the new key.
 */
package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.telravel.designer.shared.designerobject.CohortZone;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.InstrumentAuthenticate;
import edu.telravel.designer.shared.designerobject.LanguageMessage;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerobject.UserLists;
import edu.telravel.designer.shared.designerobject.ZoneSidData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.DesignerUser;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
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
    private final ObjectMapper mapper;

    public SuperController(final Store store, final ObjectMapper mapper) {
        this.store = store;
        this.mapper = mapper;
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
                record.getInfoPrivilegeRecordList().addAll(infoRecords(user, id));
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

    /** Whether the instrument is stored, whatever the user's privileges on it. */
    @GetMapping("/instruments/{instrumentId}/exists")
    public boolean instrumentExists(@PathVariable final int instrumentId) {
        return store.instruments().stream().anyMatch(i -> i.path("instrumentId").asInt() == instrumentId);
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

    // ---- survey manager: survey-login settings and encrypted link properties ----

    /**
     * The interviewer-grid settings saved for the instrument (an empty record if none), with
     * userIdAction taken from the saved SurveyLoginConfig ("Require existing case for login").
     */
    @GetMapping("/instruments/{instrumentId}/authenticate")
    public InstrumentAuthenticate authenticate(@RequestAttribute(Sessions.USER) final String user,
                                               @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return authenticate(store, mapper, instrumentId, true);
    }

    static InstrumentAuthenticate authenticate(final Store store, final ObjectMapper mapper, final int instrumentId,
                                               final boolean internal) {
        JsonNode saved = store.load(instrumentId, "instrument-authenticate");
        InstrumentAuthenticate auth = saved == null ? new InstrumentAuthenticate()
                : mapper.convertValue(saved, InstrumentAuthenticate.class);
        auth.setInstrumentId(instrumentId);
        auth.setInternal(internal);
        JsonNode login = store.load(instrumentId, "survey-login-config");
        if (login != null && login.hasNonNull("caseLoginType")) {
            auth.setUserIdAction(login.get("caseLoginType").asText().toLowerCase());
        }
        return auth;
    }

    /** This start's key for link properties (the survey hosts that would decrypt them are outside). */
    private static final SecretKey LINK_KEY;

    static {
        try {
            LINK_KEY = KeyGenerator.getInstance("AES").generateKey();
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The property text AES-encrypted with this start's key, URL-safe Base64. */
    @PostMapping(value = "/encrypt", produces = "text/plain;charset=UTF-8")
    public String encrypt(@RequestBody final String propString) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, LINK_KEY);
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(cipher.doFinal(propString.getBytes(StandardCharsets.ISO_8859_1)));
    }

    // ---- admin: instrument and infosheet privileges, users, display schemes ----

    /** The user's infosheet privileges on the instrument, one record per runtime mode. */
    private List<InfoPrivilegeRecord> infoRecords(final String user, final int instrumentId) {
        return store.infoPrivileges(user, instrumentId).entrySet().stream().sorted(Map.Entry.comparingByKey())
                .map(mode -> infoRecord(instrumentId, mode.getKey(), mode.getValue())).toList();
    }

    private static InfoPrivilegeRecord infoRecord(final int instrumentId, final String mode, final String level) {
        InfoPrivilegeRecord record = new InfoPrivilegeRecord();
        record.setInstrumentId(instrumentId);
        record.setInstrumentMode(mode);
        record.setInfoPrivilegeLevel(InfoPrivilegeLevel.valueOf(level));
        return record;
    }

    /** Users holding any privilege (User Management, system super users only). */
    @GetMapping("/users")
    public List<String> usersWithPermissions(@RequestAttribute(Sessions.USER) final String user) {
        store.requireSystemSuper(user);
        return store.usersWithPrivileges();
    }

    /**
     * The users that may be given privileges on the instrument, internal and external; system super
     * users are left out, since they hold every privilege already.
     */
    @GetMapping("/users/{instrumentId}")
    public UserLists instrumentUsers(@RequestAttribute(Sessions.USER) final String user,
                                     @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        UserLists lists = new UserLists();
        lists.getInternalUsers().addAll(store.userNames(false).stream().filter(u -> !isSuper(u)).toList());
        lists.getExternalUsers().addAll(store.userNames(true).stream().filter(u -> !isSuper(u)).toList());
        return lists;
    }

    /** Per user, the level and translator languages on the instrument. */
    @GetMapping("/privileges/{instrumentId}")
    public List<PrivilegeData> instrumentPrivileges(@RequestAttribute(Sessions.USER) final String user,
                                                    @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        return store.instrumentPrivileges(instrumentId).entrySet().stream().map(entry -> {
            PrivilegeRecord record = new PrivilegeRecord();
            record.setInstrumentId(instrumentId);
            record.setPrivilegeLevel(PrivilegeLevel.valueOf(entry.getValue()));
            store.languagePrivileges(entry.getKey(), instrumentId).forEach((languageId, level) -> record
                    .getTranslatorLanguagePrivilegeMap().put(languageId, TranslatorPrivilegeLevel.valueOf(level)));
            return privilegeData(entry.getKey(), instrumentId, record);
        }).toList();
    }

    /** Per user, the infosheet level on one runtime mode of the instrument. */
    @GetMapping("/privileges/{instrumentId}/{instrumentMode}")
    public List<PrivilegeData> modePrivileges(@RequestAttribute(Sessions.USER) final String user,
                                              @PathVariable final int instrumentId,
                                              @PathVariable final String instrumentMode) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        return store.modePrivileges(instrumentId, instrumentMode).entrySet().stream().map(entry -> {
            PrivilegeRecord record = new PrivilegeRecord();
            record.setInstrumentId(instrumentId);
            record.getInfoPrivilegeRecordList().add(infoRecord(instrumentId, instrumentMode, entry.getValue()));
            return privilegeData(entry.getKey(), instrumentId, record);
        }).toList();
    }

    private static PrivilegeData privilegeData(final String userName, final int instrumentId,
                                               final PrivilegeRecord record) {
        PrivilegeData data = new PrivilegeData(userName);
        data.getInstrumentPrivilegeMap().put(instrumentId, record);
        return data;
    }

    @GetMapping("/display-schemes/names")
    public List<String> displaySchemeNames() {
        return store.displaySchemes().stream().map(DisplaySchemeRecord::getDisplayScheme).toList();
    }

    @GetMapping("/display-schemes")
    public List<DisplaySchemeRecord> displaySchemes() {
        return store.displaySchemes();
    }

    private boolean isSuper(final String user) {
        return Boolean.TRUE.equals(store.user(user).get("super_user"));
    }

    /** Every known survey message with its text in the language (null where it has none yet). */
    @GetMapping("/language-messages/{languageId}")
    public List<LanguageMessage> languageMessages(@PathVariable final int languageId) {
        return store.jdbc().query("SELECT n.message_name, m.message_text FROM (SELECT DISTINCT message_name FROM"
                + " language_message) n LEFT JOIN language_message m ON m.message_name = n.message_name"
                + " AND m.language_id = ? ORDER BY n.message_name",
                (rs, i) -> new LanguageMessage(rs.getString(1), rs.getString(2)), languageId);
    }
}
