/*
 * Lays out the pick list editor. The top holds name and description fields and a language label.
 * The centre is a bottom-tabbed pane: its Design tab holds the pick item table between a column of
 * move arrows and a column of edit, random and copy/paste buttons, and its Media tab holds a table
 * with no editable cells. guiInit builds the panels and creates both tables and their models
 * before it calls initTableColumns, which needs those tables and indexes their columns by the
 * sizes of the two static header vectors. Buttons, fields and tables are left protected so other
 * code in the package can attach behaviour; this class attaches no listeners itself.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.document.IntegerNegativeDocument;
import edu.telravel.designer.client.customComponent.tables.DoubleLabelRenderer;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.customComponent.tables.HtmlCellEditor;
import edu.telravel.designer.client.customComponent.tables.HtmlCellRenderer;
import edu.telravel.designer.client.customComponent.tables.PickTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

class PickUiView extends JPanel {

    // <editor-fold desc="Controls">
    // east panel
    private final JPanel eastPanel = new JPanel(new GridBagLayout());
    /**
     * guiInit gives these eight buttons the same 47 by 27 size and 2 pixel margins through
     * ButtonSetup.
     */
    protected final JButton addButton = new JButton("Add");
    protected final JButton insertButton = new JButton("Insert");
    protected final JButton deleteButton = new JButton("Delete");
    protected final JButton randomAllButton = new JButton("All");
    protected final JButton randomNoneButton = new JButton("None");
    protected final JButton copyButton = new JButton("Copy");
    protected final JButton pasteButton = new JButton("Paste");
    protected final JButton loadingButton = new JButton("Loading");

    // west panel
    private final JPanel westPanel = new JPanel(new GridBagLayout());
    private final JLabel pItemLabel = new JLabel("Pick Items:");
    /**
     * The four arrow buttons get icons, tooltips and small margins in guiInit rather than text.
     */
    protected final JButton topButton = new JButton();
    protected final JButton upButton = new JButton();
    protected final JButton downButton = new JButton();
    protected final JButton bottomButton = new JButton();

    // north panel
    protected final JLabel langLabel = new JLabel("Language: English (Source)");
    /**
     * The language label spans both columns of the header's third row, under the name and
     * description fields.
     */
    private final JPanel northPanel = new JPanel(new GridBagLayout());
    protected final JLabel pickNameLabel = new JLabel("Pick Name:");
    protected final JLabel pickDesLabel = new JLabel("Description:");
    protected final JTextField pickNameField = new JTextField();
    protected final JTextField pickDescriptionField = new JTextField();

    protected final JTabbedPane centerTP = new JTabbedPane(JTabbedPane.BOTTOM);
    private final JPanel designPanel = new JPanel(new BorderLayout());
    // center panel - table
    protected JTable pickItemTable;
    /**
     * The tables and models are not final because guiInit creates them. They stay null if guiInit
     * fails before that point, which is why initTableColumns checks each table for null.
     */
    protected PickTableModel pickItemTableModel;
    /**
     * initTableColumns loops over the size of this vector, so its five names must match the column
     * count the item table shows.
     */
    private static final Vector<?> pickItemTableColumnNameVector = TableUtil.asVector(
            new String[]{"Value", "Text", "Other Specify", "Random", "Exclusive"});

    // center panel - media
    protected JScrollPane pickMediaSP;
    protected JTable pickMediaTable;
    protected EditableTableModel pickMediaTableModel;
    /**
     * Only the first media column has a title; initTableColumns gives columns 1 to 4 fixed widths,
     * and gives columns 2 to 4 icon renderers.
     */
    private static final Vector<?> pickMediaTableColumnNameVector = TableUtil.asVector(
            new String[]{"Pick Item Text", "", "", "", ""});
    // </editor-fold>

    PickUiView() {
        // Layout failures are logged instead of thrown, leaving a panel that holds only the parts
        // built so far.
        try {
            guiInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    // <editor-fold desc="GUI Initialization">
    private void guiInit() {
        setLayout(new BorderLayout());

        // Both header labels get an identical 68 by 17 size, which fixes the width of the label
        // column.
        GUI.setAllSizes(pickDesLabel, new Dimension(68, 17));
        GUI.setAllSizes(pickNameLabel, new Dimension(68, 17));

        add(northPanel, BorderLayout.NORTH);
        northPanel.add(pickNameLabel,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(4, 3, 0, 0), 0, 0));
        northPanel.add(pickDesLabel,
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE,
                new Insets(0, 3, 6, 0), 0, 0));
        // weightx 1 lets both fields take the spare width, and the 72 pixel right inset keeps them
        // short of the panel's right edge.
        northPanel.add(pickNameField,
                new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(4, 4, 0, 72), 0, 0));
        northPanel.add(pickDescriptionField,
                new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(0, 4, 6, 72), 0, 0));
        northPanel.add(langLabel,
                new GridBagConstraints(0, 2, 2, 1, 1, 0,
                GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
                new Insets(0, 3, 3, 0), 0, 0));
        ButtonSetup buttonSetup = new ButtonSetup();

        buttonSetup.setButtonSize(addButton);
        buttonSetup.setButtonSize(insertButton);
        buttonSetup.setButtonSize(deleteButton);
        buttonSetup.setButtonSize(randomAllButton);
        buttonSetup.setButtonSize(randomNoneButton);
        buttonSetup.setButtonSize(copyButton);
        buttonSetup.setButtonSize(pasteButton);
        buttonSetup.setButtonSize(loadingButton);

        // gridx 0 with the default relative gridy stacks each added component under the previous
        // one in a single column.
        GridBagConstraints eastGbc = new GridBagConstraints();
        eastGbc.gridx = 0;
        eastGbc.anchor = GridBagConstraints.PAGE_START;
        eastGbc.insets = new Insets(0, 1, 0, 1);

        eastPanel.add(Box.createVerticalStrut(8), eastGbc);
        eastPanel.add(addButton, eastGbc);
        eastPanel.add(insertButton, eastGbc);
        eastPanel.add(deleteButton, eastGbc);
        eastPanel.add(Box.createVerticalStrut(15), eastGbc);
        eastPanel.add(new JLabel("Random:"), eastGbc);
        eastPanel.add(randomAllButton, eastGbc);
        eastPanel.add(randomNoneButton, eastGbc);
        eastPanel.add(Box.createVerticalStrut(15), eastGbc);
        eastPanel.add(new JLabel("Copy/Paste"), eastGbc);
        eastPanel.add(copyButton, eastGbc);
        eastPanel.add(pasteButton, eastGbc);
        // Giving only the last button weighty 1 makes its cell absorb all extra height, and
        // PAGE_START anchoring keeps it at the top of that cell, so the stack stays packed at the
        // top.
        eastGbc.weighty = 1;
        eastPanel.add(loadingButton, eastGbc);

        designPanel.add(eastPanel, BorderLayout.EAST);

        GridBagConstraints westGbc = new GridBagConstraints();
        westGbc.gridx = 0;
        westGbc.anchor = GridBagConstraints.PAGE_START;

        westPanel.add(pItemLabel, westGbc);
        Insets arrowMargins = new Insets(2, 2, 2, 2);
        topButton.setIcon(ImageIconStore.getImageIcon("top.gif"));
        topButton.setToolTipText("Move to the top");
        topButton.setMargin(arrowMargins);
        upButton.setIcon(ImageIconStore.getImageIcon("up.gif"));
        upButton.setToolTipText("Move up one row");
        upButton.setMargin(arrowMargins);
        downButton.setIcon(ImageIconStore.getImageIcon("down.gif"));
        downButton.setToolTipText("Move down one row");
        downButton.setMargin(arrowMargins);
        bottomButton.setIcon(ImageIconStore.getImageIcon("bottom.gif"));
        bottomButton.setToolTipText("Move to the bottom");
        bottomButton.setMargin(arrowMargins);

        westPanel.add(Box.createVerticalStrut(15), westGbc);
        westPanel.add(topButton, westGbc);
        westPanel.add(upButton, westGbc);
        westPanel.add(downButton, westGbc);
        // As in the east column, the last arrow takes the spare height so the arrows stay grouped
        // under the label.
        westGbc.weighty = 1;
        westPanel.add(bottomButton, westGbc);

        designPanel.add(westPanel, BorderLayout.WEST);

        add(centerTP, BorderLayout.CENTER);

        // The item model receives a null data vector and the five header names, and the table is
        // then wrapped in a scroll pane that fills the Design tab's centre.
        pickItemTableModel = new PickTableModel((Vector) null,
                (Vector) pickItemTableColumnNameVector);
        pickItemTable = new JTable(pickItemTableModel);
        JScrollPane pickItemSP = new JScrollPane(pickItemTable);
        designPanel.add(pickItemSP, BorderLayout.CENTER);
        pickItemSP.setPreferredSize(new Dimension(386, 368));

        centerTP.add(designPanel, "Design");

        pickMediaTableModel = new EditableTableModel((Vector) null,
                (Vector) pickMediaTableColumnNameVector);
        // All five flags are false, so no media cell can be edited through the table.
        pickMediaTableModel.setEditableColumnFlags(
                new boolean[]{false, false, false, false, false});
        pickMediaTable = new JTable(pickMediaTableModel);
        pickMediaSP = new JScrollPane(pickMediaTable);
        pickMediaSP.setPreferredSize(new Dimension(600, 200));

        centerTP.add(pickMediaSP, "Media");

        // Single selection and fixed column order keep each selected row, and each column index
        // used in initTableColumns, unambiguous.
        pickMediaTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pickMediaTable.getTableHeader().setReorderingAllowed(false);
        initTableColumns();
    }

    /**
     * Holds one size and one margin value, so every button passed to setButtonSize gets 47 by 27
     * and 2 pixel margins.
     */
    private static class ButtonSetup {

        private final Dimension buttonSize = new Dimension(47, 27);
        private final Insets buttonMargins = new Insets(2, 2, 2, 2);

        public void setButtonSize(final JButton button) {
            GUI.setAllSizes(button, buttonSize);
            button.setMargin(buttonMargins);
        }
    }

    /**
     * Sets editors, renderers and widths by column index. In the item table, Value gets a numeric
     * text editor and width 56, Text gets the HTML editor and renderer and no fixed width, Other
     * Specify gets 75, and Random and Exclusive get 56. Tracing i = 2: the outer test passes, the
     * inner test picks the width of 75, and the else branch that would set 56 is skipped.
     */
    private void initTableColumns() {
        if (pickItemTable != null) {
            for (int i = 0; i < pickItemTableColumnNameVector.size(); i++) {
                TableColumn column = pickItemTable.getColumnModel().getColumn(i);

                if (i == 0) {//initialize text field for default value, so that we easily set the maximum number of characters for inputs
                    JTextField numericField = new JTextField();
                    numericField.setDocument(new IntegerNegativeDocument(6));
                    column.setCellEditor(new DefaultCellEditor(numericField));
                }

                // Text and Other Specify share this branch so that neither falls into the else
                // branch that sets a width of 56.
                if (i == 1 || i == 2) {//for html
                    if (i == 2) {
                        TableUtil.setColumnSizes(column, 75);
                    } else {
                        column.setCellEditor(new HtmlCellEditor());
                        column.setCellRenderer(new HtmlCellRenderer());
                    }

                } else {
                    TableUtil.setColumnSizes(column, 56);
                }

            }
        }

        // The media loop starts at 1, so column 0 keeps its HTML renderer and default width.
        // Column 1 gets width 38, and columns 2, 3 and 4 get width 25 plus a DoubleLabelRenderer
        // built from the sound, camera and video2 icon pairs.
        if (pickMediaTable != null) {
            // column 0: pick item text
            pickMediaTable.getColumnModel().getColumn(0).setCellRenderer(new HtmlCellRenderer());

            // set column sizes
            for (int i = 1; i < pickMediaTableColumnNameVector.size(); i++) {
                // Column 1 falls through to the default case, so it receives only its width.
                TableColumn column = pickMediaTable.getColumnModel().getColumn(i);

                if (i == 1) {
                    TableUtil.setColumnSizes(column, 38);
                } else {
                    TableUtil.setColumnSizes(column, 25);
                }
                switch (i) {
                    case 2:
                        column.setCellRenderer(new DoubleLabelRenderer("sound.gif", "dimSound.gif"));
                        break;
                    case 3:
                        column.setCellRenderer(new DoubleLabelRenderer("camera.gif", "dimCamera.gif"));
                        break;
                    case 4:
                        column.setCellRenderer(new DoubleLabelRenderer("video2.gif", "dimVideo2.gif"));
                        break;
                    default:
                        break;
                }
            }

        }
    }
    // </editor-fold>

}
