/*
 * A leaf node for one case's infosheet: its name is the case id, and it keeps the zone, info mode
 * and case client handed down by its folder so getDesignerObject can fetch that case's InfoData on
 * demand.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.InfoData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.NVL;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class Infosheet extends UserObject implements InfoNode {

    @NonNull private final CaseDataClient caseDataClient;
    @NonNull private final String infoMode;
    @NonNull private final DesignerZone zone;

    public Infosheet(final DesignerZone zone, final int instrumentId, final String infoMode, final String caseId, final CaseDataClient caseDataClient) {
        super(caseId, instrumentId, DesignerData.INFOSHEET, null);
        this.caseDataClient = caseDataClient;
        this.infoMode = infoMode;
        this.zone = zone;
    }

    @Override
    public String getInfoMode() {
        return NVL.nvl(infoMode);
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        final String s;
        // Unlike the folder, an unmatched zone such as DEV falls back to info.gif instead of
        // throwing.
        switch (zone) {
        case NLS:
            s = "infoNLS.gif";
            break;
        case CHRR:
            s = "infoCHRR.gif";
            break;
        case EXTERNAL:
            s = "infoDMZ.gif";
            break;
        default:
            s = "info.gif";
            break;
        }
        return s;
    }

    @Override
    public InfoData getDesignerObject() throws ClientException {
        // Fetched from the client on each call, keyed by zone, instrument, info mode and the case
        // id held in name.
        return caseDataClient.getInfoData(zone, instrumentId, infoMode, name);
    }
}
