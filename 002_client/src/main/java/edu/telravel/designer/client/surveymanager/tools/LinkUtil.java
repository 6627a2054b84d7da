/*
 * Builds a URL for a case action: a LinkBuilder gets the case id and command-specific parameters,
 * fetches the zone application URL and renders it. Survey Links first rewrites that URL's login
 * part into a direct servlet call.
 */
package edu.telravel.designer.client.surveymanager.tools;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.managercomponent.ManagerContext;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerobject.ZoneApplicationUrl;

public class LinkUtil {
  private LinkUtil() {
  }
  
  /**
   * linkCommand must be non-null because equals is called on it; caseStatus is only read for Debug
   * Case or Mock Report when the internal flag is off.
   */
  public static String getCaseLink(final ManagerContext context, 
      final String linkCommand,
      final String caseId,
      final CaseStatusInfo caseStatus,
      final DesignerDataClient designerDataClient,
      final SuperDataClient superDataClient,
      final CaseDataClient caseDataClient) throws ClientException {
    LinkBuilder linkBuilder = new LinkBuilder(context, linkCommand, designerDataClient, superDataClient, caseDataClient)
      .set(LinkParam.CASE_ID, caseId);

    if (linkCommand.equals("Debug Case") || linkCommand.equals("Mock Report")) {
      // The server is the literal "internal" when the context flag is set, otherwise the case's
      // database name.
      linkBuilder.set(LinkParam.SERVER, context.isInternalFlag() ? "internal" : caseStatus.getDbName ()).set(LinkParam.EXCLUDE_PICKS, false);

      ZoneApplicationUrl appUrl = linkBuilder.getZoneApplicationUrl();
      return linkBuilder.buildLink(appUrl); 
    } else if (linkCommand.equals("Survey Links")) {
      linkBuilder.set(LinkParam.LOGIN_TYPE, LinkBuilder.SurveyLoginType.CASE_USER).set(LinkParam.EXCLUDE_PICKS, false).set(LinkParam.INCLUDE_PASSWORD, true);
      ZoneApplicationUrl appUrl = linkBuilder.getZoneApplicationUrl();

      // rewrite link for login bypass
      final String loginByPassUrl = appUrl.getUrlString()
          .replaceAll("login.*",
          "servlet/WebSurvey.LoginServlet?" +
              "screenType=login&" +
              "loginType=\\${LOGIN_TYPE}&" +
              "instrumentMode=\\${INFO_MODE}&" +
              "instrumentID=\\${DESIGNER_INST_ID}&userid=\\${CASEID}");
      // Everything from the first "login" to the end of the URL is replaced, and the escaped
      // dollar signs keep the ${...} placeholders literal instead of being read as group
      // references.
      appUrl.setUrlString(loginByPassUrl);
        return linkBuilder.buildLink(appUrl);
    }
    // Any other command, including a different letter case, ends here.
    throw new UnsupportedOperationException("Unsupported link action: " + linkCommand);
  }
}
