package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.ReportArgs;

import org.springframework.web.client.HttpStatusCodeException;

/**
 * Every call posts ReportArgs as the body. The calls differ only in the subpath and the type the
 * response is read as.
 */
public class ReportClient extends DesignerRestClient {

    public ReportClient() {
        super("/rest/reports");
    }

    //
    // get report and report properties
    //

    /**
     * Get the report represented by the ReportArgs parameter.
     */
    public byte[] getReport(final ReportArgs reportArgs) throws ClientProxyException {
        try {
            return post(queryBuilder(), reportArgs, byte[].class);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get report object count", ex);
        }
    }

    /**
     * Get the row count of the report represented by the ReportArgs parameter.
     */
    public int getReportObjectCount(final ReportArgs reportArgs) throws ClientProxyException {
        try {
            return post(queryBuilder("/count"), reportArgs, Integer.class);
        } catch (HttpStatusCodeException ex) {
            throw new ClientProxyException("Failed to get report object count", ex);
        }
    }

    /**
     * Get a report for viewing in the translator. This report is alternative in that it returns a String, as needed by
     * the translator code.
     */
    public String getAltReport(final ReportArgs reportArgs) throws ClientProxyException {
        try {
            // The translator endpoint replies with text, so the body is read as a String rather
            // than bytes.
            return post(queryBuilder("/translator"), reportArgs, String.class);
        } catch (HttpStatusCodeException ex) {
            // The report type is included so the message identifies which report failed.
            throw new ClientProxyException("Failed to generate translator report (" + reportArgs.reportType + ")", ex);
        }
    }
}
