package edu.telravel.designer.stub;

import java.nio.charset.StandardCharsets;

import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ResponseStatusException;

/**
 * Turns refusals into the error form the client shows to the user: the status, and a text/plain
 * body starting with '!' followed by the message (see DesignerRestClient / ClientProxyException).
 */
@RestControllerAdvice
public class StubErrors {

    @ExceptionHandler(ResponseStatusException.class)
    public ResponseEntity<String> refused(final ResponseStatusException ex) {
        return ResponseEntity.status(ex.getStatusCode())
                .contentType(new MediaType(MediaType.TEXT_PLAIN, StandardCharsets.UTF_8))
                .body("!" + ex.getReason());
    }
}
