package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import java.util.Collections;
import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Client for single-object lookups and text checks served under "/rest/individual". Only
 * HttpStatusCodeException is wrapped in ClientProxyException.
 */
public class IndividualDataClient extends DesignerRestClient {

	public IndividualDataClient() {
		super("/rest/individual");
	}

	/**
	 * Returns the translator's {@link QuestionData} for the given question
	 * 
	 * @param instrumentId the HeaderId for the instrument
	 * @param questionId   the QuestionId
	 * @return                        {@link QuestionData}
	 * @throws ClientProxyException   on client exception
	 */
	public QuestionData getAltQuestionData(final int instrumentId, final int questionId) throws ClientProxyException {
		// questionId is concatenated into the template, so only instrumentId is a positional
		// variable. With questionId 57 the template becomes
		// "/instruments/{instrumentId}/translator/questions/57". An int adds only digits and a
		// possible minus sign.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/translator/questions/" + questionId)
				.pathVariable(instrumentId);

		try {
			return get(queryBuilder, QuestionData.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup question data", ex);
		}
	}

	/**
	 * Return 'next' Question Name for the given question
	 * 
	 * @param instrumentId the HeaderId for the instrument
	 * @param questionId   the QuestionId
	 * @return                        Question Name
	 * @throws ClientProxyException   on client exception
	 */
	public String getNextQuestionName(final int instrumentId, final int questionId) throws ClientProxyException {
		// Both ids are positional: instrumentId first, then questionId.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/questions/{questionId}/next")
				.pathVariable(instrumentId)
				.pathVariable(questionId);

		try {
			return get(queryBuilder, String.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to lookup default next question name", ex);
		}
	}

	/**
	 * Has the survey program break the text into lines; returns an empty List for
	 * empty text.
	 * 
	 * @param textPlain     the text expression to be parsed
	 * @return              {@link List} of {@link String}s
	 * @throws ClientProxyException   on client exception
	 */
	public List<String> getBreakTextFromSurveyProgram(final String textPlain) throws ClientProxyException {
		try {
			// Empty text returns an immutable empty list and sends no request. A null textPlain
			// throws NullPointerException here, and it is not wrapped in ClientProxyException.
			if (textPlain.isEmpty()) {
				return Collections.emptyList();
			}
			// The text is sent as the request body. The server's reply decides the list of lines.
			return post(queryBuilder("/survey/text/break"), textPlain, LIST_STRING);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to get break text from Survey", ex);
		}
	}

	/**
	 * Returns a List of syntax diagnostics messages for the passed in question text
	 * 
	 * @param qName         QuestionName for diagnostics
	 * @param qType         QuestionType for diagnostics
	 * @param textPlain     the text expression to be parsed
	 * @return              {@link List} of {@link String}s
	 * @throws ClientProxyException   on client exception
	 */
	public List<String> getTextDiagnosticsFromSurveyProgram(final String qName, final QuestionType qType, final String textPlain) throws ClientProxyException {
		// The question name and type go as query parameters, and the text itself goes in the POST
		// body.
		final RestQueryBuilder queryBuilder = queryBuilder("/survey/text/parse")
				.queryParam("qName", qName)
				.queryParam("qType", qType);

		try {
			return post(queryBuilder, textPlain, LIST_STRING);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to parse Survey text", ex);
		}
	}

	/**
	 * Returns the {@link LanguageRecord} for the given language id
	 * 
	 * @param language      id for use in language records
	 * @return              {@link LanguageRecord}
	 * @throws ClientProxyException   on client exception
	 */
	public LanguageRecord getLanguageRecord(final int language) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/languageRecord/{language}")
				.pathVariable(language);

		try {
			return get(queryBuilder, LanguageRecord.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to retrieve language record", ex);
		}
	}

	/**
	 * Returns the {@link LanguageData} of the instrument
	 * 
	 * @param instrumentId the HeaderId for the instrument
	 * @return              {@link LanguageData}
	 * @throws ClientProxyException   on client exception
	 */
	public LanguageData getLanguageDataForInstrument(final int instrumentId) throws ClientProxyException {
		// Same relative path as addLanguagesToInstrument, but under "/rest/individual", so this
		// GET does not reach the insert endpoint.
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/languages")
				.pathVariable(instrumentId);

		try {
			return get(queryBuilder, LanguageData.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to retrieve language data for instrument " + instrumentId, ex);
		}
	}

}
