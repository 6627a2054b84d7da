/*
 * A tree folder for one info mode of an instrument; its children are infosheets for that mode's
 * cases in the TESTING phase. The constructor resolves the instrument's zone once and builds a
 * fixed HTML notice about zone and view rights, which getDesignerObject returns. getChildren
 * rechecks the view privilege and the zone rule on each call, then fetches case ids and wraps each
 * in an Infosheet that shares this folder's zone, instrument, mode and client.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerAction;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.security.privilege.PrivilegeLookup;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class InfoModeFolder extends FolderObject implements InfoNode {

    @NonNull private final CaseDataClient caseDataClient;
    @NonNull private final StringData infoZoneMessage;
    private final DesignerZone zone;

    public InfoModeFolder(final int instrumentId, final String instrumentMode, final CaseDataClient caseDataClient) {
        super(instrumentMode, instrumentId, DesignerData.INFO_MODE_FOLDER, null, null);
        this.caseDataClient = caseDataClient;
        this.zone = ClientConstantValues.getInstrumentZone(instrumentId);
        // An unknown zone skips the privilege lookup and only asks the user to check the zone in
        // the database.
        if (zone == DesignerZone.UNKNOWN) {
            infoZoneMessage = new StringData(StringUtil.patchHtmlString("<font size='+1'>" + instrumentMode + " Info Mode is in " + zone + " zone.<br>Please check the zone in database.</font>"));
        } else {
            // Uses name, already set to instrumentMode by the super call; checked only here, so
            // the notice ignores later privilege changes.
            final boolean hasAccess = PrivilegeLookup.privilegeLookup().userMay(DesignerAction.VIEW, DesignerData.INFOSHEET, instrumentId, name);
            // Reachability is tested before access: an unreachable zone gives the red current-zone
            // notice even when hasAccess is true; a reachable zone then gives green with access
            // and red without.
            final String message = instrumentMode + " Info Mode is in " + zone + " zone. " + ClientConstantValues.ZONE_MESSAGE_MAP.get(zone) + "<br><br>"
                + (!DesignerZone.zoneIsReachable(zone) ? "<font color='red'>You are working in " + DesignerZone.getCurrentZone() + " zone. You don't have privileges to view any data.</font>"
                : hasAccess                            ? "<font color='green'>You have sufficient privileges to view any data.</font>"
                                                       : "<font color='red'>You don't have privileges to view any data.</font>");
            infoZoneMessage = new StringData(StringUtil.patchHtmlString(message));
        }
    }

    @Override
    public String getInfoMode() {
        return NVL.nvl(name);
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        final String s;
        // Any zone other than the four listed, UNKNOWN included, throws instead of returning an
        // icon.
        switch (zone) {
        case NLS:
            s = "infoFolderNLS.gif";
            break;
        case CHRR:
            s = "infoFolderCHRR.gif";
            break;
        case EXTERNAL:
            s = "infoFolderDMZ.gif";
            break;
        case DEV:
            s = "infoFolderDEV.gif";
            break;
        default:
            throw new UnsupportedOperationException(type + " icon not defined for zone " + zone + ".");
        }
        return s;
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        // A user without view rights gets null, the no-children signal, before any remote call.
        if (!PrivilegeLookup.privilegeLookup().userMay(DesignerAction.VIEW, DesignerData.INFOSHEET, instrumentId, name)) {
            return null;
        }
        try {
            // A failed zone check is turned into null rather than passed to the caller.
            ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), zone);
        } catch (final Exception ex) {
            return null;
        }
        final List<String> caseIdList = caseDataClient.getCaseIdList(zone, SurveyPhase.TESTING, instrumentId, name, true);
        // For case ids A and B this gives two Infosheet nodes named A and B, in the order the
        // client returned them.
        return (caseIdList == null || caseIdList.isEmpty()) ? null : caseIdList.stream().map(caseId -> new Infosheet(zone, instrumentId, name, caseId, caseDataClient)).collect(Collectors.toList());
    }

    @Override
    public DesignerObject getDesignerObject() {
        return infoZoneMessage;
    }
}
