package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * A client for the {@code /rest/delete} endpoints.
 */
public class DeleteClient extends DesignerRestClient {

  /**
   * All delete paths are relative to "/rest/delete".
   */
  public DeleteClient() {
    super("/rest/delete");
  }

  public void deleteInstrument(final int instrumentId) throws ClientProxyException {
    try {
      // The ID is concatenated straight into the path instead of using pathVariable. As an int it
      // needs no escaping.
      this.delete(queryBuilder("/instruments/" + instrumentId));
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to delete the instrument", ex);
    }
  }

  /**
   * Deletes the named display scheme.
   *
   * @param schemeName The name of the scheme to delete
   * @throws ClientProxyException if the client request fails
   */
  public void deleteScheme(final String schemeName) throws ClientProxyException {
    try {
      this.delete(queryBuilder("/scheme/{schemeName}").pathVariable(schemeName));
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to delete display scheme", ex);
    }
  }

  /**
   * Deletes the named Designer user accounts.
   *
   * @param userNames the {@link List} of user accounts to delete.
   * @throws ClientProxyException if the client request fails
   */
  public void deleteDesignerUsers(final List<String> userNames) throws ClientProxyException {
    try {
      // The user names travel as the body of the DELETE request, not in the path.
      this.delete(queryBuilder("/designer-users"), userNames);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to update Designer users:", ex);
    }
  }

  public void deleteTranslatorComments(final int instrumentId, final List<Integer> commentIdList)
      throws ClientProxyException {
    // The comment IDs to remove are sent in the DELETE body. The instrument is named in the path.
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/comments")
        .pathVariable(instrumentId);

    try {
      this.delete(queryBuilder, commentIdList);
    } catch (HttpStatusCodeException ex) {
      throw new ClientProxyException("Failed to update Designer users:", ex);
    }
  }

  public void deleteDesignerObjects(final int instrumentId, final DesignerData dataType,
                                    final List<NameValuePair> IdWithNameList) throws ClientProxyException {
    // The pathVariable calls are kept in the same order as the placeholders in the template.
    var queryBuilder = queryBuilder("/instruments/{instrumentId}/{dataType}")
        .pathVariable(instrumentId)
        .pathVariable(dataType);

    try {
      this.delete(queryBuilder, IdWithNameList);
    } catch (HttpStatusCodeException ex) {
      // The message uses dataType's toString, so it names the kind of object that failed.
      throw new ClientProxyException("Failed to delete " + dataType, ex);
    }
  }
}
