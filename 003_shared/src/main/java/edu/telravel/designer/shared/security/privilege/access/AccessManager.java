/*
 * Decides whether a user's privilege record permits an access request by polling an ordered list
 * of voters. Only voters whose votesOn accepts the request's class are asked to vote. A single
 * DENY ends the check with false. Otherwise the result is true only if at least one voter returned
 * ALLOW, so a request that every voter skips or abstains on is refused.
 */
package edu.telravel.designer.shared.security.privilege.access;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;
import edu.telravel.designer.shared.security.privilege.access.voters.CohortAccessVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.DocAccessVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.InfoAccessVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.InstrumentAccessVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.SystemAccessVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.SystemSuperUserVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.TranslationAccessVoter;
import edu.telravel.designer.shared.security.privilege.access.voters.Voter;
import edu.telravel.designer.shared.security.privilege.access.voters.VoterDecision;

import java.util.List;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AccessManager {

    /**
     * Fixed when the manager is built and consulted in list order on every call.
     */
    @NonNull
    private final List<Voter> requestVoterList;


    /**
     * Default voter set, consulted in the order written.
     */
    public AccessManager() {
        this(
                new SystemSuperUserVoter(),
                new SystemAccessVoter(),
                new CohortAccessVoter(),
                new InstrumentAccessVoter(),
                new DocAccessVoter(),
                new TranslationAccessVoter(),
                new InfoAccessVoter()
        );
    }

    /**
     * List.of copies the varargs array into an immutable list and rejects null elements, so the
     * voter list cannot change after construction.
     */
    AccessManager(Voter... voters) {
        this.requestVoterList = List.of(voters);
    }

    /**
     * A voter that throws, as InfoAccessVoter does on an instrument mismatch, ends the loop with
     * that exception instead of a boolean.
     */
    public boolean userHasAccess(@NonNull PrivilegeRecord userPrivilegeRecord, @NonNull AccessRequest request) {
        boolean allowAccess = false;

        for (Voter voter : requestVoterList) {
            // Don't call vote() on voters that don't apply
            if (!voter.votesOn(request.getClass())) {
                continue;
            }

            VoterDecision decision = voter.vote(userPrivilegeRecord, request);
            log.trace("{} -> {} -> {}", request, voter.getClass().getSimpleName(), decision);
            switch (decision) {
                case DENY:
                    // A deny wins at once, even over an ALLOW from an earlier voter.
                    return false;
                case ALLOW:
                    // Keep looping so a later voter can still deny.
                    allowAccess = true;
                    break;
                case ABSTAIN:
                    break;
                default:
                    throw new UnsupportedOperationException("Unknown VoterDecision: " + decision);
            }
        }

        // False when no applicable voter allowed the request, including when none applied.
        return allowAccess;
    }

}
