package edu.telravel.designer.shared.ws.login;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.utility.StringUtil;

/**
 * Model capturing the details returned once a login request has succeeded
 *
 * @param username the logged-in user
 * @param sessionId the session id of the login
 * @param securityToken the security token of the login
 */
public record LoginSuccess(String username, String sessionId, String securityToken) {

    /**
     * Checks if the request was populated from the calling API
     *
     * @return TRUE if the payload was populated, FALSE otherwise
     */
    @JsonIgnore
    public boolean isPopulated() {
        // All three values must be non-empty. @JsonIgnore keeps this check out of the serialized
        // JSON.
        return !StringUtil.isNullOrEmpty(username) && !StringUtil.isNullOrEmpty(sessionId) && !StringUtil.isNullOrEmpty(securityToken);
    }

}
