package edu.telravel.designer.stub;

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
 * DeleteClient (root /rest/delete; POST with _method=DELETE).
 */
@RestController
@RequestMapping("/rest/delete")
public class DeleteController {

    private final Store store;

    public DeleteController(final Store store) {
        this.store = store;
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
