/*
 * Turns PrivilegeLookup's boolean answers into enforced checks. Each public assertUserMay wraps
 * the matching lookup overload in a Callable and passes it, with a message template, to one
 * private method that throws DesignerPrivilegeException on denial. A denied check is retried once
 * after the privilege store refreshes the current user's cache, so the second attempt runs against
 * refreshed data. init creates the single shared instance, and privilegeAssertion() reads it.
 */
package edu.telravel.designer.shared.security.privilege;

import static lombok.AccessLevel.PRIVATE;

import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.exceptions.DesignerPrivilegeException;
import edu.telravel.designer.shared.security.CurrentUserService;

import java.util.concurrent.Callable;

import javax.annotation.Tainted;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@AllArgsConstructor(access = PRIVATE)
public class PrivilegeAssertion {

    /**
     * Null until init runs. privilegeAssertion() returns whatever init last stored, so callers
     * before init get null, and a later init replaces the instance.
     */
    private static PrivilegeAssertion instance = null;

    @NonNull private final CurrentUserService currentUserService;
    @NonNull private final PrivilegeStoreService privilegeStore;
    @NonNull private final PrivilegeLookup privilegeLookup;

    public synchronized static PrivilegeAssertion privilegeAssertion() {
        return instance;
    }

    public synchronized static void init(final CurrentUserService currentUserService,
                                         final PrivilegeStoreService privilegeStoreService,
                                         final PrivilegeLookup privilegeLookup) {
        PrivilegeAssertion.instance = new PrivilegeAssertion(currentUserService, privilegeStoreService, privilegeLookup);
    }

    /**
     * %a is filled with the action and data type. Any other placeholders take the trailing
     * arguments in order.
     */
    public void assertUserMay(final DesignerAction action, final DesignerData designerType) {
        assertUserMay(() -> privilegeLookup.userMay(action, designerType),
                "Insufficient privilege to %a", action, designerType);
    }

    public void assertUserMay(final DesignerAction action,
                              final DesignerData designerType,
                              final String cohortName) {
        assertUserMay(() -> privilegeLookup.userMay(action, designerType, cohortName),
                "Insufficient privilege to %a in cohort %s", action, designerType, cohortName);
    }

    public void assertUserMay(final DesignerAction action,
                              final DesignerData designerType,
                              final int instrumentId) {
        assertUserMay(() -> privilegeLookup.userMay(action, designerType, instrumentId),
                "Insufficient privilege to %a in instrument %s", action, designerType, instrumentId);
    }

    public void assertUserMay(final DesignerAction action,
                              final DesignerData designerType,
                              final int instrumentId,
                              final int languageId) {
        assertUserMay(() -> privilegeLookup.userMay(action, designerType, instrumentId, languageId),
                "Insufficient privilege to %a in instrument %s, language ID %s", action, designerType, instrumentId, languageId);
    }

    public void assertUserMay(final DesignerAction action,
                              final DesignerData designerType,
                              final int instrumentId,
                              final @Tainted String instrumentMode) {
        assertUserMay(() -> privilegeLookup.userMay(action, designerType, instrumentId, instrumentMode),
                "Insufficient privilege to %a in instrument %s:%s", action, designerType, instrumentId, instrumentMode);
    }

    /**
     * Denials are logged along with the current user before the exception is thrown.
     */
    private void assertUserMay(final Callable<Boolean> privCheckCall,
                               final String exceptionMessage,
                               final DesignerAction action,
                               final DesignerData designerType,
                               final Object... messageParams){

        if (!runCheck(privCheckCall)) {
            // %a is replaced textually before String.format runs, because the formatter treats %a
            // as a hexadecimal floating-point conversion. For instance, "Insufficient privilege to
            // %a in instrument %s" with instrument 42 becomes "Insufficient privilege to <action>
            // <type> in instrument 42".
            String actionString = exceptionMessage.replace("%a", action + " " + designerType);
            String message = String.format(actionString, messageParams);
            log.warn("({}) {}", currentUserService.currentUser(), message);
            throw new DesignerPrivilegeException(message);
        }
    }

    private boolean runCheck(final Callable<Boolean> checkTask) {
        try {
            // A null Boolean fails to unbox here and is caught below like any other exception.
            if (checkTask.call()) return true;
            // Only a first denial triggers the refresh, and the second answer is final.
            privilegeStore.refreshCacheForCurrentUser();
            return checkTask.call();
        } catch (Exception ex) {
            log.warn("Failed privilege check run", ex);
            return false;
        }
    }
}
