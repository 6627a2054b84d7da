/*
 * Runs, lists, saves and deletes stored SQL queries through the query REST endpoint. Run, save and
 * delete send their arguments as a PostValueMap, while listing puts its flag in the path. Every
 * HTTP status error is rethrown as a ClientProxyException with a message naming the operation.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.proxy.support.PostValueMap;

import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Manage communication between the client and the server for executing queries.
 */
public class QueryClient extends DesignerRestClient {

    public QueryClient() {
        super("/rest/query");
    }

    //
    // CRUD methods
    //

    /**
     * Get the result set for a given sql query.
     */
    public List<List<String>> getResultSetData(final String sqlString, final int instrumentId) throws ClientProxyException {
        // The SQL text and instrument id go in the request body rather than the URL, so the query
        // text is not URL-encoded; the result comes back as a list of string lists.
        PostValueMap requestParams = new PostValueMap();
        requestParams.add("sqlString", sqlString);
        requestParams.add("instrumentId", instrumentId);
        try {
            return post(queryBuilder("/run"), requestParams, LIST_LIST_STRING);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get query results:", ex);
        }
    }

    /**
     * Get the list of queries for the given commonFlag.
     */
    public List<String> getSqlQueries(final int commonFlag) throws ClientProxyException {
        try {
            // The flag is concatenated into the sub-path, so a commonFlag of 1 requests /list/1.
            return get(queryBuilder("/list/" + commonFlag), LIST_STRING);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup query listing", ex);
        }
    }

    public void saveQuery(final String oldSqlString, final String newSqlString, final String description) throws ClientProxyException {
        // Both the previous and the new SQL text are sent, along with the description.
        PostValueMap requestParams = new PostValueMap();
        requestParams.add("oldSqlString", oldSqlString);
        requestParams.add("newSqlString", newSqlString);
        requestParams.add("description", description);
        try {
            post(queryBuilder(), requestParams);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to save query", ex);
        }
    }

    public void deleteQuery(final String sqlString, final String description) throws ClientProxyException {
        // The delete request carries a body of SQL text and description instead of an id.
        PostValueMap requestParams = new PostValueMap();
        requestParams.add("sqlString", sqlString);
        requestParams.add("description", description);
        try {
            delete(queryBuilder(), requestParams);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to delete query", ex);
        }
    }
}
