/*
 * A question node inside a roster: a QuestionSimp fixed to the ROSTER_QUESTION type, created by
 * Roster.getChildren from each QuestionSimpData it receives.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class RosterQuestion extends QuestionSimp {

    public RosterQuestion(final int instrumentId, final QuestionSimpData rosterQSimpData, final DesignerDataClient designerDataClient) {
        super(instrumentId, rosterQSimpData, DesignerData.ROSTER_QUESTION, designerDataClient);
    }
}
