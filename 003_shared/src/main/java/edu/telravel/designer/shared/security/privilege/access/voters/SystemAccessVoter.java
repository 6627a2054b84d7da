/*
 * Grants users at READ_ONLY or above access to three system-level data types: reading all of them,
 * plus create, update and delete on personal queries. Requests for any other data type get ABSTAIN
 * before the privilege level is checked, and no path returns DENY.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;
import edu.telravel.designer.shared.utility.SetUtil;

import java.util.Set;

import lombok.NonNull;

/**
 * Decides if a {@link AccessRequest} for system-level data should be allowed or denied
 * based on a user's {@link PrivilegeLevel}.
 */
public class SystemAccessVoter extends AbstractVoter<AccessRequest> {
  static final Set<DesignerData> SYSTEM_READ_SET;

  static {
    SYSTEM_READ_SET = SetUtil.immutableEnumSet(
        DesignerData.ROOT,
        DesignerData.DISPLAY_SCHEME,
        DesignerData.PERSONAL_QUERY
    );
  }

  public SystemAccessVoter() {
    // Registers the base AccessRequest class as the request type this voter handles.
    super(AccessRequest.class);
  }

  @Override
  @NonNull
  protected VoterDecision voteOnAccess(@NonNull final PrivilegeRecord userPrivilegeRecord, @NonNull final AccessRequest request) {
    // Throws for a request type this voter does not handle, instead of abstaining.
    if (!votesOn(request.getClass())) {
      throw new UnsupportedOperationException("Unsupported request type: " + request.getClass());
    }
    if (!SYSTEM_READ_SET.contains(request.dataType())) {
      //abstain if this request is for non-system level data
      return VoterDecision.ABSTAIN;
    }

    if (userPrivilegeRecord.getPrivilegeLevel().isAtLeast(PrivilegeLevel.READ_ONLY)) {
      final Cruds crud = request.action().crud;
      final DesignerData designerType = request.dataType();

      if (crud == Cruds.READ && SYSTEM_READ_SET.contains(designerType)) {
        return VoterDecision.ALLOW;
      } else if ((crud == Cruds.CREATE || crud == Cruds.UPDATE || crud == Cruds.DELETE)
          && designerType == DesignerData.PERSONAL_QUERY) {
        return VoterDecision.ALLOW;
      }
    }

    return VoterDecision.ABSTAIN;
  }
}
