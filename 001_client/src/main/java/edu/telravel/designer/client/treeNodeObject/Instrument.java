/*
 * A tree node for one instrument, built from its InstrumentData and the data clients its child
 * folders will need. Expanding it yields ten folder nodes in a set order, each handed the
 * instrument id and the clients it uses; the case client goes only to the info folder. Its label
 * can show the instrument id, and its designer object is reloaded by id from the designer data
 * client on each call.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.controller.datastore.Options;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientProxyException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import lombok.Getter;
import lombok.NonNull;

@ParametersAreNonnullByDefault
public class Instrument extends UserObject {

    @Getter private final String cohortName;
    @Getter private final String roundName;
    @NonNull private final GroupDataClient groupDataClient;
    /**
     * May be null; such an instrument can be shown but not expanded, because getChildren throws.
     */
    @Nullable private final CaseDataClient caseDataClient;

    public Instrument(final InstrumentData instrumentData, final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient, @Nullable final CaseDataClient caseDataClient) {
        // The instrument id is passed both as the node id and as the instrument id.
        super(instrumentData.getInstrumentName(), instrumentData.getInstrumentId(), instrumentData.getInstrumentId(), DesignerData.INSTRUMENT, designerDataClient);
        this.groupDataClient = groupDataClient;
        this.caseDataClient = caseDataClient;
        cohortName = instrumentData.getCohortName();
        roundName = instrumentData.getRoundName();
    }

    @Override
    public String toDisplayString(final boolean isSelected, final boolean isExpanded, final boolean isLeaf, final int row, final boolean hasFocus) {
        if (Options.DISPLAY_INSTRUMENT_ID_IN_TREE.get().booleanValue()) {
            // Selected rows get a light id colour, others grey; for name Survey and id 42,
            // unselected, this gives Survey <font size='-2' color='#666666'>(42)</font> passed
            // through StringUtil.html.
            final String colorCode = isSelected ? "EEEEEE" : "666666";
            return StringUtil.html(getName() + " <font size='-2' color='#" + colorCode + "'>(" + getInstrumentId() + ")</font>");
        } else {
            return super.toDisplayString(isSelected, isExpanded, isLeaf, row, hasFocus);
        }
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        return "instrument.gif";
    }

    @Override
    public List<UserObject> getChildren() {
        if (caseDataClient == null) {
            throw new IllegalStateException("getChildren() called while caseDataClient is null");
        }
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove folders;
        // AoiFolder and UserGuide get no group client, and only InfoFolder gets the case client.
        return Arrays.asList(new SectionFolder(instrumentId, designerDataClient, groupDataClient), new RosterFolder(instrumentId, designerDataClient, groupDataClient), new PickFolder(instrumentId,
            designerDataClient, groupDataClient), new PickROFolder(instrumentId, designerDataClient, groupDataClient), new RangeFolder(instrumentId, designerDataClient, groupDataClient), new AoiFolder(
                instrumentId, designerDataClient), new SymbolFolder(instrumentId, designerDataClient, groupDataClient), new HelpFolder(instrumentId, designerDataClient, groupDataClient), new UserGuide(
                        instrumentId, designerDataClient), new InfoFolder(instrumentId, caseDataClient));
    }

    @Override
    public InstrumentData getDesignerObject() throws ClientProxyException {
        return designerDataClient.getDesignerObject(id, InstrumentData.class);
    }
}
