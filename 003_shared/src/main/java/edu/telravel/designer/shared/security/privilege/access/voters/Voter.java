package edu.telravel.designer.shared.security.privilege.access.voters;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;

import lombok.NonNull;

/**
 * Decides if an {@link AccessRequest} should be allowed or denied based on the user's
 * {@link PrivilegeRecord}.
 *
 * <p>Specify {@link #votesOn(Class)} and implement {@link #vote(PrivilegeRecord, AccessRequest)}.
 */
public interface Voter {
  /**
   * Return true if this {@link Voter} will vote on a {@link AccessRequest}
   * that is of the type {@code accessRequestType}, or false if it will not.
   *
   * @param accessRequestType A {@link Class} that extends {@link AccessRequest}
   * @return true if this will vote on {@code accessRequestType}, false otherwise
   */
  boolean votesOn(@NonNull Class<? extends AccessRequest> accessRequestType); //this takes the type of the class not an instance of it

  /**
   * Decides if a {@link AccessRequest} should be allowed or denied based on the
   * {@link PrivilegeLevel} of the user represented by {@code userPrivilegeRecord}.
   *
   * <p>Callers should only call {@link #votesOn} if the {@code request} is of a particular type
   * and then subsequently call {@link #vote} if that returns true to avoid an
   * {@link UnsupportedOperationException}.
   *
   * @param userPrivilegeRecord A {@link PrivilegeRecord} representing the User making the {@code request}.
   * @param request The {@link AccessRequest} to decide on
   * @return A {@link VoterDecision}
   *
   * @throws UnsupportedOperationException If this cannot process the {@link AccessRequest} type
   */
  @NonNull VoterDecision vote(@NonNull PrivilegeRecord userPrivilegeRecord, @NonNull AccessRequest request);
}
