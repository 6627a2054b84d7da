/*
 * Calls checkUserPriv on SurveyManagerAction constants with a chosen side, mode, case selection
 * and privilege levels, and checks either the refusal message or a true result. Refusals are
 * caught as any Exception and compared by full message, prefix or substring. Cases are built from
 * a database name and a status only, and instrument 1 is passed throughout.
 */
package edu.telravel.designer.shared.security;

import static edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel.INFO_PRIV_EXPORT;
import static edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel.INFO_PRIV_READ;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.COHORT_OWNER;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.FULL;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.INSTRUMENT_SUPER;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.SYSTEM_SUPER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The privilege and selection rules Manage Cases checks before each case action. */
class SurveyManagerActionTest {

    /**
     * Only the database name and status are set; the rules tested read nothing else from the cases
     * built here.
     */
    private static CaseStatusInfo c(final String db, final CaseStatus status) {
        final CaseStatusInfo info = new CaseStatusInfo();
        info.setDbName(db);
        info.setCaseStatus(status);
        return info;
    }

    /**
     * Shared cases; passing the same one twice makes a two-case selection.
     */
    private static final CaseStatusInfo LIVE = c("Live", CaseStatus.COMPLETE);
    private static final CaseStatusInfo REPO = c("Repository", CaseStatus.COMPLETE);
    private static final CaseStatusInfo ACTIVE = c("Live", CaseStatus.ACTIVE);

    /**
     * Argument order follows checkUserPriv: side, instrument 1, mode, the cases as a list,
     * privilege level, info privilege.
     */
    private static String refused(final SurveyManagerAction action, final boolean internal, final String mode,
                                  final PrivilegeLevel level, final InfoPrivilegeLevel info, final CaseStatusInfo... cases) {
        return assertThrows(Exception.class, () -> action.checkUserPriv(internal, 1, mode, Arrays.asList(cases), level, info))
                .getMessage();
    }

    /**
     * Export info privilege is always passed, so the info privilege plays no part in these
     * results.
     */
    private static boolean allowed(final SurveyManagerAction action, final boolean internal, final String mode,
                                   final PrivilegeLevel level, final CaseStatusInfo... cases) throws Exception {
        return action.checkUserPriv(internal, 1, mode, Arrays.asList(cases), level, INFO_PRIV_EXPORT);
    }

    @Test
    void selectionRules() {
        // An empty selection is refused even for System Super.
        assertEquals("At least one case must be selected.", assertThrows(Exception.class,
                () -> SurveyManagerAction.DELETE_CASES.checkUserPriv(false, 1, "TEST", List.of(), SYSTEM_SUPER, INFO_PRIV_EXPORT)).getMessage());
        // A debug link needs exactly one case; the same case twice still counts as two.
        assertEquals("Please select one case only.", refused(SurveyManagerAction.DEBUG_LINK, false, "TEST", FULL, INFO_PRIV_READ, LIVE, LIVE));
        assertTrue(refused(SurveyManagerAction.SURVEY_LINK, false, "TEST", FULL, INFO_PRIV_READ, ACTIVE).startsWith("Unable to open an active case"));
        // One selection may not mix Live and Repository cases.
        assertTrue(refused(SurveyManagerAction.RESET_CASES, false, "TEST", SYSTEM_SUPER, INFO_PRIV_EXPORT, LIVE, REPO)
                .startsWith("Unable to operate on both Live and Repository cases"));
        assertEquals("Unable to Delete an active case.", refused(SurveyManagerAction.DELETE_CASES, false, "TEST", SYSTEM_SUPER, INFO_PRIV_EXPORT, ACTIVE));
        // Unlock needs at least one active case, so a single complete case is refused.
        assertEquals("Please select at least one active case.", refused(SurveyManagerAction.UNLOCK_CASES, false, "TEST", SYSTEM_SUPER, INFO_PRIV_EXPORT, LIVE));
    }

    @Test
    void privilegeRules() throws Exception {
        // Read-only users may not open a report link.
        assertTrue(refused(SurveyManagerAction.REPORT_LINK, false, "TEST", PrivilegeLevel.READ_ONLY, INFO_PRIV_EXPORT, LIVE)
                .startsWith("User doesn't have sufficient privileges."));
        // Writing cases needs info export privilege; with FULL and export it is allowed.
        assertTrue(refused(SurveyManagerAction.WRITE_CASES, false, "TEST", FULL, INFO_PRIV_READ, LIVE).contains("info export privilege"));
        assertTrue(allowed(SurveyManagerAction.WRITE_CASES, false, "TEST", FULL, LIVE));
        // Unlocking needs Instrument Super or above, so FULL is refused.
        assertEquals("Users require Instrument Super privilege and up to continue.",
                refused(SurveyManagerAction.UNLOCK_CASES, false, "TEST", FULL, INFO_PRIV_EXPORT, ACTIVE));
        // Moving repository cases needs System Super, so Instrument Super is refused and System
        // Super allowed.
        assertEquals("Only System Super user can perform this action on repository",
                refused(SurveyManagerAction.MOVE_CASES, false, "TEST", INSTRUMENT_SUPER, INFO_PRIV_EXPORT, REPO));
        assertTrue(allowed(SurveyManagerAction.MOVE_CASES, false, "TEST", SYSTEM_SUPER, REPO));
        // Even System Super may not delete Repository cases.
        assertTrue(refused(SurveyManagerAction.DELETE_CASES, false, "TEST", SYSTEM_SUPER, INFO_PRIV_EXPORT, REPO)
                .startsWith("Unable to perform this action on Repository cases"));
        // In REAL mode on the external side, Instrument Super is refused while Cohort Owner is
        // allowed; on the internal side Instrument Super may delete new Test cases.
        assertTrue(refused(SurveyManagerAction.DELETE_CASES, false, "REAL", INSTRUMENT_SUPER, INFO_PRIV_EXPORT, LIVE, LIVE)
                .startsWith("Invalid Case Management Option"));
        assertTrue(allowed(SurveyManagerAction.DELETE_CASES, false, "REAL", COHORT_OWNER, LIVE, LIVE));
        assertTrue(allowed(SurveyManagerAction.DELETE_CASES, true, "REAL", INSTRUMENT_SUPER, c("Test", CaseStatus.NEW), c("Test", CaseStatus.NEW)));
    }
}
