/*
 * Modal dialog that lets the user pick one name from two tabbed tables, internal and external
 * users, plus a search field that selects a matching row. Callers fill the tables with
 * setUserLists, which clears any earlier choice. They then show the dialog and read
 * selectedUserName after it closes. That value stays null on Cancel, on closing the window, or
 * when OK is pressed with no non-blank row selected. Search text is trimmed and upper-cased, and
 * only the tab currently showing is searched. The dispose override empties the search field, so a
 * reused dialog starts without the previous search.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.customComponent.KeyTimer;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.UserLists;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import lombok.Getter;

@ParametersAreNonnullByDefault
public final class UserSelectionDialog extends JDialog {

    /**
     * Doubles as placeholder text: the focus listener compares the field's text with it to tell
     * the placeholder from real input.
     */
    private static final String SEARCH_PROMPT = "Search";
    private final JTextField userSearchField = new JTextField(SEARCH_PROMPT);
    private final JTabbedPane userTabbedPane = new JTabbedPane();
    private final ListTableModel<String> internalUserTableModel = new ListTableModel<>("User Name");
    private final JTable internalUserTable = new JTable(internalUserTableModel);
    private final ListTableModel<String> externalUserTableModel = new ListTableModel<>("User Name");
    private final JTable externalUserTable = new JTable(externalUserTableModel);
    /**
     * Set only by the OK button when a non-blank row is selected, and reset to null by
     * setUserLists, so call setUserLists before each showing.
     */
    @Getter
    private String selectedUserName = null;

    public UserSelectionDialog(final JDialog parent) {
        // The true flag makes the dialog modal, so setVisible(true) blocks the caller until
        // dispose hides it.
        super(parent, "Select User", true);
        guiInit();
        // Closing the window bypasses the OK handler, so selectedUserName keeps its earlier value,
        // which is null after setUserLists.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    private void guiInit() {
        setPreferredSize(new Dimension(350, 500));
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);

        // The icon spans two rows, the label and search row and the tables row, and keeps column 0
        // to itself.
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        contentPane.add(new JLabel(UIManager.getIcon("OptionPane.questionIcon")), gbc);

        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.25;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        contentPane.add(new JLabel("Please select the user:"), gbc);

        gbc.gridx = 2;
        gbc.weightx = 0.5;

        userSearchField.setForeground(Color.gray);
        contentPane.add(userSearchField, gbc);

        // The tabbed tables span columns 1 and 2, under the label and the search field.
        gbc.gridx = 1;
        gbc.gridwidth = 2;

        internalUserTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        externalUserTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane internalUserScrollPane = new JScrollPane(internalUserTable);
        userTabbedPane.add("Internal Users", internalUserScrollPane);
        JScrollPane externalUserScrollPane = new JScrollPane(externalUserTable);
        userTabbedPane.add("External Users", externalUserScrollPane);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 0.85f;
        contentPane.add(userTabbedPane, gbc);

        JPanel okCancelPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JButton okButton = new GlassButton("OK");
        // Reads the selection from whichever tab is showing. convertRowIndexToModel maps the view
        // row to the model row in case the table is sorted. dispose runs even with no selection,
        // so OK then acts like Cancel.
        okButton.addActionListener((ActionEvent e) -> {
            JTable activeUserTable = getActiveUserTable();
            int selectedRow = activeUserTable.getSelectedRow();
            if (selectedRow > -1) {
                String selectedUserRow = (String) getActiveUserTableModel()
                        .getValueAt(activeUserTable.convertRowIndexToModel(selectedRow));
                if (!StringUtil.isNullOrWs(selectedUserRow)) {
                    selectedUserName = selectedUserRow;
                }
            }
            dispose();
        });
        okCancelPanel.add(okButton);
        JButton cancelButton = new GlassButton("Cancel");
        cancelButton.addActionListener((ActionEvent e) -> {
            dispose();
        });
        okCancelPanel.add(cancelButton);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 2;
        gbc.weighty = 0.0f;
        gbc.anchor = GridBagConstraints.LAST_LINE_END;
        contentPane.add(okCancelPanel, gbc);
        
        // Swaps the grey placeholder for empty black text on focus, and puts the placeholder back
        // on focus loss if the field is empty or still shows the prompt.
        userSearchField.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(final FocusEvent fe) {
                if (SEARCH_PROMPT.equals(userSearchField.getText())) {
                    userSearchField.setText("");
                    userSearchField.setForeground(Color.black);
                }
            }

            @Override
            public void focusLost(final FocusEvent fe) {
                if (userSearchField.getText().isEmpty() || SEARCH_PROMPT.equals(userSearchField.getText())) {
                    userSearchField.setText(SEARCH_PROMPT);
                    userSearchField.setForeground(Color.gray);
                }
            }
        });

        // The KeyTimer registered on the field calls doTask, which selects the best match for the
        // current search text in the active tab; CANCEL_TASK is the behaviour it is given for
        // focus loss.
        new KeyTimer(KeyTimer.FocusLostBehavior.CANCEL_TASK) {
            @Override
            public void doTask() {
                highlightUserInTable(getSearchString());
            }
        }.register(userSearchField);
        // Runs the same search again, only to detect a miss: if the Enter character arrives and
        // the active tab has no match, a notice is shown; blank search text never triggers it.
        userSearchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(final KeyEvent ke) {
                String searchName = getSearchString();
                if (!StringUtil.isNullOrWs(searchName)) {
                    int searchIndex = findUserInTable(searchName, getActiveUserTableModel());
                    if (searchIndex == -1 && ke.getKeyChar() == '\n') {
                        GUI.notifyUser("User name containing " + searchName + " not found.", UserSelectionDialog.this);
                    }
                }
            }

        });
        // Putting focus on Cancel when the dialog appears keeps the search field unfocused, so its
        // placeholder stays visible.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                cancelButton.requestFocusInWindow();
            }
        });
        pack();
        // The packed size, from the 350 by 500 preferred size, becomes the minimum, so the dialog
        // cannot shrink below it.
        setMinimumSize(getPreferredSize());
    }

    @Override
    public void dispose() {
        userSearchField.setText("");
        super.dispose();
    }

    /**
     * Copies both user lists and the filter, so removeAll never changes the caller's objects. For
     * example, internal [A,B], external [C] and filter [A,C] give internal [B] and external []. If
     * both results are empty it throws before touching the table models, so they keep their
     * previous rows.
     */
    public void setUserLists(final UserLists userLists, final List<String> filterList) throws ClientException {
        selectedUserName = null;
        internalUserTable.clearSelection();
        externalUserTable.clearSelection();
        List<String> availableInternalUsers = new ArrayList<>(userLists.getInternalUsers());
        List<String> availableExternalUsers = new ArrayList<>(userLists.getExternalUsers());
        List<String> localFilterList = new ArrayList<>(filterList);
        if (!localFilterList.isEmpty()) {
            availableInternalUsers.removeAll(localFilterList);
            availableExternalUsers.removeAll(localFilterList);
        }
        if (availableInternalUsers.isEmpty() && availableExternalUsers.isEmpty()) {
            throw new ClientException("No assignable users found.");
        }
        internalUserTableModel.setDataList(availableInternalUsers);
        externalUserTableModel.setDataList(availableExternalUsers);
    }

    /**
     * Selects the best match in the active tab and scrolls to it through changeSelection. Because
     * the search uses only the active model, the tab-switch branch reselects the tab already
     * showing.
     */
    private void highlightUserInTable(final String searchName) {
        if (!StringUtil.isNullOrWs(searchName)) {
            ListTableModel<String> tableModel = getActiveUserTableModel();
            int searchIndex = findUserInTable(searchName, tableModel);
            if (searchIndex != -1) {
                if (tableModel == internalUserTableModel) {
                    userTabbedPane.setSelectedIndex(0);
                } else {
                    userTabbedPane.setSelectedIndex(1);
                }
                getActiveUserTable().changeSelection(searchIndex, 0, false, false);
            }
        }
    }

    /**
     * Tries three passes in order and returns the first hit: exact match, then prefix, then
     * substring. For example, with [ADAMS, BOB, JACOB] and search OB, the binary search finds no
     * exact match, no name starts with OB, and the substring pass returns 1.
     * Collections.binarySearch assumes the list is sorted ascending; the two linear passes do not.
     */
    private int findUserInTable(final String searchString, final ListTableModel<String> tableModel) {
        if (StringUtil.isNullOrWs(searchString)) {
            return -1;
        }
        List<String> userTableList = tableModel.getDataList();

        /* Is there an element exactly equal to the search string? */
        int matchIndex = Collections.binarySearch(userTableList, searchString);
        if (matchIndex > -1) {
            return matchIndex;
        }

        /* Does an element begin with the search string? */
        for (int i = 0; i < userTableList.size(); i++) {
            String user = userTableList.get(i);
            if (user.startsWith(searchString)) {
                return i;
            }
        }

        /* Does an element contain the search string? */
        for (int i = 0; i < userTableList.size(); i++) {
            String user = userTableList.get(i);
            if (user.contains(searchString)) {
                return i;
            }
        }
        return -1;
    }

    private JTable getActiveUserTable() {
        // Tab index 0 is the internal table; any other index means the external one.
        return (userTabbedPane.getSelectedIndex() == 0) ? internalUserTable : externalUserTable;
    }

    private ListTableModel<String> getActiveUserTableModel() {
        return (userTabbedPane.getSelectedIndex() == 0) ? internalUserTableModel : externalUserTableModel;
    }

    private String getSearchString() {
        // Trimmed, then upper-cased, so matching against the stored names is case-sensitive to
        // their upper-case form.
        return StringUtil.toUpper(userSearchField.getText().trim());
    }

}
