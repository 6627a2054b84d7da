/*
 * Root node of the designer tree, whose data is a fixed welcome HTML page built once when the
 * class loads. The page embeds a classpath image URL. If that lookup throws, a warning is logged
 * and the src stays empty, so the page still builds.
 */
package edu.telravel.designer.client.treeNodeObject;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.StringData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.NVL;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class DesignerRoot extends FolderObject {

    private final static DesignerObject rootObject;

    static {
        String imgUrl = "";
        try {
            imgUrl = NVL.nvlObj(ImageIconStore.ImageStore.CLASSPATH.getImageUrl("chrr_survey_process-new.jpg"));
        } catch (Exception ex) {
            log.warn(ex.getMessage(), ex);
        }

        // The markup sizes the image at 560 by 91 pixels.
        String htmlContent = (
                "<center><b><font size = +2>Welcome to the CHRR Suite</font></b></center><br><br>" +
                        "The CHRR Suite is composed of the <strong>Designer</strong>, <strong>Survey</strong>, and <strong>Investigator</strong>. " +
                        "This is a suite of sophisticated programs that " +
                        "can be used to design, conduct, and analyze large, complex surveys. " +
                        "The Designer controls the authoring process, and the Survey reads and links " +
                        "the records produced from the Designer, and controls the processes related to data collection." +
                        "<br><br><center><img height='91' alt='CHRR Suite' src='" + imgUrl + "' width='560'></center>");

        // Every DesignerRoot instance returns this one shared object.
        rootObject = new StringData(htmlContent);
    }

    public DesignerRoot(final String name) {
        // The root takes no data or group client, since its content is static.
        super(name, DesignerData.ROOT, null, null);
    }

    @Override
    public String getImageName() {
        return "database.gif";
    }

    @Override
    public DesignerObject getDesignerObject() {
        return rootObject;
    }
}
