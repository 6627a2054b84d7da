/*
 * A roster node: when expanded it asks the group data client for its question list and wraps each
 * entry as a RosterQuestion, while its own designer object is the RosterNameData loaded by
 * instrument id and roster id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.RosterNameData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class Roster extends UserObject {

    /**
     * Kept for getChildren, which needs it to list this roster's questions.
     */
    private final GroupDataClient groupDataClient;

    public Roster(final int instrumentId, final NameValuePair rosterNameValuePair, final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
        super(rosterNameValuePair, instrumentId, DesignerData.ROSTER, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        return "rosterTable.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException {
        // The roster's own id keys the question list; each child shares this roster's designer
        // data client.
        final List<QuestionSimpData> questionSimpDataList = groupDataClient.getRosterQuestionList(instrumentId, id);
        // No questions, or a null list, gives null rather than an empty list.
        return (questionSimpDataList == null || questionSimpDataList.isEmpty()) ? null
            : questionSimpDataList.stream().map(questionSimpData -> new RosterQuestion(instrumentId, questionSimpData, designerDataClient)).collect(Collectors.toList());
    }

    @Override
    public RosterNameData getDesignerObject() throws ClientException {
        return designerDataClient.getDesignerObject(instrumentId, id, RosterNameData.class);
    }
}
