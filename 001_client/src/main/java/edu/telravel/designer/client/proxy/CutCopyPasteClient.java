/*
 * Sends cut, copy, paste, move and duplicate requests for instrument content to the server, one
 * HTTP POST per method. Each method builds a request with queryBuilder, puts IDs, question numbers
 * and flags in the query string, sends the selected items as the body, and turns an
 * HttpStatusCodeException from an error status into a ClientProxyException that keeps the original
 * as its cause. The class declares no fields of its own, so calls share no client-side state. Only
 * checkingExistingObjName, pasteInstrumentData and checkDuplicatePicks return a server result; the
 * other methods return nothing.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.ws.command.PasteRequest;

import java.util.List;
import java.util.Map;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * A client for the {@code /rest/cut-copy-paste} endpoints.
 */
public class CutCopyPasteClient extends DesignerRestClient {

  /**
   * Passes the endpoint group's base path to the superclass; every method below supplies only the
   * sub-path under it, such as "/paste-sections".
   */
  public CutCopyPasteClient() {
    super("/rest/cut-copy-paste");
  }

  /**
   * Returns one Boolean per entry of the sent name lists, as decoded by the server's reply; the
   * order and meaning of the entries are set by the server, not here.
   */
  public List<Boolean> checkingExistingObjName(final int startInstrumentId, final int destInstrumentId,
                                               final DesignerData objType, final int destRosterId, final boolean isCutting,
                                               final List<String> originalNameList, final List<String> newNameList)
      throws ClientProxyException {
    // The query parameter names here match the Java parameter names, which is not true of several
    // methods below, so check each mapping before renaming anything.
    var queryBuilder = queryBuilder("/check-existing-objects")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("destInstrumentId", destInstrumentId)
        .queryParam("objType", objType)
        .queryParam("destRosterId", destRosterId)
        .queryParam("isCutting", isCutting);
    // Map.of rejects null values, so a null originalNameList or newNameList throws
    // NullPointerException here, before any request is sent.
    var requestBody = Map.of("originalNameList", originalNameList, "newNameList", newNameList);

    try {
      // The three-argument post is used because a typed list is read back from the response; the
      // void methods below use the two-argument form and ignore any reply.
      return this.post(queryBuilder, requestBody, LIST_BOOLEAN);
    } catch (HttpStatusCodeException ex) {
      // Only HTTP error statuses are wrapped; any other exception thrown by post passes through
      // unchanged.
      throw new ClientProxyException("Failed to check for existing objects:", ex);
    }
  }

  /**
   * Pastes the data of a single instrument as a new instrument, returning the new instrument ID.
   */
  public int pasteInstrumentData(final int sourceInstrumentId, final String newInstrumentName,
                                 final String roundName, final String cohortName, final boolean isCut,
                                 final boolean copyRNumFlag, final boolean copyMediaFlag) throws ClientProxyException {
    // No request body is built: every argument, including both names and the three flags, travels
    // in the query string.
    var queryBuilder = queryBuilder("/paste-instrument")
        .queryParam("sourceInstrumentId", sourceInstrumentId)
        .queryParam("newInstrumentName", newInstrumentName)
        .queryParam("roundName", roundName)
        .queryParam("cohortName", cohortName)
        .queryParam("isCut", isCut)
        .queryParam("copyRNumFlag", copyRNumFlag)
        .queryParam("copyMediaFlag", copyMediaFlag);

    try {
      // The second argument is the expected response type, and the int return unboxes it, so a
      // null reply would surface as a NullPointerException rather than a ClientProxyException.
      return this.post(queryBuilder, Integer.class);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste instrument:", ex);
    }
  }

  public void movingSections(final int instrumentId, final int selectedSectionId,
                             final List<NameValuePair> movingSectionList) throws ClientProxyException {
    // The Java parameter selectedSectionId is sent under the name destSectionId, and the moved
    // sections go in the body.
    var queryBuilder = queryBuilder("/move-sections")
        .queryParam("instrumentId", instrumentId)
        .queryParam("destSectionId", selectedSectionId);

    try {
      this.post(queryBuilder, movingSectionList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to move sections:", ex);
    }
  }

  public void pasteSections(final int startInstrumentId, final int endInstrumentId, final int endSectionId,
                            final boolean isCutting, final boolean copyRNumFlag,
                            final List<NameValuePair> sectionNvpList) throws ClientProxyException {
    // isCutting is sent as isCut, the server-side name also used by pasteInstrumentData and the
    // other paste methods.
    var queryBuilder = queryBuilder("/paste-sections")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("endSectionId", endSectionId)
        .queryParam("isCut", isCutting)
        .queryParam("copyRNumFlag", copyRNumFlag);

    try {
      this.post(queryBuilder, sectionNvpList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste sections:", ex);
    }
  }

  public void movingQuestions(final int instrumentId, final int destSectionId, final int destSelectedQNum,
                              final List<NameValuePair> movingQuestionList) throws ClientProxyException {
    // destSelectedQNum is sent as selectedQNum; the same question-number value is named
    // differently by other endpoints (previousQNum, endQNum, destSelectedQNum).
    var queryBuilder = queryBuilder("/move-questions")
        .queryParam("instrumentId", instrumentId)
        .queryParam("destSectionId", destSectionId)
        .queryParam("selectedQNum", destSelectedQNum);

    try {
      this.post(queryBuilder, movingQuestionList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to move questions:", ex);
    }
  }

  public void easyPasteQuestions(final int instrumentId, final int destSectionId, final int destSelectedQNum,
                                 final boolean deletingQElementsFlag, final List<NameValuePair> sourceQuestionList)
      throws ClientProxyException {
    // Three names differ here: destSectionId is sent as sectionId, destSelectedQNum as
    // selectedQNum, and deletingQElementsFlag as deleteAlternateLanguages.
    var queryBuilder = queryBuilder("/simple-paste-questions")
        .queryParam("instrumentId", instrumentId)
        .queryParam("sectionId", destSectionId)
        .queryParam("selectedQNum", destSelectedQNum)
        .queryParam("deleteAlternateLanguages", deletingQElementsFlag);

    try {
      this.post(queryBuilder, sourceQuestionList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste questions:", ex);
    }
  }

  /**
   * Only the destination instrument is sent as a parameter, with no cut flag or second instrument
   * ID, unlike pasteRosters.
   */
  public void easyPasteRosters(final int instrumentId, final List<NameValuePair> sourceRosterList)
      throws ClientProxyException {
    var queryBuilder = queryBuilder("/simple-paste-rosters")
        .queryParam("instrumentId", instrumentId);

    try {
      this.post(queryBuilder, sourceRosterList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste rosters:", ex);
    }
  }

  public void easyPasteRosterQuestions(final int instrumentId, final int destRosterId, final int destSelectedQNum,
                                       final boolean deletingQElementsFlag, final List<NameValuePair> sourceRosterQuestionList)
      throws ClientProxyException {
    // Like easyPasteQuestions but targeted at a roster: destRosterId is sent as rosterId, and
    // deletingQElementsFlag again as deleteAlternateLanguages.
    var queryBuilder = queryBuilder("/simple-paste-roster-questions")
        .queryParam("instrumentId", instrumentId)
        .queryParam("rosterId", destRosterId)
        .queryParam("selectedQNum", destSelectedQNum)
        .queryParam("deleteAlternateLanguages", deletingQElementsFlag);

    try {
      this.post(queryBuilder, sourceRosterQuestionList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste roster questions:", ex);
    }
  }

  public void movingRosterQuestions(final int instrumentId, final int destRosterId, final int destSelectedQNum,
                                    final List<NameValuePair> movingRosterQuestionList) throws ClientProxyException {

    // Unlike movingQuestions, this endpoint takes destSelectedQNum under its own Java name rather
    // than as selectedQNum.
    var queryBuilder = queryBuilder("/move-roster-questions")
        .queryParam("instrumentId", instrumentId)
        .queryParam("destRosterId", destRosterId)
        .queryParam("destSelectedQNum", destSelectedQNum);

    try {
      this.post(queryBuilder, movingRosterQuestionList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to move roster questions:", ex);
    }
  }

  public void pasteRosterQuestions(final int startInstrumentId, final int endInstrumentId, final int endSelectedRosterId,
                                   final int endSelectedQNum, final boolean isCutting, final boolean copyRNumFlag,
                                   final List<NameValuePair> sourceRosterQuestionList) throws ClientProxyException {
    // endSelectedRosterId is sent as endRosterId and endSelectedQNum as endQNum, while isCutting
    // becomes isCut.
    var queryBuilder = queryBuilder("/paste-roster-questions")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("endRosterId", endSelectedRosterId)
        .queryParam("endQNum", endSelectedQNum)
        .queryParam("isCut", isCutting)
        .queryParam("copyRNumFlag", copyRNumFlag);

    try {
      this.post(queryBuilder, sourceRosterQuestionList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste roster questions:", ex);
    }
  }

  public void pasteRosters(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                           final boolean copyRNumFlag, final List<NameValuePair> sourceRosterList)
      throws ClientProxyException {
    // Sends source and destination instrument IDs with the cut and number-copy flags; the rosters
    // themselves go in the body.
    var queryBuilder = queryBuilder("/paste-rosters")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting)
        .queryParam("copyRNumFlag", copyRNumFlag);

    try {
      this.post(queryBuilder, sourceRosterList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste rosters:", ex);
    }
  }

  public void pasteQuestions(final int startInstrumentId, final int endInstrumentId, final int endSelectedSectionId,
                             final int endSelectedQNum, final boolean isCutting, final boolean copyRNumFlag,
                             final List<NameValuePair> sourceQuestionList, final List<Boolean> overwriteFlags)
      throws ClientProxyException {
    // endSelectedQNum is sent as previousQNum, and endSelectedSectionId as endSectionId.
    var queryBuilder = queryBuilder("/paste-questions")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("endSectionId", endSelectedSectionId)
        .queryParam("previousQNum", endSelectedQNum)
        .queryParam("isCut", isCutting)
        .queryParam("copyRNumFlag", copyRNumFlag);

    try {
      // A POST carries a single body, so the question list and overwriteFlags are wrapped
      // together in one PasteRequest.
      this.post(queryBuilder, new PasteRequest(sourceQuestionList, overwriteFlags));
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste questions:", ex);
    }
  }

  public List<NameValuePair> checkDuplicatePicks(final int startInstrumentId, final int endInstrumentId,
                                                 final List<Integer> picksQIdList) throws ClientProxyException {
    // The question IDs are sent as the body and a list of NameValuePair is read back; the caller
    // receives it as decoded, with no filtering here.
    var queryBuilder = queryBuilder("/check-duplicate-picks")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId);

    try {
      return this.post(queryBuilder, picksQIdList, LIST_NAMEVALUEPAIR);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to check for duplicate pick lists:", ex);
    }
  }

  public void pastePicks(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                         final List<NameValuePair> sourcePickList, final List<Boolean> overwriteFlags)
      throws ClientProxyException {
    var queryBuilder = queryBuilder("/paste-picks")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting);

    try {
      // The pick list and overwriteFlags are passed into PasteRequest as given; nothing here
      // checks that the two lists have the same length.
      this.post(queryBuilder, new PasteRequest(sourcePickList, overwriteFlags));
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste picks:", ex);
    }
  }

  public void pasteReadOnlyPicks(final int startInstrumentId, final int endInstrumentId,
                                 final List<NameValuePair> sourcePickList)
      throws ClientProxyException {
    // Unlike pastePicks, no cut flag and no overwrite flags are sent, only the two instrument IDs
    // and the pick list.
    var queryBuilder = queryBuilder("/paste-read-only-picks")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId);

    try {
      this.post(queryBuilder, sourcePickList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste read-only picks:", ex);
    }
  }

  public void pasteRanges(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                          final List<NameValuePair> sourceRangeList) throws ClientProxyException {
    // Same request shape as pasteHelps, pasteAOIs and pasteUserGuides: two instrument IDs and
    // isCut in the query, the items in the body.
    var queryBuilder = queryBuilder("/paste-ranges")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting);

    try {
      this.post(queryBuilder, sourceRangeList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste ranges:", ex);
    }
  }

  public void pasteHelps(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                         final List<NameValuePair> sourceHelpList) throws ClientProxyException {
    // Only the path and the error text distinguish this from pasteRanges.
    var queryBuilder = queryBuilder("/paste-helps")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting);

    try {
      this.post(queryBuilder, sourceHelpList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste helps:", ex);
    }
  }

  public void pasteSymbols(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                           final List<String> origNameList, final List<String> newNameList)
      throws ClientProxyException {
    var queryBuilder = queryBuilder("/paste-symbols")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting);
    // Symbols are sent by name, as two parallel lists keyed origSymbolNameList and
    // newSymbolNameList, instead of as NameValuePair items; Map.of throws NullPointerException if
    // either list is null.
    var requestMap = Map.of("origSymbolNameList", origNameList, "newSymbolNameList", newNameList);

    try {
      this.post(queryBuilder, requestMap);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste symbols:", ex);
    }
  }

  public void pasteAOIs(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                        final List<NameValuePair> sourceAoiList) throws ClientProxyException {
    // The error message spells out "areas of interest" for the aois endpoint.
    var queryBuilder = queryBuilder("/paste-aois")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting);

    try {
      this.post(queryBuilder, sourceAoiList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste areas of interest:", ex);
    }
  }

  public void pasteUserGuides(final int startInstrumentId, final int endInstrumentId, final boolean isCutting,
                              final List<NameValuePair> sourceUserGuideList)
      throws ClientProxyException {
    // Same shape as pasteRanges and pasteHelps, with the user guides in the body.
    var queryBuilder = queryBuilder("/paste-user-guides")
        .queryParam("startInstrumentId", startInstrumentId)
        .queryParam("endInstrumentId", endInstrumentId)
        .queryParam("isCut", isCutting);

    try {
      this.post(queryBuilder, sourceUserGuideList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to paste user guides:", ex);
    }
  }

  public void duplicateQuestion(final int instrumentId, final int duplicatingTimes,
                                final String duplicatingQuestionName, final NameValuePair sourceQuestionNvp)
      throws ClientProxyException {
    // The instrument ID fills the path placeholder instead of a query parameter, and the single
    // source question is the whole body rather than a list.
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/duplicate-question")
        .pathVariable(instrumentId)
        .queryParam("duplicateTimes", duplicatingTimes)
        .queryParam("duplicateMiddleName", duplicatingQuestionName);

    try {
      this.post(queryBuilder, sourceQuestionNvp);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to duplicate question:", ex);
    }
  }

  public void duplicatePickList(final int instrumentId, final int duplicatingTimes,
                                final String duplicatingQuestionName, final NameValuePair sourcePicksNvp)
      throws ClientProxyException {
    // Uses the same path and query shape as duplicateQuestion with a different endpoint; the name
    // argument is still sent as duplicateMiddleName.
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/duplicate-picklist")
        .pathVariable(instrumentId)
        .queryParam("duplicateTimes", duplicatingTimes)
        .queryParam("duplicateMiddleName", duplicatingQuestionName);

    try {
      this.post(queryBuilder, sourcePicksNvp);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to duplicate pick list:", ex);
    }
  }
}
