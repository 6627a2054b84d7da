/*
 * Probes a chosen server zone by sending a GET to /rest/status there and decoding the reply into a
 * BasicServerStatus. HTTP error statuses become a ClientProxyException that names the zone.
 */
package edu.telravel.designer.client.proxy;

import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.client.proxy.support.BasicServerStatus;
import edu.telravel.designer.shared.enums.DesignerZone;

import org.springframework.web.client.HttpStatusCodeException;

public class ServerStatusClient extends DesignerRestClient {

    public ServerStatusClient() {
        super("/rest/status");
    }

    // GET /rest/status on the given zone, without the usual zone check
    public BasicServerStatus checkServerStatus(final DesignerZone zone) throws ClientProxyException {
        try {
        return get(queryBuilderSkipZoneCheck(zone), BasicServerStatus.class);
        } catch (final HttpStatusCodeException ex) {
            // The zone's string form is put into the message, so a failure shows which zone was
            // probed.
            throw new ClientProxyException("Failed connecting to zone " + zone, ex);
        }
    }

}
