package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.HelpData;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageData;
import edu.telravel.designer.shared.designerobject.LanguageMessage;
import edu.telravel.designer.shared.designerobject.LanguageRecord;
import edu.telravel.designer.shared.designerobject.PickData;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.RangeData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerobject.SymbolDocData;
import edu.telravel.designer.shared.designerobject.TranslatorCommentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.ws.command.InsertRoundInstrument;

import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Client for inserts served under "/rest/insert". Most methods return the server's Integer
 * response unboxed to int. A null body then throws NullPointerException, which is not wrapped in
 * ClientProxyException.
 */
public class InsertDataClient extends DesignerRestClient {

	public InsertDataClient() {
		super("/rest/insert");
	}

	/**
	 * Inserts a new round instrument and returns its key
	 * 
	 * @param type              the {@link DesignerData} type to insert
	 * @param cohortName        the cohort name
	 * @param roundName         the round name
	 * @param instrumentData    the {@link InstrumentData}
	 * @param languageData      the {@link LanguageData}
	 * @param roundHtml         the round HTML
	 * @return                        the integer key from the database
	 * @throws ClientProxyException   on client exception
	 */
	public int insertNewRI(final DesignerData type, final String cohortName, final String roundName, final InstrumentData instrumentData, final LanguageData languageData, final String roundHtml)
			throws ClientProxyException {
		// The five values are packed into one command, because a POST carries a single body. The
		// type goes into the path instead.
		final InsertRoundInstrument insertCommand = new InsertRoundInstrument(cohortName, roundName, instrumentData, languageData, roundHtml);
		final RestQueryBuilder queryBuilder = queryBuilder("/round-instrument/{type}")
				.pathVariable(type);

		try {
			// This is unboxed to int on return; see the class note on null bodies.
			return post(queryBuilder, insertCommand, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new " + type, ex);
		}
	}

	/**
	 * Inserts new {@link SectionData} & returns its newly inserted Id
	 * 
	 * @param instrumentId the header ID
	 * @param preSectionId the previous section ID
	 * @param sectionData  {@link SectionData} object containing all the new info
	 * @return                        the new SectionId
	 * @throws ClientProxyException   on client exception
	 */
	public int insertSectionData(final int instrumentId, final int preSectionId, final SectionData sectionData) throws ClientProxyException {
		// instrumentId and preSectionId are query parameters. The SectionData itself is the body,
		// and preSectionId is the section the Javadoc calls previous.
		final RestQueryBuilder queryBuilder = queryBuilder("/section")
				.queryParam("instrumentId", instrumentId)
				.queryParam("preSectionId", preSectionId);

		try {
			return post(queryBuilder, sectionData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Section", ex);
		}
	}

	/**
	 * Inserts new {@link RosterNameData}
	 * 
	 * @param instrumentId   the header ID
	 * @param rosterNameData new {@link RosterNameData}
	 * @return                        the new roster name ID
	 * @throws ClientProxyException   on client exception
	 */
	public int insertRosterNameData(final int instrumentId, final RosterNameData rosterNameData) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/roster-name")
				.queryParam("instrumentId", instrumentId);

		try {
			return post(queryBuilder, rosterNameData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Round Name", ex);
		}
	}

	/**
	 * Inserts new {@link QuestionData}
	 * 
	 * @param instrumentId the header ID
	 * @param sectionId    the section ID
	 * @param previousQNum the previous question's number
	 * @param questionData the new {@link QuestionData}
	 * @return                        the new question ID
	 * @throws ClientProxyException   on client exception
	 */
	public int insertQuestionData(final int instrumentId, final int sectionId, final int previousQNum, final QuestionData questionData) throws ClientProxyException {
		// previousQNum is sent with the section so the new question has a neighbour to follow. The
		// QuestionData is the body.
		final RestQueryBuilder queryBuilder = queryBuilder("/question")
				.queryParam("instrumentId", instrumentId)
				.queryParam("sectionId", sectionId)
				.queryParam("previousQNum", previousQNum);

		try {
			return post(queryBuilder, questionData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Question", ex);
		}
	}

	/**
	 * Inserts new {@link QuestionData} into a roster
	 * 
	 * @param instrumentId the header ID
	 * @param rosterId     the roster ID
	 * @param previousQNum the previous question's number
	 * @param questionData the new {@link QuestionData}
	 * @return                        the new QuestionId
	 * @throws ClientProxyException   on client exception
	 */
	public int insertRosterQuestionData(final int instrumentId, final int rosterId, final int previousQNum, final QuestionData questionData) throws ClientProxyException {
		// Same shape as insertQuestionData, but scoped by rosterId instead of sectionId.
		final RestQueryBuilder queryBuilder = queryBuilder("/roster-question")
				.queryParam("instrumentId", instrumentId)
				.queryParam("rosterId", rosterId)
				.queryParam("previousQNum", previousQNum);

		try {
			return post(queryBuilder, questionData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Roster Question", ex);
		}
	}

	/**
	 * Inserts new {@link PickData}
	 * 
	 * @param instrumentId the header ID
	 * @param pickData     the new {@link PickData}
	 * @return                        the new pick ID
	 * @throws ClientProxyException   on client exception
	 */
	public int insertPickData(final int instrumentId, final PickData pickData) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/pick")
				.queryParam("instrumentId", instrumentId);

		try {
			return post(queryBuilder, pickData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Pick", ex);
		}
	}

	/**
	 * Inserts new {@link RangeData}
	 * 
	 * @param instrumentId the header ID
	 * @param rangeData    the new {@link RangeData}
	 * @return                        the new range ID
	 * @throws ClientProxyException   on client exception
	 */
	public int insertRangeData(final int instrumentId, final RangeData rangeData) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/range")
				.queryParam("instrumentId", instrumentId);

		try {
			return post(queryBuilder, rangeData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Range", ex);
		}
	}

	/**
	 * Inserts new {@link SymbolDocData}
	 * 
	 * @param instrumentId  the header ID
	 * @param symbolDocData new {@link SymbolDocData}
	 * @throws ClientProxyException   on client exception
	 */
	public void insertSymbolDocData(final int instrumentId, final SymbolDocData symbolDocData) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/symbol-doc")
				.queryParam("instrumentId", instrumentId);

		try {
			// This post has no response type, so nothing is read back and the method returns void.
			post(queryBuilder, symbolDocData);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new SymbolDoc", ex);
		}
	}

	/**
	 * Inserts new {@link HelpData}
	 * 
	 * @param instrumentId the header ID
	 * @param helpData     the new {@link HelpData}
	 * @return                        the new {@link HelpData} ID
	 * @throws ClientProxyException   on client exception
	 */
	public int insertHelpData(final int instrumentId, final HelpData helpData) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/help")
				.queryParam("instrumentId", instrumentId);

		try {
			return post(queryBuilder, helpData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Help", ex);
		}
	}

	/**
	 * Inserts new Area of interest into the instrument
	 * 
	 * @param instrumentId the header ID
	 * @param newAoiName   the name of the new area of interest
	 * @return                        the new ID
	 * @throws ClientProxyException   on client exception
	 */
	public int insertInterestData(final int instrumentId, final String newAoiName) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/area-of-interest")
				.queryParam("instrumentId", instrumentId);

		try {
			// The bare name string is the whole request body. No wrapper object is sent.
			return post(queryBuilder, newAoiName, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new Area of Interest", ex);
		}
	}

	/**
	 * Inserts any missing Survey symbols into this instrument
	 * 
	 * @param instrumentId the header ID
	 * @return                        Integer result of the insert
	 * @throws ClientProxyException   on client exception
	 */
	public int insertMissingSymbols(final int instrumentId) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/missing-symbols")
				.queryParam("instrumentId", instrumentId);

		try {
			// Only a response type is passed, so the POST has no body. The instrumentId query
			// parameter is all the server receives.
			return post(queryBuilder, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert missing symbols", ex);
		}
	}

	/**
	 * Inserts new {@link DisplaySchemeRecord}'s data into the database
	 * 
	 * @param schemeData {@link DisplaySchemeRecord}
	 * @throws ClientProxyException   on client exception
	 */
	public void insertDisplayScheme(final DisplaySchemeRecord schemeData) throws ClientProxyException {
		try {
			// An Integer response is requested but discarded, so this method returns nothing.
			post(queryBuilder("/display-scheme"), schemeData, Integer.class);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new display scheme", ex);
		}
	}

	/**
	 * INSERTS a new {@link TranslatorCommentData} into the database
	 * 
	 * @param comment       the new {@link TranslatorCommentData}
	 * @throws ClientProxyException   on client exception
	 */
	public void insertTranslatorComment(final TranslatorCommentData comment) throws ClientProxyException {
		try {
			// No instrument or object id is sent separately. Whatever the comment targets travels
			// inside the TranslatorCommentData body.
			post(queryBuilder("/translator/comments"), comment);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert translator comment", ex);
		}
	}

	/**
	 * Inserts new {@link LanguageRecord} into the database
	 * 
	 * @param languageRecord {@link LanguageRecord}
	 * @throws ClientProxyException   on client exception
	 */
	public void insertSuperLanguageRecord(final LanguageRecord languageRecord) throws ClientProxyException {
		try {
			post(queryBuilder("/super/languages"), languageRecord);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new language", ex);
		}

	}

	/**
	 * Connects languageIDList to instrumentId
	 * 
	 * @param instrumentId    the header ID
	 * @param languageIdList  list of languageId
	 * @throws ClientProxyException   on client exception
	 */
	public void addLanguagesToInstrument(final int instrumentId, final List<Integer> languageIdList) throws ClientProxyException {
		final RestQueryBuilder queryBuilder = queryBuilder("/instruments/{instrumentId}/languages")
				.pathVariable(instrumentId);

		try {
			// The language id list is the body. The instrument is identified only by the path.
			post(queryBuilder, languageIdList);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new language", ex);
		}
	}

	/**
	 * Inserts list of messages for languages
	 * 
	 * @param languageId          the languageId
	 * @param languageMessageList objects with message for the language
	 * @throws ClientProxyException   on client exception
	 */
	public void addLanguageMessages(final int languageId, final List<LanguageMessage> languageMessageList) throws ClientProxyException {
		// languageId is the single positional variable. The message list goes as the body.
		final RestQueryBuilder queryBuilder = queryBuilder("/language-messages/{languageId}")
				.pathVariable(languageId);

		try {
			post(queryBuilder, languageMessageList);
		} catch (HttpStatusCodeException ex) {
			throw new ClientProxyException("Failed to insert new language", ex);
		}
	}
}
