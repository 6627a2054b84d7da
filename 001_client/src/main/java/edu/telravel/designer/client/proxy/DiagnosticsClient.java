package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.enums.DiagnosticsType;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * REST proxy bean for the diagnostics endpoints.
 */
public class DiagnosticsClient extends DesignerRestClient {

  public DiagnosticsClient() {
    super("/rest/diagnostics");
  }

  /**
   * Makes a REST call to the diagnostics list endpoint with the given diagnostics type. Returns a list of
   * diagnostics. If the server replies with an error status, it is thrown here wrapped in a
   * {@link ClientProxyException}.
   * @param diagnosticsType
   * @return a list of diagnostics
   * @throws ClientProxyException
   */
  public List<DiagnosticsInfo> getDiagnosticsList(DiagnosticsType diagnosticsType) throws ClientProxyException {
    // The enum constant's name() becomes the path segment, so renaming a DiagnosticsType constant
    // changes the URL. The zone check runs before the try, so its UnsupportedOperationException is
    // not wrapped.
    RestQueryBuilder queryBuilder = queryBuilder("/" + diagnosticsType.name());
    try {
      // The diamond infers List<DiagnosticsInfo> from the return type. Only HTTP error statuses
      // are wrapped; other RestClientExceptions, such as I/O failures, propagate unchecked.
      return get(queryBuilder, new ParameterizedTypeReference<>() { });
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to lookup a list of diagnostics", ex);
    }
  }

  /**
   * Makes a REST call with the given instrument ID and diagnostics type. Returns the results of a diagnostic run
   * with the selected tests against the specified instrument. If the server replies with an error status, it is
   * thrown here wrapped in a {@link ClientProxyException}.
   * @param instrumentId
   * @param diagnosticsType
   * @param diagIdList
   * @return the results of a diagnostics run
   * @throws ClientProxyException
   */
  public List<List<String>> runDiagnostics(int instrumentId, DiagnosticsType diagnosticsType, List<DiagnosticsInfo> diagIdList) throws ClientProxyException {
    RestQueryBuilder queryBuilder = queryBuilder("/" + diagnosticsType.name())
        .queryParam("instrumentId", instrumentId);
    try {
      // The selected tests go in the body. The result is a list of string rows, and it is null if
      // the server sends no body.
      return post(queryBuilder, diagIdList, LIST_LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to run diagnostics", ex);
    }
  }

  /**
   * Makes a REST call with the given instrument ID and alternate language ID. Returns the results of a translator
   * diagnostics run against the specified instrument and alternate language. If the server replies with an error
   * status, it is thrown here wrapped in a {@link ClientProxyException}.
   * @param instrumentId
   * @param altLanguageId
   * @param diagIdList
   * @return the results of a translation diagnostics run
   * @throws ClientProxyException
   */
  public List<List<String>> runAltDiagnostics(int instrumentId, int altLanguageId, List<DiagnosticsInfo> diagIdList) throws ClientProxyException {
    // Uses the fixed "/translator" segment rather than a DiagnosticsType name. Both IDs go as
    // query parameters.
    RestQueryBuilder queryBuilder = queryBuilder("/translator")
        .queryParam("instrumentId", instrumentId)
        .queryParam("altLanguageId", altLanguageId);
    try {
      return post(queryBuilder, diagIdList, LIST_LIST_STRING);
    }
    catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to run translator diagnostics", ex);
    }
  }
}
