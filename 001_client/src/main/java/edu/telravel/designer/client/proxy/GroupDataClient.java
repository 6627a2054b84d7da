package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DoNotTranslateData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.translator.CommentClassification;
import edu.telravel.designer.shared.enums.translator.CommentFilter;
import edu.telravel.designer.shared.enums.translator.CommentFilterOptions;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Client for the group lookups served under "/rest/group". Every method wraps only
 * HttpStatusCodeException in ClientProxyException and keeps it as the cause. Other Spring
 * RestClientExceptions, such as a connection failure (ResourceAccessException), pass through
 * unwrapped.
 */
public class GroupDataClient extends DesignerRestClient {

	/**
	 * The anonymous subclass, marked by the empty braces, keeps the element type past erasure.
	 * Without it the body could only be read as a raw List rather than a list of QuestionSimpData.
	 */
	private final ParameterizedTypeReference<List<QuestionSimpData>> LIST_QUESTION_SIMP_DATA = new ParameterizedTypeReference<>() {
	};

	/**
	 * Shared by both getTranslatorCommentDataList overloads, so a GET and a POST to the same path
	 * read the same element type.
	 */
	private final ParameterizedTypeReference<List<TranslatorCommentData>> LIST_TRANS_COMMENT_DATA = new ParameterizedTypeReference<>() {
	};

	public GroupDataClient() {
		// All templates in this class are relative to this base. For example,
		// "/instruments/{instrumentId}/internal-questions" is requested under "/rest/group".
		super("/rest/group");
	}

	/**
	 * Returns a List of {@link NameValuePair NameValuePairs}
	 * 
	 * @param instrumentId      the header ID
	 * @param designerType      the DesignerData type this will query for
	 * @param sectionOrRosterId the section or roster ID for the DesignerData type
	 * @return                        {@link List} of {@link NameValuePair}s
	 * @throws ClientProxyException   on client exception
	 */
	public List<NameValuePair> getDesignerObjectNvpList(final int instrumentId, final DesignerData designerType, final int sectionOrRosterId) throws ClientProxyException {
		// Same endpoint as getAltDesignerObjectNvpList. Only the forTranslator flag differs, and
		// here it is false.
		return getDesignerObjectNvpList(instrumentId, designerType, sectionOrRosterId, false);
	}

	/**
	 * Returns a List of {@link NameValuePair NameValuePairs} for the translator
	 * 
	 * @param instrumentId      the header ID
	 * @param designerType      the DesignerData type this will query for
	 * @param sectionOrRosterId the section or roster ID for the DesignerData type
	 * @return                        {@link List} of {@link NameValuePair}s
	 * @throws ClientProxyException   on client exception
	 */
	public List<NameValuePair> getAltDesignerObjectNvpList(final int instrumentId, final DesignerData designerType, final int sectionOrRosterId) throws ClientProxyException {
		return getDesignerObjectNvpList(instrumentId, designerType, sectionOrRosterId, true);
	}

	/**
	 * Returns a List of {@link NameValuePair NameValuePairs}
	 * 
	 * @param instrumentId      the header ID
	 * @param designerType      the DesignerData type this will query for
	 * @param sectionOrRosterId the section or roster ID for the DesignerData type
	 * @param forTranslator     whether the list is requested for the translator
	 * @return                        {@link List} of {@link NameValuePair}s
	 * @throws ClientProxyException   on client exception
	 */
	private List<NameValuePair> getDesignerObjectNvpList(final int instrumentId, final DesignerData designerType, final int sectionOrRosterId, final boolean forTranslator)
			throws ClientProxyException {
		// pathVariable takes no name, so values fill the placeholders by position. The calls must
		// stay in template order: instrumentId, then designerType. With instrumentId 12 and
		// sectionOrRosterId 3, the query part is sectionOrRosterId=3&forTranslator=true or false.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/{designerType}")
				.pathVariable(instrumentId)
				.pathVariable(designerType)
				.queryParam("sectionOrRosterId", sectionOrRosterId)
				.queryParam("forTranslator", forTranslator);

		try {
			return get(queryBuilder, LIST_NAMEVALUEPAIR);
		} catch (HttpStatusCodeException ex) {
			// designerType is put in the message because this one method serves every DesignerData
			// type.
			throw new ClientProxyException("Failed to lookup a list " + designerType, ex);
		}
	}

	/**
	 * Returns the number of objects using the designerType search parameter.
	 * 
	 * @param instrumentId       the header ID
	 * @param designerType       the DesignerData type this will query for
	 * @param sectionOrRosterId  the section or roster ID for the DesignerData type
	 * @return                        number of the designerData objects for a
	 *                                particular instrument
	 * @throws ClientProxyException   Client Proxy Exception
	 */
	public int getTotalObjCount(final int instrumentId, final DesignerData designerType, final int sectionOrRosterId) throws ClientProxyException {
		// Same path as the list lookup plus "/count", and it takes no forTranslator flag.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/{designerType}/count")
				.pathVariable(instrumentId)
				.pathVariable(designerType)
				.queryParam("sectionOrRosterId", sectionOrRosterId);

		try {
			// An empty body gives null. requireNonNull turns that into a NullPointerException at
			// this point instead of at unboxing. It is not a HttpStatusCodeException, so it
			// escapes the catch and reaches the caller unwrapped.
			return Objects.requireNonNull(get(queryBuilder, Integer.class)).intValue();
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup a " + designerType + " count", ex);
		}
	}

	/**
	 * Returns a List of {@link QuestionSimpData}'s for internal questions that
	 * contain double quotes
	 * 
	 * @param instrumentId the header ID
	 * @return                        List of {@link QuestionSimpData}
	 * @throws ClientProxyException   on client exception
	 */
	public List<QuestionSimpData> getInternalQWithDoubleQuoteList(final int instrumentId) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/internal-questions")
				.pathVariable(instrumentId);

		try {
			return get(queryBuilder, LIST_QUESTION_SIMP_DATA);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup internal questions list", ex);
		}
	}

	/**
	 * Returns List<String> of all Question names
	 * 
	 * @param instrumentId the header ID
	 * @return                        List<String> of names
	 * @throws ClientProxyException   on client exception
	 */
	public List<String> getAllNameList(final int instrumentId) throws ClientProxyException {
		// Reuses the generic {designerType} template with the type fixed to QUESTION, so only
		// question names are returned.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/{designerType}/names")
				.pathVariable(instrumentId)
				.pathVariable(DesignerData.QUESTION);

		try {
			return get(queryBuilder, LIST_STRING);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup on-screen questions list", ex);
		}
	}

	/**
	 * Returns a List of on-screen {@link QuestionSimpData}'s for an instrument,
	 * optionally limited to a single section
	 * 
	 * @param instrumentId the header ID
	 * @param sectionId    the section ID (optional)
	 * @return                        List of {@link QuestionSimpData}
	 * @throws ClientProxyException   on client exception
	 */
	public List<QuestionSimpData> getOnScreenQuestions(final int instrumentId, final int sectionId) throws ClientProxyException {
		// sectionId is added through optionalParam, not queryParam. The Javadoc marks it optional,
		// and that builder call decides when it is left out.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/on-screen-questions")
				.pathVariable(instrumentId)
				.optionalParam("sectionId", sectionId);

		try {
			return get(queryBuilder, LIST_QUESTION_SIMP_DATA);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup on-screen questions list", ex);
		}
	}

	/**
	 * Returns List of Name & Description of the given {@link DesignerData} type
	 * 
	 * @param instrumentId the header ID
	 * @param designerType the DesignerData type to lookup
	 * @param sectionId    the section ID (optional)
	 * @return                        List of name & description strings
	 * @throws ClientProxyException   on client exception
	 */
	public List<String> getDesignerNameDescriptionList(final int instrumentId, final DesignerData designerType, final int sectionId) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/{designerType}/descriptions")
				.pathVariable(instrumentId)
				.pathVariable(designerType)
				.optionalParam("sectionId", sectionId);

		try {
			return get(queryBuilder, LIST_STRING);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup name & description list for " + designerType, ex);
		}
	}

	/**
	 * Translator list of on-screen questions for the whole instrument, as NameValuePairs. It has
	 * no section filter, unlike getOnScreenQuestions.
	 */
	public List<NameValuePair> getAltAllOnScreenQuestions(final int instrumentId) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/on-screen-questions")
				.pathVariable(instrumentId);

		try {
			return get(queryBuilder, LIST_NAMEVALUEPAIR);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup translator on-screen questions", ex);
		}
	}

	/**
	 * Returns a List of {@link QuestionSimpData}s for a given section
	 * 
	 * @param instrumentId the header ID
	 * @param sectionId    the section ID
	 * @return                        List of {@link QuestionSimpData}s
	 * @throws ClientProxyException   on client exception
	 */
	public List<QuestionSimpData> getSectionQuestionList(final int instrumentId, final int sectionId) throws ClientProxyException {
		// sectionId is a path segment here, not an optional parameter, so a section is always
		// required. Placeholders are filled in order: instrumentId, then sectionId.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/sections/{sectionId}/questions")
				.pathVariable(instrumentId)
				.pathVariable(sectionId);

		try {
			return get(queryBuilder, LIST_QUESTION_SIMP_DATA);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup questions", ex);
		}
	}

	/**
	 * Returns a List of {@link QuestionSimpData}s for a given roster
	 * 
	 * @param instrumentId the header ID
	 * @param rosterId     the roster on which to filter
	 * @return                        List of {@link QuestionSimpData}s
	 * @throws ClientProxyException   on client exception
	 */
	public List<QuestionSimpData> getRosterQuestionList(final int instrumentId, final int rosterId) throws ClientProxyException {
		// Same shape as the section lookup, but the second positional value is rosterId.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/rosters/{rosterId}/roster-questions")
				.pathVariable(instrumentId)
				.pathVariable(rosterId);

		try {
			return get(queryBuilder, LIST_QUESTION_SIMP_DATA);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup roster questions", ex);
		}
	}

	/**
	 * Returns a List of reference counts for each of the DesignerData objects in
	 * the passed in List
	 * 
	 * @param instrumentId    the header ID
	 * @param designerType    {@link DesignerData} for the specific item type you
	 *                        are querying for
	 * @param selectedNvpList {@link List} of {@link NameValuePair}s to get
	 *                        reference count
	 * @return                        List of reference counts
	 * @throws ClientProxyException   on client exception
	 */
	public List<Integer> getReferenceCountList(final int instrumentId, final DesignerData designerType, final List<NameValuePair> selectedNvpList) throws ClientProxyException {
		// POST rather than GET, because the selected pairs travel as the request body.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/{designerType}/reference-count")
				.pathVariable(instrumentId)
				.pathVariable(designerType);

		try {
			// The type reference is built on every call instead of held in a field as the other
			// list types are. Either way it captures List<Integer>.
			return post(queryBuilder, selectedNvpList, new ParameterizedTypeReference<List<Integer>>() {
			});
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup reference counts", ex);
		}
	}

	/**
	 * Returns the {@link DoNotTranslateData}
	 * 
	 * @param instrumentId the header ID
	 * @return                        {@link DoNotTranslateData}
	 * @throws ClientProxyException   on client exception
	 */
	public @Nullable DoNotTranslateData getDoNotTranslateData(final int instrumentId) throws ClientProxyException {
		// The result is @Nullable, so an empty response body comes back as null and callers must
		// check for it.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/do-not-translate")
				.pathVariable(instrumentId);

		try {
			return get(queryBuilder, DoNotTranslateData.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup reference counts", ex);
		}
	}

	/**
	 * Returns List of data for filter inclusion
	 * 
	 * @param instrumentId the header ID
	 * @param objectType   the type of the commented object
	 * @param objectId     the object ID
	 * @param type         {@link CommentFilter}
	 * @return                        List of filter data
	 * @throws ClientProxyException   on client exception
	 */
	public List<String> getTranslatorCommentFilterList(final int instrumentId, final DesignerData objectType, final int objectId, final CommentFilter type) throws ClientProxyException {
		// Four positional placeholders. The pathVariable calls must keep the order instrumentId,
		// objectType, objectId, type.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/comments/{objectType}/{objectId}/filters/{type}")
				.pathVariable(instrumentId)
				.pathVariable(objectType)
				.pathVariable(objectId)
				.pathVariable(type);

		try {
			return get(queryBuilder, LIST_STRING);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup translator comments", ex);
		}
	}

	/**
	 * Returns a List of {@link TranslatorCommentData} data filter inclusion
	 * 
	 * @param instrumentId         the header ID
	 * @param objectType           the type of the commented object
	 * @param objectId             the object ID
	 * @param classification       the comment classification (optional)
	 * @param interventionCategory the intervention category (optional)
	 * @param language             the language (optional)
	 * @param type                 the comment type (optional)
	 * @param username             the user name (optional)
	 * @return                        List of {@link TranslatorCommentData} objects
	 * @throws ClientProxyException   on client exception
	 */
	public List<TranslatorCommentData> getTranslatorCommentDataList(final int instrumentId, final DesignerData objectType, final int objectId, final CommentClassification classification,
			final String interventionCategory, final String language, final String type, final String username) throws ClientProxyException {
		// Each filter goes through optionalParam, and the Javadoc marks all five as optional. The
		// query keys are the literal names given here.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/comments/{objectType}/{objectId}")
				.pathVariable(instrumentId)
				.pathVariable(objectType)
				.pathVariable(objectId)
				.optionalParam("classification", classification)
				.optionalParam("interventionCategory", interventionCategory)
				.optionalParam("language", language)
				.optionalParam("type", type)
				.optionalParam("username", username);

		try {
			return get(queryBuilder, LIST_TRANS_COMMENT_DATA);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup translator comments", ex);
		}
	}

	/**
	 * Returns a List of {@link TranslatorCommentData} data for filter inclusion
	 * 
	 * @param instrumentId  the header ID
	 * @param objectType    the type of the commented object
	 * @param objectId      the object ID
	 * @param filterOptions {@link CommentFilterOptions}
	 * @return                        List of {@link TranslatorCommentData} objects
	 * @throws ClientProxyException   on client exception
	 */
	public List<TranslatorCommentData> getTranslatorCommentDataList(final int instrumentId, final DesignerData objectType, final int objectId, final CommentFilterOptions filterOptions)
			throws ClientProxyException {
		// Same URI as the GET overload. Here the filters go as a CommentFilterOptions body, so the
		// HTTP method selects which lookup runs.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/comments/{objectType}/{objectId}")
				.pathVariable(instrumentId)
				.pathVariable(objectType)
				.pathVariable(objectId);

		try {
			return post(queryBuilder, filterOptions, LIST_TRANS_COMMENT_DATA);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup translator comments", ex);
		}
	}

}
