/*
 * Builds links with LinkBuilder and LinkUtil for the TEST mode of the test instrument and compares
 * them with whole expected strings, so the order of parameters matters. The internal flag selects
 * the testing application address and the internal password; the external side selects the live
 * address and its own password. Passwords are fetched from the server at each comparison rather
 * than fixed, and failures are checked by exception type and message.
 */
package edu.telravel.designer.client.surveymanager.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.telravel.designer.client.StandInServer;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;

import java.util.Objects;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The links each manager mode builds from the application addresses the server keeps: survey
 * links per login type and side, simulator (encrypted), suite reports, debugger and mock report.
 */
class LinkBuilderTest {

    /**
     * Base addresses expected for the internal side (TESTING) and external side (LIVE); every
     * expected link starts with one of them.
     */
    private static final String TESTING = "https://apps.example/";
    private static final String LIVE = "https://survey.example/";
    private final DesignerDataClient designerData = new DesignerDataClient();
    private final SuperDataClient superData = new SuperDataClient();
    private final CaseDataClient caseData = new CaseDataClient();

    @BeforeAll
    static void signIn() throws Exception {
        // The main window must be up before any client call.
        StandInServer.mainWindow();
    }

    private static ManagerContext context(final boolean internal) {
        final ManagerContext context = new ManagerContext();
        context.setInstrumentId(StandInServer.INSTRUMENT_ID);
        context.setInstrumentMode("TEST");
        context.setInternalFlag(internal);
        return context;
    }

    /**
     * The action name picks the kind of link built; parameters are added afterwards through set.
     */
    private LinkBuilder builder(final boolean internal, final String action) {
        return new LinkBuilder(context(internal), action, designerData, superData, caseData);
    }

    private String password(final boolean internal) throws Exception {
        // A missing password becomes an empty string, so the expected link then ends in "ipwd=".
        return Objects.toString(caseData.getInstrumentModePassword(StandInServer.INSTRUMENT_ID, "TEST", internal), "");
    }

    @Test
    void surveyLinksCarryTheLoginTypeModeAndTheSidesPassword() throws Exception {
        // With INCLUDE_PASSWORD set, ipwd comes last, after loginType, instrumentMode and
        // instrumentID.
        assertEquals(TESTING + "WebSurvey/login?loginType=interviewer&instrumentMode=TEST&instrumentID=1&ipwd=" + password(true),
                builder(true, "Survey Links").set(LinkParam.LOGIN_TYPE, LinkBuilder.SurveyLoginType.INTERVIEWER)
                        .set(LinkParam.INCLUDE_PASSWORD, true).generateLinks());
        // Without INCLUDE_PASSWORD no ipwd appears, and the external side uses the live base.
        assertEquals(LIVE + "WebSurvey/login?loginType=anonymous&instrumentMode=TEST&instrumentID=1",
                builder(false, "Survey Links").set(LinkParam.LOGIN_TYPE, LinkBuilder.SurveyLoginType.ANONYMOUS).generateLinks());
        // A case opens without the login screen.
        assertEquals(TESTING + "WebSurvey/servlet/WebSurvey.LoginServlet?screenType=login&loginType=user&instrumentMode=TEST"
                + "&instrumentID=1&userid=C7&ipwd=" + password(true),
                LinkUtil.getCaseLink(context(true), "Survey Links", "C7", null, designerData, superData, caseData));
    }

    @Test
    void theSimulatorsQueryIsEncryptedByTheServer() throws Exception {
        // An empty case ID with five cases asks the simulator for new cases.
        final String link = builder(true, "Simulate Cases").set(LinkParam.CASE_ID, "").set(LinkParam.NUMBER_OF_CASES, 5)
                .set(LinkParam.INCLUDE_PASSWORD, true).generateLinks();
        assertTrue(link.startsWith(TESTING + "WebSurvey/simulator?requestedSession="), link);
        // Neither the plain count nor the password may appear, since the whole query is carried in
        // the encrypted session token.
        assertFalse(link.contains("count=5") || link.contains("ipwd"), link);
    }

    @Test
    void reportsDebuggerAndMockReportNameTheirServer() throws Exception {
        // Report links carry the side as server=internal or external and the signed-in super user,
        // but no mode or password.
        assertEquals(TESTING + "SuiteReports/index?instrumentID=1&server=internal&user=" + StandInServer.SUPER_USER,
                builder(true, "Survey Reports").generateLinks());
        assertEquals(LIVE + "SuiteReports/index?instrumentID=1&server=external&user=" + StandInServer.SUPER_USER,
                builder(false, "Survey Reports").generateLinks());
        assertEquals(TESTING + "SuiteReports/debug?instrumentID=1&instrumentMode=TEST&caseID=C7&server=internal",
                LinkUtil.getCaseLink(context(true), "Debug Case", "C7", null, designerData, superData, caseData));
        // As the report viewer's "Run Mock Report (exclude pick lists)" builds it.
        assertEquals(LIVE + "SuiteReports/mock?instrumentID=1&instrumentMode=TEST&caseID=C7&excludePicks=1&server=external&ipwd="
                + password(false), builder(false, "Mock Report").set(LinkParam.CASE_ID, "C7").set(LinkParam.EXCLUDE_PICKS, true)
                        .set(LinkParam.INCLUDE_PASSWORD, true).generateLinks());
    }

    @Test
    void aMissingAddressOrValueIsAnErrorNotALink() {
        // Simulate Cases on the external side fails with this message rather than producing a
        // partial link.
        assertEquals("Failed to get link information from server.",
                assertThrows(ClientException.class, () -> builder(false, "Simulate Cases").generateLinks()).getMessage());
        // Survey Links without a LOGIN_TYPE is refused instead of built.
        assertThrows(ClientException.class, () -> builder(true, "Survey Links").generateLinks(), "no login type set");
        // Survey Admin has no case link and is rejected outright.
        assertThrows(UnsupportedOperationException.class,
                () -> LinkUtil.getCaseLink(context(true), "Survey Admin", "C7", null, designerData, superData, caseData));
    }
}
