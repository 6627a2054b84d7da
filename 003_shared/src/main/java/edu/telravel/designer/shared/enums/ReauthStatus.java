package edu.telravel.designer.shared.enums;

public enum ReauthStatus {
    
    /** ReauthStatus indicating an authorization check has succeeded. */
    OK,
    /** ReauthStatus indicating an authorization check has passed but will expire soon. */
    REAUTH_WARNING

}
