package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * REST proxy bean for the global settings endpoints.
 */
public class GlobalSettingsClient extends DesignerRestClient {

  public GlobalSettingsClient() {
    super("/rest/global-settings");
  }

  /**
   * Makes a REST call to set the default next question with the given instrument ID and question name list. Returns
   * the list of questions modified by the global set, else the server's error status is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param instrumentId
   * @param qNameList
   * @return the list of modified questions
   * @throws ClientProxyException
   */
  public List<String> globalSetNextQ(int instrumentId, List<String> qNameList)
      throws ClientProxyException {
    // The question names go in the POST body; instrumentId is the only query parameter.
    RestQueryBuilder queryBuilder = queryBuilder("/set-next-question")
        .queryParam("instrumentId", instrumentId);
    try {
      return post(queryBuilder, qNameList, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global set default next question", ex);
    }
  }

  /**
   * Makes a REST call to set the area of interest with the given instrument ID and question name list. Returns the
   * list of questions modified by the global set, else the server's error status is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param instrumentId
   * @param docQNameList 
   * @param aoiIdList 
   * @param overwriteFlag 
   * @return the list of modified questions
   * @throws ClientProxyException
   */
  public List<String> globalSetInterestQ(int instrumentId, List<String> docQNameList, List<Integer> aoiIdList, boolean overwriteFlag)
      throws ClientProxyException {
    RestQueryBuilder queryBuilder = queryBuilder("/set-interest")
        .queryParam("instrumentId", instrumentId)
        .queryParam("overwriteFlag", overwriteFlag);
    // Both lists go together in one body, keyed by name, e.g.
    // {"docQNameList":["Q1"],"aoiIdList":[3]} when serialized as JSON. The key strings are part of
    // the request format.
    Map<String, List<?>> postValues = new HashMap<>();
    postValues.put("docQNameList", docQNameList);
    postValues.put("aoiIdList", aoiIdList);
    try {
      return post(queryBuilder, postValues, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global set area of interest", ex);
    }
  }

  /**
   * Has the same shape as globalSetInterestQ, with user guide IDs under the key "userguideIdList"
   * in place of area-of-interest IDs. Returns the modified question names and wraps HTTP error
   * statuses in ClientProxyException.
   */
  public List<String> globalSetUserGuideQ(int instrumentId, List<String> docQNameList, List<Integer> userguideIdList, boolean overwriteFlag)
      throws ClientProxyException {
    RestQueryBuilder queryBuilder = queryBuilder("/set-user-guide")
        .queryParam("instrumentId", instrumentId)
        .queryParam("overwriteFlag", overwriteFlag);
    Map<String, List<?>> postValues = new HashMap<>();
    postValues.put("docQNameList", docQNameList);
    postValues.put("userguideIdList", userguideIdList);
    try {
      return post(queryBuilder, postValues, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global set user guide", ex);
    }
  }

  /**
   * Makes a REST call to set the year with the given instrument ID and question name list. Returns the list of
   * questions modified by the global set, else the server's error status is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param instrumentId
   * @param docQNameList 
   * @param year 
   * @param overwriteFlag 
   * @return the list of modified questions
   * @throws ClientProxyException
   */
  public List<String> globalSetYear(int instrumentId, List<String> docQNameList, String year, boolean overwriteFlag)
      throws ClientProxyException {
    // The year is sent as a string query parameter, while the question names alone form the body.
    RestQueryBuilder queryBuilder = queryBuilder("/set-year")
        .queryParam("instrumentId", instrumentId)
        .queryParam("overwriteFlag", overwriteFlag)
        .queryParam("year", year);
    try {
      return post(queryBuilder, docQNameList, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global set year", ex);
    }
  }

  /**
   * Makes a REST call to set the investigator flag with the given instrument ID and question name list. Returns the
   * list of questions modified by the global set, else the server's error status is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param instrumentId
   * @param docQNameList 
   * @param investigatorFlag 
   * @param overwriteFlag 
   * @return the list of modified questions
   * @throws ClientProxyException
   */
  public List<String> globalSetInvestigatorFlag(int instrumentId, List<String> docQNameList, int investigatorFlag, boolean overwriteFlag)
      throws ClientProxyException {
    // The flag is sent as an int query parameter next to overwriteFlag. Only the question names go
    // in the body.
    RestQueryBuilder queryBuilder = queryBuilder("/set-investigator-flag")
        .queryParam("instrumentId", instrumentId)
        .queryParam("overwriteFlag", overwriteFlag)
        .queryParam("investigatorFlag", investigatorFlag);
    try {
      return post(queryBuilder, docQNameList, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global set investigator flag", ex);
    }
  }

  /**
   * Makes a REST call to set the universe with the given instrument ID and question name list. Returns the list of
   * questions modified by the global set, else the server's error status is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param instrumentId
   * @param docQNameList 
   * @param universe 
   * @param overwriteFlag 
   * @return the list of modified questions
   * @throws ClientProxyException
   */
  public List<String> globalSetUniverse(int instrumentId, List<String> docQNameList, String universe, boolean overwriteFlag)
      throws ClientProxyException {
    RestQueryBuilder queryBuilder = queryBuilder("/set-universe")
        .queryParam("instrumentId", instrumentId)
        .queryParam("overwriteFlag", overwriteFlag)
        .queryParam("universe", universe);
    try {
      return post(queryBuilder, docQNameList, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global set universe", ex);
    }
  }

  /**
   * Makes a REST call with the given instrument ID, folder type, and node list. Returns a list of qualified variable
   * names under the selection.
   * @param instrumentId
   * @param defaultNextQ 
   * @param folderType
   * @param selectedNodeIdList
   * @return a list of qualified variable names under the selection
   * @throws ClientProxyException
   */
  public List<String> getAllQNameList(int instrumentId, boolean defaultNextQ, DesignerData folderType, List<Integer> selectedNodeIdList)
      throws ClientProxyException {
    // The selected node IDs go in the body; the two flags and folderType travel in the query
    // string.
    RestQueryBuilder queryBuilder = queryBuilder("/get-qname-list-for-selection")
        .queryParam("instrumentId", instrumentId)
        .queryParam("defaultNextQ", defaultNextQ)
        .queryParam("folderType", folderType);
    try {
      return post(queryBuilder, selectedNodeIdList, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to get list of question names for selection", ex);
    }
  }

  /**
   * Makes a REST call to delete translations for the given instrument and alternate language from a list of
   * questions.
   * 
   * @param instrumentId
   * @param deleteAllLangFlag
   * @param altLanguageNvp
   * @param questionIdList
   * @throws ClientProxyException
   */
  public void globalDeleteTranslation(int instrumentId, boolean deleteAllLangFlag, NameValuePair altLanguageNvp, List<Integer> questionIdList) throws ClientProxyException {
    // altLanguageNvp must not be null. Its value and name are both read here, before the try, so a
    // null causes an unwrapped NullPointerException.
    RestQueryBuilder queryBuilder = queryBuilder("/delete-translation")
        .queryParam("instrumentId", instrumentId)
        .queryParam("deleteAllLangFlag", deleteAllLangFlag)
        .queryParam("altLanguageId", altLanguageNvp.getValue())
        .queryParam("altLanguageName", altLanguageNvp.getName());
    try {
      // The response body is discarded. Success means only that no error status came back.
      post(queryBuilder, questionIdList);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to delete translations", ex);
    }
  }

  public List<String> globalSetQType(int instrumentId, List<String> qNameList, QuestionType newQType,
      boolean isRosterQuex, String mask, String hardMin, String hardMax) throws ClientProxyException {
    // The new type, the roster flag, the mask and the min/max bounds all go in the query string.
    // Only the question names form the body, and the modified names come back.
    RestQueryBuilder queryBuilder = queryBuilder("/set-question-type")
        .queryParam("instrumentId", instrumentId)
        .queryParam("newQType", newQType)
        .queryParam("isRosterQuex", isRosterQuex)
        .queryParam("mask", mask)
        .queryParam("hardMin", hardMin)
        .queryParam("hardMax", hardMax);
    try {
      return post(queryBuilder, qNameList, LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to perform global", ex);
    }
  }
}
