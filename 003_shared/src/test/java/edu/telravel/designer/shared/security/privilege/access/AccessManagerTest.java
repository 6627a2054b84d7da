/*
 * Pins down the access rules with JUnit 5. Helpers build a privilege record for instrument 7 and
 * the four request kinds: plain, instrument, translation and runtime. The `is` helpers compare one
 * voter's decision with the expected ALLOW, DENY or ABSTAIN. The Manager tests give AccessManager
 * stub voters to fix how votes combine, while the other nested classes call each concrete voter
 * directly over a grid of levels, actions and data types. Every test builds its own records, so no
 * state is shared.
 */
package edu.telravel.designer.shared.security.privilege.access;

import static edu.telravel.designer.shared.designerrules.DesignerData.*;
import static edu.telravel.designer.shared.enums.DesignerAction.*;
import static edu.telravel.designer.shared.enums.DesignerAction.UPDATE;
import static edu.telravel.designer.shared.security.privilege.PrivilegeLevel.*;
import static edu.telravel.designer.shared.security.privilege.access.voters.VoterDecision.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.telravel.designer.shared.designerobject.*;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.exceptions.DesignerPrivilegeException;
import edu.telravel.designer.shared.security.privilege.*;
import edu.telravel.designer.shared.security.privilege.access.requests.*;
import edu.telravel.designer.shared.security.privilege.access.voters.*;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class AccessManagerTest {
  /**
   * Every helper-built record and request carries this id, so voters see matching ids unless a
   * test sets another one; 8 is used for each mismatch case.
   */
  private static final int INST = 7;

  private static PrivilegeRecord rec(PrivilegeLevel level) {
    PrivilegeRecord r = new PrivilegeRecord();
    r.setInstrumentId(INST);
    r.setPrivilegeLevel(level);
    return r;
  }

  private static AccessRequest req(DesignerAction a, DesignerData d) { return new AccessRequest(a, d); }

  private static InstrumentAccessRequest inst(DesignerAction a, DesignerData d) { return new InstrumentAccessRequest(a, d, INST); }

  private static TranslationAccessRequest trans(DesignerAction a, DesignerData d, int lang) { return new TranslationAccessRequest(a, d, INST, lang); }

  /**
   * Builds a fresh record at the given level; use the record overload when a test needs
   * per-language or info entries on the record.
   */
  private static void is(VoterDecision expected, Voter voter, PrivilegeLevel level, AccessRequest q) { is(expected, voter, rec(level), q); }

  private static void is(VoterDecision expected, Voter voter, PrivilegeRecord r, AccessRequest q) {
    // The failure message names the request and the level, so a failing row of a decision table
    // can be found without a debugger.
    assertEquals(expected, voter.vote(r, q), q + " at " + r.getPrivilegeLevel());
  }

  private static RuntimeAccessRequest run(DesignerAction a, DesignerData d, String mode) { return new RuntimeAccessRequest(a, d, INST, mode); }

  /**
   * A voter with a fixed answer. vote fails the test when votes is false, so a non-voting stub
   * that is never asked proves the manager checks votesOn before calling vote.
   */
  private record Stub(boolean votes, VoterDecision decision) implements Voter {
    public boolean votesOn(Class<? extends AccessRequest> type) { return votes; }

    public VoterDecision vote(PrivilegeRecord r, AccessRequest q) {
      assertTrue(votes, "vote called on a non-voter");
      return decision;
    }
  }

  @Nested
  class Manager {
    /**
     * The request is fixed (VIEW on ROOT, level NONE), so the result depends only on the stub
     * votes.
     */
    private boolean decide(Voter... voters) {
      return new AccessManager(voters).userHasAccess(rec(NONE), req(VIEW, ROOT));
    }

    @Test
    void anyDenyWinsOverAllow() {
      // Both orders are checked, so a DENY counts whether it comes before or after an ALLOW.
      assertFalse(decide(new Stub(true, ALLOW), new Stub(true, DENY)));
      assertFalse(decide(new Stub(true, DENY), new Stub(true, ALLOW)));
    }

    @Test
    void needsOneAllowAndIgnoresAbstainAndNonVoters() {
      // An ALLOW among ABSTAINs grants access, and the non-voting DENY does not block it. A lone
      // ABSTAIN gives false, so with no ALLOW there is no access.
      assertTrue(decide(new Stub(true, ABSTAIN), new Stub(true, ALLOW), new Stub(false, DENY)));
      assertFalse(decide(new Stub(true, ABSTAIN)));
    }

    @Test
    void instrumentMismatchEscapesEvenForSystemSuper() {
      PrivilegeRecord other = rec(SYSTEM_SUPER);
      other.setInstrumentId(8);
      // The instrument request throws instead of returning false. The plain request carries no
      // instrument id, so the same record is allowed to delete a cohort.
      assertThrows(DesignerPrivilegeException.class, () -> new AccessManager().userHasAccess(other, inst(VIEW, QUESTION)));
      assertTrue(new AccessManager().userHasAccess(other, req(DELETE, COHORT)));
    }

    @Test
    void abstractVoterVotesOnlyOnItsExactRequestClass() {
      Voter doc = new DocAccessVoter();
      assertTrue(doc.votesOn(InstrumentAccessRequest.class));
      assertFalse(doc.votesOn(RuntimeAccessRequest.class));
      // A request of a class the voter does not vote on is an IllegalArgumentException, not an
      // abstain.
      assertThrows(IllegalArgumentException.class, () -> doc.vote(rec(FULL), run(VIEW, RANGE, "REAL")));
    }

    @Test
    void requestsValidateTheirFields() {
      assertDoesNotThrow(() -> new InstrumentAccessRequest(VIEW, QUESTION, 99_999));
      // The upper bound on instrument ids is exact: 99_999 is accepted and 100_000 throws.
      assertThrows(IllegalArgumentException.class, () -> new InstrumentAccessRequest(VIEW, QUESTION, 100_000));
      // An empty runtime mode, a language id of 0 and a null action are each rejected when the
      // request is built.
      assertThrows(IllegalArgumentException.class, () -> run(VIEW, CASE, ""));
      assertThrows(IllegalArgumentException.class, () -> trans(VIEW, PICK, 0));
      assertThrows(NullPointerException.class, () -> new AccessRequest(null, PICK));
    }
  }

  @Nested
  class SystemAndCohortVoters {
    @Test
    void systemSuperVoterAllowsOnlySystemSuper() {
      is(ALLOW, new SystemSuperUserVoter(), SYSTEM_SUPER, inst(DELETE, INSTRUMENT));
      is(ABSTAIN, new SystemSuperUserVoter(), COHORT_OWNER, req(VIEW, ROOT));
    }

    @Test
    void systemVoterLetsReadOnlyReadSystemDataAndEditPersonalQueries() {
      Voter v = new SystemAccessVoter();
      is(ALLOW, v, READ_ONLY, req(COPY, DISPLAY_SCHEME));
      is(ALLOW, v, READ_ONLY, req(CUT, PERSONAL_QUERY));
      // This voter abstains even for SYSTEM_SUPER on UPDATE and on cohort views, so the super-user
      // allow in the manager comes from SystemSuperUserVoter.
      is(ABSTAIN, v, SYSTEM_SUPER, req(UPDATE, DISPLAY_SCHEME));
      is(ABSTAIN, v, NONE, req(VIEW, ROOT));
      is(ABSTAIN, v, SYSTEM_SUPER, req(VIEW, COHORT));
    }

    @Test
    void cohortVoterLetsOwnersCreateInstrumentsAndRounds() {
      Voter v = new CohortAccessVoter();
      // Owners may add instruments and update rounds but not update instruments, and
      // INSTRUMENT_SUPER may not add rounds. Cohort viewing needs at least READ_ONLY, and the
      // voter abstains on QUESTION whatever the level.
      is(ALLOW, v, COHORT_OWNER, req(ADD, INSTRUMENT));
      is(ALLOW, v, COHORT_OWNER, req(UPDATE, ROUND));
      is(ABSTAIN, v, COHORT_OWNER, req(UPDATE, INSTRUMENT));
      is(ABSTAIN, v, INSTRUMENT_SUPER, req(ADD, ROUND));
      is(ALLOW, v, READ_ONLY, req(VIEW, COHORT));
      is(ABSTAIN, v, NONE, req(VIEW, COHORT));
      is(ABSTAIN, v, SYSTEM_SUPER, req(VIEW, QUESTION));
    }
  }

  @Nested
  class InstrumentVoters {
    private final Voter v = new InstrumentAccessVoter();

    @Test
    void tiersFromCohortOwnerDownToReadOnly() {
      // Each pair of rows marks a tier boundary. DELETE INSTRUMENT needs COHORT_OWNER,
      // authenticate updates need INSTRUMENT_SUPER, and adding translator comments needs FULL.
      // TRANSLATE_ONLY may update translator comments, and READ_ONLY may run personal queries but
      // not view user management.
      is(ALLOW, v, COHORT_OWNER, inst(DELETE, INSTRUMENT));
      is(ABSTAIN, v, INSTRUMENT_SUPER, inst(DELETE, INSTRUMENT));
      is(ALLOW, v, INSTRUMENT_SUPER, inst(UPDATE, INSTRUMENT_AUTHENTICATE));
      is(ALLOW, v, INSTRUMENT_SUPER, inst(EXPORT, INSTRUMENT));
      is(ABSTAIN, v, FULL, inst(UPDATE, INSTRUMENT_AUTHENTICATE));
      is(ALLOW, v, FULL, inst(PASTE, PICKRO));
      is(ALLOW, v, FULL, inst(ADD, TRANSLATOR_COMMENT));
      is(ABSTAIN, v, TRANSLATE_ONLY, inst(ADD, TRANSLATOR_COMMENT));
      is(ALLOW, v, TRANSLATE_ONLY, inst(UPDATE, TRANSLATOR_COMMENT));
      is(ALLOW, v, READ_ONLY, inst(EXECUTE, PERSONAL_QUERY));
      is(ABSTAIN, v, READ_ONLY, inst(VIEW, USER_MANAGEMENT));
      is(ABSTAIN, v, NONE, inst(VIEW, QUESTION));
    }

    @Test
    void fullCreatableTypesAreFullUpdatableAndReadOnlyViewable() {
      // A property over every data type. Whatever FULL may add, it may also delete and update, and
      // whatever FULL may update, READ_ONLY may view.
      for (DesignerData d : DesignerData.values()) {
        if (v.vote(rec(FULL), inst(ADD, d)) == ALLOW) {
          is(ALLOW, v, FULL, inst(DELETE, d));
          is(ALLOW, v, FULL, inst(UPDATE, d));
        }
        if (v.vote(rec(FULL), inst(UPDATE, d)) == ALLOW) {
          is(ALLOW, v, READ_ONLY, inst(VIEW, d));
        }
      }
    }

    @Test
    void docVoterLetsDocOnlyDoNonSpecialActionsOnDocTypes() {
      Voter doc = new DocAccessVoter();
      // DOC_ONLY may delete a RANGE but not EXPORT it. The doc voter abstains for other levels and
      // for QUESTION even at SYSTEM_SUPER.
      is(ALLOW, doc, DOC_ONLY, inst(DELETE, RANGE));
      is(ABSTAIN, doc, DOC_ONLY, inst(EXPORT, RANGE));
      is(ABSTAIN, doc, TRANSLATE_ONLY, inst(UPDATE, USERGUIDE));
      is(ABSTAIN, doc, SYSTEM_SUPER, inst(UPDATE, QUESTION));
    }

    @Test
    void translationVoterUsesPerLanguageLevelFromTranslateOnlyUp() {
      Voter t = new TranslationAccessVoter();
      PrivilegeRecord r = rec(TRANSLATE_ONLY);
      // Language 2 is READ_ONLY and language 3 is WRITE for this translator. The rows show that
      // adding a translator comment needs only READ_ONLY on the language, while text and section
      // updates need WRITE.
      r.getTranslatorLanguagePrivilegeMap().put(2, TranslatorPrivilegeLevel.READ_ONLY);
      r.getTranslatorLanguagePrivilegeMap().put(3, TranslatorPrivilegeLevel.WRITE);
      is(ALLOW, t, r, trans(ADD, TRANSLATOR_COMMENT, 2));
      is(ABSTAIN, t, r, trans(ADD, TRANSLATOR_COMMENT, 4)); // language not in map
      is(ABSTAIN, t, r, trans(UPDATE, QUESTION_TEXT, 2));
      is(ALLOW, t, r, trans(UPDATE, SECTION, 3));
      is(ALLOW, t, r, trans(DELETE, QUESTION_TEXT, 3));
      // Even with WRITE, deleting a PICK is not a translation action, so the voter abstains.
      is(ABSTAIN, t, r, trans(DELETE, PICK, 3));
      r.setPrivilegeLevel(READ_ONLY);
      is(ABSTAIN, t, r, trans(UPDATE, SECTION, 3)); // map ignored below TRANSLATE_ONLY
      r.setInstrumentId(8);
      // A mismatched instrument makes this voter throw instead of abstaining.
      assertThrows(DesignerPrivilegeException.class, () -> t.vote(r, trans(VIEW, PICK, 3)));
    }

    @Test
    void translationRequestsAlsoReachTheInstrumentVoter() {
      // The record has no language map at all and the request is for language 9, so the allow here
      // comes from the instrument-level rules for FULL.
      assertTrue(new AccessManager().userHasAccess(rec(FULL), trans(UPDATE, QUESTION_TEXT, 9)));
    }
  }

  @Nested
  class InfoVoter {
    private final Voter v = new InfoAccessVoter();

    /**
     * Adds one info record for mode REAL only, so requests for any other mode find no info level.
     */
    private PrivilegeRecord withInfo(PrivilegeLevel level, InfoPrivilegeLevel info) {
      PrivilegeRecord r = rec(level);
      InfoPrivilegeRecord ip = new InfoPrivilegeRecord();
      ip.setInstrumentMode("REAL");
      ip.setInfoPrivilegeLevel(info);
      r.getInfoPrivilegeRecordList().add(ip);
      return r;
    }

    @Test
    void nonInfoTypesAbstainAndInstrumentMismatchThrows() {
      PrivilegeRecord other = rec(COHORT_OWNER);
      other.setInstrumentId(8);
      // QUESTION is not an info type and yields ABSTAIN before the instrument check. CASE does
      // reach the check and throws on the mismatched id.
      is(ABSTAIN, v, other, run(VIEW, QUESTION, "REAL"));
      assertThrows(DesignerPrivilegeException.class, () -> v.vote(other, run(VIEW, CASE, "REAL")));
    }

    @Test
    void ownersGetAllAndInstrumentSupersCountAsInfoSuper() {
      is(ALLOW, v, COHORT_OWNER, run(UPDATE, INFO_MODE_FOLDER, "REAL"));
      // INSTRUMENT_SUPER is treated as an info super user for any mode, but INFO_MODE_FOLDER
      // updates stay with owners.
      is(ALLOW, v, INSTRUMENT_SUPER, run(DELETE, CASE, "TEST"));
      is(ALLOW, v, INSTRUMENT_SUPER, run(EXPORT, INSTRUMENT, "TEST"));
      is(ABSTAIN, v, INSTRUMENT_SUPER, run(UPDATE, INFO_MODE_FOLDER, "TEST"));
    }

    @Test
    void readOnlyUsersDependOnTheirInfoLevelForTheMode() {
      PrivilegeRecord export = withInfo(READ_ONLY, InfoPrivilegeLevel.INFO_PRIV_EXPORT);
      // INFO_PRIV_EXPORT covers export and infosheet updates in REAL but not case updates, and it
      // gives nothing in TEST, where no info record exists.
      is(ALLOW, v, export, run(EXPORT, INFO_MODE_FOLDER, "REAL"));
      is(ALLOW, v, export, run(UPDATE, INFOSHEET, "REAL"));
      is(ABSTAIN, v, export, run(UPDATE, CASE, "REAL"));
      is(ABSTAIN, v, export, run(VIEW, INFOSHEET, "TEST")); // no record for mode
      PrivilegeRecord read = withInfo(READ_ONLY, InfoPrivilegeLevel.INFO_PRIV_READ);
      is(ALLOW, v, read, run(VIEW, CASE, "REAL"));
      is(ABSTAIN, v, read, run(ADD, INFOSHEET, "REAL"));
      // READ_ONLY may view interviewers even without an info record. Level NONE gets nothing, even
      // with INFO_SUPER for the mode.
      is(ALLOW, v, READ_ONLY, run(VIEW, INTERVIEWER, "REAL"));
      is(ABSTAIN, v, withInfo(NONE, InfoPrivilegeLevel.INFO_SUPER), run(VIEW, INTERVIEWER, "REAL"));
    }
  }
}
