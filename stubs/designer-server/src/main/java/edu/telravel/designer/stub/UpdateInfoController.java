package edu.telravel.designer.stub;

import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * UpdateInfoClient (root path "", so not under /rest): the update history of a question, kept from
 * the saves the stand-in receives (who saved it and when).
 */
@RestController
@RequestMapping("/instruments/{instrumentId}")
public class UpdateInfoController {

    private final Store store;

    public UpdateInfoController(final Store store) {
        this.store = store;
    }

    /** One line per save of the question, oldest first. */
    @GetMapping("/updates/{questionId}")
    public String updates(@RequestAttribute(Sessions.USER) final String user, @PathVariable final int instrumentId,
                          @PathVariable final int questionId, @RequestParam final boolean isRosterQ,
                          @RequestParam final int languageId) {
        store.require(user, instrumentId, PrivilegeLevel.READ_ONLY);
        String lines = store.updates(instrumentId, "question-data", questionId).stream()
                .map((Map<String, Object> row) -> "Updated by " + row.get("user_name") + " on " + row.get("updated_at"))
                .collect(Collectors.joining("\n"));
        return lines.isEmpty() ? "There is no \"Design\" update information of this question." : lines;
    }
}
