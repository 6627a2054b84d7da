package edu.telravel.designer.shared.ws.login;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Nonnull;

/**
 * The login token used to bind a login response to the original login request.
 */
public record LoginRequestToken(
        String sessionId,
        String requestToken
) {

    /**
     * Encodes the login request token so it can be used as a query parameter.
     */
    public String encode() {
        // Uses URL-safe Base64 so the token can travel as a query parameter. A null part is
        // encoded as the text "null".
        return Base64.getUrlEncoder().encodeToString((sessionId + "::" + requestToken).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decodes a login request token produced by {@link #encode()}.
     */
    @Nonnull
    public static LoginRequestToken decode(final String encodedString) {
        // Throws IllegalArgumentException on malformed Base64.
        String joinedString = new String(Base64.getUrlDecoder().decode(encodedString), StandardCharsets.UTF_8);
        // Expects exactly one "::" separator, so neither part may contain "::".
        String[] parts = joinedString.split("::");
        // A decoded value without "::" fails here when reading parts[1].
        return new LoginRequestToken(parts[0], parts[1]);
    }
}
