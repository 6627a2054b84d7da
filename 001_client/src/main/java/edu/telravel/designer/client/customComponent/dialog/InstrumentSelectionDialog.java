/*
 * Shows a modal dialog for picking the parent of one instrument from a tree of cohort, round and
 * instrument nodes built from every instrument in InstrumentStore except the child itself. The
 * static showDialog builds the dialog, passes it to CenterFrame.setCenter, and once that returns
 * reads the outcome from selectedInstrument. That field stays null on Cancel, on closing the
 * window, or on OK with no selection. No Parent fills it with id 0 and empty names, and OK on an
 * instrument node fills it with that node's id and name. An id-to-node map filled while the tree
 * is built drives both search-by-id and the preselection of the current parent when the dialog
 * first appears.
 */
package edu.telravel.designer.client.customComponent.dialog;

import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.InstrumentDataComparator;
import edu.telravel.designer.client.customComponent.KeyTimer;
import edu.telravel.designer.client.customComponent.TreeRenderer;
import edu.telravel.designer.client.customComponent.gradient.GlassButton;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.treeNodeObject.Cohort;
import edu.telravel.designer.client.treeNodeObject.DesignerRoot;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Instrument;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.RoundData;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Parent instrument selection dialog
 */
public class InstrumentSelectionDialog extends JDialog {
    /**
     * Null means no choice was made, which wasCancelled and showDialog treat as a cancel; the
     * button handlers write it and the caller reads it after the dialog is gone.
     */
    private InstrumentData selectedInstrument = null;
    /**
     * Placeholder shown in gray while the search field is empty and unfocused; getSearchId fails
     * to parse it and yields 0, so it never triggers a search.
     */
    private static final String SEARCH_PROMPT = "Search by Instrument ID";
    private final JTextField instrumentSearchField = new JTextField(SEARCH_PROMPT);

    /**
     * Returns null both on cancel and on any exception raised while building the dialog, such as
     * the ClientException thrown when no instrument can be assigned; the exception is reported to
     * the user first.
     */
    public static @Nullable InstrumentData showDialog(final JFrame parent, final int currentParentId, final int childId,
            final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient) {
        try {
            final InstrumentSelectionDialog dialog =
                    new InstrumentSelectionDialog(parent, currentParentId, childId, designerDataClient, groupDataClient);
            CenterFrame.setCenter(dialog);
            if (dialog.wasCancelled())
                return null;
            return dialog.getSelectedInstrumentData();
        } catch (Exception ex) {
            GUI.notifyUser(ex);
            return null;
        }
    }

    /**
     * Create the dialog.
     */
    private InstrumentSelectionDialog(final JFrame parent, final int currentParentId, final int childId,
            final DesignerDataClient designerDataClient, final GroupDataClient groupDataClient)
            throws ClientException {
        // The true flag makes the dialog modal.
        super(parent, "Select Parent Instrument", true);
        setPreferredSize(new Dimension(400, 600));

        // Copies the store's list so that removing the child here and sorting in
        // addInstrumentNodes only affect this dialog's list.
        final List<InstrumentData> instrumentDataList = new ArrayList<>(InstrumentStore.getAllInstrumentData());
        // remove child instrument from the assignable instruments
        InstrumentData childData = null;
        // Only the first entry whose id equals childId is removed, so the child cannot be picked
        // as its own parent.
        for (final InstrumentData instrumentData : instrumentDataList) {
            if (instrumentData.getInstrumentId() == childId) {
                childData = instrumentData;
                break;
            }
        }
        if (childData != null)
            instrumentDataList.remove(childData);

        // Checked after the child is removed, so a store holding only the child also ends up here.
        if (instrumentDataList.isEmpty())
            throw new ClientException("No assignable instrument found.");
        // Filled by addInstrumentNodes; if two entries share an id, the later node replaces the
        // earlier one.
        final Map<Integer, DesignerTreeNode> instrumentNodeMap = new HashMap<>(instrumentDataList.size());

        final Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        // use y = 0 && 1 for the desc text; x = 0 for the icon and x = 1 for the desc text
        gbc.insets = new Insets(5, 5, 5, 5);
        // The icon sits in column 0 and spans the two rows used by the label and the tree.
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;

        final JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
        contentPane.add(iconLabel,  gbc);

        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.5;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        final JLabel instrumentLabel = new JLabel("Please select the parent instrument:");
        contentPane.add(instrumentLabel, gbc);

        gbc.gridx = 2;
        instrumentSearchField.setForeground(Color.GRAY);
        contentPane.add(instrumentSearchField, gbc);

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        final DesignerTreeNode rootNode = new DesignerTreeNode(new DesignerRoot("CAPIMS"));
        addInstrumentNodes(rootNode, instrumentDataList, instrumentNodeMap, designerDataClient, groupDataClient);
        final JTree instrumentTree = new JTree(rootNode);
        instrumentTree.setCellRenderer(new TreeRenderer());
        instrumentTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // A single click expands or collapses a cohort or round node.
        instrumentTree.setToggleClickCount(1);
        final JScrollPane tableScrollPane = new JScrollPane(instrumentTree);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 0.85f;
        contentPane.add(tableScrollPane, gbc);

        final JPanel okCancelPanel = new JPanel(new GridLayout(1, 3, 5, 0));
        final JButton noParentButton = new GlassButton("No Parent");
        // Builds a marker object with id 0 and empty names rather than leaving the field null, so
        // the caller can tell No Parent apart from Cancel.
        noParentButton.addActionListener(ae -> {
            selectedInstrument = new InstrumentData();
            selectedInstrument.setInstrumentId(0); // 0 is the key for No Parent
            selectedInstrument.setCohortName("");
            selectedInstrument.setRoundName("");
            selectedInstrument.setInstrumentName(""); // Empty name is the indicator for No Parent
            dispose();
        });
        okCancelPanel.add(noParentButton);

        final JButton okButton = new GlassButton("OK");
        // With nothing selected the dialog closes with selectedInstrument still null, which reads
        // as a cancel. A root, cohort or round node shows a warning and keeps the dialog open.
        // Only an instrument node yields a result, and that result carries just the id and the
        // name.
        okButton.addActionListener(ae -> {
            final TreePath selectionPath = instrumentTree.getSelectionModel().getSelectionPath();
            if (selectionPath != null) {
                final DesignerTreeNode selectedNode = (DesignerTreeNode)selectionPath.getLastPathComponent();
                if (selectedNode != null) {
                    final UserObject uo = selectedNode.getUserObject();
                    if (!(uo instanceof Instrument)) {
                        GUI.notifyUser("Please select an instrument to continue.", this);
                        return;
                    }
                    selectedInstrument = new InstrumentData();
                    selectedInstrument.setInstrumentId(uo.getId());
                    selectedInstrument.setInstrumentName(uo.getName());
                }
            }
            dispose();
        });
        okCancelPanel.add(okButton);

        final JButton cancelButton = new GlassButton("Cancel");
        // Leaves selectedInstrument untouched, so the caller sees null.
        cancelButton.addActionListener(ae -> dispose());
        okCancelPanel.add(cancelButton);
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 2;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.LAST_LINE_START;
        contentPane.add(okCancelPanel, gbc);

        // Swaps the gray prompt for empty black text on focus, and puts the prompt back on blur
        // when the field is empty.
        instrumentSearchField.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(final FocusEvent fe) {
                if (SEARCH_PROMPT.equals(instrumentSearchField.getText())) {
                    instrumentSearchField.setText("");
                    instrumentSearchField.setForeground(Color.BLACK);
                }
            }

            @Override
            public void focusLost(final FocusEvent fe) {
                if (instrumentSearchField.getText().isEmpty() || SEARCH_PROMPT.equals(instrumentSearchField.getText())) {
                    instrumentSearchField.setText(SEARCH_PROMPT);
                    instrumentSearchField.setForeground(Color.GRAY);
                }
            }
        });

        // Registered on the search field; doTask selects the node whose id was typed and scrolls
        // it into view. Ids with no node, and text that parses to 0, are ignored silently here.
        new KeyTimer(KeyTimer.FocusLostBehavior.CANCEL_TASK) {

            @Override
            public void doTask() {
                final int searchId = getSearchId();
                if (searchId != 0) {
                    final DesignerTreeNode searchNode = instrumentNodeMap.get(searchId);
                    if (searchNode != null) {
                        instrumentTree.setSelectionPath(searchNode.getTreePath());
                        instrumentTree.scrollRowToVisible(instrumentTree.getRowForPath(searchNode.getTreePath()));
                    }
                }
            }
        }.register(instrumentSearchField);

        // Only reports an unknown id, and only when the typed key is Enter; selecting a node that
        // is found is left to the KeyTimer task.
        instrumentSearchField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyTyped(final KeyEvent ke) {
                final int searchId = getSearchId();
                if (searchId != 0) {
                    final DesignerTreeNode searchNode = instrumentNodeMap.get(searchId);
                    if (searchNode == null) { // not found
                        if (ke.getKeyChar() == KeyEvent.VK_ENTER)
                            GUI.notifyUser("Instrument ID " + searchId + " not found.", InstrumentSelectionDialog.this);
                    }
                }
            }
        });

        // Runs once, on the first show. It preselects the current parent unless the user has
        // already selected something, fixes the minimum size, focuses Cancel, and then removes
        // itself so that later shows do not redo this.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                if (currentParentId != 0) {
                    final DesignerTreeNode parentNode = instrumentNodeMap.get(currentParentId);
                    if (parentNode != null && instrumentTree.getSelectionCount() <= 0) {
                        instrumentTree.setSelectionPath(parentNode.getTreePath());
                        instrumentTree.scrollRowToVisible(instrumentTree.getRowForPath(parentNode.getTreePath()));
                    }
                }
                // The window cannot shrink below the size it was first shown at, which starts from
                // the 400x600 preferred size set in the constructor.
                setMinimumSize(getPreferredSize());
                cancelButton.requestFocusInWindow();
                removeComponentListener(this);
            }
        });
    }

    public boolean wasCancelled() {
        return selectedInstrument == null;
    }

    public @Nullable InstrumentData getSelectedInstrumentData() {
        return selectedInstrument;
    }

    /**
     * Sorts the list, then groups consecutive entries by cohort name and round name, opening a new
     * node whenever a name changes. For example, sorted entries (A,R1,i1) (A,R1,i2) (A,R2,i3)
     * (B,R1,i4) give root→A[R1[i1,i2], R2[i3]], B[R1[i4]]. A cohort or round name that reappears
     * after a different one gets a second node.
     */
    private void addInstrumentNodes(final DesignerTreeNode rootNode, final List<InstrumentData> instrumentDataList,
            final Map<Integer, DesignerTreeNode> instrumentNodeMap, final DesignerDataClient designerDataClient,
            final GroupDataClient groupDataClient) {
        instrumentDataList.sort(new InstrumentDataComparator());

        // These hold the names of the group currently being filled. The index counters give the
        // next insert position under the root, the current cohort and the current round, so every
        // node is appended in sorted order.
        String cohortName = "";
        String roundName = "";
        DesignerTreeNode cohortNode = null;
        DesignerTreeNode roundNode = null;
        int cohortIndex = 0;
        int roundIndex = 0;
        int instrumentIndex = 0;
        for (final InstrumentData instrumentdata : instrumentDataList) {
            final DesignerTreeNode instrumentNode =
                    new DesignerTreeNode(new Instrument(instrumentdata, designerDataClient, groupDataClient, null));
            // do not allow children
            instrumentNode.setAllowsChildren(false);
            instrumentNodeMap.put(instrumentdata.getInstrumentId(), instrumentNode);

            // Resetting roundName forces a new round node even when the new cohort's first round
            // has the same name as the previous cohort's last round.
            if (!instrumentdata.getCohortName().equals(cohortName)) { // new cohort
                cohortName = instrumentdata.getCohortName();
                cohortNode = new DesignerTreeNode(new Cohort(cohortName, designerDataClient));
                rootNode.insert(cohortNode, cohortIndex);
                cohortIndex++;
                roundIndex = 0;
                instrumentIndex = 0;
                roundName = ""; // reset round
            }

            if (!instrumentdata.getRoundName().equals(roundName)) { // new round
                roundName = instrumentdata.getRoundName();
                final RoundData roundData = new RoundData();
                roundData.setCohortName(cohortName);
                roundData.setRoundName(roundName);
                roundNode = new DesignerTreeNode(new Round(roundData, designerDataClient));
                Objects.requireNonNull(cohortNode, "cohortNode shouldn't be null here");
                // Cohort and round nodes only allow children once one is actually inserted, while
                // instrument nodes are always leaves.
                cohortNode.setAllowsChildren(true);
                cohortNode.insert(roundNode, roundIndex);
                roundIndex++;
                instrumentIndex = 0;
            }

            Objects.requireNonNull(roundNode, "roundNode shouldn't be null here");
            roundNode.setAllowsChildren(true);
            roundNode.insert(instrumentNode, instrumentIndex);
            instrumentIndex++;
        }
    }

    /**
     * Returns 0 for empty text, for the prompt, and for anything Integer.parseInt rejects, such as
     * "12a" or " 12"; the parse failure is only logged. Callers skip 0, so typing "0" selects
     * nothing.
     */
    private int getSearchId() {
        int searchId = 0;
        final String searchString = instrumentSearchField.getText();
        if (searchString != null && !searchString.isEmpty()) {
            try {
                searchId = Integer.parseInt(searchString);
            } catch (NumberFormatException ex) {
                GUI.log(ex);
            }
        }
        return searchId;
    }
}
