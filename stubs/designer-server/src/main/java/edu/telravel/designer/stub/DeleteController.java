package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * DeleteClient (root /rest/delete; POST with _method=DELETE): a whole instrument, and listed
 * designer objects of one type (see TreeEdits.delete for what goes along).
 */
@RestController
@RequestMapping("/rest/delete/instruments/{instrumentId}")
public class DeleteController {

    private final Store store;
    private final TreeEdits edits;

    public DeleteController(final Store store, final TreeEdits edits) {
        this.store = store;
        this.edits = edits;
    }

    /** The instrument with its objects, languages, runtime modes and privileges. */
    @DeleteMapping
    public void deleteInstrument(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId) {
        store.require(user, instrumentId, PrivilegeLevel.INSTRUMENT_SUPER);
        for (String table : List.of("designer_object", "instrument_language", "instrument_mode", "instrument_privilege",
                "language_privilege")) {
            store.jdbc().update("DELETE FROM " + table + " WHERE instrument_id = ?", instrumentId);
        }
    }

    /** The listed (name, id) pairs of a type: SECTION, QUESTION, ROSTER, PICK, RANGE, HELP, ... */
    @DeleteMapping("/{dataType}")
    public void deleteObjects(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                              @PathVariable final String dataType, @RequestBody final List<NameValuePair> idWithNameList) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        for (NameValuePair nvp : idWithNameList) {
            edits.delete(instrumentId, dataType, nvp.getValue());
        }
    }
}
