package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.CohortZone;
import edu.telravel.designer.shared.designerobject.DisplaySchemeRecord;
import edu.telravel.designer.shared.designerobject.InstrumentAuthenticate;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.LanguageMessage;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.PrivilegeData;
import edu.telravel.designer.shared.designerobject.UserLists;
import edu.telravel.designer.shared.designerobject.ZoneSidData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.DesignerUser;

import java.util.List;
import java.util.Objects;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * Client for the /rest/super endpoints. Each call turns an HttpStatusCodeException into a
 * ClientProxyException. Other runtime exceptions pass through unchanged.
 */
public class SuperDataClient extends DesignerRestClient {

    public SuperDataClient() {
        super("/rest/super");
    }

    // GET /rest/super/language-messages/{languageId}
    public List<LanguageMessage> getLanguageMessageList(int languageId) throws ClientProxyException {
        try {
            // The ID is placed in the path, not the query. An int renders only as digits with an
            // optional minus sign, so it needs no encoding; for example 3 gives
            // "/language-messages/3".
            return get(queryBuilder("/language-messages/" + languageId),
                    new ParameterizedTypeReference<List<LanguageMessage>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup a cohort zones", ex);
        }
    }

    // GET /rest/super/cohort-zones
    public List<CohortZone> getCohortZoneList() throws ClientProxyException {
        try {
            // The anonymous ParameterizedTypeReference keeps List<CohortZone> at runtime so each
            // element is decoded as a CohortZone. The same pattern is used in the list calls
            // below.
            return get(queryBuilder("/cohort-zones"), new ParameterizedTypeReference<List<CohortZone>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup a cohort zones", ex);
        }
    }

    // GET /rest/super/zone-sids
    public List<ZoneSidData> getZoneSidDataList() throws ClientProxyException {
        try {
            return get(queryBuilder("/zone-sids"), new ParameterizedTypeReference<List<ZoneSidData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup a zone server IDs", ex);
        }
    }

    // GET /rest/super/instruments
    public List<InstrumentData> getInstrumentDataList() throws ClientProxyException {
        try {
            return get(queryBuilder("/instruments"), new ParameterizedTypeReference<List<InstrumentData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instruments", ex);
        }
    }

    // GET /rest/super/translator/instruments
    public List<InstrumentData> getMultiLangInstrumentDataList() throws ClientProxyException {
        try {
            // This uses the same InstrumentData element type as "/instruments", but under the
            // translator path.
            return get(queryBuilder("/translator/instruments"), new ParameterizedTypeReference<List<InstrumentData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instruments", ex);
        }
    }

    // GET /rest/super/languages
    public List<NameValuePair> getSuperLanguageDataList() throws ClientProxyException {
        try {
            return get(queryBuilder("/languages"), LIST_NAMEVALUEPAIR);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup languages", ex);
        }
    }

    // GET /rest/super/current-user
    public DesignerUser getCurrentUser() throws ClientProxyException {
        try {
            return get(queryBuilder("/current-user"), DesignerUser.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup the current logged in user", ex);
        }
    }

    // POST /rest/super/current-user/flush
    // sent to the given zone
    public void flushPermissionsForCurrentUser(final DesignerZone zone) throws ClientProxyException {
        try {
            // This uses the zone-taking queryBuilder overload, so the request goes to the chosen
            // zone rather than the one the other calls use. No reply body is read; only an error
            // status is reported back.
            post(queryBuilder(zone, "/current-user/flush"));
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to flush permissions for the current logged in user", ex);
        }
    }

    // GET /rest/super/cohort-owners
    public List<String> getCohortOwnerNames(final String cohortName) throws ClientProxyException {

        // cohortName goes in as a query parameter, not a path segment.
        final RestQueryBuilder queryBuilder = queryBuilder("/cohort-owners")
                .queryParam("cohortName", cohortName);
        try {
            return get(queryBuilder, LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup the cohort owner(s)", ex);
        }
    }

    // GET /rest/super/users
    /**
     * Get all users with assigned permissions.
     *
     * @return list of user names
     * @throws ClientProxyException when the server responds with an error status
     */
    public List<String> getUsersWithAssignedPermissions() throws ClientProxyException {

        try {
            return get(queryBuilder("/users"), LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup users list", ex);
        }
    }

    // GET /rest/super/users/{instrumentId}
    /**
     * @param instrumentId instrument ID
     * @return instrument user list
     * @throws ClientProxyException when the server responds with an error status
     */
    public UserLists getInstrumentUserList(final int instrumentId) throws ClientProxyException {
        try {
            // The reply is a single UserLists object, not a list, even though the path matches
            // "/users" above.
            return get(queryBuilder("/users/" + instrumentId), UserLists.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup users for instrument " + instrumentId, ex);
        }
    }

    // GET /rest/super/privileges/{instrumentId}/{instrumentMode}
    /**
     * @param instrumentId    instrument ID
     * @param instrumentMode instrument mode
     * @return the list of defined privileges
     * @throws ClientProxyException when the server responds with an error status
     */
    public List<PrivilegeData> getInfoPrivilegeList(
            final int instrumentId, final String instrumentMode) throws ClientProxyException {
        try {
            // Both values are joined into the path as they stand. For example, instrumentId 7 and
            // instrumentMode "edit" give "/privileges/7/edit".
            return get(queryBuilder("/privileges/" + instrumentId + "/" + instrumentMode),
                    new ParameterizedTypeReference<List<PrivilegeData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instrument mode privileges", ex);
        }
    }

    // GET /rest/super/privileges/{instrumentId}
    /**
     * Get all privileges for the instrument.
     *
     * @param instrumentId instrument ID
     * @return the list of privileges
     * @throws ClientProxyException when the server responds with an error status
     */
    public List<PrivilegeData> getInstrumentPrivilegeList(final int instrumentId) throws ClientProxyException {
        try {
            // This is the same prefix as the mode-specific call above, with the mode segment left
            // off.
            return get(queryBuilder("/privileges/" + instrumentId),
                    new ParameterizedTypeReference<List<PrivilegeData>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instrument privileges", ex);
        }
    }

    // GET /rest/super/display-schemes/names
    /**
     * @return list of display scheme names
     * @throws ClientProxyException when the server responds with an error status
     */
    public List<String> getDisplaySchemeNameList() throws ClientProxyException {
        try {
            return get(queryBuilder("/display-schemes/names"), LIST_STRING);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup display schemes", ex);
        }
    }

    // GET /rest/super/display-schemes
    public List<DisplaySchemeRecord> getDisplaySchemeRecordList() throws ClientProxyException {
        try {
            return get(queryBuilder("/display-schemes"), new ParameterizedTypeReference<List<DisplaySchemeRecord>>() {});
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup display scheme data", ex);
        }
    }

    // POST /rest/super/encrypt
    /**
     * Has the server encrypt the property string.
     *
     * @param propString property String
     * @return encrypted String Value
     * @throws ClientProxyException when the server responds with an error status
     */
    public String getEncryptedPropString(final String propString) throws ClientProxyException {
        try {
            // The property string is sent as the raw POST body, and the server's reply body is
            // returned as a String.
            return post(queryBuilder("/encrypt"), propString, String.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to encrypt property string", ex);
        }
    }

    // GET /rest/super/instruments/{instrumentId}/authenticate
    /**
     * @param instrumentId instrument ID
     * @return instrument authenticate data
     * @throws ClientProxyException when the server responds with an error status
     */
    public InstrumentAuthenticate getInstrumentAuthenticate(final int instrumentId) throws ClientProxyException {
        try {
            return get(queryBuilder("/instruments/" + instrumentId + "/authenticate"),
                    InstrumentAuthenticate.class);
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to lookup instrument authenticate data", ex);
        }
    }

    // GET /rest/super/instruments/{instrumentId}/exists
    /**
     * @param instrumentId instrument ID
     * @return true if the instrument exists
     * false otherwise
     * @throws ClientProxyException when the server responds with an error status
     */
    public boolean instrumentExists(final int instrumentId) throws ClientProxyException {
        try {
            // A missing body fails here with a NullPointerException, not a ClientProxyException,
            // before the Boolean is unboxed.
            return Objects.requireNonNull(get(queryBuilder("/instruments/" + instrumentId + "/exists"), Boolean.class));
        } catch (final HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to see if instrument exists", ex);
        }
    }

}
