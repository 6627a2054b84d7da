/*
 * Client calls for the server's update endpoints: each method sends one change, such as a media
 * rename, privilege lists, a display scheme or translator text, media, help and comments. Each
 * call builds a request from the inherited queryBuilder, attaches query parameters or path values,
 * then passes a body to the inherited post. Bodies are either a single data object or a Map of
 * named parts. The only shared state is the base path given to the superclass. Every HTTP error
 * status reply becomes a ClientProxyException carrying a message for that operation.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.MediaData;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionMediaLink;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.TextEntry;
import edu.telravel.designer.shared.designerobject.TextPair;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;

import java.util.List;
import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.client.HttpStatusCodeException;

@ParametersAreNonnullByDefault
public class UpdateDataClient extends DesignerRestClient {
    
    public UpdateDataClient() {
        // Passes /rest/update as the base path to DesignerRestClient; each method below names only
        // a sub-path, such as /rename-media.
        super("/rest/update");
    }
    
    
    public void renameMediaData(final int instrumentId, final String newMediaName, final MediaData mediaData)
            throws ClientProxyException {
        // The instrument id and the new name go in the query string, while the MediaData object is
        // sent as the request body.
        final RestQueryBuilder query = queryBuilder("/rename-media")
                .queryParam("instrumentId", instrumentId)
                .queryParam("newMediaName", newMediaName);
        
        try {
            post(query, mediaData);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to rename media:", ex);
        }
    }
    
    public void updatePrivilege(final int instrumentId, final List<PrivilegeData> privDataList)
            throws ClientProxyException {
        // The whole privilege list is posted as one body, so a single call covers every entry in
        // the list.
        final RestQueryBuilder query = queryBuilder("/privileges")
                .queryParam("instrumentId", instrumentId);
        
        try {
            post(query, privDataList);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update privileges:", ex);
        }
    }
    
    @PostMapping("/info-privileges")
    public void updateInfoPrivilege(final int instrumentId, final String instrumentMode, final List<PrivilegeData> privDataList)
            throws ClientProxyException {
        // The same privilege list shape as updatePrivilege, but sent to a separate path with the
        // instrument mode added as a second query parameter.
        final RestQueryBuilder query = queryBuilder("/info-privileges")
                .queryParam("instrumentId", instrumentId)
                .queryParam("instrumentMode", instrumentMode);
        
        try {
            post(query, privDataList);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update infosheet privileges:", ex);
        }
    }
    
    public void updateDisplayScheme(final String oldSchemeName, final DisplaySchemeRecord schemeData)
            throws ClientProxyException {
        // The old scheme name fills the {schemeName} placeholder in the path, while the updated
        // record, which may carry a different name, is the body.
        final RestQueryBuilder query = queryBuilder("/display-schemes/{schemeName}")
                .pathVariable(oldSchemeName);
        
        try {
            post(query, schemeData);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update Display Scheme data:", ex);
        }
    }
    
    public void updateAltSectionName(final int instrumentId, final int languageId, final TextPair altSectionName,
            final SectionData origSectionData) throws ClientProxyException {
        final RestQueryBuilder query = queryBuilder("/translator/section-name")
                .queryParam("instrumentId", instrumentId)
                .queryParam("languageId", languageId);
        
        // Map.of builds an immutable map and throws NullPointerException for a null value, so both
        // parts must be non-null, which matches the class's non-null parameter default.
        final Map<String, Object> dataMap = Map.of(
                "altSectionName", altSectionName,
                "origSectionData", origSectionData);
        
        try {
            post(query, dataMap);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update translator section name:", ex);
        }
    }
    
    public void updateAltQTextMedia(final int instrumentId, final int languageId,
            final TextEntry altTextEntry, final boolean qTextFlag, final boolean qMediaFlag,
            final QuestionData questionData, final QuestionMediaLink questionMediaLink)
            throws ClientProxyException {
        // No query parameters here: the ids and flags travel inside the body map, autoboxed to
        // Integer and Boolean, next to the question objects.
        final RestQueryBuilder query = queryBuilder("/translator/question-text-media");
        
        // With seven entries this is close to the ten-pair limit of Map.of; adding more parts
        // would need Map.ofEntries.
        final Map<String, Object> dataMap = Map.of(
                "questionData", questionData,
                "questionMediaLink", questionMediaLink,
                "instrumentId", instrumentId,
                "languageId", languageId,
                "altTextEntry", altTextEntry,
                "qTextFlag", qTextFlag,
                "qMediaFlag", qMediaFlag);
        
        try {
            post(query, dataMap);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update translator question text and media data:", ex);
        }
    }
    
    
    public void updateAltPick(final int instrumentId, final int pickId, final String pickName,
            final int languageId, final boolean textFlag, final boolean mediaFlag,
            final List<String> altPickTextHtmlList, final List<String> altPickTextPlainList,
            final List<MediaData> altPickAudioList, final List<MediaData> altPickImageList,
            final List<MediaData> altPickVideoList) throws ClientProxyException {
        // Unlike updateAltQTextMedia, the ids, pick name and both flags go in the query string,
        // and only the five lists go in the body.
        final RestQueryBuilder query = queryBuilder("/translator/pick")
                .queryParam("instrumentId", instrumentId)
                .queryParam("pickId", pickId)
                .queryParam("pickName", pickName)
                .queryParam("languageId", languageId)
                .queryParam("textFlag", textFlag)
                .queryParam("mediaFlag", mediaFlag);
        
        // Every list must be non-null because Map.of rejects null values; an empty list is
        // accepted and is sent as an empty list.
        final Map<String, Object> dataMap = Map.of(
                "altPickTextHtmlList", altPickTextHtmlList,
                "altPickTextPlainList", altPickTextPlainList,
                "altPickAudioList", altPickAudioList,
                "altPickImageList", altPickImageList,
                "altPickVideoList", altPickVideoList);
        
        try {
            post(query, dataMap);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update translator pick text and media data:", ex);
        }
        
    }
    
    public void updateAltHelp(final int instrumentId, final int languageId,
            final TextPair altHelpText, final HelpData origHelpData)
            throws ClientProxyException {
        // As with question text, the instrument and language ids are sent in the body map rather
        // than as query parameters.
        final RestQueryBuilder query = queryBuilder("/translator/help");
        
        final Map<String, Object> dataMap = Map.of(
                "instrumentId", instrumentId,
                "languageId", languageId,
                "altHelpText", altHelpText,
                "origHelpData", origHelpData);
        
        try {
            post(query, dataMap);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to update translator help data:", ex);
        }
    }
    
    
    public void updateTranslatorComment(final int commentId, final TranslatorCommentData commentData)
            throws ClientProxyException {
        try {
            // The comment id goes in the query string and the comment record is the body; building
            // the query inside the try does not change which exception is wrapped.
            final RestQueryBuilder query = queryBuilder("/translator/comments")
                    .queryParam("commentId", commentId);
            post(query, commentData);
        }
        catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to insert translator comment", ex);
        }
    }
}
