/*
 * Static helpers for survey manager screens: they map a mode or action name to header text, fetch
 * and cache an instrument's survey title, look up external info modes and mode passwords, change a
 * mode password and create internal survey tables. Title lookups go through a one-entry cache kept
 * in static fields, so only the most recently fetched instrument's title is held, and asking for a
 * different id replaces it. Operations that write to the server first work out the instrument's
 * DesignerZone from its id through ClientConstantValues.
 */
package edu.telravel.designer.client.surveymanager;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.NVL;

import java.util.List;

public class Manager {

    public static final String TEST_HOME = "Testing Home";
    public static final String GO_LIVE_HOME = "Go Live Home";

    public static final String SURVEY_LINK_ACTION = "Survey Links";
    public static final String CHANGE_MODE_PW_ACTION = "Change Instrument Mode Password";

    public static final String MANAGE_INTERVIEWERS_ACTION = "Manage Interviewers";
    public static final String MANAGE_CASES_ACTION = "Manage Cases";
    public static final String SIMULATOR_ACTION = "Simulate Cases";
    public static final String DEBUGGER_ACTION = "Debug Case";

    public static final String REPORT_VIEWER_ACTION = "Survey Reports";
    public static final String SURVEY_CASE_REPORTER_ACTION = "Mock Report";

    public static final String INVESTIGATOR_ACTION = "Investigator";

    public static final String SURVEY_ADMIN_ACTION = "Survey Admin";

    public static final String LAPTOP_CASE_ACTION = "Laptop Cases";

    /**
     * @param managerMode manager mode or action name
     * @param internalFlag whether the manager works on internal (testing) data
     * @return header text for the given manager mode, or "" if the mode is unknown
     */
    public static String getHeaderString(final String managerMode, final boolean internalFlag)
    {
        // Matching ignores case, so "manage cases" selects the same branch as MANAGE_CASES_ACTION.
        // managerMode must not be null, because equalsIgnoreCase is called on it.
        String surveyManagerHeader;
        if (managerMode.equalsIgnoreCase(TEST_HOME)) {
            surveyManagerHeader = "Testing (Internal)";
        } else if (managerMode.equalsIgnoreCase(GO_LIVE_HOME)) {
            surveyManagerHeader = "Go Live (External)";
        } else if (managerMode.equalsIgnoreCase(SURVEY_LINK_ACTION)) {
            surveyManagerHeader = "Survey Links";
        } else if (managerMode.equalsIgnoreCase(SURVEY_CASE_REPORTER_ACTION)) {
            surveyManagerHeader = "Mock Report";
        } else if (managerMode.equalsIgnoreCase(DEBUGGER_ACTION)) {
            surveyManagerHeader = "Debug Case";
        } else if (managerMode.equalsIgnoreCase(SIMULATOR_ACTION)) {
            surveyManagerHeader = "Simulate Cases";
        } else if (managerMode.equalsIgnoreCase(MANAGE_CASES_ACTION)) {
            // The suffix is added only for external use: MANAGE_CASES_ACTION with internalFlag
            // false gives "Manage Cases In NLSLIVE/CHRRLIVE", and with true gives "Manage Cases".
            surveyManagerHeader = "Manage Cases" + (internalFlag ? "" : " In NLSLIVE/CHRRLIVE");
        } else if (managerMode.equalsIgnoreCase(REPORT_VIEWER_ACTION)) {
            // The header differs from the action name here: "Survey Reports" shows "CHRR Suite
            // Reports", with the same external suffix rule.
            surveyManagerHeader = "CHRR Suite Reports" + (internalFlag ? "" : " In NLSLIVE/CHRRLIVE");
        } else if (managerMode.equalsIgnoreCase(INVESTIGATOR_ACTION)) {
            surveyManagerHeader = "Investigator";
        } else if (managerMode.equalsIgnoreCase(SURVEY_ADMIN_ACTION)) {
            surveyManagerHeader = "Survey Admin";
        } else if (managerMode.equalsIgnoreCase(LAPTOP_CASE_ACTION)) {
            surveyManagerHeader = "Laptop Cases";
        } else {
            // An unknown mode gives an empty header instead of an error.
            surveyManagerHeader = "";
        }
        return surveyManagerHeader;
    }

    /**
     * @param instrumentId instrumentId or 0 for none
     * @param designerDataClient
     * @return instrument title associated with instrumentId
     */
    public static String getTitleString(final int instrumentId, final DesignerDataClient designerDataClient)
    {
        // Zero means no instrument, so no client call is made and the cache is left as it is.
        if (instrumentId == 0) {
            return "";
        }
        String titleString;
        try {
            titleString = getCachedTitleString(instrumentId, designerDataClient);
        } catch (Exception ex) {
            GUI.log(ex);
            titleString = "Error: " + ex.getMessage();
        }
        return titleString;
    }

    /**
     * The one-entry title cache is shared by all callers. Id 0 never reaches it, so together with
     * the null check an empty cache is never mistaken for a hit.
     */
    private static String instrumentTitleCache = null;
    private static int instrumentTitleCacheId = 0;

    private static String getCachedTitleString(final int instrumentId, final DesignerDataClient designerDataClient)
        throws ClientException
    {
        // The title is fetched again when nothing is cached or the id changed. For example, ids 5,
        // 5, 7, 5 cause three fetches, because 7 pushes 5 out.
        if (instrumentTitleCache == null || instrumentId != instrumentTitleCacheId) {
            // The fetched designer object is cast to InstrumentData, and its survey title goes
            // through NVL.nvl before it is stored.
            instrumentTitleCache = NVL.nvl(((InstrumentData) designerDataClient
                    .getDesignerObject(instrumentId, InstrumentData.class)).getSurveyTitle());
            // The id is recorded only after the fetch succeeds, so a failed fetch does not mark
            // the new id as cached.
            instrumentTitleCacheId = instrumentId;
        }
        return instrumentTitleCache;
    }

    /**
     * @param caseDataClient
     * @return true if <code>infoMode</code> is one of the instrument's external modes
     * @throws ClientException
     */
    public static boolean getExternalInfoModeExistFlag(final int instrumentId, final String infoMode,
        final CaseDataClient caseDataClient)
        throws ClientException
    {
        // A null or empty mode returns false without a server call.
        if (infoMode == null || infoMode.isEmpty()) {
            return false;
        }
        List<String> instrumentModeList = caseDataClient.getExternalInstrumentModeList(instrumentId);
        // A null list from the client counts as no external modes.
        return instrumentModeList != null && instrumentModeList.contains(infoMode);
    }

    /**
     * @param caseDataClient
     * @return internal or external password for <code>infoMode</code>, depending on <code>internalFlag</code>
     * @throws ClientException
     */
    public static String getInstrumentModePwd(final boolean internalFlag, final int instrumentId,
        final String infoMode,
        final CaseDataClient caseDataClient)
        throws ClientException
    {
        try {
            // Every exception, including runtime ones and any ClientException, is wrapped in a new
            // ClientException, so callers deal with one checked type.
            return NVL.nvl(caseDataClient.getInstrumentModePassword(instrumentId, infoMode, internalFlag));
        } catch (Exception ex) {
            throw new ClientException(ex);
        }
    }

    public static void changeInfoPassword(final int instrumentId, final String instrumentMode,
        final boolean internalFlag, final String newPW, final CaseDataClient caseDataClient)
        throws ClientException
    {
        // The password update is sent to the zone worked out from the instrument id.
        DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
        caseDataClient.updateInstrumentModePassword(zone, instrumentId, instrumentMode, internalFlag, newPW);
    }

    /**
     * Creates the internal survey tables when the context is internal and its zone is reachable.
     */
    public static void createInternalSurveyTablesIfNeeded(final ManagerContext context,
        final CaseDataClient caseDataClient)
        throws ClientException
    {
        // External contexts do nothing here.
        if (context.isInternalFlag()) {
            DesignerZone zone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
            // An unreachable zone is skipped quietly, with no table creation and no error.
            if (!zone.isReachable()) {
                return;
            }
            try {
                caseDataClient.createInternalSurveyTable(zone, context.getInstrumentId());
            } catch (Exception ex) {
                // The failure is rethrown as a ClientException with a message about setting up the
                // tables.
                throw new ClientException("Problem encountered while setting up database tables.", ex);
            }
        }
    }

    /**
     * Static utility class; not instantiable.
     */
    private Manager() { }
}
