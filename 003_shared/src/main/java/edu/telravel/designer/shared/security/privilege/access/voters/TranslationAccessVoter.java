/*
 * Grants per-language translation rights on one instrument by combining the user's overall
 * privilege level with a TranslatorPrivilegeLevel looked up by the request's language. Users below
 * TRANSLATE_ONLY count as NONE for every language. READ_ONLY translators of a language may add
 * translator comments, and WRITE translators may update the types in TRANSLATION_UPDATE_SET or
 * delete question text. No path returns DENY.
 */
package edu.telravel.designer.shared.security.privilege.access.voters;

import edu.telravel.designer.shared.designerobject.PrivilegeRecord;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.Cruds;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.exceptions.DesignerPrivilegeException;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.TranslatorPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.access.requests.TranslationAccessRequest;
import edu.telravel.designer.shared.utility.SetUtil;

import java.util.Set;

import lombok.NonNull;

/**
 * Decides if a {@link TranslationAccessRequest} should be allowed or denied based on a user's {@link PrivilegeLevel}
 * and the target language of the {@link TranslationAccessRequest}.
 */
public class TranslationAccessVoter extends AbstractVoter<TranslationAccessRequest> {
  /**
   * Data types whose translated content a WRITE translator may update.
   */
  static final Set<DesignerData> TRANSLATION_UPDATE_SET;

  static {
    TRANSLATION_UPDATE_SET = SetUtil.immutableEnumSet(
        DesignerData.QUESTION_TEXT,
        DesignerData.MEDIA_LINK_Q,
        DesignerData.HELP,
        DesignerData.PICK,
        DesignerData.SECTION
    );
  }

  public TranslationAccessVoter() {
    super(TranslationAccessRequest.class);
  }

  @Override
  @NonNull
  protected VoterDecision voteOnAccess(@NonNull final PrivilegeRecord userPrivilegeRecord, @NonNull final TranslationAccessRequest request) {
    // A request for another instrument throws instead of abstaining.
    if (userPrivilegeRecord.getInstrumentId() != request.instrumentId()) {
      throw new DesignerPrivilegeException("User does not have any privileges.");
    }
    // A language missing from the map defaults to NONE. Example: a TRANSLATE_ONLY user with WRITE
    // on language 5 who asks about language 7 gets NONE, and the request abstains.
    final TranslatorPrivilegeLevel languageTransPrivLevel = userPrivilegeRecord.getPrivilegeLevel().isAtLeast(PrivilegeLevel.TRANSLATE_ONLY)
        ? userPrivilegeRecord.getTranslatorLanguagePrivilegeMap().getOrDefault(request.languageId(), TranslatorPrivilegeLevel.NONE)
        : TranslatorPrivilegeLevel.NONE;

    if (request.dataType() == DesignerData.TRANSLATOR_COMMENT
        && request.action() == DesignerAction.ADD
        && languageTransPrivLevel.isAtLeast(TranslatorPrivilegeLevel.READ_ONLY)) {
      return VoterDecision.ALLOW;
    } else {
      final boolean userHasTranslatorWritePriv = languageTransPrivLevel.isAtLeast(TranslatorPrivilegeLevel.WRITE);
      // Example: an UPDATE-crud request on PICK passes this test, while one on AUDIO fails it
      // because AUDIO is not in the set.
      final boolean isAllowedTranslatorWriteAction = (request.action().crud == Cruds.UPDATE && TRANSLATION_UPDATE_SET.contains(request.dataType()))
              || (request.action() == DesignerAction.DELETE && request.dataType() == DesignerData.QUESTION_TEXT); //special case to allow deleting question text
      if (userHasTranslatorWritePriv
          && isAllowedTranslatorWriteAction) {
        return VoterDecision.ALLOW;
      }
    }

    return VoterDecision.ABSTAIN;
  }
}
