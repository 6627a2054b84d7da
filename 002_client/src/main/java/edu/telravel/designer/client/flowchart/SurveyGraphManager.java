/*
 * Opens the flow chart window for the instrument selected in the main designer frame and positions
 * it with CenterFrame.setCenter. When nothing usable is selected, it asks the user to select a
 * node instead.
 */
package edu.telravel.designer.client.flowchart;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.QuestionData;

public class SurveyGraphManager {

    private SurveyGraphManager() {
    }

    public static void showFlow() {
        DesignerObject currentTableDataObject = MainDesignerFrame.getInstance().getCurrentDesignerObject();
        int currentInstrumentId = MainDesignerFrame.getInstance().getCurrentInstrumentId();
        if (currentTableDataObject == null || currentInstrumentId <= 0) {
            GUI.notifyUser("Please select an instrument node or question node.");
        }
        else {
            // A selected question passes its name to the chart, and any other selected object
            // passes an empty name.
            String qName = (currentTableDataObject instanceof QuestionData) ? ((QuestionData) currentTableDataObject).getQName() : "";
            FlowChartFrame flowChartFrame = FlowChartFrame.getFlowFrame(currentInstrumentId, qName);
            CenterFrame.setCenter(flowChartFrame);
        }
    }

}
