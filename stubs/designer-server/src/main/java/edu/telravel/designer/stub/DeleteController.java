package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * DeleteClient (root /rest/delete; POST with _method=DELETE): a whole instrument, and listed
 * designer objects of one type (see TreeEdits.delete for what goes along); display schemes and
 * users' privileges.
 */
@RestController
@RequestMapping("/rest/delete")
public class DeleteController {

    private final Store store;
    private final TreeEdits edits;

    public DeleteController(final Store store, final TreeEdits edits) {
        this.store = store;
        this.edits = edits;
    }

    /** The instrument with its objects, languages, runtime modes and privileges. */
    @DeleteMapping("/instruments/{instrumentId}")
    public void deleteInstrument(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        for (String table : List.of("designer_object", "instrument_language", "instrument_mode", "instrument_privilege",
                "language_privilege")) {
            store.jdbc().update("DELETE FROM " + table + " WHERE instrument_id = ?", instrumentId);
        }
    }

    /** The listed (name, id) pairs of a type: SECTION, QUESTION, ROSTER, PICK, RANGE, HELP, ... */
    @DeleteMapping("/instruments/{instrumentId}/{dataType}")
    public void deleteObjects(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                              @PathVariable final String dataType, @RequestBody final List<NameValuePair> idWithNameList) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        for (NameValuePair nvp : idWithNameList) {
            if ("MEDIA".equals(dataType)) { // MediaClient.deleteMedia: rows of the media table
                store.jdbc().update("DELETE FROM media WHERE instrument_id = ? AND media_id = ?", instrumentId, nvp.getValue());
                continue;
            }
            edits.delete(instrumentId, dataType, nvp.getValue());
        }
    }

    // ---- admin: display schemes, users ----

    /** deleteScheme: any scheme but "default" (system super users only). */
    @DeleteMapping("/scheme/{schemeName}")
    public void deleteScheme(@RequestAttribute(Sessions.USER) final String user, @PathVariable final String schemeName) {
        store.requireSystemSuper(user);
        if ("default".equals(schemeName)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "Display scheme 'default' cannot be deleted.");
        }
        if (store.deleteDisplayScheme(schemeName) == 0) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "There is no display scheme '" + schemeName + "'.");
        }
    }

    /** deleteDesignerUsers: revokes every privilege of the users (User Management, system super users only). */
    @DeleteMapping("/designer-users")
    public void deleteDesignerUsers(@RequestAttribute(Sessions.USER) final String user,
                                    @RequestBody final List<String> userNames) {
        store.requireSystemSuper(user);
        store.revokePrivileges(userNames);
    }
}
