/*
 * Votes only on requests whose class is exactly AccessRequest, not on the instrument-scoped
 * subclasses, and rules on instrument, round and cohort data by privilege level. It never denies;
 * anything outside its rules abstains.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import static edu.telravel.designer.shared.designerrules.DesignerData.COHORT;
import static edu.telravel.designer.shared.designerrules.DesignerData.INSTRUMENT;
import static edu.telravel.designer.shared.designerrules.DesignerData.ROUND;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;
import edu.telravel.designer.shared.utility.SetUtil;

import java.util.Set;

import lombok.NonNull;

public class CohortAccessVoter extends AbstractVoter<AccessRequest> {

    /**
     * Data types outside this set get ABSTAIN.
     */
    private static final Set<DesignerData> CHECKED_TYPES;

    static {
        CHECKED_TYPES = SetUtil.immutableEnumSet(
                INSTRUMENT,
                ROUND,
                COHORT
        );
    }

    public CohortAccessVoter() {
        super(AccessRequest.class);
    }

    @Override
    protected @NonNull VoterDecision voteOnAccess(@NonNull PrivilegeRecord userPrivilegeRecord,
                                  @NonNull AccessRequest request) {

        if (!CHECKED_TYPES.contains(request.dataType())) {
            return VoterDecision.ABSTAIN;
        }

        Cruds crud = request.action().crud;

        PrivilegeLevel userPriv = userPrivilegeRecord.getPrivilegeLevel();
        // Cohort owners get the narrow create and update rights below, and any user at READ_ONLY
        // or higher may read. For example, a cohort owner asking to UPDATE an INSTRUMENT fails the
        // first test, is not a READ, and so abstains.
        if (userPriv.isAtLeast(PrivilegeLevel.COHORT_OWNER)
                && isCohortOwnerAllowedAction(crud, request.dataType())) {
            return VoterDecision.ALLOW;
        } else if (userPriv.isAtLeast(PrivilegeLevel.READ_ONLY) && crud == Cruds.READ) {
            return VoterDecision.ALLOW;
        }

        return VoterDecision.ABSTAIN;
    }

    /**
     * CREATE is allowed for INSTRUMENT and ROUND, and UPDATE only for ROUND; COHORT data and every
     * other crud kind are excluded.
     */
    private boolean isCohortOwnerAllowedAction(Cruds crud, DesignerData designerType) {
        return (crud == Cruds.CREATE && (designerType == INSTRUMENT || designerType == ROUND))
                || (crud == Cruds.UPDATE && designerType == ROUND);
    }

}
