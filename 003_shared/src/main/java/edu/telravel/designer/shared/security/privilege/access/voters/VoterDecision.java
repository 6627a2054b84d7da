package edu.telravel.designer.shared.security.privilege.access.voters;

/**
 * Represents possible decisions by a {@link Voter}.
 */
public enum VoterDecision {
  /**
   * Represents neither allowing nor denying a {@link AccessRequest}
   */
  ABSTAIN,
  /**
   * Represents denying a {@link AccessRequest}
   */
  DENY,
  /**
   * Represents allowing a {@link AccessRequest}
   */
  ALLOW
}
