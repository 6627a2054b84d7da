package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * CaseDataClient (root /rest/info): the runtime modes of an instrument, adding and deleting one.
 */
@RestController
@RequestMapping("/rest/info/instruments/{instrumentId}")
public class InfoController {

    private final Store store;

    public InfoController(final Store store) {
        this.store = store;
    }

    /** Mode names from instrument_mode; REPAIR counts as special and is left out unless asked for. */
    @GetMapping("/modes")
    public List<String> modes(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                              @RequestParam(defaultValue = "false") final boolean includeSpecialModes) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        return store.modes(instrumentId).stream()
                .filter(mode -> includeSpecialModes || !InstrumentModes.isRepairMode(mode)).toList();
    }

    /** insertNewInfoMode: form fields zone and newInfoMode (the client adds TEST to new instruments). */
    @PostMapping("/modes/new")
    public void newMode(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                        @RequestParam final String zone, @RequestParam final String newInfoMode) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        store.addMode(instrumentId, newInfoMode, zone);
    }

    /** deleteInfoMode: the runtime mode (the client refuses the TEST modes before calling). */
    @DeleteMapping("/modes/{instrumentMode}")
    public void deleteMode(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                           @PathVariable final String instrumentMode) {
        store.require(user, instrumentId, PrivilegeLevel.FULL);
        store.jdbc().update("DELETE FROM instrument_mode WHERE instrument_id = ? AND mode_name = ?", instrumentId,
                instrumentMode);
    }
}
