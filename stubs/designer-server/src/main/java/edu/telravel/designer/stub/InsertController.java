package edu.telravel.designer.stub;

import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * InsertDataClient (root /rest/insert).
 */
@RestController
@RequestMapping("/rest/insert")
public class InsertController {

    private final Store store;

    public InsertController(final Store store) {
        this.store = store;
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
