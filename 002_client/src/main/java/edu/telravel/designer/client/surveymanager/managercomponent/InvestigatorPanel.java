/*
 * Shows an explanatory message and two buttons that open the Investigator web application in the
 * desktop browser, one for private access and one for public access. When a button is pressed,
 * handleManagerAction finds a cohort name from the selected instrument or the current tree node,
 * derives a zone from it, and asks the designer data service for the Investigator URL. It then
 * fills the instrument and cohort placeholders into that URL and opens it. handleManagerUpdate
 * shows and enables each button only while its zone is reachable: CHRR for private access,
 * EXTERNAL for public access.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.treeNodeObject.Cohort;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.OpContext;
import edu.telravel.designer.shared.designerobject.OpParam;
import edu.telravel.designer.shared.designerobject.ZoneApplicationUrl;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JLabel;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class InvestigatorPanel extends ManagerPanel {
    private final JButton internalGatorButton = new GradientButton("Private Access Login", ColorUtil.investigatorColor);
    private final JButton publicGatorButton = new GradientButton("Public Access Login", ColorUtil.investigatorColor);

    @NonNull
    private final DesignerDataClient designerDataClient;

    /**
     * The designer data client supplies the Investigator URL each time a button is pressed.
     */
    public InvestigatorPanel(final ActionListener listener, final DesignerDataClient designerDataClient) {
        super("Investigator", listener, new GridBagLayout());
        this.designerDataClient = designerDataClient;

        JLabel messageLabel = new JLabel(StringUtil.html(
                "The Investigator is a data dissemination software package. It allows users to perform searches for " +
                        "data points of a study, save searches and extract their data for further " +
                        "investigation.<br><br>Below are the different links for the Investigator, please use the " +
                        "appropriate link for the type of study data you are working with."
                    )
        );
        // The message takes row 0 and stretches horizontally. The buttons below use gridx 0 with
        // gridy left RELATIVE, so each one lands under the previously added component.
        this.add(messageLabel, new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(30, 15, 30, 15),
                0, 0
                )
        );

        final GridBagConstraints linkGbc = new GridBagConstraints();
        linkGbc.gridx = 0;
        linkGbc.anchor = GridBagConstraints.PAGE_START;
        linkGbc.insets = new Insets(5, 5, 15, 5);
        final Dimension buttonSize = new Dimension(232, 28);
        final Font buttonFont = new Font("ARIAL", Font.BOLD, 14);
        // This local class captures buttonSize, buttonFont, linkGbc and listener. It sets no
        // action command, so handleManagerAction tells the buttons apart by their source object.
        class ButtonSetup {
            public void setup(final JButton button) {
                GUI.setAllSizes(button, buttonSize);
                button.setFont(buttonFont);
                button.addActionListener(listener);
                InvestigatorPanel.this.add(button, linkGbc);
            }
        }
        ButtonSetup setup = new ButtonSetup();
        setup.setup(internalGatorButton);
        // Only the last button gets vertical weight, so it absorbs the extra height. With the
        // PAGE_START anchor, both buttons stay packed near the top.
        linkGbc.weighty = 1.0;
        setup.setup(publicGatorButton);
    }

    @Override
    public void handleManagerAction(final ManagerContext context) {
        final Object src = context.getAction().getSource();
        // Actions whose source GUI.isChild does not place inside this panel are ignored.
        if (!GUI.isChild(src, this)) {
            return;
        }

        // These literal tokens are searched for in the URL returned by the service and replaced
        // below.
        String instrumentIdPar = "${DESIGNER_INST_ID}";
        String cohortNamePar = "${DESIGNER_GROUP}";

        final String cohortName;
        // A positive id means an instrument is selected, and the cohort comes from its stored
        // data, or is empty if the store has none. Otherwise the cohort comes from the selected
        // tree node: a Cohort's toString, a Round's cohort name, or empty for any other node.
        if (context.getInstrumentId() > 0) {
            InstrumentData instrumentData = InstrumentStore.getInstrumentData(context.getInstrumentId());
            cohortName = instrumentData != null
                    ? instrumentData.getCohortName()
                    : "";
        }
        else {
            DesignerTreeNode treeNode = MainFrame.getINSTANCE().getTree().getCurrentTreeNode();
            UserObject userObj = treeNode.getUserObject();
            if (userObj instanceof Cohort) {
                cohortName = userObj.toString();
            }
            else if (userObj instanceof Round) {
                cohortName = ((Round) userObj).getCohortName();
            }
            else {
                cohortName = "";
            }
        }
        final DesignerZone cohortZone;
        // A blank cohort name falls back to the zone the client is currently running in.
        if (!StringUtil.isNullOrWs(cohortName)) {
            cohortZone = ClientConstantValues.getCohortZone(cohortName);
        }
        else {
            cohortZone = DesignerZone.getCurrentZone();
        }
        boolean investigatorInternalFlag = src == internalGatorButton;
        String link;
        try {
            // The private link is always looked up in the QUEX zone and the public link in the
            // cohort's zone. Either way, the ZONE parameter carries the cohort's zone.
            DesignerZone lookupZone = investigatorInternalFlag ? DesignerZone.QUEX : cohortZone;
            OpContext opContext = new OpContext();
            opContext.set(OpParam.INTERNAL_FLAG, investigatorInternalFlag);
            opContext.set(OpParam.OBJECT_NAME, "Investigator");
            opContext.set(OpParam.ZONE, cohortZone);
            ZoneApplicationUrl appUrlInfo = designerDataClient.getDesignerObject(lookupZone, opContext, ZoneApplicationUrl.class);
            // A null answer tells the user, and no browser is opened.
            if (appUrlInfo == null) {
                GUI.notifyUser("Application URL for Investigator not found");
                return;
            }
            link = appUrlInfo.getUrlString();
        }
        catch (Exception ex) {
            GUI.notifyUser(ex);
            return;
        }
        // With no instrument selected, the id placeholder becomes "0". An empty cohort name
        // removes the cohort placeholder entirely.
        if (link.contains(instrumentIdPar))
            link = link.replace(instrumentIdPar, Integer.toString(context.getInstrumentId()));
        if (link.contains(cohortNamePar))
            link = link.replace(cohortNamePar, cohortName);
        // Only spaces are encoded. For example, a cohort "Spring Panel" becomes "Spring%20Panel",
        // and other characters pass through unchanged.
        link = link.replace(" ", "%20");
        GUI.trace(link);
        DesktopProxy.browse(link);
    }

    @Override
    public void handleManagerUpdate(final ManagerContext context) {
            // Each button is hidden and disabled independently. If neither zone is reachable, the
            // panel shows only the message.
            boolean externalOK = DesignerZone.EXTERNAL.isReachable();
            publicGatorButton.setVisible(externalOK);
            publicGatorButton.setEnabled(externalOK);
            boolean internal = DesignerZone.CHRR.isReachable();
            internalGatorButton.setVisible(internal);
            internalGatorButton.setEnabled(internal);
    }
}
