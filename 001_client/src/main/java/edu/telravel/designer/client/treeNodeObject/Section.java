/*
 * Tree node for one section of an instrument, identified by the id carried in its name/value pair.
 * Expanding it asks the group client for the section's question list and wraps each entry as a
 * Question node. Opening it fetches the full SectionData by instrument id and section id.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerobject.SectionData;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.util.List;
import java.util.stream.Collectors;

public class Section extends UserObject
{
    private final GroupDataClient groupDataClient;

    public Section(final int instrumentId, final NameValuePair sectionNameValuePair,
            final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient)
    {
        // The pair's name becomes the node name, and its value becomes the id that both server
        // calls below use.
        super(sectionNameValuePair, instrumentId, DesignerData.SECTION, designerDataClient);
        this.groupDataClient = groupDataClient;
    }

    @Override
    public String getImageName()
    {
        // A section marked for cutting shows the cut icon in place of its own icon.
        if (isCutting())
            return "cut.gif";
        else
            return "section.gif";
    }

    @Override
    public List<UserObject> getChildren() throws ClientException
    {
        final List<QuestionSimpData> questionSimpDataList = groupDataClient.getSectionQuestionList(instrumentId, id);
        // A null or empty reply gives null, the same as the base default for a node with no
        // children, not an empty list.
        if (questionSimpDataList != null && !questionSimpDataList.isEmpty())
            return questionSimpDataList.stream()
                    .map(questionSimpData -> new Question(instrumentId, questionSimpData, designerDataClient))
                    .collect(Collectors.toList());
        else
            return null;
    }

    @Override
    public SectionData getDesignerObject() throws ClientException
    {
        return designerDataClient.getDesignerObject(instrumentId, id, SectionData.class);
    }
}
