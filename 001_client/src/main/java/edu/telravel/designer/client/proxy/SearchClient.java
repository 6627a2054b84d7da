/*
 * Turns the server's search endpoints into typed Java calls, each building its request under the
 * /rest/search prefix handed to the inherited DesignerRestClient constructor. Methods taking a
 * SearchParams send it as the POST body, and the replace operation posts a PostValueMap. The
 * remaining methods send their arguments as GET query parameters. Each call passes a type token
 * (an inherited LIST_* constant, Integer, Boolean or a ParameterizedTypeReference) so the reply
 * body is decoded into the declared return type. Every method catches HttpStatusCodeException and
 * rethrows it as ClientProxyException with the original as cause.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.proxy.support.PostValueMap;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.search.SearchParams;

import java.util.List;
import java.util.Objects;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.client.HttpStatusCodeException;

public class SearchClient extends DesignerRestClient {

    /**
     * Each method supplies only the segment after this prefix, so "/questions" targets
     * /rest/search/questions.
     */
    public SearchClient() {
        super("/rest/search");
    }

    // POST: /rest/search/questions
    public List<NameValuePair> searchQuestion(final SearchParams searchParams) throws ClientProxyException {
        try {
            // The SearchParams object becomes the request body, and LIST_NAMEVALUEPAIR tells the
            // inherited post to decode the reply as a list of NameValuePair.
            return post(queryBuilder("/questions"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            // Only HTTP error statuses are wrapped here; any other runtime exception from the call
            // propagates unchanged.
            throw new ClientProxyException("Failed search questions", ex);
        }
    }

    // POST: /rest/search/documentation
    public List<NameValuePair> searchDocumentation(final SearchParams searchParams) throws ClientProxyException {
        try {
            // Same body and reply type as searchQuestion; only the path segment differs.
            return post(queryBuilder("/documentation"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search questions", ex);
        }
    }

    // GET: /rest/search/titles
    public List<List<String>> searchTitleOrTitleShort(final int instrumentId, final String titleOrTitleShort,
            final boolean titleFlag, final boolean wholeFieldFlag) throws ClientProxyException {

        // instrumentId is added with queryParam, while the search text and both flags are added
        // with optionalParam. The names sent must match what the /titles GET handler reads.
        final RestQueryBuilder queryBuilder = queryBuilder("/titles")
                .queryParam("instrumentId", instrumentId)
                .optionalParam("titleOrTitleShort", titleOrTitleShort)
                .optionalParam("titleFlag", titleFlag)
                .optionalParam("wholeFieldFlag", wholeFieldFlag);

        try {
            // LIST_LIST_STRING decodes the reply as a list of string lists rather than flat
            // strings.
            return get(queryBuilder, LIST_LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search titles", ex);
        }
    }

    // POST: /rest/search/titles
    public boolean replaceTitleOrTitleShort(
            final int instrumentId, final String docQName, final String dataExtension,
            final String originalString, final String replaceString,
            final boolean titleFlag) throws ClientProxyException {

        // This is the same /titles path that searchTitleOrTitleShort uses; the endpoint comments
        // show that GET searches and this POST replaces.
        final RestQueryBuilder queryBuilder = queryBuilder("/titles");

        // Arguments travel as named entries in the body rather than as query parameters, so each
        // key must match the name the POST handler expects.
        final PostValueMap requestParams = new PostValueMap();
        requestParams.add("instrumentId", instrumentId);
        requestParams.add("docQName", docQName);
        requestParams.add("dataExtension", dataExtension);
        requestParams.add("originalString", originalString);
        requestParams.add("replaceString", replaceString);
        requestParams.add("titleFlag", titleFlag);

        try {
            // The Boolean reply is unboxed on return, so an empty body ends in
            // NullPointerException rather than ClientProxyException.
            return post(queryBuilder, requestParams, Boolean.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search titles", ex);
        }
    }

    // POST: /rest/search/help
    public List<String> searchHelp(final SearchParams searchParams) throws ClientProxyException {

        try {
            // This reply is decoded as plain strings, unlike the NameValuePair results of the
            // question and pick searches.
            return post(queryBuilder("/help"), searchParams, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search titles", ex);
        }
    }

    // POST: /rest/search/jumps
    public List<String> searchJump(final SearchParams searchParams) throws ClientProxyException {

        try {
            return post(queryBuilder("/jumps"), searchParams, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search titles", ex);
        }
    }

    // POST: /rest/search/picks
    public List<NameValuePair> searchPick(final SearchParams searchParams) throws ClientProxyException {

        try {
            // Decodes the reply into NameValuePair entries, the same shape that searchQuestion
            // returns.
            return post(queryBuilder("/picks"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search picks", ex);
        }
    }

    // POST: /rest/search/ranges
    public List<String> searchRange(final SearchParams searchParams) throws ClientProxyException {

        try {
            return post(queryBuilder("/ranges"), searchParams, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search ranges", ex);
        }
    }

    // POST: /rest/search/documented-symbols
    public List<List<String>> searchSymbolDocumented(final SearchParams searchParams) throws ClientProxyException {

        try {
            // Returns nested string lists, like the GET title search, but takes its criteria from
            // a SearchParams body.
            return post(queryBuilder("/documented-symbols"), searchParams, LIST_LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search documented symbols", ex);
        }
    }

    // GET: /rest/search/areas-of-interest
    public List<String> searchAreaOfInterest(
            final int instrumentId, final String areaName,
            final boolean isWholeField, final boolean isCaseSensitive) throws ClientProxyException {

        // The two booleans go out as wholeFieldFlag and caseSensitiveFlag, names that differ from
        // the Java parameter names. Renaming either side alone breaks the match with the server.
        final RestQueryBuilder queryBuilder = queryBuilder("/areas-of-interest")
                .queryParam("instrumentId", instrumentId)
                .optionalParam("areaName", areaName)
                .optionalParam("wholeFieldFlag", isWholeField)
                .optionalParam("caseSensitiveFlag", isCaseSensitive);

        try {
            return get(queryBuilder, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search areas of interest", ex);
        }
    }

    // POST: /rest/search/userguide
    public List<String> searchUserGuide(final SearchParams searchParams) throws ClientProxyException {

        try {
            return post(queryBuilder("/userguide"), searchParams, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search user guides", ex);
        }
    }

    // POST: /rest/search/updates
    public List<List<String>> searchUpdate(final SearchParams searchParams) throws ClientProxyException {

        try {
            return post(queryBuilder("/updates"), searchParams, LIST_LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search updates", ex);
        }
    }

    // GET: /rest/search/users
    public List<String> getUserList(final int instrumentId) throws ClientProxyException {

        // instrumentId is the only parameter sent; it is added with queryParam, and there is no
        // search text.
        final RestQueryBuilder queryBuilder = queryBuilder("/users")
                .queryParam("instrumentId", instrumentId);

        try {
            return get(queryBuilder, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search users", ex);
        }
    }

    // GET: /rest/search/data
    public List<String> getAllObjectNameList(
            final int instrumentId, final DesignerData allDataType) throws Exception {

        // The DesignerData value is passed to queryParam as an object, and the builder turns it
        // into the query text.
        final RestQueryBuilder queryBuilder = queryBuilder("/data")
                .queryParam("instrumentId", instrumentId)
                .queryParam("allDataType", allDataType);

        // The method is declared with throws Exception, so callers must catch or declare Exception
        // even though this block itself raises only ClientProxyException.
        try {
            return get(queryBuilder, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            // The data type is joined into the message through its string form, so the text names
            // the kind of object whose lookup failed.
            throw new ClientProxyException("Failed search " + allDataType + " names", ex);
        }
    }

    // GET: /rest/search/pick-usage
    public List<NameValuePair> searchQuexListByPickId(
            final int instrumentId, final int pickId) throws Exception {

        // Both IDs are sent as query parameters, and the reply is decoded as NameValuePair
        // entries.
        final RestQueryBuilder queryBuilder = queryBuilder("/pick-usage")
                .queryParam("instrumentId", instrumentId)
                .queryParam("pickId", pickId);

        try {
            return get(queryBuilder, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search pick uses", ex);
        }
    }

    // GET: /rest/search/designer-obj-usage
    public List<NameValuePair> searchQuexListByForeignKey(final int instrumentId,
            final DesignerData dataType, final int objId) throws Exception {

        // Three query parameters are sent. dataType travels with objId, so a single endpoint
        // serves usage lookups for any DesignerData kind.
        final RestQueryBuilder queryBuilder = queryBuilder("/designer-obj-usage")
                .queryParam("instrumentId", instrumentId)
                .queryParam("dataType", dataType)
                .queryParam("objId", objId);

        try {
            return get(queryBuilder, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search pick uses", ex);
        }
    }

    // GET: /rest/search/reference-count
    public int searchReferenceNum(final int instrumentId,
            final DesignerData dataType, final String objName) throws ClientProxyException {

        // The object is identified by objName here, not by a numeric ID as in the two usage
        // lookups above.
        final RestQueryBuilder queryBuilder = queryBuilder("/reference-count")
                .queryParam("instrumentId", instrumentId)
                .queryParam("dataType", dataType)
                .queryParam("objName", objName);

        try {
            // requireNonNull rejects an empty body with NullPointerException before the Integer is
            // unboxed into the int return value.
            return Objects.requireNonNull(get(queryBuilder, Integer.class));
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed find reference counts", ex);
        }
    }

    // GET: /rest/search/symbol-usage
    public List<QuestionSimpData> getQuexSimpDataListBySymbolName(
            final int instrumentId, final String symbolName) throws ClientProxyException {

        final RestQueryBuilder queryBuilder = queryBuilder("/symbol-usage")
                .queryParam("instrumentId", instrumentId)
                .queryParam("symbolName", symbolName);

        try {
            // The anonymous ParameterizedTypeReference subclass keeps the List<QuestionSimpData>
            // element type at runtime, which a class literal cannot do, so the reply decodes into
            // typed objects.
            return get(queryBuilder, new ParameterizedTypeReference<List<QuestionSimpData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search symbol usage", ex);
        }
    }

    // POST: /rest/search/translator/on-screen-questions
    public List<NameValuePair> searchAltOnScreenQuestionString(
            final SearchParams searchParams) throws ClientProxyException {

        try {
            // The translator searches reuse the SearchParams body and NameValuePair reply, posting
            // to paths under /translator.
            return post(queryBuilder("/translator/on-screen-questions"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search on screen questions", ex);
        }
    }

    // POST: /rest/search/translator/literal-strings
    public List<NameValuePair> searchAltLiteralString(
            final SearchParams searchParams) throws ClientProxyException {

        try {
            return post(queryBuilder("/translator/literal-strings"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search literal strings", ex);
        }
    }

    // POST: /rest/search/translator/picks
    public List<NameValuePair> searchAltPick(
            final SearchParams searchParams) throws ClientProxyException {

        try {
            return post(queryBuilder("/translator/picks"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search alternative language picks", ex);
        }
    }

    // POST: /rest/search/translator/help
    public List<NameValuePair> searchAltHelp(
            final SearchParams searchParams) throws ClientProxyException {

        try {
            // This is the last translator endpoint and follows the same body, reply and error
            // pattern as the three before it.
            return post(queryBuilder("/translator/help"), searchParams, LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed search alternative language help", ex);
        }
    }


}
