/*
 * Names the client type. decode matches the exact constant name; any failure, including null or a
 * lower-case name, yields UNKNOWN with a warning, and the stack trace is attached only at debug
 * level.
 */
package edu.telravel.designer.shared.enums;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public enum Client {

    DESIGNER,
    TRANSLATOR,
    UNKNOWN;
    
    public static Client decode(final String value) {
        try {
            return valueOf(value);
        } catch (Exception ex) {
            log.warn("Attempt to decode unknown Client type: " + value, log.isDebugEnabled() ? ex : null);
            return UNKNOWN;
        }
    }

}
