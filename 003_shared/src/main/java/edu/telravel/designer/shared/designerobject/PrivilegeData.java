/*
 * Carries one user's name, a super-user flag and a map of PrivilegeRecord values keyed by integer.
 * The map starts empty and is filled in place.
 */
package edu.telravel.designer.shared.designerobject;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class PrivilegeData implements Serializable {

    private String userName;
    private boolean isSuperUser = false;
    private final Map<Integer, PrivilegeRecord> instrumentPrivilegeMap = new HashMap<>();

    /**
     * Jackson builds instances through this one-argument constructor. isSuperUser keeps its false
     * default and the map starts empty until filled.
     */
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public PrivilegeData(final String userName) {
        this.userName = userName;
    }
}
