/*
 * Base for voters bound to exactly one request class, matched by class identity so that subclasses
 * of that request type are not handled. vote() checks the class again before it casts the request
 * and hands it to voteOnAccess.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public abstract class AbstractVoter<T extends AccessRequest> implements Voter {

    @NonNull
    private final Class<T> votesOnRequestType;

    @Override
    public final boolean votesOn(@NonNull Class<? extends AccessRequest> accessType) {
        // Identity comparison: a voter for InstrumentAccessRequest does not vote on
        // RuntimeAccessRequest or TranslationAccessRequest requests.
        return accessType == this.votesOnRequestType;
    }

    @Override
    public final @NonNull VoterDecision vote(@NonNull PrivilegeRecord userPrivilegeRecord,
                                             @NonNull AccessRequest request) {
        if (request.getClass() != this.votesOnRequestType) {
            throw new IllegalArgumentException("Unsupported vote access type: supports " + this.votesOnRequestType
                    + ", called for " + request.getClass());
        }

        // The unchecked cast holds because the check above guarantees the runtime type is exactly
        // T.
        return voteOnAccess(userPrivilegeRecord, (T)request);
    }

    // Children should implement this without the validation logic from vote()
    protected abstract VoterDecision voteOnAccess(PrivilegeRecord userPrivilegeRecord, T request);

}
