/*
 * Chooses whether the client works in internal or external mode. The mode comes from the
 * client.login-hint system property when it says internal or external. Otherwise it comes from the
 * current designer zone. DesignerWsConfig reads the mode once through the package-private factory.
 */
package edu.telravel.designer.client.proxy.config;

import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.StringUtil;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public enum ClientMode {
    
    INTERNAL, EXTERNAL;
    
    @Override
    public String toString() {
        // The lower-case name matches the hint strings below, so logging the mode shows the same
        // text a user would put in the property.
        return StringUtil.toLower(name());
    }
    
    static ClientMode getClientModeFromProperties() {
        final ClientMode clientMode = getZoneForHint();
        
        log.info("Using {} client mode", clientMode);
        
        return clientMode;
    }
    
    private static ClientMode getZoneForHint() {
        final String hint = System.getProperty("client.login-hint");
        
        // The match is exact and case-sensitive, so INTERNAL or a padded value counts as
        // unrecognised.
        if ("internal".equals(hint)) {
            return INTERNAL;
        }
        if ("external".equals(hint)) {
            return EXTERNAL;
        }
        
        if (!StringUtil.isNullOrWs(hint)) {
            log.warn("Client login server set but not recognized ({}), defaulting to using user's zone",
                    hint);
        }
        else {
            log.info("Client login server not set, defaulting to using user's zone");
        }
        
        ClientMode mode;
        // NLS and CHRR zones map to INTERNAL; QUEX, EXTERNAL and any zone not listed fall through
        // to EXTERNAL.
        switch (DesignerZone.getCurrentZone()) {
            case NLS:
            case CHRR:
                mode = ClientMode.INTERNAL;
                break;
            
            case QUEX:
            case EXTERNAL:
            default:
                mode = ClientMode.EXTERNAL;
                break;
        }
        
        return mode;
    }
}
