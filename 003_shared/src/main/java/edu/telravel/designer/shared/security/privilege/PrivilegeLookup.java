/*
 * Answers whether the current user may perform an action on a kind of designer data, either at
 * system level or scoped to a cohort, an instrument, an instrument language or an instrument mode.
 * Each userMay overload first resolves a PrivilegeRecord for the current user through
 * CurrentUserService, then wraps its arguments in the matching AccessRequest type and lets
 * AccessManager decide. Super users get a newly built SYSTEM_SUPER record for every scope. Other
 * users' scoped records come from their instrument privilege map, and when none is found the
 * answer is false without consulting AccessManager. init creates the single instance, and
 * privilegeLookup() reads it.
 */
package edu.telravel.designer.shared.security.privilege;

import static lombok.AccessLevel.PRIVATE;

import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.ValueCheck;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.security.CurrentUserService;
import edu.telravel.designer.shared.security.privilege.access.AccessManager;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;
import edu.telravel.designer.shared.security.privilege.access.requests.InstrumentAccessRequest;
import edu.telravel.designer.shared.security.privilege.access.requests.RuntimeAccessRequest;
import edu.telravel.designer.shared.security.privilege.access.requests.TranslationAccessRequest;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor(access = PRIVATE)
public class PrivilegeLookup {

    /**
     * Null until init runs, and a second init replaces it.
     */
    private static PrivilegeLookup instance;

    @NonNull private final CurrentUserService currentUserService;
    @NonNull private final AccessManager accessManager;

    public static synchronized PrivilegeLookup privilegeLookup() {
        return PrivilegeLookup.instance;
    }

    public static synchronized void init(final CurrentUserService currentUserService, final AccessManager accessManager) {
        PrivilegeLookup.instance = new PrivilegeLookup(currentUserService, accessManager);
    }

    public boolean userMay(final DesignerAction action, final DesignerData designerType) {
        PrivilegeRecord userPrivRecord = getCurrentUserSystemLevelPrivilegeRecord();
        AccessRequest request = new AccessRequest(action, designerType);
        return accessManager.userHasAccess(userPrivRecord, request);
    }

    public boolean userMay(final DesignerAction action, final DesignerData designerType, final String cohortName) {
        // ValueCheck runs on the cohort name before any lookup, so its outcome applies to every
        // user, super users included.
        ValueCheck.checkCohortName(cohortName);
        PrivilegeRecord cohortPrivRecord = getCurrentUserCohortPrivilegeRecord(cohortName);
        if (cohortPrivRecord == null) return false;
        AccessRequest request = new AccessRequest(action, designerType);
        return accessManager.userHasAccess(cohortPrivRecord, request);
    }

    public boolean userMay(final DesignerAction action, final DesignerData designerType, final int instrumentId) {
        PrivilegeRecord instrumentPrivRecord = getCurrentUserInstrumentPrivilegeRecord(instrumentId);
        if (instrumentPrivRecord == null) return false;
        AccessRequest request = new InstrumentAccessRequest(action, designerType, instrumentId);
        return accessManager.userHasAccess(instrumentPrivRecord, request);
    }

    public boolean userMay(final DesignerAction action, final DesignerData designerType, final int instrumentId,
                           final int languageId) {
        PrivilegeRecord instrumentPrivRecord = getCurrentUserInstrumentPrivilegeRecord(instrumentId);
        if (instrumentPrivRecord == null) return false;
        AccessRequest request = new TranslationAccessRequest(action, designerType, instrumentId, languageId);
        return accessManager.userHasAccess(instrumentPrivRecord, request);
    }

    public boolean userMay(final DesignerAction action, final DesignerData designerType, final int instrumentId, final String instrumentMode) {
        // As with the cohort overload, the mode goes through ValueCheck before the record is
        // resolved.
        ValueCheck.checkInfoName(instrumentMode);
        PrivilegeRecord instrumentPrivRecord = getCurrentUserInstrumentPrivilegeRecord(instrumentId);
        if (instrumentPrivRecord == null) return false;
        AccessRequest request = new RuntimeAccessRequest(action, designerType, instrumentId, instrumentMode);
        return accessManager.userHasAccess(instrumentPrivRecord, request);
    }

    /**
     * Never returns null. Because system level has no per-user records, a non-super user always
     * gets READ_ONLY here, whatever their instrument grants.
     */
    private PrivilegeRecord getCurrentUserSystemLevelPrivilegeRecord() {
        PrivilegeData userPrivData = currentUserService.currentUser().getPrivilegeData();
        PrivilegeRecord userSuperRecord = new PrivilegeRecord();
        if (userPrivData.isSuperUser()) {
            // super user, return system super privilege
            userSuperRecord.setPrivilegeLevel(PrivilegeLevel.SYSTEM_SUPER);
        } else {
            // everyone else gets read-only system level privilege
            userSuperRecord.setPrivilegeLevel(PrivilegeLevel.READ_ONLY);
        }
        return userSuperRecord;
    }

    /**
     * Non-super users have no separate cohort records, so the first instrument record, in the
     * map's iteration order, whose cohort name equals cohortName stands in for the cohort. If a
     * user holds several instruments in one cohort at different levels, that order decides which
     * level is used. No match gives null, which userMay turns into false.
     */
    private PrivilegeRecord getCurrentUserCohortPrivilegeRecord(final String cohortName) {
        PrivilegeData userPrivData = currentUserService.currentUser().getPrivilegeData();
        if (userPrivData.isSuperUser()) {
            // super user, return super cohort privilege
            PrivilegeRecord userSuperRecord = new PrivilegeRecord();
            userSuperRecord.setCohortName(cohortName);
            userSuperRecord.setPrivilegeLevel(PrivilegeLevel.SYSTEM_SUPER);
            return userSuperRecord;
        }

        PrivilegeRecord privRecord = null;
        for (PrivilegeRecord instrumentPrivRecord : userPrivData.getInstrumentPrivilegeMap().values()) {
            if (cohortName.equals(instrumentPrivRecord.getCohortName())) {
                privRecord = instrumentPrivRecord;
                break;
            }
        }
        return privRecord;
    }

    /**
     * For super users the record is built for the requested ID, so instrument 7 yields a
     * SYSTEM_SUPER record with instrumentId 7. For others the int is boxed for the map lookup, and
     * an instrument with no entry gives null and therefore a false answer.
     */
    private PrivilegeRecord getCurrentUserInstrumentPrivilegeRecord(final int instrumentId) {
        PrivilegeData userPrivData = currentUserService.currentUser().getPrivilegeData();
        if (userPrivData.isSuperUser()) {
            // super user, return super instrument privilege
            PrivilegeRecord userSuperRecord = new PrivilegeRecord();
            userSuperRecord.setInstrumentId(instrumentId);
            userSuperRecord.setPrivilegeLevel(PrivilegeLevel.SYSTEM_SUPER);
            return userSuperRecord;
        }
        return userPrivData.getInstrumentPrivilegeMap().get(instrumentId);
    }
}
