/*
 * Builds a global-settings panel that assigns user guide entries to a list of questions, either by
 * overwriting with a checked, reorderable set or by appending one chosen entry. buildGUI loads the
 * instrument's user guide folder once through createGuide, filling both the checkbox table and the
 * combo box from the same list, and then lays out the overwrite option with the table and the
 * append option with the combo. globalSetData reads which radio button is selected and sends the
 * matching id list to the settings client. buildGUI must run before globalSetData, because it sets
 * instrumentId and fills both widgets.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class GlobalSettingUserGuideQPanel extends GlobalSettingPanel {

    /**
     * Column 0 holds the user guide entry and column 1 its include checkbox, which has an empty
     * header.
     */
    private static final Vector<String> GUIDE_COLUMN_NAMES = TableUtil.asVector("User Guide Text", "");

    /**
     * Only the checkbox column can be edited, and declaring Boolean for column 1 makes JTable draw
     * and edit it as a checkbox rather than as text.
     */
    private final DefaultTableModel userGuideTableModel = new DefaultTableModel(null, GUIDE_COLUMN_NAMES) {
        @Override
        public boolean isCellEditable(final int row, final int col) {
            return col == 1;
        }

        @Override
        public Class<?> getColumnClass(final int col) {
            return (col == 1) ? Boolean.class : String.class;
        }
    };
    private final JTable userGuideTable = new JTable(userGuideTableModel);

    private final TypedComboBox<NameValuePair> userGuideCombo = new TypedComboBox<>();

    private final GroupDataClient groupDataClient;

    GlobalSettingUserGuideQPanel(final GroupDataClient groupDataClient) {
        this.groupDataClient = groupDataClient;
    }

    @Override
    protected void buildGUI(final int instrumentId, final DesignerData nodeType) {
        // These are kept in inherited fields so that createGuide and globalSetData work on the
        // same instrument.
        this.instrumentId = instrumentId;
        this.nodeType = nodeType;

        createGuide();

        JPanel userGuideTablePanel = buildUserGuidePanel();
        JScrollPane step2SP = new JScrollPane(userGuideTable);

        overwriteRB.setText("Overwrite (warning: existing user guide will be overwritten).");
        appendRB.setText("Append a user guide to the end of documentation.");

        JPanel userGuidePanel = new JPanel(new BorderLayout());
        userGuidePanel.add(userGuideTablePanel, BorderLayout.WEST);
        userGuidePanel.add(step2SP, BorderLayout.CENTER);

        add(overwriteRB, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // Only this row gets vertical weight (0.5), so extra height goes to the table while the
        // radio buttons and the combo keep their preferred height.
        add(userGuidePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0.5, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 20, 0, 5), 0, 0));
        add(appendRB, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        add(userGuideCombo, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 5), 0, 0));
    }

    private void createGuide() {
        List<NameValuePair> userGuideNvpList = null;
        // A failed fetch is logged but not rethrown, so the panel still builds, and nvlList guards
        // the null it leaves before the loops below.
        try {
            userGuideNvpList = groupDataClient.getDesignerObjectNvpList(instrumentId, DesignerData.USERGUIDE_FOLDER, 0);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        userGuideNvpList = ListUtil.nvlList(userGuideNvpList);

        // Clearing first keeps entries from doubling if the panel is built again.
        userGuideCombo.removeAllItems();
        // The placeholder has value 0, and globalSetData rejects values below 1, so leaving it
        // selected in append mode is an error. An item count of 1 means the folder had no entries.
        userGuideCombo.addItem(new NameValuePair("--- select a user guide text ---", 0));
        userGuideNvpList.forEach(userGuideCombo::addItem);

        Vector<Vector<?>> dataVector = new Vector<>();
        for (NameValuePair userGuideNvp : userGuideNvpList) {
            // Each row keeps the NameValuePair itself in column 0 so getUserGuideIdList can cast
            // it back and read its id, and every checkbox starts unchecked.
            dataVector.add(TableUtil.asVector(userGuideNvp, false));
        }
        TableUtil.setData(userGuideTableModel, dataVector);

        userGuideTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumn column1 = userGuideTable.getColumnModel().getColumn(1);
        TableUtil.setColumnSizes(column1, 25);
    }

    /**
     * Rows are read in their current table order, so the ids follow any reordering made with the
     * move buttons; only checked rows count, and the list is empty if none are checked.
     */
    private List<Integer> getUserGuideIdList() {
        List<Integer> userGuideQList = new ArrayList<>();
        int rowCount = userGuideTable.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Boolean.TRUE.equals also copes with a null cell, treating it as unchecked.
            if (Boolean.TRUE.equals(userGuideTable.getValueAt(i, 1))) {
                userGuideQList.add(((NameValuePair) userGuideTable.getValueAt(i, 0)).getValue());
            }
        }

        return userGuideQList;
    }

    private JPanel buildUserGuidePanel() {
        JPanel userGuidePanel = new JPanel(new GridBagLayout());
        Dimension buttonSize = new Dimension(22, 22);
        Insets buttonMargins = new Insets(0, 0, 0, 0);

        JButton topButton = new JButton();
        GUI.setAllSizes(topButton, buttonSize);
        topButton.setMargin(buttonMargins);
        topButton.setIcon(ImageIconStore.getImageIcon("top.gif"));

        JButton upButton = new JButton();
        GUI.setAllSizes(upButton, buttonSize);
        upButton.setMargin(buttonMargins);
        upButton.setIcon(ImageIconStore.getImageIcon("up.gif"));

        JButton downButton = new JButton();
        GUI.setAllSizes(downButton, buttonSize);
        downButton.setMargin(buttonMargins);
        downButton.setIcon(ImageIconStore.getImageIcon("down.gif"));

        JButton bottomButton = new JButton();
        GUI.setAllSizes(bottomButton, buttonSize);
        bottomButton.setMargin(buttonMargins);
        bottomButton.setIcon(ImageIconStore.getImageIcon("bottom.gif"));

        // The four buttons reorder the table's rows; the rest of this method only sets icons and
        // layout.
        TableUtil.addMoveActions(userGuideTable, topButton, upButton, downButton, bottomButton);

        GridBagConstraints gbc = new GridBagConstraints();
        // Fixing gridx at 0 while gridy stays at its default stacks the buttons in one column, in
        // the order they are added: top, up, down, bottom.
        gbc.gridx = 0;

        userGuidePanel.add(topButton, gbc);
        userGuidePanel.add(upButton, gbc);
        userGuidePanel.add(downButton, gbc);
        userGuidePanel.add(bottomButton, gbc);

        return userGuidePanel;
    }

    @Override
    public List<String> globalSetData(final GlobalSettingsClient globalSettingsClient, final List<String> qNameList) throws ClientException {
        boolean overwriteFlag = overwriteRB.isSelected();

        List<Integer> userguideIdList;
        if (overwriteFlag) {
            userguideIdList = getUserGuideIdList();
        } else {
            // A count of 1 means only the placeholder is present.
            if (userGuideCombo.getItemCount() == 1) {
                throw new ClientException("There is no user guide link in this instrument.");
            } else if (NVL.nvl(
                    (NameValuePair) userGuideCombo.getSelectedItem(),
                    NameValuePair.EMPTY
            ).getValue() < 1) {
                throw new ClientException("If you want to append a user guide link,\nplease select one from the combo box.");
            }

            userguideIdList = Collections.singletonList(((NameValuePair) userGuideCombo.getSelectedItem()).getValue());
        }

        // overwriteFlag goes along so the settings client knows whether the list replaces or
        // extends the questions' existing user guides.
        return globalSettingsClient.globalSetUserGuideQ(instrumentId, qNameList, userguideIdList, overwriteFlag);
    }
}
