/*
 * Lists, downloads and uploads media files for an instrument through the instrument media REST
 * path, and rethrows HTTP status errors as ClientProxyException. Deletion is delegated to
 * DeleteClient as a MEDIA deletion. Each request adds instrumentId as its first path variable,
 * because path variables are expanded by position in the order they are added.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

public class MediaClient extends DesignerRestClient {

    public MediaClient() {
        super("/rest/instruments/{instrumentId}/media");
    }

    public List<NameValuePair> getMediaNvpList(final int instrumentId, final String mediaType) throws ClientProxyException {
        // instrumentId fills the {instrumentId} placeholder and mediaType fills {mediaType}, in
        // that order.
        RestQueryBuilder queryBuilder = queryBuilder("/list/{mediaType}")
                .pathVariable(instrumentId)
                .pathVariable(mediaType);
        try {
            return get(queryBuilder, LIST_NAMEVALUEPAIR);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup media listings", ex);
        }
    }

    public byte[] downloadMedia(final int instrumentId, final int mediaId) throws ClientProxyException {
        // Returns the raw bytes of one media item; mediaId is the second positional variable.
        RestQueryBuilder queryBuilder = queryBuilder("/{mediaId}")
                .pathVariable(instrumentId)
                .pathVariable(mediaId);
        try {
            return get(queryBuilder, byte[].class);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get media data", ex);
        }
    }

    public void uploadMedia(final int instrumentId,
                            final boolean overwriteFlag, final String mediaType, final String path, final String fileName,
                            final byte[] fileContent) throws ClientProxyException {
        // No sub-path argument is given; the file metadata travels as query parameters and the
        // file bytes as the request body.
        RestQueryBuilder queryBuilder = queryBuilder()
                .pathVariable(instrumentId)
                .queryParam("overwriteFlag", overwriteFlag)
                .queryParam("mediaType", mediaType)
                .queryParam("path", path)
                .queryParam("fileName", fileName);
        try {
            // The Boolean reply is discarded, so only an HTTP status error signals failure.
            post(queryBuilder, fileContent, Boolean.class);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get media data", ex);
        }
    }

    public void deleteMedia(final int instrumentId, final List<NameValuePair> mediaNvpList) throws ClientProxyException {
        // Removes the listed items through the shared delete client instead of this media path.
        new DeleteClient().deleteDesignerObjects(instrumentId, DesignerData.MEDIA, mediaNvpList);
    }
}
