/*
 * Opens a read-only dialog that shows the database copy of a record picked from the designer tree.
 * actionPerformed loads a fresh DesignerObject through the clicked node's user object and picks a
 * presenter by the node's DesignerData type. It puts that presenter's UI into a 600x500 JDialog
 * owned by the main frame, gives it the instrument id, current language and loaded data, then
 * hands the dialog to CenterFrame.setCenter. The data clients and dialog factory held here are
 * passed only to the question and pick presenters.
 */
package edu.telravel.designer.client.mainGUI.listeners;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.IndividualDataClient;
import edu.telravel.designer.client.proxy.MediaClient;
import edu.telravel.designer.client.proxy.UpdateInfoClient;
import edu.telravel.designer.client.rightSide.rightSidePanel.AoiUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.DesignerUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.HelpUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.InfoUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.PickUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.QuestionDocTabbedPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RangeUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.RosterUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.SymbolDocUiPresenter;
import edu.telravel.designer.client.rightSide.rightSidePanel.UserGuideUiPresenter;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.DesignerObject;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.security.privilege.InfoPrivilegeLevel;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

/**
 * ViewItemListener is an ActionListener triggered by a JMenuItem on a JTree
 * node. When a right click on an item with the type such as QUESTION, PICK,
 * RANGE and so on is performed in JTree and then "View original ..." is
 * selected from this popup menu, ActionListener gets activated and it brings up
 * a JDialog window with the corresponding panel. It fills in the panel with the
 * data freshly loaded from the server.
 */
public class ViewItemListener implements ActionListener {
    /**
     * Menu item that fired this listener; only the two folder cases relabel it.
     */
    private final JMenuItem viewItem;
    private final DesignerTreeNode clickedNode;
    private final DesignerDataClient designerDataClient;
    private final IndividualDataClient individualDataClient;
    private final GroupDataClient groupDataClient;
    private final MediaClient mediaClient;
    private final UpdateInfoClient updateInfoClient;
    private final NewRecordDialogFactory newRecordDialogFactory;

    /**
     * One listener is built per clicked node, so the node and its menu item are fixed for the
     * listener's life.
     */
    public ViewItemListener(JMenuItem viewItem, DesignerTreeNode clickedNode,
                            DesignerDataClient designerDataClient,
                            IndividualDataClient individualDataClient,
                            GroupDataClient groupDataClient,
                            MediaClient mediaClient,
                            UpdateInfoClient updateInfoClient,
                            NewRecordDialogFactory newRecordDialogFactory) {
        this.viewItem = viewItem;
        this.clickedNode = clickedNode;
        this.designerDataClient = designerDataClient;
        this.individualDataClient = individualDataClient;
        this.groupDataClient = groupDataClient;
        this.mediaClient = mediaClient;
        this.updateInfoClient = updateInfoClient;
        this.newRecordDialogFactory = newRecordDialogFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void actionPerformed(ActionEvent ae) {
        UserObject clickedUo = clickedNode.getUserObject();
        DesignerData clickedType = clickedUo.getType();

        // Starts as null so that a failed load and a missing record take the same path below.
        DesignerObject freshDesignerObject = null; //Getting fresh DB data!!!
        try {
            freshDesignerObject = clickedUo.getDesignerObject();
        } catch (Exception ex) {
            // A load failure is only logged; the null check that follows then reports the record
            // as gone.
            GUI.log(ex);
        }
        // Returns before any presenter or dialog is built, so nothing opens for a record that
        // could not be loaded.
        if (freshDesignerObject == null) {
            GUI.notifyUser(clickedNode + " is no long in the database.");
            return;
        }

        // Wildcard type lets every branch assign a different presenter class.
        DesignerUiPresenter<?, ? extends DesignerObject> controller;

        // Several types share one presenter: QUESTION and ROSTER_QUESTION both use the tabbed
        // question presenter, and PICK and PICKRO both use the pick presenter.
        switch (clickedType) {
            case AOI_FOLDER:
                // Relabels the menu item that triggered this action, which happens only after the
                // click has already been handled.
                viewItem.setText("View original area of interest table in the database");
                controller = new AoiUiPresenter();
                break;
            case USERGUIDE_FOLDER:
                viewItem.setText("View original user guide table in the database");
                controller = new UserGuideUiPresenter();
                break;
            case QUESTION:
            case ROSTER_QUESTION:
                controller = new QuestionDocTabbedPresenter(designerDataClient,
                        individualDataClient, groupDataClient, mediaClient, updateInfoClient,
                        newRecordDialogFactory);
                break;
            case ROSTER:
                controller = new RosterUiPresenter();
                break;
            case PICK:
            case PICKRO:
                controller = new PickUiPresenter(individualDataClient, mediaClient);
                break;
            case RANGE:
                controller = new RangeUiPresenter();
                break;
            case SYMBOL_DOCUMENTED:
                controller = new SymbolDocUiPresenter();
                break;
            case HELP:
                controller = new HelpUiPresenter();
                break;
            case INFOSHEET:
                controller = new InfoUiPresenter();
                break;
            // Any other node type throws out of actionPerformed after the record was fetched, so
            // no dialog is built for it.
            default:
                throw new UnsupportedOperationException("Unable to display record for " + clickedNode);
        }

        MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
        // The title uses the node's toString, the same text used in the not-found message.
        JDialog origDialog = new JDialog(mainFrame, "Original " + clickedNode + " in the database (read only)");

        //Build the dialog with the loaded ui
        origDialog.setSize(new Dimension(600, 500));
        // The UI is attached before the presenter receives its data; setting the size alone does
        // not display the dialog.
        origDialog.getContentPane().add(controller.getUi(), BorderLayout.CENTER);

        //Init with the necessary data
        controller.setInstrumentId(clickedUo.getInstrumentId());
        // Language comes from the main frame at click time, so the dialog follows whatever
        // language is current then.
        NameValuePair language = mainFrame.getCurrentLanguage();
        controller.setLanguage(language);
        // Data is filled last, after the instrument id and language are set on the presenter.
        initController(controller, freshDesignerObject);

        CenterFrame.setCenter(origDialog);
    }

    /**
     * Takes the raw presenter type so it accepts any presenter from the switch and passes the
     * object without a cast.
     */
    private void initController(DesignerUiPresenter controller,
                                DesignerObject designerObject) {
        controller.fillDesignerObject(designerObject);
        // Every presenter shown here is locked to READ_ONLY, matching the "(read only)" dialog
        // title.
        controller.setUiPrivLevel(PrivilegeLevel.READ_ONLY);
        // Only the info sheet presenter gets the extra info privilege, set to read level.
        if (controller instanceof InfoUiPresenter) {
            controller.setUiInfoPrivLevel(InfoPrivilegeLevel.INFO_PRIV_READ);
        }
    }
}
