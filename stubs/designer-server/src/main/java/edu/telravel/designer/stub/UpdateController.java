/*
 * Serves the admin and media update requests against the shared Store. Each handler first checks
 * the caller's privilege through the store, then validates the request body and throws
 * ResponseStatusException (400, 404, 403 or 409) before anything is written. Privilege levels and
 * translator languages are read from the posted records themselves, since knownUser returns its
 * argument unchanged, and are then handed to the store as name maps that replace the old ones.
 * renameMedia renames the row over JDBC, then rewrites through TreeEdits only those designer
 * objects of the instrument whose JSON holds a node with the same mediaId.
 */
package edu.telravel.designer.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * UpdateDataClient (root /rest/update).
 */
@RestController
@RequestMapping("/rest/update")
public class UpdateController {

    private final Store store;
    private final TreeEdits edits;

    public UpdateController(final Store store, final TreeEdits edits) {
        this.store = store;
        this.edits = edits;
    }

    // ---- admin: instrument and infosheet privileges, display schemes ----

    /**
     * updatePrivilege: the list replaces every user's privilege on the instrument (a user left out
     * loses it). Instrument super users, cohort owners and system super users may assign the
     * levels Read Only to Instrument Super; a translator gets the languages of its map whose level
     * is not NONE, and needs at least one.
     */
    @PostMapping("/privileges")
    public void updatePrivileges(@RequestAttribute(Sessions.USER) final String user,
                                 @RequestParam final int instrumentId, @RequestBody final List<PrivilegeData> privileges) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        Map<String, String> levels = new HashMap<>();
        Map<String, Map<Integer, String>> languages = new HashMap<>();
        for (PrivilegeData data : privileges) {
            PrivilegeRecord record = knownUser(data).getInstrumentPrivilegeMap().get(instrumentId);
            PrivilegeLevel level = record == null ? PrivilegeLevel.NONE : record.getPrivilegeLevel();
            if (level == PrivilegeLevel.NONE || level.isAtLeast(PrivilegeLevel.COHORT_OWNER)) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                        "Privilege '" + level + "' cannot be assigned to " + data.getUserName() + ".");
            }
            levels.put(data.getUserName(), level.name());
            if (level == PrivilegeLevel.TRANSLATE_ONLY) {
                Map<Integer, String> map = new HashMap<>();
                record.getTranslatorLanguagePrivilegeMap().forEach((languageId, languageLevel) -> {
                    if (languageLevel != TranslatorPrivilegeLevel.NONE) {
                        map.put(languageId, languageLevel.name());
                    }
                });
                if (map.isEmpty()) {
                    throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                            "Translator " + data.getUserName() + " needs at least one language.");
                }
                languages.put(data.getUserName(), map);
            }
        }
        store.replacePrivileges(instrumentId, levels, languages);
    }

    /**
     * updateInfoPrivilege: the list replaces the privileges on one runtime mode of the instrument;
     * each user's record for that mode gives Read, Write or Export.
     */
    @PostMapping("/info-privileges")
    public void updateInfoPrivileges(@RequestAttribute(Sessions.USER) final String user,
                                     @RequestParam final int instrumentId, @RequestParam final String instrumentMode,
                                     @RequestBody final List<PrivilegeData> privileges) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        if (!store.modes(instrumentId).contains(instrumentMode)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND,
                    "Instrument " + instrumentId + " has no runtime mode " + instrumentMode + ".");
        }
        Map<String, String> levels = new HashMap<>();
        for (PrivilegeData data : privileges) {
            PrivilegeRecord record = knownUser(data).getInstrumentPrivilegeMap().get(instrumentId);
            List<InfoPrivilegeRecord> infoRecords = record == null ? List.of() : record.getInfoPrivilegeRecordList();
            InfoPrivilegeLevel level = infoRecords.isEmpty() ? null : infoRecords.get(0).getInfoPrivilegeLevel();
            if (level == null || level == InfoPrivilegeLevel.INFO_PRIV_NONE || level == InfoPrivilegeLevel.INFO_SUPER) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                        "Infosheet privilege '" + level + "' cannot be assigned to " + data.getUserName() + ".");
            }
            levels.put(data.getUserName(), level.name());
        }
        store.replaceModePrivileges(instrumentId, instrumentMode, levels);
    }

    /** updateDisplayScheme: replaces (and may rename) the scheme with the old name; "default" stays. */
    @PostMapping("/display-schemes/{schemeName}")
    public void updateDisplayScheme(@RequestAttribute(Sessions.USER) final String user,
                                    @PathVariable final String schemeName, @RequestBody final DisplaySchemeRecord scheme) {
        store.requireSystemSuper(user);
        List<String> names = store.displaySchemes().stream().map(DisplaySchemeRecord::getDisplayScheme).toList();
        if (!names.contains(schemeName)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "There is no display scheme '" + schemeName + "'.");
        }
        if ("default".equals(schemeName)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Display scheme 'default' cannot be changed.");
        }
        if (!schemeName.equals(scheme.getDisplayScheme()) && names.contains(scheme.getDisplayScheme())) {
            throw new ResponseStatusException(HttpStatus.CONFLICT,
                    "The display scheme name '" + scheme.getDisplayScheme() + "' already exists.");
        }
        store.saveDisplayScheme(schemeName, scheme);
    }

    // ---- media ----

    /**
     * renameMediaData: the media keeps its id, type and bytes under the new name (refused when its
     * type has that name); the records holding it (by mediaId) show the new name.
     */
    @PostMapping("/rename-media")
    public void renameMedia(@RequestAttribute(Sessions.USER) final String user, @RequestParam final int instrumentId,
                            @RequestParam final String newMediaName, @RequestBody final MediaData media) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        String type = store.jdbc().query("SELECT media_type FROM media WHERE instrument_id = ? AND media_id = ?",
                (rs, i) -> rs.getString(1), instrumentId, media.getMediaId()).stream().findFirst()
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Media " + media.getMediaName() + " is no longer in the database."));
        if (store.jdbc().queryForObject("SELECT COUNT(*) FROM media WHERE instrument_id = ? AND media_type = ?"
                + " AND media_name = ? AND media_id <> ?", Integer.class, instrumentId, type, newMediaName, media.getMediaId()) > 0) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Media " + newMediaName + " already exists.");
        }
        store.jdbc().update("UPDATE media SET media_name = ? WHERE instrument_id = ? AND media_id = ?",
                newMediaName, instrumentId, media.getMediaId());
        List<Object[]> rows = store.jdbc().query("SELECT object_type, object_id, json FROM designer_object"
                + " WHERE instrument_id = ?", (rs, i) -> new Object[] {rs.getString(1), rs.getInt(2),
                        store.readTree(rs.getString(3))}, instrumentId);
        for (Object[] row : rows) {
            List<ObjectNode> holders = TreeEdits.holders((JsonNode) row[2], "mediaId").stream()
                    .filter(h -> h.path("mediaId").asInt() == media.getMediaId()).toList();
            holders.forEach(h -> h.put("mediaName", newMediaName));
            if (!holders.isEmpty()) {
                edits.put(instrumentId, (String) row[0], (Integer) row[1], (JsonNode) row[2]);
            }
        }
    }

    private PrivilegeData knownUser(final PrivilegeData data) {
        if (data.getUserName() == null || store.user(data.getUserName()) == null) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unknown user " + data.getUserName() + ".");
        }
        return data;
    }
}
