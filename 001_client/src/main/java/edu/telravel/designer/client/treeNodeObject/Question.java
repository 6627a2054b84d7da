/*
 * A question node: a QuestionSimp fixed to the QUESTION type, differing from RosterQuestion only
 * in that type; loading, icon and renaming all come from QuestionSimp.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;

public class Question extends QuestionSimp {

    public Question(final int instrumentId, final QuestionSimpData questionSimpData, final DesignerDataClient designerDataClient) {
        super(instrumentId, questionSimpData, DesignerData.QUESTION, designerDataClient);
    }
}
