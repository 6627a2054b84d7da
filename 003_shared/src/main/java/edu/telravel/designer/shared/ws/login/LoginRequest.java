package edu.telravel.designer.shared.ws.login;

import com.fasterxml.jackson.annotation.JsonIgnore;

import edu.telravel.designer.shared.enums.Client;
import edu.telravel.designer.shared.utility.StringUtil;

import lombok.Data;

@Data
public class LoginRequest {

    /**
     * Expected API version of login request payload
     */
    private String loginApiVersion;

    /**
     * Client initiating login
     */
    private Client client;

    /**
     * Checks if the request was populated from the calling API
     *
     * @return TRUE if the payload was populated, FALSE otherwise
     */
    @JsonIgnore
    public boolean isPopulated() {
        // Both fields must be present. @JsonIgnore keeps this check from being serialized as a
        // "populated" property.
        return !StringUtil.isNullOrEmpty(loginApiVersion) && client != null;
    }
}
