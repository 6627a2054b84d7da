/*
 * Holds a group key that getKey returns, while Jackson writes each instance as whatever getValue
 * returns.
 */
package edu.telravel.designer.shared.ws.status;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * A named group of status values.
 */
public class AppStatusGroup {

    private final String key;

    public AppStatusGroup(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @JsonValue
    public Object getValue() {
        return null;
    }
}
