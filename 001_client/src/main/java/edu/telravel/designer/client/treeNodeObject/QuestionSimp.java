/*
 * Shared base for question nodes: it wraps a QuestionSimpData, takes its name from the question
 * name and its id from the question number, and loads full QuestionData by those ids. The wrapped
 * data is kept in step with renames and type changes.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.QuestionData;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.QuestionType;

import lombok.Getter;

public class QuestionSimp extends UserObject {

    /**
     * The same object is exposed by the getter and changed by setName and setQType.
     */
    @Getter private final QuestionSimpData questionSimpData;

    public QuestionSimp(final int instrumentId, final QuestionSimpData questionSimpData, final DesignerData type, final DesignerDataClient designerDataClient) {
        super(questionSimpData.getQName(), questionSimpData.getQNum(), instrumentId, type, designerDataClient);
        this.questionSimpData = questionSimpData;
    }

    @Override
    public QuestionData getDesignerObject() throws ClientException {
        return designerDataClient.getDesignerObject(instrumentId, id, QuestionData.class);
    }

    @Override
    public String getImageName() {
        if (isCutting()) {
            return "cut.gif";
        }
        final String imagePath = ImageIconStore.getQuestionImagePath(questionSimpData.getQType());
        // Question types with no mapped image fall back to the default question image.
        return imagePath == null ? ImageIconStore.getDefaultQuestionImagePath() : imagePath;
    }

    @Override
    public void setName(final String newName) {
        // Both the node name and the wrapped data change, so the label and getQuestionSimpData
        // agree.
        name = newName;
        questionSimpData.setQName(newName);
    }

    public QuestionType getQType() {
        return questionSimpData.getQType();
    }

    public void setQType(final QuestionType qType) {
        questionSimpData.setQType(qType);
    }
}
