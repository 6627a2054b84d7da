/*
 * Immutable snapshot of the login session's id, bearer token and client type; Lombok's @NonNull
 * adds null checks to the constructor and to the package-only with-methods.
 */
package edu.telravel.designer.client.proxy.config;

import edu.telravel.designer.shared.enums.Client;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.With;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter
@ToString
@With(AccessLevel.PACKAGE)
public class ClientSession {
    @NonNull
    private final String sessionId;
    @NonNull
    private final String authToken;
    @NonNull
    private final Client client;
}
