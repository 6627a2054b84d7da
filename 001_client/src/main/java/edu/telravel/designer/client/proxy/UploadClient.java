/*
 * Sends uploaded text for an instrument to the server, either question data placed after a given
 * question in a section or pick data. Each method puts its values into a PostValueMap, posts it
 * under /rest/upload, and returns the server's String reply. An HTTP error status becomes
 * ClientProxyException.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.proxy.support.PostValueMap;

import org.springframework.web.client.HttpStatusCodeException;

public class UploadClient extends DesignerRestClient {
    
    public UploadClient() {
        super("/rest/upload");
    }
    
    public String uploadQuexDataWithPrimaryQText(final int instrumentId, final int sectionId,
            final int previousQNum, final String uploadString) throws ClientProxyException {
        // All four values, including the upload text, go in the posted value map rather than the
        // query string.
        final PostValueMap requestParams = new PostValueMap();
        requestParams.add("instrumentId", instrumentId);
        requestParams.add("sectionId", sectionId);
        requestParams.add("previousQNum", previousQNum);
        requestParams.add("uploadString", uploadString);
        
        try {
            // This post overload returns the reply body as a String, unlike the void posts in
            // UpdateDataClient.
            return post(queryBuilder("/questions"), requestParams, String.class);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to upload question data:", ex);
        }
    }
    
    
    public String uploadPicks(final int instrumentId, final String uploadString)
            throws ClientProxyException {
        final PostValueMap requestParams = new PostValueMap();
        requestParams.add("instrumentId", instrumentId);
        requestParams.add("uploadString", uploadString);
        
        try {
            return post(queryBuilder("/picks"), requestParams, String.class);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to upload pick data:", ex);
        }
    }
}
