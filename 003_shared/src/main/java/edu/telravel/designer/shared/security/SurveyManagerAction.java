/*
 * Decides whether a user may run a case-management action on a set of selected cases in one
 * instrument and mode. Each constant pairs an action with the label users see, which toString
 * returns and getSurveyManagerAction maps back to a constant. checkUserPriv first validates the
 * input and requires at least FULL, then scans the cases once to learn which databases they come
 * from and whether any is active, and finally applies per-action rules in a fixed order. Refusals
 * surface only as DesignerPrivilegeException, and the first rule that fails supplies the message.
 */
package edu.telravel.designer.shared.security;

import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.InstrumentModes;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.exceptions.DesignerPrivilegeException;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public enum SurveyManagerAction {

    SURVEY_LINK("Survey"),
    DEBUG_LINK("Debug"),
    REPORT_LINK("Mock Report"),
    WRITE_CASES("Write"),
    DUPLICATE_CASES("Duplicate"),
    UNLOCK_CASES("Unlock"),
    MOVE_CASES("Move"),
    RESET_CASES("Reset"),
    DELETE_CASES("Delete");

    /**
     * Display label, also placed into error messages, so DELETE_CASES on an active case reports
     * "Unable to Delete an active case."
     */
    @NonNull
    public final String actionName;

    /**
     * Every return path yields true, so callers learn of a refusal only from the thrown exception.
     */
    public boolean checkUserPriv(final boolean internalFlag,
                                 final int selectedInstrumentId,
                                 final String selectedInstrumentMode,
                                 final List<CaseStatusInfo> selectedCaseStatusInfoList,
                                 final PrivilegeLevel userDesignerPriv,
                                 final InfoPrivilegeLevel userInfoPriv) throws DesignerPrivilegeException {

        // The instrument ID must be positive and the mode must contain non-whitespace text.
        if (selectedInstrumentId <= 0 || StringUtil.isNullOrWs(selectedInstrumentMode)) {
            throw new DesignerPrivilegeException("Instrument ID and instrument mode cannot be null.");
        }
        if (selectedCaseStatusInfoList == null || selectedCaseStatusInfoList.isEmpty()) {
            throw new DesignerPrivilegeException("At least one case must be selected.");
        }

        // A null level or any level below FULL (NONE, READ_ONLY, TRANSLATE_ONLY, DOC_ONLY) is
        // refused before the cases are examined.
        if (userDesignerPriv == null || userDesignerPriv.isWeakerThan(PrivilegeLevel.FULL)) {
            throw new DesignerPrivilegeException("User doesn't have sufficient privileges. [Action: "
                    + actionName + "; Instrument ID: " + selectedInstrumentId + "; Mode: "
                    + selectedInstrumentMode + "].");
        }

        // Counts null entries too, although the loop below skips them.
        int selectedCaseCount = selectedCaseStatusInfoList.size();

        boolean liveDbRelatedFlag = false;
        boolean repoRelatedFlag = false;
        boolean activeCaseIncludedFlag = false;

        // One pass sets three flags. Only the exact names "Live" and "Repository" are recognised,
        // and any other database name sets neither flag.
        for (CaseStatusInfo caseStatusInfo : selectedCaseStatusInfoList) {
            if (caseStatusInfo == null) {
                continue;
            }

            CaseStatus selectedCaseStatus = caseStatusInfo.getCaseStatus();
            String selectedCaseDbName = caseStatusInfo.getDbName();

            if ("Live".equals(selectedCaseDbName)) {
                liveDbRelatedFlag = true;
            } else if ("Repository".equals(selectedCaseDbName)) {
                repoRelatedFlag = true;
            }

            if (selectedCaseStatus == CaseStatus.ACTIVE) {
                activeCaseIncludedFlag = true;
            }
        }

        // Link actions need exactly one case. SURVEY_LINK takes this branch only when no
        // Repository case is selected. With one selected it falls to the else branch, which always
        // throws for it because of the Repository check further down.
        if ((this == SURVEY_LINK && !repoRelatedFlag)
                || (this == DEBUG_LINK)
                || (this == REPORT_LINK)) {

            if (selectedCaseCount != 1) {
                throw new DesignerPrivilegeException("Please select one case only.");
            }

            if (this == SURVEY_LINK && activeCaseIncludedFlag) {
                throw new DesignerPrivilegeException("Unable to open an active case in Survey.\n"
                        + "Please unlock the case first.");
            }

            return true;
        } else {


            // Mixed-server selections are refused for every non-link action.
            if (liveDbRelatedFlag && repoRelatedFlag) {
                throw new DesignerPrivilegeException("Unable to operate on both Live and Repository cases at the same time.\n"
                        + "Please only select cases from the same server.");
            }

            // UNLOCK_CASES is exempt because unlocking acts on active cases, and its own check
            // below demands at least one.
            if (this != UNLOCK_CASES && activeCaseIncludedFlag) {
                throw new DesignerPrivilegeException("Unable to " + this + " an active case.");
            }

            // Only a user at exactly FULL needs export info privilege to write. INSTRUMENT_SUPER
            // and above skip this check.
            if (this == WRITE_CASES && (userDesignerPriv == PrivilegeLevel.FULL && userInfoPriv.isWeakerThan(InfoPrivilegeLevel.INFO_PRIV_EXPORT))) {
                throw new DesignerPrivilegeException("User with Instrument Full privilege must have info export privilege " + "to " + StringUtil.toLower(actionName) + " cases.");
            }

            // Writing needs no more than FULL, so it returns before the INSTRUMENT_SUPER
            // threshold. For example, a FULL user with INFO_PRIV_EXPORT writing two Live cases
            // gets true here.
            if (this == WRITE_CASES) {
                return true;
            }

            // For example, a FULL user resetting a Live case passes every earlier check and is
            // refused here.
            if (userDesignerPriv.isWeakerThan(PrivilegeLevel.INSTRUMENT_SUPER)) {
                throw new DesignerPrivilegeException("Users require Instrument Super privilege and up to continue.");
            }

            // For these three actions, a Repository case requires SYSTEM_SUPER.
            if ((this == DUPLICATE_CASES || this == MOVE_CASES || this == DELETE_CASES) && repoRelatedFlag
                    && userDesignerPriv.isWeakerThan(PrivilegeLevel.SYSTEM_SUPER)) {
                throw new DesignerPrivilegeException("Only System Super user can perform this action on repository");
            }

            // MOVE_CASES returns here, so besides writing it is the only action that can proceed
            // on Repository cases, and only for SYSTEM_SUPER.
            if (this == MOVE_CASES) {
                if (repoRelatedFlag && userDesignerPriv.isWeakerThan(PrivilegeLevel.SYSTEM_SUPER)) {
                    throw new DesignerPrivilegeException("Please select case(s) from Test or Live database.");
                } else {
                    return true;
                }
            }

            // Any other action on a Repository case is refused, even for SYSTEM_SUPER. For
            // example, DUPLICATE_CASES by a system super user passes the check above and stops
            // here.
            if (repoRelatedFlag) {
                throw new DesignerPrivilegeException("Unable to perform this action on Repository cases at this time.\n"
                        + "Please select case(s) in Test or Live database.");
            }

            // When internalFlag is false and InstrumentModes.isRealMode accepts the mode,
            // resetting or deleting more than one case needs COHORT_OWNER or SYSTEM_SUPER.
            if ((this == RESET_CASES || this == DELETE_CASES) && !internalFlag
                    && InstrumentModes.isRealMode(selectedInstrumentMode) && selectedCaseCount > 1
                    && userDesignerPriv.isWeakerThan(PrivilegeLevel.COHORT_OWNER)) {
                throw new DesignerPrivilegeException("Invalid Case Management Option - only System Super user and Cohort Owners\n"
                        + "may reset or delete multiple cases in external REAL mode.");
            }

            if (this == UNLOCK_CASES && !activeCaseIncludedFlag) {
                throw new DesignerPrivilegeException("Please select at least one active case.");
            }

            return true;
        }
    }

    @Override
    public String toString() {
        return actionName;
    }

    /**
     * Matches the display label, not the constant name, and is case-sensitive: "Delete" gives
     * DELETE_CASES, while "DELETE", an unknown label or null gives null.
     */
    public static SurveyManagerAction getSurveyManagerAction(final String name) {
        for (SurveyManagerAction action : SurveyManagerAction.values()) {
            if (action.actionName.equals(name)) {
                return action;
            }
        }

        return null;
    }
}
