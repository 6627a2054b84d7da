/*
 * Manages cached privilege data: clearing all of it, clearing it for named users, or reloading it
 * for the current user.
 */
package edu.telravel.designer.shared.security.privilege;

import java.util.Collection;

public interface PrivilegeStoreService {

    void invalidateCache();

    void invalidateCacheForUsers(final Collection<String> userNames);

    void refreshCacheForCurrentUser();

}
