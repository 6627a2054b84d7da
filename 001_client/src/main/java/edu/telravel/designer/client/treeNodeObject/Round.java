/*
 * Tree node for one round, built around a RoundData that it keeps and changes. Its detail is
 * fetched from the server by cohort name and round name, not by a numeric id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.designerobject.RoundData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class Round extends UserObject {
    private final RoundData roundData;

    public Round(final RoundData roundData, final DesignerDataClient designerDataClient) {
        // Through the constructor chain, both id and instrumentId end up as 0, so lookups here go
        // by name instead.
        super(roundData.getRoundName(), DesignerData.ROUND, designerDataClient);
        this.roundData = roundData;
    }

    public String getCohortName() { return roundData.getCohortName(); }

    @Override
    public String getImageName() {
        return "round.gif";
    }

    @Override
    public RoundData getDesignerObject() throws ClientException {
        final OpContext context = OpContext.makeContext(OpParam.COHORT_NAME, roundData.getCohortName(),
                OpParam.OBJECT_NAME, roundData.getRoundName());
        return designerDataClient.getDesignerObject(context, RoundData.class);
    }

    @Override
    public void setName(final String newName) {
        // Both copies must change: the node name drives toString, and roundData's round name is
        // part of the lookup key in getDesignerObject.
        this.name = newName;
        roundData.setRoundName(newName);
    }
}
