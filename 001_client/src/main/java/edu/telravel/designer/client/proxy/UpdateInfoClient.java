/*
 * Read-only lookups that fetch descriptive text about an instrument from the server: export
 * information, text-update information for one designer item in one language, and update
 * information for one question. Each method fills the path placeholders in order, adds query
 * parameters, and calls the inherited get, asking for a String reply. An HTTP error status is
 * rethrown as ClientProxyException.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerrules.DesignerData;

import org.springframework.web.client.HttpStatusCodeException;

public class UpdateInfoClient extends DesignerRestClient {
    
    public UpdateInfoClient() {
        // An empty base path, so each path below starts at /instruments and is not nested under a
        // /rest prefix as in the other clients.
        super("");
    }
    
    public String getExportInfoString(final int instrumentId) throws ClientProxyException {
        final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/export-info")
                .pathVariable(instrumentId);
        
        try {
            return get(queryBuilder, String.class);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get export information", ex);
        }
    }
    
    public String getTextUpdateInfoString(final int instrumentId, final int languageId,
            final DesignerData designerType, final int id) throws ClientProxyException {
        // pathVariable calls fill the placeholders in the order they appear: instrumentId first,
        // then languageId.
        final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/textUpdateInfo/{languageId}")
                .pathVariable(instrumentId)
                .pathVariable(languageId)
                .queryParam("designerType", designerType)
                .queryParam("id", id);
        
        try {
            return get(queryBuilder, String.class);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get text update information", ex);
        }
    }
    
    public String getUpdateInfo(final int instrumentId, final int questionId,
            final boolean isRosterQ, final int languageId) throws ClientProxyException {
        // The roster flag and language id go in the query string, which the question path does not
        // encode.
        final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/updates/{questionId}")
                .pathVariable(instrumentId)
                .pathVariable(questionId)
                .queryParam("isRosterQ", isRosterQ)
                .queryParam("languageId", languageId);
        
        try {
            return get(queryBuilder, String.class);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup update info", ex);
        }
    }
}
