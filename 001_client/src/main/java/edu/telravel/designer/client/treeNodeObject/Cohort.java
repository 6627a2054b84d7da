/*
 * Tree node for a named cohort. Its display data is fetched by name and returned as HTML text, and
 * renaming is ignored.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.CohortDisplay;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class Cohort extends UserObject {

    public Cohort(final String name, final DesignerDataClient designerDataClient) {
        super(name, DesignerData.COHORT, designerDataClient);
    }

    @Override
    public String getImageName() {
        // The cohort named "Templates and Examples", in any letter case, gets a star icon.
        if ("Templates and Examples".equalsIgnoreCase(name)) return "star.gif";
        return "cohort.gif";
    }

    @Override
    public void setName(String newName) {
    }

    @Override
    public DesignerObject getDesignerObject() throws ClientException {
        // The lookup is keyed by object name, not by instrument id. A missing cohort raises
        // NullPointerException naming the cohort, not a ClientException.
        OpContext opContext = OpContext.makeContext(OpParam.OBJECT_NAME, name);
        CohortDisplay cohortDisplay = designerDataClient.getDesignerObject(opContext, CohortDisplay.class);

        if (cohortDisplay == null) {
            throw new NullPointerException("Cohort data not found with name " + name);
        }

        return new StringData(cohortDisplay.getCohortHtml());
    }
}
