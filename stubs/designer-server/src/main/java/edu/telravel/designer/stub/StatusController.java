/*
 * Answers GET /rest/status with "OK" when a count of designer_user rows succeeds, or "FAIL" if it
 * throws any runtime exception.
 */
package edu.telravel.designer.stub;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * ServerStatusClient: the zone probe. "OK" while the store answers, "FAIL" when it does not.
 */
@RestController
public class StatusController {

    private final Store store;

    public StatusController(final Store store) {
        this.store = store;
    }

    @GetMapping("/rest/status")
    public Map<String, String> status() {
        try {
            store.jdbc().queryForObject("SELECT COUNT(*) FROM designer_user", Integer.class);
            return Map.of("status", "OK");
        } catch (RuntimeException ex) {
            return Map.of("status", "FAIL");
        }
    }
}
