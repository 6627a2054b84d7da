/*
 * Opens a pick-list popup each time the action fires, building a new ArrowButtonPopupDialog bound
 * to the pick text field and to PICK records of the presenter's instrument. The dialog then
 * receives the question type, the pick table with its model and column header, and the presenter
 * it relates to, before being centred on screen.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.tables.PickTableModel;
import edu.telravel.designer.client.mainGUI.dialogs.ArrowButtonPopupDialog;
import edu.telravel.designer.client.mainGUI.dialogs.NewRecordDialogFactory;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.shared.designerrules.DesignerData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.JTextField;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * The generated constructor takes the six fields in declaration order and throws
 * NullPointerException if any of them is null.
 */
@RequiredArgsConstructor
class QuexPickAssignmentListener implements ActionListener {

    @NonNull private final QuestionUiPresenter presenter;
    @NonNull private final JTextField pickField;
    @NonNull private final JTable pickTable;
    @NonNull private final DesignerDataClient designerDataClient;
    @NonNull private final GroupDataClient groupDataClient;
    @NonNull private final NewRecordDialogFactory newRecordDialogFactory;

    @Override
    public void actionPerformed(ActionEvent e) {
        ArrowButtonPopupDialog pickPopDialog = new ArrowButtonPopupDialog(pickField, presenter.getInstrumentId(),
                0, DesignerData.PICK, newRecordDialogFactory, designerDataClient, groupDataClient);

        // set all information the dialog needs to have
        pickPopDialog.setQuestionType(presenter.getQType());
        // The table's model must be a PickTableModel, or this cast throws ClassCastException.
        pickPopDialog.setPickTable(pickTable, (PickTableModel) pickTable.getModel(), getPickTableHeader());
        pickPopDialog.setRelateUIController(presenter);

        //display the dialog in the center of the screen
        CenterFrame.setCenter(pickPopDialog);
    }

    /**
     * Always the select-one column names, whatever question type the presenter holds.
     */
    public Vector<String> getPickTableHeader() { return QuestionUiView.SELECT_ONE_PICK_COLUMN_NAMES; }
}
