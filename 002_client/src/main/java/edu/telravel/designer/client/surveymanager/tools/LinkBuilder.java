/*
 * Builds a survey link from a server-supplied URL template. Callers first store typed values with
 * set. generateLinks then fetches the template for the action through getZoneApplicationUrl and
 * passes it to buildLink. buildLink replaces each ${NAME} placeholder the template contains, may
 * append the instrument-mode password, and may swap in a test host. When the zone URL's encryption
 * flag is set, it finally encrypts the whole query string through the super data client.
 */
package edu.telravel.designer.client.surveymanager.tools;

import static edu.telravel.designer.client.surveymanager.tools.LinkParam.CASE_ID;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.COHORT_NAME;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.EXCLUDE_PICKS;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.INCLUDE_PASSWORD;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.INSTRUMENT_ID;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.INSTRUMENT_MODE;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.LOGIN_TYPE;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.NUMBER_OF_CASES;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.SERVER;
import static edu.telravel.designer.client.surveymanager.tools.LinkParam.USER_ID;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.Manager;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.designerobject.ZoneApplicationUrl;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@ParametersAreNonnullByDefault
public class LinkBuilder {

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true" ignoring
     * case; it is read once, when the class loads.
     */
    private static final boolean USE_SURVEY_TEST = Boolean.getBoolean("client.use-survey-test");

    /**
     * LinkParam does not override equals or hashCode, so keys match by identity. Only the shared
     * LinkParam constants can be used to store and find values.
     */
    private final Map<LinkParam<?>, Object> paramValueMap = new HashMap<>();
    private final ManagerContext context;
    private final String action;
    @NonNull private final DesignerDataClient designerDataClient;
    @NonNull private final SuperDataClient superDataClient;
    @NonNull private final CaseDataClient caseDataClient;
    
    public LinkBuilder(final ManagerContext context, final String action, final DesignerDataClient designerDataClient,
                       final SuperDataClient superDataClient, final CaseDataClient caseDataClient) {
        this.context = context;
        this.action = action;
        this.designerDataClient = designerDataClient;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;
    }

    /**
     * Returns this so calls can be chained; a second set for the same param replaces the earlier
     * value, and null is stored as given.
     */
    public <T> LinkBuilder set(LinkParam<T> param, T value) {
        paramValueMap.put(param, value);
        return this;
    }
    
    /**
     * A param that was never set yields null, because Class.cast passes null through; a value of
     * the wrong class throws ClassCastException.
     */
    private <T> T get(LinkParam<T> param) {
        return param.cast(paramValueMap.get(param));
    }

    /**
     * The typeString of the chosen constant, not its enum name, is what replaces ${LOGIN_TYPE};
     * for example INTERVIEWER becomes "interviewer".
     */
    @AllArgsConstructor
    public enum SurveyLoginType {
        CASE_USER("user"), INTERVIEWER("interviewer"), ANONYMOUS("anonymous");

        private final String typeString;
    }
    
    public String generateLinks() throws ClientException {
        final ZoneApplicationUrl zoneApplicationUrl = getZoneApplicationUrl();
        // getZoneApplicationUrl returns null only for an empty action; every other failure already
        // throws, so this turns the empty-action case into an error.
        if (zoneApplicationUrl == null) {
           throw new ClientException("Failed to retrieve application URL information.");
        }
        return buildLink(zoneApplicationUrl);
    }

    public ZoneApplicationUrl getZoneApplicationUrl() throws ClientException {

        // An empty action means there is nothing to look up; callers that use this method directly
        // must handle the null.
        if (action.isEmpty()) { //no action specified
            return null;
        }
        final ZoneApplicationUrl zoneApplicationUrl;
        try {
            final DesignerZone instrumentZone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
            // Internal contexts are looked up in the QUEX zone, but the instrument's own zone is
            // still sent as the ZONE parameter, so the server knows which zone the link is for.
            final DesignerZone lookupZone = context.isInternalFlag() ? DesignerZone.QUEX : instrumentZone;
            OpContext opContext = new OpContext();
            opContext.set(OpParam.INTERNAL_FLAG, context.isInternalFlag());
            opContext.set(OpParam.OBJECT_NAME, action);
            opContext.set(OpParam.ZONE, instrumentZone);
            zoneApplicationUrl = (ZoneApplicationUrl) designerDataClient.getDesignerObject(lookupZone, opContext, ZoneApplicationUrl.class);
        }
        catch (Exception ex) {
            // Any lookup or cast failure is wrapped with the underlying message, so callers only
            // need to handle ClientException.
            throw new ClientException("Problem while retrieving application URL information: " + ex.getMessage(), ex);
        }
        // Both a missing object and an object without a URL string end in the exception below.
        if (zoneApplicationUrl != null && zoneApplicationUrl.getUrlString() != null) {
            return zoneApplicationUrl;
        }
        throw new ClientException("Failed to get link information from server.");
    }
    
    public String buildLink(ZoneApplicationUrl zoneApplicationUrl) throws ClientException {
        String applicationUrl = zoneApplicationUrl.getUrlString();
        if (applicationUrl == null || applicationUrl.isEmpty()) {
            throw new ClientException("The application URL is empty.");
        }

        // String.replace changes every occurrence. For example, template
        // "...?id=${DESIGNER_INST_ID}&mode=${INFO_MODE}" with instrument 42 and mode "web" becomes
        // "...?id=42&mode=web".
        applicationUrl = replaceParamIfPresent(applicationUrl, INSTRUMENT_ID);
        applicationUrl = replaceParamIfPresent(applicationUrl, INSTRUMENT_MODE);
        applicationUrl = replaceParamIfPresent(applicationUrl, LOGIN_TYPE);
        applicationUrl = replaceParamIfPresent(applicationUrl, NUMBER_OF_CASES);
        applicationUrl = replaceParamIfPresent(applicationUrl, EXCLUDE_PICKS);
        applicationUrl = replaceParamIfPresent(applicationUrl, CASE_ID);
        applicationUrl = replaceParamIfPresent(applicationUrl, USER_ID);
        applicationUrl = replaceParamIfPresent(applicationUrl, COHORT_NAME);
        applicationUrl = replaceParamIfPresent(applicationUrl, SERVER);

        // This is appended with '&', so it assumes the template already has a query string. It
        // runs before the encryption step, so the password is encrypted along with the other
        // parameters.
        if (NVL.nvlBoolean(get(INCLUDE_PASSWORD)))
            applicationUrl += "&ipwd=" + Manager.getInstrumentModePwd(zoneApplicationUrl.isInternalFlag(), context.getInstrumentId(), context.getInstrumentMode(), caseDataClient);

        // The host swap happens before encryption, which only rewrites the part after '?', so the
        // changed host stays in plain text.
        if (USE_SURVEY_TEST && applicationUrl.contains("https://apps.example"))
            applicationUrl = applicationUrl.replace("https://apps.example", "https://apps-test.example");

        if (zoneApplicationUrl.isEncryptionFlag())
            applicationUrl = encryptUrlParams(applicationUrl);

        return applicationUrl;
    }

    private <T> String replaceParamIfPresent(String url, LinkParam<T> param) throws ClientException {
        // replacementFetch runs only when the template contains the placeholder, so params the
        // template never mentions need no value.
        if (url.contains(param.getLinkParamString())) {
            try {
                return url.replace(param.getLinkParamString(), NVL.nvlObj(replacementFetch(param)));
            }
            catch (Exception ex) {
                // Errors from fetching, including the UnsupportedOperationException for an
                // unhandled param, are rethrown as ClientException.
                throw new ClientException(ex.getMessage(), ex);
            }
        }
        return url;
    }

    /**
     * Params are matched by identity against the constants. A param without a branch, such as
     * INCLUDE_PASSWORD, throws; buildLink never passes it here.
     */
    private Object replacementFetch(LinkParam<?> param) throws ClientException {
        if (param == INSTRUMENT_ID)
            return context.getInstrumentId();
        if (param == INSTRUMENT_MODE)
            return context.getInstrumentMode();
        if (param == LOGIN_TYPE)
            return get(LOGIN_TYPE).typeString;
        if (param == NUMBER_OF_CASES)
            return get(NUMBER_OF_CASES);
        // The Boolean is rendered as "1" for true and "0" for false.
        if (param == EXCLUDE_PICKS)
            return get(EXCLUDE_PICKS) ? "1" : "0";
        if (param == CASE_ID)
            return get(CASE_ID);
        if (param == USER_ID)
            return ClientConstantValues.currentUser().getUserName();
        // A non-blank explicit SERVER value wins. Otherwise the value comes from the context
        // flags, and the internal flag is checked before the repository flag.
        if (param == SERVER) {
            String server = get(SERVER);
            if (!StringUtil.isNullOrWs(server))
                return server;
            if (context.isInternalFlag())
                return "internal";
            if (context.isRepositoryFlag())
                return "repository";
            return "external";
        }
        if (param == COHORT_NAME) {
            // The cohort name comes from the client-side instrument store; missing data for the
            // instrument is an error, not an empty replacement.
            InstrumentData instrumentData = InstrumentStore.getInstrumentData(context.getInstrumentId());
            if (instrumentData == null) {
                throw new ClientException("No instrument data found for instrument id " + context.getInstrumentId());
            }
            return instrumentData.getCohortName();
        }
        throw new UnsupportedOperationException();
    }

    private String encryptUrlParams(String urlString) throws ClientException {
        // i points just past the first '?'. For "app?a=1&b=2", the prefix becomes
        // "app?requestedSession=" and "a=1&b=2" is parsed. With no '?', i is 0, so the whole
        // string is treated as parameters.
        int i = urlString.indexOf('?') + 1;
        String urlServerString = urlString.substring(0, i) + "requestedSession=";
        String subLinkString = urlString.substring(i);
        Properties props = new Properties();
        // Properties keeps one value per key, so a repeated parameter name keeps only its last
        // value, and the original order is not kept.
        for (String parameterValString : subLinkString.split("&")) {
            String[] stringPair = propSplit(parameterValString);
            props.setProperty(NVL.nvl(stringPair[0]), NVL.nvl(stringPair[1]));
        }
        return urlServerString + getEncryptedPropString(props);
    }

    /**
     * The split happens at the first '=' only, so "a=b=c" gives key "a" and value "b=c". "flag"
     * gives key "flag" with a null value. An empty segment, such as one made by "&&", gives nulls
     * in both slots.
     */
    private static String[] propSplit(String prop) { //returns array of two strings
        String[] props = new String[2];
        if (prop.isEmpty())
            return props;
        int i = prop.indexOf('=');
        if (i > -1) {
            props[0] = prop.substring(0, i);
            props[1] = prop.substring(i + 1);
        }
        else
            props[0] = prop;
        return props;
    }
    
    private String getEncryptedPropString(Properties props) throws ClientException {
        try {
            StringWriter writer = new StringWriter();
            // store escapes keys and values in Properties text format and adds a timestamp comment
            // line; that whole text is sent to the server to be encrypted.
            props.store(writer, null);
            return superDataClient.getEncryptedPropString(writer.toString());
        }
        catch (Exception ex) {
            throw new ClientException("Failed to generate encrypted URL properties.", ex);
        }
    }

}
