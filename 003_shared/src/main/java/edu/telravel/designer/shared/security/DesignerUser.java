/*
 * Holds a user's privilege data and a flag for external users, readable from JSON through the
 * annotated constructor; the user name and the string form both come from the privilege data.
 */
package edu.telravel.designer.shared.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import edu.telravel.designer.shared.designerobject.PrivilegeData;

import java.io.Serializable;

import javax.annotation.Nonnull;

import lombok.Data;

@Data
public class DesignerUser implements Serializable {

    @Nonnull
    private final PrivilegeData privilegeData;
    private final boolean isExternalUser;

    public DesignerUser(@Nonnull @JsonProperty("privilegeData") final PrivilegeData privilegeData,
                        @JsonProperty("externalUser") final boolean externalUser) {
        this.privilegeData = privilegeData;
        this.isExternalUser = externalUser;
    }

    @JsonIgnore
    public String getUserName() {
        return privilegeData.getUserName();
    }

    @Override
    public String toString() {
        return getUserName();
    }
}
