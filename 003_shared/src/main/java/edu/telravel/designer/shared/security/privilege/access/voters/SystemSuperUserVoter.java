/*
 * Allows every request from a SYSTEM_SUPER user and abstains for everyone else; votesOn returns
 * true for any request type, so this voter never throws for an unsupported request.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;

import lombok.NonNull;

/**
 * Allows {@link PrivilegeLevel#SYSTEM_SUPER} users any and all requests,
 * and abstains for other users.
 */
public class SystemSuperUserVoter implements Voter {
  @Override
  public boolean votesOn(@NonNull Class<? extends AccessRequest> accessRequestType) {
    return true;
  }

  @Override
  @NonNull
  public VoterDecision vote(@NonNull PrivilegeRecord userPrivilegeRecord, @NonNull AccessRequest accessRequest) {
    // Uses exact equality rather than isAtLeast, so only SYSTEM_SUPER itself qualifies.
    if (userPrivilegeRecord.getPrivilegeLevel() == PrivilegeLevel.SYSTEM_SUPER) {
      return VoterDecision.ALLOW;
    }
    return VoterDecision.ABSTAIN;
  }
}
