/*
 * Client-side wrapper for the case, infosheet, interviewer and instrument-mode REST endpoints of
 * an instrument. Each public method first settles on a DesignerZone, which the caller either
 * passes in, gets from ClientConstantValues by instrument id, or forces to QUEX when an internal
 * flag is set. It then fills a RestQueryBuilder template with path variables and query parameters
 * and sends it through the inherited get, post or delete helpers. Request bodies are raw values,
 * lists, Map.of maps or PostValueMap forms. The class keeps no fields of its own, so its methods
 * are independent and need no call order, and each one rethrows an HTTP error status as a
 * ClientProxyException that names the failed operation.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.cm.CaseValidationCheck;
import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.proxy.support.PostValueMap;
import edu.telravel.designer.shared.designerobject.CaseEncryptConfig;
import edu.telravel.designer.shared.designerobject.CaseInfo;
import edu.telravel.designer.shared.designerobject.CaseStatusData;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerobject.InstrumentAuthenticate;
import edu.telravel.designer.shared.designerobject.InterviewerData;
import edu.telravel.designer.shared.designerrules.CaseResetDeleteOptions;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.client.HttpStatusCodeException;

@ParametersAreNonnullByDefault
public class CaseDataClient extends DesignerRestClient {
    /**
     * Passes /rest/info to the base client. The endpoint templates below start at /instruments and
     * do not repeat that prefix.
     */
    public CaseDataClient() {
        super("/rest/info");
    }

    /**
     * The zone comes from the instrument id, so the internalFlag that the private overload sends
     * is true only when ClientConstantValues maps this instrument to QUEX.
     */
    public List<String> getExternalInstrumentModeList(final int instrumentId) throws ClientProxyException {
        DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        return getInstrumentModeList(zone, instrumentId);
    }

    /**
     * Always uses the QUEX zone, so the private overload sends internalFlag=true for any
     * instrument id.
     */
    public List<String> getInstrumentModeList(final int instrumentId) throws ClientProxyException {
        return getInstrumentModeList(DesignerZone.QUEX, instrumentId);
    }

    /**
     * Shared body of both public overloads. internalFlag is computed from the zone rather than
     * passed in. For example, instrument 12 in zone QUEX fills {instrumentId} with 12 and sends
     * internalFlag true, while any other zone sends false. includeSpecialModes is always sent as
     * true.
     */
    private List<String> getInstrumentModeList(final DesignerZone zone, final int instrumentId) throws ClientProxyException {
        final boolean internalFlag = DesignerZone.QUEX == zone;
        final boolean includeSpecialModes = true;
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes")
                .pathVariable(instrumentId)
                .queryParam("internalFlag", internalFlag)
                .queryParam("includeSpecialModes", true);
        // Only HTTP error status responses are caught and wrapped here and in every method below.
        // Any other runtime failure from the call propagates unchanged.
        try {
            return get(queryBuilder, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instrument mode names", ex);
        }
    }

    /**
     * Reads the interviewer records of one mode. The anonymous ParameterizedTypeReference subclass
     * keeps the List<InterviewerData> element type at runtime, so Spring binds the response items
     * to InterviewerData rather than to generic maps.
     */
    public List<InterviewerData> getInterviewerDataList(final DesignerZone zone, final int instrumentId, final String instrumentMode, final boolean internalFlag, final boolean repositoryFlag) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/interviewers")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag)
                .queryParam("repositoryFlag", repositoryFlag);
        try {
            return get(queryBuilder, new ParameterizedTypeReference<List<InterviewerData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup interviewer data", ex);
        }
    }

    /**
     * Writes to the same template, with the same two flags, that getInterviewerDataList reads
     * from. The whole list is posted as the body, so a read followed by this write covers one
     * zone, instrument, mode and flag combination.
     */
    public void updateInterviewerData(final DesignerZone zone, final int instrumentId, final String instrumentMode, final boolean internalFlag, final boolean repositoryFlag, final List<InterviewerData> interviewerDataList) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/interviewers")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag)
                .queryParam("repositoryFlag", repositoryFlag);
        try {
            post(queryBuilder, interviewerDataList);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update interviewer data", ex);
        }
    }

    /**
     * Here the caller's internalFlag picks the zone: true forces QUEX, and false looks the zone up
     * by instrument id. The flag is also sent as a query parameter, so the server receives it in
     * both cases.
     */
    public CaseEncryptConfig getCaseEncryptConfig(final int instrumentId, final String instrumentMode, final boolean internalFlag, final boolean repositoryFlag) throws ClientProxyException {
        final DesignerZone zone = internalFlag ? DesignerZone.QUEX
                : ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/case-encryption-configs")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag)
                .queryParam("repositoryFlag", repositoryFlag);
        try {
            return get(queryBuilder, CaseEncryptConfig.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get instrument case encryption settings", ex);
        }
    }

    /**
     * The zone is chosen exactly as in getCaseEncryptConfig, and the response body is read as a
     * plain String.
     */
    public String getInstrumentModePassword(final int instrumentId, final String instrumentMode, final boolean internalFlag) throws ClientProxyException {
        final DesignerZone zone = internalFlag ? DesignerZone.QUEX
                : ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/instrument-mode-password")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag);
        try {
            return get(queryBuilder, String.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instrument password", ex);
        }
    }

    /**
     * Unlike the getter, this takes the zone from the caller instead of deriving it from
     * internalFlag. The new password is posted as the raw request body.
     */
    public void updateInstrumentModePassword(final DesignerZone zone, final int instrumentId, final String instrumentMode, final boolean internalFlag, final String newPassword) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/instrument-mode-password")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag);
        try {
            post(queryBuilder, newPassword);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update instrument password", ex);
        }
    }

    /**
     * The SurveyPhase is sent as the server query parameter, which selects whose case ids are
     * listed. infosheetFlag is forwarded unchanged.
     */
    public List<String> getCaseIdList(final DesignerZone zone, final SurveyPhase server, final int instrumentId, final String instrumentMode, final boolean infosheetFlag) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/ids")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("server", server)
                .queryParam("infosheetFlag", infosheetFlag);
        try {
            return get(queryBuilder, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup case IDs", ex);
        }
    }

    /**
     * The new mode name travels in a PostValueMap body rather than in the URL. The zone is both
     * given to queryBuilder and added to that body. The mode name is also appended to the failure
     * message.
     */
    public void insertNewInfoMode(final DesignerZone zone, final int instrumentId, final String newInfoMode) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/new")
                .pathVariable(instrumentId);
        final PostValueMap paramMap = new PostValueMap();
        paramMap.add("zone", zone);
        paramMap.add("newInfoMode", newInfoMode);
        try {
            post(queryBuilder, paramMap);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to create new instrument mode " + newInfoMode, ex);
        }
    }

    /**
     * Sends a DELETE to the mode's own URL with an empty string as the body argument. The mode
     * name is included in the failure message.
     */
    public void deleteInfoMode(final DesignerZone zone, final int instrumentId, final String instrumentMode) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode);
        try {
            delete(queryBuilder, "");
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to delete instrument mode " + instrumentMode, ex);
        }
    }

    /**
     * One infosheet is addressed by three path variables, supplied in the same order as the
     * placeholders in the template: instrument, mode, then case id.
     */
    public InfoData getInfoData(final DesignerZone zone, final int instrumentId, final String instrumentMode, final String caseId) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/infosheets/{caseId}")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .pathVariable(caseId);
        try {
            return get(queryBuilder, InfoData.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup infosheet data", ex);
        }
    }

    /**
     * Posts the edited and the original infosheet together under the fixed keys infoData and
     * origInfoData. Map.of rejects null for either one, so callers cannot leave origInfoData null.
     * The mode is not part of the URL here.
     */
    public void insertOrUpdateInfoData(final DesignerZone zone, final int instrumentId, final InfoData infoData, final InfoData origInfoData) throws ClientProxyException {
        final Map<String, InfoData> infoDataMap = Map.of("infoData", infoData, "origInfoData", origInfoData);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/info-data")
                .pathVariable(instrumentId);
        try {
            post(queryBuilder, infoDataMap);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to save infosheet data", ex);
        }
    }

    /**
     * The case ids to remove go in the DELETE body rather than in the path, so a single request
     * covers the whole list.
     */
    public void deleteInfoSheets(final DesignerZone zone, final int instrumentId, final String instrumentMode, final List<String> caseIdList) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/infosheets")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode);
        try {
            delete(queryBuilder, caseIdList);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to delete infosheets", ex);
        }
    }

    /**
     * The destination instrument and mode form the path, and the source instrument, source mode
     * and cutFlag are query parameters. The zone is passed in, not derived from either instrument.
     * The two user-id lists travel in one Map body under the keys origUserIdList and userIdList,
     * and both must be non-null.
     */
    public void pasteInfoSheets(final DesignerZone zone, final int sourceInstrumentId, final int destInstrumentId, final String sourceInstrumentMode, final String destInstrumentMode, final boolean cutFlag, final List<String> origUserIdList, final List<String> userIdList) throws ClientProxyException {
        final Map<String, List<String>> userIdListMap = Map.of("origUserIdList", origUserIdList, "userIdList", userIdList);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{destInstrumentId}/modes/{destInstrumentMode}/infosheets/paste")
                .pathVariable(destInstrumentId)
                .pathVariable(destInstrumentMode)
                .queryParam("sourceInstrumentId", sourceInstrumentId)
                .queryParam("sourceInstrumentMode", sourceInstrumentMode)
                .queryParam("cutFlag", cutFlag);
        try {
            post(queryBuilder, userIdListMap);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to copy infosheets", ex);
        }
    }

    /**
     * The zone comes from the instrument id. The copy count and middle name are query parameters,
     * and the POST carries no body.
     */
    public void duplicateInfoSheets(final int instrumentId, final String instrumentMode, final String caseId, final int duplicateTimes, final String duplicateMiddleName) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/infosheets/{caseId}/duplicate")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .pathVariable(caseId)
                .queryParam("duplicateTimes", duplicateTimes)
                .queryParam("duplicateMiddleName", duplicateMiddleName);
        try {
            post(queryBuilder);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to duplicate infosheet", ex);
        }
    }

    /**
     * The diagnostics result is decoded as rows of strings through LIST_LIST_STRING.
     */
    public List<List<String>> getInfoDiagnosticsResults(final DesignerZone zone, final int instrumentId, final String instrumentMode) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/diagnostics")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode);
        try {
            return get(queryBuilder, LIST_LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed attempting to run info diagnostics", ex);
        }
    }

    /**
     * Exports at instrument level and has no mode in the path. exportInfoToExternalDB below adds
     * the mode segment to the same /export suffix.
     */
    public void exportInstrumentToExternalDB(final DesignerZone zone, final int instrumentId, final boolean repositoryFlag) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/export")
                .pathVariable(instrumentId)
                .queryParam("repositoryFlag", repositoryFlag);
        try {
            post(queryBuilder);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to export instrument", ex);
        }
    }

    /**
     * Exports one whole mode. exportInfosheets below limits the export to an explicit list of case
     * ids, and a failure in either reports the same message.
     */
    public void exportInfoToExternalDB(final DesignerZone zone, final int instrumentId, final String instrumentMode, final boolean repositoryFlag) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/export")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("repositoryFlag", repositoryFlag);
        try {
            post(queryBuilder);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to export infosheets", ex);
        }
    }

    /**
     * The list of case ids to export is posted as the body, and repositoryFlag is a query
     * parameter as in the two export calls above.
     */
    public void exportInfosheets(final DesignerZone zone, final int instrumentId, final String instrumentMode, final boolean repositoryFlag, final List<String> caseIdList) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/infosheets/export")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("repositoryFlag", repositoryFlag);
        try {
            post(queryBuilder, caseIdList);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to export infosheets", ex);
        }
    }

    /**
     * The zone comes from the instrument id. Both lists go into a Map.of body, so pass an empty
     * optionalResetColumnList rather than null when no extra columns apply. The failure message
     * lowercases the command's displayString, so a displayString of "Reset" would read "Failed
     * attempting to perform case reset".
     */
    public void resetOrDeleteCases(final int instrumentId, final String instrumentMode, final CaseResetDeleteOptions.ResetDeleteCommand resetDeleteCommand, final boolean internalFlag, final List<String> caseIdList, final List<String> optionalResetColumnList) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final Map<String, List<String>> valueMap = Map.of("caseIdList", caseIdList, "optionalResetColumnList", optionalResetColumnList);
        // The command enum itself fills the last path variable, so reset and delete reach
        // different URLs under /cases/.
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/{resetDeleteCommand}")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .pathVariable(resetDeleteCommand)
                .queryParam("internalFlag", internalFlag);
        try {
            post(queryBuilder, valueMap);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed attempting to perform case " + StringUtil.toLower(resetDeleteCommand.displayString), ex);
        }
    }

    /**
     * Only the instrument id is sent. The POST has no body and no query parameters.
     */
    public void createInternalSurveyTable(final DesignerZone zone, final int instrumentId) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/create-tables")
                .pathVariable(instrumentId);
        try {
            post(queryBuilder);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed attempting to create internal survey tables", ex);
        }
    }

    /**
     * The destination instrument and mode form the path, and startInstrumentId is a query
     * parameter. The original and new name lists are posted together, and the response is decoded
     * as a List<Boolean> through LIST_BOOLEAN.
     */
    public List<Boolean> checkingExistingCaseIds(final DesignerZone zone, final int startInstrumentId, final int destInstrumentId, final String destInstrumentMode, final List<String> originalNameList, final List<String> newNameList) throws ClientProxyException {
        final Map<String, List<String>> valueMap = Map.of("originalNameList", originalNameList, "newNameList", newNameList);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{destInstrumentId}/modes/{destInstrumentMode}/infosheets/existing-ids")
                .pathVariable(destInstrumentId)
                .pathVariable(destInstrumentMode)
                .queryParam("startInstrumentId", startInstrumentId);
        try {
            return post(queryBuilder, valueMap, LIST_BOOLEAN);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed while checking for existing case IDs", ex);
        }
    }

    @Nullable
    public List<CaseInfo> getCaseInfoList(final DesignerZone zone, final int instrumentId, final String instrumentMode, final SurveyPhase server) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/case-info")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("server", server);
        try {
            return get(queryBuilder, new ParameterizedTypeReference<List<CaseInfo>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup case information", ex);
        }
    }

    /**
     * The zone is taken from the source instrument. The source instrument, mode and case id form
     * the path. Both server phases, the target instrument and the target mode travel in a
     * PostValueMap body instead of query parameters.
     */
    public void moveCase(final SurveyPhase fromServer, final int fromInstrumentId, final String fromMode, final SurveyPhase toServer, final int toInstrumentId, final String toMode, final String caseId) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(fromInstrumentId);
        RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{fromInstrumentId}/modes/{fromMode}/cases/{caseId}/move")
                .pathVariable(fromInstrumentId)
                .pathVariable(fromMode)
                .pathVariable(caseId);
        final PostValueMap valueMap = new PostValueMap();
        valueMap.add("fromServer", fromServer);
        valueMap.add("toServer", toServer);
        valueMap.add("toInstrumentId", toInstrumentId);
        valueMap.add("toMode", toMode);
        try {
            post(queryBuilder, valueMap);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed moving case", ex);
        }
    }

    /**
     * fromInstrumentMode fills the {instrumentMode} slot, while toInstrumentMode is sent only as a
     * query parameter. The case comes back as raw bytes and may be null, as the annotation states.
     * The zone is derived from the instrument id.
     */
    @Nullable
    public byte[] getLaptopCaseFromDb(final SurveyPhase server, final int instrumentId, final String fromInstrumentMode, final String toInstrumentMode, final boolean writeInfoSheetOnly, final String caseId) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/{caseId}")
                .pathVariable(instrumentId)
                .pathVariable(fromInstrumentMode)
                .pathVariable(caseId)
                .queryParam("server", server)
                .queryParam("writeInfoSheetOnly", writeInfoSheetOnly)
                .queryParam("toInstrumentMode", toInstrumentMode);
        try {
            return get(queryBuilder, byte[].class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get case data", ex);
        }
    }

    /**
     * The case bytes and the validation-check set share one Map.of body, so neither may be null.
     * The server phase, the original mode and the decryption flag are query parameters.
     */
    public void uploadLaptopCaseToDb(final SurveyPhase server, final int instrumentId, final String instrumentMode, final String origInstrumentMode, final boolean decryption, final byte[] laptopCase, final Set<CaseValidationCheck> caseValidationChecks) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final Map<String, Object> bodyMap = Map.of("laptopCase", laptopCase, "caseValidationChecks", caseValidationChecks);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/upload")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("server", server)
                .queryParam("origInstrumentMode", origInstrumentMode)
                .queryParam("decryption", decryption);
        try {
            post(queryBuilder, bodyMap);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to upload case data", ex);
        }
    }

    /**
     * The comment text is posted as the raw request body. The server phase is a query parameter,
     * and the zone comes from the instrument id.
     */
    public void saveCaseComment(final SurveyPhase server, final int instrumentId, final String instrumentMode, final String caseId, final String caseComment) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/{caseId}/case-comments")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .pathVariable(caseId)
                .queryParam("server", server);
        try {
            post(queryBuilder, caseComment);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to save case comment", ex);
        }
    }

    /**
     * Only the caller-supplied zone and the instrument id are sent. The response is bound to a
     * single InstrumentAuthenticate object.
     */
    public InstrumentAuthenticate getExternalInstrumentAuthenticate(final DesignerZone zone, final int instrumentId) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/instrument-authenticate")
                .pathVariable(instrumentId);
        try {
            return get(queryBuilder, InstrumentAuthenticate.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instrument authenticate/grid information", ex);
        }
    }

    /**
     * Posts the raw case-file bytes and reads bytes back. internalFlag and isEncrypted are sent as
     * query parameters. The zone is always looked up by instrument id, even when internalFlag is
     * true.
     */
    public byte[] readCaseFile(final int instrumentId, final String instrumentMode, final boolean internalFlag, final byte[] caseFile, final boolean isEncrypted) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/case-read")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag)
                .queryParam("isEncrypted", isEncrypted);
        try {
            return post(queryBuilder, caseFile, byte[].class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get case data", ex);
        }
    }

    /**
     * The filter object is sent as the POST body rather than as query parameters. Only the server
     * phase goes in the query, and the reply is bound to one CaseStatusData.
     */
    public CaseStatusData getCaseStatusData(final DesignerZone zone, final SurveyPhase server, final int instrumentId, final String instrumentMode, final CaseStatusDataFilters filterOptions) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/status-data")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("server", server);
        try {
            return post(queryBuilder, filterOptions, CaseStatusData.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup case status information", ex);
        }
    }

    /**
     * The case ids are posted as the body and the reply is read as an Integer. That Integer is
     * unboxed on return, so a null result surfaces as a NullPointerException, which the catch
     * below does not handle.
     */
    public int unlockCases(final DesignerZone zone, final int instrumentId, final String instrumentMode, final boolean internalFlag, final List<String> caseIdList) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/unlock")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("internalFlag", internalFlag);
        try {
            return post(queryBuilder, caseIdList, Integer.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to unlock case", ex);
        }
    }

    /**
     * The ids to check are posted as the body. The reply is decoded as a List<Boolean> through
     * LIST_BOOLEAN, and the zone is derived from the instrument id.
     */
    public List<Boolean> checkCaseIdList(final SurveyPhase server, final int instrumentId, final String instrumentMode, final List<String> caseIdList) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/check-existing")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("server", server);
        try {
            return post(queryBuilder, caseIdList, LIST_BOOLEAN);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to check case IDs", ex);
        }
    }

    /**
     * Posts the case ids to the questions-containing-ids endpoint and reads back a list of
     * strings. The zone comes from the instrument id.
     */
    public List<String> getQNameList(final SurveyPhase server, final int instrumentId, final String instrumentMode, final List<String> caseIdList) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{instrumentId}/modes/{instrumentMode}/cases/questions-containing-ids")
                .pathVariable(instrumentId)
                .pathVariable(instrumentMode)
                .queryParam("server", server);
        try {
            return post(queryBuilder, caseIdList, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup question data", ex);
        }
    }

    /**
     * The zone comes from the destination instrument, whereas moveCase uses the source. The
     * destination forms the path, and the source instrument and mode are query parameters. The
     * three lists go in one Map.of body under fixed keys, so each must be non-null, and the reply
     * is a list of strings.
     */
    public List<String> copyPasteCases(final SurveyPhase server, final int fromInstrumentId, final String fromInstrumentMode, final int toInstrumentId, final String toInstrumentMode, final List<String> fromCaseIdList, final List<String> toCaseIdList, final List<String> valueCaseIdQNameList) throws ClientProxyException {
        final DesignerZone zone = ClientConstantValues.getInstrumentZone(toInstrumentId);
        final Map<String, List<String>> bodyMap = Map.of("fromCaseIdList", fromCaseIdList, "toCaseIdList", toCaseIdList, "valueCaseIdQNameList", valueCaseIdQNameList);
        final RestQueryBuilder queryBuilder = queryBuilder(zone, "/instruments/{toInstrumentId}/modes/{toInstrumentMode}/cases/paste")
                .pathVariable(toInstrumentId)
                .pathVariable(toInstrumentMode)
                .queryParam("server", server)
                .queryParam("fromInstrumentId", fromInstrumentId)
                .queryParam("fromInstrumentMode", fromInstrumentMode);
        try {
            return post(queryBuilder, bodyMap, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to copy case data", ex);
        }
    }
}
