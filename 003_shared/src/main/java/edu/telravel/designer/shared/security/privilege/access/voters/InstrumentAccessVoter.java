/*
 * Decides access to one instrument's data by matching a request's CRUD kind, exact action and data
 * type against tiers of privilege level. The static block builds nested enum sets once, at class
 * load: the create/delete set feeds the update set, the update set feeds the read-only view set,
 * and the view set feeds the checked-types set. vote first checks that the request names the
 * record's instrument, then walks the tiers from highest to lowest. Each tier tests isAtLeast, so
 * a higher-privileged user also reaches the rules of the lower tiers. The first matching rule
 * returns ALLOW, and because no rule returns DENY, any unmatched request ends as ABSTAIN.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.exceptions.DesignerPrivilegeException;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.AccessRequest;
import edu.telravel.designer.shared.security.privilege.access.requests.InstrumentAccessRequest;
import edu.telravel.designer.shared.security.privilege.access.requests.TranslationAccessRequest;
import edu.telravel.designer.shared.utility.SetUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import lombok.NonNull;

/**
 * Decides if a {@link InstrumentAccessRequest} or a
 * {@link TranslationAccessRequest} should be allowed or denied based on a user's {@link PrivilegeLevel}.
 */
public class InstrumentAccessVoter implements Voter {
  /**
   * Types a FULL user may create or delete; the update and view sets are built on top of it.
   */
  static final Set<DesignerData> FULL_CREATE_DELETE_SET;
  /**
   * The create/delete types plus the instrument, question text and user-guide folder, which FULL
   * users may update.
   */
  static final Set<DesignerData> FULL_UPDATE_SET;
  /**
   * Types readable at READ_ONLY: folders and other view-only types, plus every type in
   * FULL_UPDATE_SET.
   */
  static final Set<DesignerData> READ_ONLY_VIEW_SET;
  /**
   * The widest set: the read-only view types plus user management, personal query, translator
   * comment and language.
   */
  static final Set<DesignerData> CHECKED_TYPES;

  static {
    FULL_CREATE_DELETE_SET = SetUtil.immutableEnumSet(
        DesignerData.SECTION,
        DesignerData.ROSTER,
        DesignerData.PICK,
        DesignerData.RANGE,
        DesignerData.AOI,
        DesignerData.AOI_FOLDER,
        DesignerData.SYMBOL_DOCUMENTED,
        DesignerData.SYMBOL_MEDIA,
        DesignerData.HELP,
        DesignerData.USERGUIDE,
        DesignerData.MEDIA,
        DesignerData.LITERAL_STRING,
        DesignerData.DNT_LITERAL_STRING,
        DesignerData.AUDIO,
        DesignerData.IMAGE,
        DesignerData.VIDEO,
        DesignerData.MEDIA_LINK_Q,
        DesignerData.QUESTION,
        DesignerData.QUESTION_TEXT,
        DesignerData.DOCUMENTATION,
        DesignerData.ROSTER_QUESTION,
        DesignerData.TRANSLATOR_COMMENT
    );

    // EnumSet.of gives a mutable set, so the create/delete types can be merged in before it is
    // wrapped. QUESTION_TEXT is already in the create/delete set, and the union keeps a single
    // copy of it.
    final Set<DesignerData> fullUpdateSet = EnumSet.of(
        DesignerData.INSTRUMENT,
        DesignerData.QUESTION_TEXT,
        DesignerData.USERGUIDE_FOLDER
    );
    fullUpdateSet.addAll(FULL_CREATE_DELETE_SET);
    // The unmodifiable wrapper stops the static set from being changed once the class has loaded.
    FULL_UPDATE_SET = Collections.unmodifiableSet(fullUpdateSet);

    final Set<DesignerData> readOnlyTypeSet = EnumSet.of(
        DesignerData.ROUND,
        DesignerData.INFO_FOLDER,
        DesignerData.SECTION_FOLDER,
        DesignerData.ROSTER_FOLDER,
        DesignerData.PICK_FOLDER,
        DesignerData.PICKRO_FOLDER,
        DesignerData.RANGE_FOLDER,
        DesignerData.AOI_FOLDER,
        DesignerData.SYMBOL_FOLDER,
        DesignerData.LITERAL_STRING_FOLDER,
        DesignerData.DO_NOT_TRANSLATE,
        DesignerData.HELP_FOLDER,
        DesignerData.USERGUIDE_FOLDER,
        DesignerData.MEDIA_FOLDER,
        DesignerData.PICKRO,
        DesignerData.SYMBOL_DOCUMENTED_FOLDER,
        DesignerData.SYMBOL_MEDIA_FOLDER,
        DesignerData.INFO_MODE_FOLDER,
        DesignerData.INSTRUMENT_AUTHENTICATE,
        DesignerData.UPDATE,
        DesignerData.LANGUAGE
    );
    // Folding in FULL_UPDATE_SET makes every type a FULL user can update or create also readable
    // at READ_ONLY.
    readOnlyTypeSet.addAll(FULL_UPDATE_SET);
    READ_ONLY_VIEW_SET = Collections.unmodifiableSet(readOnlyTypeSet);

    final Set<DesignerData> checkedTypes = EnumSet.of(
        DesignerData.USER_MANAGEMENT,
        DesignerData.PERSONAL_QUERY,
        DesignerData.TRANSLATOR_COMMENT,
        DesignerData.LANGUAGE
    );
    checkedTypes.addAll(READ_ONLY_VIEW_SET);
    CHECKED_TYPES = Collections.unmodifiableSet(checkedTypes);
  }

  /**
   * Compares the exact class with ==, so a subclass of either request type gets false.
   */
  @Override
  public boolean votesOn(@NonNull final Class<? extends AccessRequest> accessRequestType) {
    return accessRequestType == InstrumentAccessRequest.class
        || accessRequestType == TranslationAccessRequest.class;
  }

  @Override
  @NonNull
  public VoterDecision vote(@NonNull final PrivilegeRecord userPrivilegeRecord, @NonNull final AccessRequest request) {
    // Enforces the Voter contract: callers are expected to check votesOn first, and an unsupported
    // type throws instead of abstaining.
    if (!votesOn(request.getClass())) {
      throw new UnsupportedOperationException("Unsupported request: " + request);
    }

    // A request for a different instrument throws rather than abstaining, so no rule below can
    // grant it.
    if (userPrivilegeRecord.getInstrumentId() != ((InstrumentAccessRequest) request).instrumentId()) {
      throw new DesignerPrivilegeException("User does not have any privileges.");
    }

    final DesignerAction action = request.action();
    final Cruds crud = action.crud;
    final PrivilegeLevel userPriv = userPrivilegeRecord.getPrivilegeLevel();
    final DesignerData designerType = request.dataType();

    // INSTRUMENT is not in FULL_CREATE_DELETE_SET, so creating or deleting the instrument itself
    // is granted only here.
    if (userPriv.isAtLeast(PrivilegeLevel.COHORT_OWNER)) {
      if ((crud == Cruds.CREATE || crud == Cruds.DELETE) && designerType == DesignerData.INSTRUMENT) {
        return VoterDecision.ALLOW;
      }
    }

    // Instrument-wide administration: instrument settings and authentication, languages, user
    // management, bulk uploads of questions and picks, export, and info-mode folders.
    if (userPriv.isAtLeast(PrivilegeLevel.INSTRUMENT_SUPER)) {
      if (crud == Cruds.UPDATE && (designerType == DesignerData.INSTRUMENT || designerType == DesignerData.INSTRUMENT_AUTHENTICATE)) {
        return VoterDecision.ALLOW;
      } else if ((crud == Cruds.CREATE || crud == Cruds.UPDATE || crud == Cruds.DELETE)
          && designerType == DesignerData.LANGUAGE) {
        return VoterDecision.ALLOW;
      } else if ((crud == Cruds.READ || crud == Cruds.UPDATE) && designerType == DesignerData.USER_MANAGEMENT) {
        return VoterDecision.ALLOW;
      } else if (action == DesignerAction.UPLOAD && (designerType == DesignerData.QUESTION
          || designerType == DesignerData.PICK) ) {
        return VoterDecision.ALLOW;
      } else if (action == DesignerAction.EXPORT && designerType == DesignerData.INSTRUMENT) {
        return VoterDecision.ALLOW;
      } else if ((crud == Cruds.CREATE || crud == Cruds.DELETE) && designerType == DesignerData.INFO_MODE_FOLDER) {
        return VoterDecision.ALLOW;
      }
    }

    // Crud checks accept any action that maps to that Cruds value, while the PASTE, UPLOAD, DELETE
    // and ADD checks compare the exact DesignerAction.
    if (userPriv.isAtLeast(PrivilegeLevel.FULL)) {
      if (crud == Cruds.UPDATE && FULL_UPDATE_SET.contains(designerType)) {
        return VoterDecision.ALLOW;
      } else if ((crud == Cruds.CREATE || crud == Cruds.DELETE)
          && FULL_CREATE_DELETE_SET.contains(designerType)) {
        return VoterDecision.ALLOW;
      } else if (action == DesignerAction.PASTE
          && designerType == DesignerData.PICKRO) {
        return VoterDecision.ALLOW;
      } else if (action == DesignerAction.UPLOAD
          && designerType == DesignerData.MEDIA) {
        return VoterDecision.ALLOW;
      } else if ((action == DesignerAction.DELETE || action == DesignerAction.ADD) && designerType == DesignerData.TRANSLATOR_COMMENT) {
        return VoterDecision.ALLOW;
      }
    }

    // Lets translators edit or remove translator comments regardless of language.
    if (userPriv.isAtLeast(PrivilegeLevel.TRANSLATE_ONLY)) {
      if ((action == DesignerAction.DELETE || action == DesignerAction.UPDATE)
          && designerType == DesignerData.TRANSLATOR_COMMENT) {
        //ADD for TRANSLATOR_COMMENTS is taken care of by language-specific translation requests
        return VoterDecision.ALLOW;
      }
    }

    // Example: READ on ROUND is allowed here, but READ on USER_MANAGEMENT is not in the view set,
    // so only the INSTRUMENT_SUPER tier grants it.
    if (userPriv.isAtLeast(PrivilegeLevel.READ_ONLY)) {
      if (crud == Cruds.READ && READ_ONLY_VIEW_SET.contains(designerType)) {
        return VoterDecision.ALLOW;
      } else if (action == DesignerAction.WRITE_OUT
          && designerType == DesignerData.MEDIA) {
        return VoterDecision.ALLOW;
      } else if (action == DesignerAction.EXECUTE
          && designerType == DesignerData.PERSONAL_QUERY) {
        return VoterDecision.ALLOW;
      }
    }

    // Reached when no tier matched, including any data type that appears in none of the sets.
    return VoterDecision.ABSTAIN;
  }
}
