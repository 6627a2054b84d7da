/*
 * Grants documentation actions to users at DOC_ONLY privilege or above. It handles only requests
 * whose class is exactly InstrumentAccessRequest, never denies, and abstains for data types
 * outside its set or for SPECIAL actions.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import static edu.telravel.designer.shared.designerrules.DesignerData.AOI;
import static edu.telravel.designer.shared.designerrules.DesignerData.AOI_FOLDER;
import static edu.telravel.designer.shared.designerrules.DesignerData.DOCUMENTATION;
import static edu.telravel.designer.shared.designerrules.DesignerData.RANGE;
import static edu.telravel.designer.shared.designerrules.DesignerData.RANGE_FOLDER;
import static edu.telravel.designer.shared.designerrules.DesignerData.SYMBOL_DOCUMENTED;
import static edu.telravel.designer.shared.designerrules.DesignerData.SYMBOL_DOCUMENTED_FOLDER;
import static edu.telravel.designer.shared.designerrules.DesignerData.SYMBOL_FOLDER;
import static edu.telravel.designer.shared.designerrules.DesignerData.USERGUIDE;
import static edu.telravel.designer.shared.designerrules.DesignerData.USERGUIDE_FOLDER;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.InstrumentAccessRequest;
import edu.telravel.designer.shared.utility.SetUtil;

import java.util.Set;

import lombok.NonNull;

public class DocAccessVoter extends AbstractVoter<InstrumentAccessRequest> {

    /**
     * Documentation data types: folders and items for ranges, AOIs, symbols and user guides, plus
     * DOCUMENTATION itself. The field is visible within the package.
     */
    static final Set<DesignerData> DOC_CRUD_SET = SetUtil.immutableEnumSet(
            RANGE_FOLDER,
            AOI_FOLDER,
            SYMBOL_FOLDER,
            USERGUIDE_FOLDER,
            RANGE,
            AOI,
            SYMBOL_DOCUMENTED_FOLDER,
            SYMBOL_DOCUMENTED,
            USERGUIDE,
            DOCUMENTATION
    );

    public DocAccessVoter() {
        super(InstrumentAccessRequest.class);
    }

    @Override
    protected @NonNull VoterDecision voteOnAccess(@NonNull PrivilegeRecord userPrivilegeRecord,
            @NonNull InstrumentAccessRequest request) {

        // All three tests must pass. For example, a DOC_ONLY user doing UPDATE on RANGE gets
        // ALLOW, while the same user with a SPECIAL action abstains. The request's instrument id
        // plays no part in this rule.
        if (DOC_CRUD_SET.contains(request.dataType())
                && userPrivilegeRecord.getPrivilegeLevel().isAtLeast(PrivilegeLevel.DOC_ONLY)
                && request.action().crud != Cruds.SPECIAL) {
            return VoterDecision.ALLOW;
        }

        return VoterDecision.ABSTAIN;
    }


}
