/*
 * Supplies the current designer user and that user's name to callers.
 */
package edu.telravel.designer.shared.security;

public interface CurrentUserService {

    DesignerUser currentUser();

    String getUserName();
}
