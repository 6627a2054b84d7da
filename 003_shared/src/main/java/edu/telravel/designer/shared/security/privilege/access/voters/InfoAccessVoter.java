/*
 * Decides access in a runtime info mode for requests whose class is exactly RuntimeAccessRequest.
 * It first checks that the data type is in its set and that the request's instrument matches the
 * user's. It then works out an effective info level: INFO_SUPER for instrument supers, otherwise
 * the level stored for the requested mode, or INFO_PRIV_NONE if there is none. Cohort owners are
 * allowed outright, and users at READ_ONLY or above pass through a series of rules from the
 * broadest to the narrowest. It never returns DENY.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import static edu.telravel.designer.shared.designerrules.DesignerData.INSTRUMENT;
import static edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel.INFO_PRIV_EXPORT;
import static edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel.INFO_PRIV_READ;
import static edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel.INFO_PRIV_WRITE;
import static edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel.INFO_SUPER;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.INSTRUMENT_SUPER;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.READ_ONLY;

import edu.telravel.designer.shared.designerobject.InfoPrivilegeRecord;
import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.exceptions.DesignerPrivilegeException;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.RuntimeAccessRequest;
import edu.telravel.designer.shared.utility.SetUtil;

import java.util.EnumSet;
import java.util.Set;

import lombok.NonNull;

public class InfoAccessVoter extends AbstractVoter<RuntimeAccessRequest> {

    /**
     * Data types on which an INFO_SUPER user may perform any action, not just read.
     */
    static final Set<DesignerData> INFO_SUPER_CRUDS_PRIV_SET = SetUtil.immutableEnumSet(
            DesignerData.INFOSHEET,
            DesignerData.INTERVIEWER,
            DesignerData.CASE,
            DesignerData.CASE_ENCRYPT_CONFIG,
            DesignerData.INSTRUMENT_RUNTIME_PASSWORD
    );

    /**
     * Union of the super set with INSTRUMENT and INFO_MODE_FOLDER; requests for types outside it
     * abstain.
     */
    static final Set<DesignerData> INFO_PRIV_SET;

    static {

        Set<DesignerData> infoDataTypes = EnumSet.copyOf(INFO_SUPER_CRUDS_PRIV_SET);
        infoDataTypes.addAll(EnumSet.of(
                INSTRUMENT,
                DesignerData.INFO_MODE_FOLDER
        ));

        INFO_PRIV_SET = EnumSet.copyOf(infoDataTypes);
    }

    public InfoAccessVoter() {
        super(RuntimeAccessRequest.class);
    }

    @Override
    protected @NonNull VoterDecision voteOnAccess(@NonNull PrivilegeRecord userPrivilegeRecord,
                                                 @NonNull RuntimeAccessRequest request) {

        DesignerData designerType = request.dataType();

        if (!INFO_PRIV_SET.contains(designerType)) {
            return VoterDecision.ABSTAIN;
        }

        // Throws rather than returning DENY, so the exception propagates out of
        // AccessManager.userHasAccess instead of producing false.
        if (userPrivilegeRecord.getInstrumentId() != request.instrumentId()) {
            throw new DesignerPrivilegeException("User does not have any privileges.");
        }

        DesignerAction action = request.action();
        Cruds cruds = action.crud;

        PrivilegeLevel privLevel = userPrivilegeRecord.getPrivilegeLevel();
        InfoPrivilegeRecord infoPrivRecord = userPrivilegeRecord.getInfoPrivilegeRecordForMode(request.instrumentMode());
        // The mode lookup runs even when INFO_SUPER overrides its result.
        InfoPrivilegeLevel infoPrivLevel = privLevel.isAtLeast(INSTRUMENT_SUPER) ?
                INFO_SUPER :
                infoPrivRecord != null ? infoPrivRecord.getInfoPrivilegeLevel() : InfoPrivilegeLevel.INFO_PRIV_NONE;

        // Cohort owners and above skip the info-level checks for every action on every type in
        // INFO_PRIV_SET.
        if (privLevel.isAtLeast(PrivilegeLevel.COHORT_OWNER)) {
            return VoterDecision.ALLOW;
        } else if (privLevel.isAtLeast(READ_ONLY)) {

            // INFO_SUPER may read any type in the set, act on the super set types, and export an
            // INSTRUMENT; other cases fall through to the narrower rules below.
            if(infoPrivLevel.isAtLeast(INFO_SUPER)) {
                if (cruds == Cruds.READ) {
                    return VoterDecision.ALLOW;
                } else if (INFO_SUPER_CRUDS_PRIV_SET.contains(designerType)) {
                    return VoterDecision.ALLOW;
                } else if (designerType == INSTRUMENT && action == DesignerAction.EXPORT) {
                    return VoterDecision.ALLOW;
                }
            }

            // Export at this level covers only info sheets and mode folders.
            if(infoPrivLevel.isAtLeast(INFO_PRIV_EXPORT) && action == DesignerAction.EXPORT &&
                    (designerType == DesignerData.INFOSHEET || designerType == DesignerData.INFO_MODE_FOLDER))  {
                return VoterDecision.ALLOW;
            }

            // Write level allows create, update and delete, but only on INFOSHEET.
            if(infoPrivLevel.isAtLeast(INFO_PRIV_WRITE) && (cruds == Cruds.CREATE || cruds == Cruds.UPDATE || cruds == Cruds.DELETE) &&
                    designerType == DesignerData.INFOSHEET) {
                return VoterDecision.ALLOW;
            }

            if (infoPrivLevel.isAtLeast(INFO_PRIV_READ) && cruds == Cruds.READ &&
                    (designerType == DesignerData.INFOSHEET || designerType == DesignerData.CASE)) {
                return VoterDecision.ALLOW;
            }

            // These reads need no info privilege, only the READ_ONLY base level.
            if (cruds == Cruds.READ && (designerType == DesignerData.INTERVIEWER ||
                    designerType == DesignerData.INSTRUMENT_RUNTIME_PASSWORD)) {
                return VoterDecision.ALLOW;
            }

        }

        // Reached by users below READ_ONLY and by any request that no rule matched.
        return VoterDecision.ABSTAIN;
    }

}
