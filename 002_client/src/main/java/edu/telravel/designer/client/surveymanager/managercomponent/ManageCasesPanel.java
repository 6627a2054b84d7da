/*
 * Swing panel that lets a user filter the current instrument's cases, browse them in a checkbox
 * table that fills page by page, and run case actions on the checked rows. handleManagerUpdate
 * rebuilds the database choices and calls populateCaseTable, which builds a CaseStatusDataHandler
 * from the filter widgets and loads the first page through a GuiTask. Later pages are fetched when
 * the vertical scroll bar nears the bottom, or all at once when Select All is checked. The
 * caseHandler and totalCaseCount fields are shared by these loaders, and comparing totalCaseCount
 * with the row count decides whether more pages remain. handleManagerAction turns the checked rows
 * into ID and CaseStatusInfo lists, checks the user's privileges and passes them to the matching
 * tool or dialog.
 */
package edu.telravel.designer.client.surveymanager.managercomponent;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.ClientUtil;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.DateComboBox;
import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.MessageScrollPane;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.customComponent.gradient.GradientButton;
import edu.telravel.designer.client.customComponent.tables.CaseStatusCellRenderer;
import edu.telravel.designer.client.customComponent.tables.CenteredDefaultCellRenderer;
import edu.telravel.designer.client.customComponent.tables.DateCellRenderer;
import edu.telravel.designer.client.mainGUI.MainFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SuperDataClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.surveymanager.dialogs.CaseDuplicateDialog;
import edu.telravel.designer.client.surveymanager.dialogs.CaseResetDialog;
import edu.telravel.designer.client.surveymanager.dialogs.SurveyManagerHelpDialog;
import edu.telravel.designer.client.surveymanager.tools.CaseDelete;
import edu.telravel.designer.client.surveymanager.tools.CaseMove;
import edu.telravel.designer.client.surveymanager.tools.CaseStatusDataHandler;
import edu.telravel.designer.client.surveymanager.tools.CaseUnlock;
import edu.telravel.designer.client.surveymanager.tools.CaseWrite;
import edu.telravel.designer.client.surveymanager.tools.LinkUtil;
import edu.telravel.designer.client.util.CenterFrame;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.CaseStatusData;
import edu.telravel.designer.shared.designerobject.CaseStatusDataFilters;
import edu.telravel.designer.shared.designerobject.CaseStatusInfo;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.CaseStatus;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.enums.IDMatchType;
import edu.telravel.designer.shared.security.SurveyManagerAction;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import lombok.NonNull;

/**
 * Panel for the "Manage Cases" screen; the table rows are CaseStatusInfo values flattened into
 * nine model columns in the order written by addCaseRow: checkbox, database, case ID, status,
 * infosheet flag, error count, PP status, opened date and closed date.
 */
@ParametersAreNonnullByDefault
public class ManageCasesPanel extends ManagerPanel {

    static final String DETAIL_TEXT = "Perform case management tasks, such as reset, unlock, or delete cases.";

    public static final String NO_RESULTS = "No Results";

    private final JPanel filterPanel = new JPanel();

    private final JLabel startDateLabel = new JLabel("Case Start Date:");
    private final DateComboBox startDateCombo = new DateComboBox();

    private final JLabel endDateLabel = new JLabel("Case Finish Date:");
    private final DateComboBox endDateCombo = new DateComboBox();

    private final JLabel caseIdLabel = new JLabel("Case ID:");
    private final TypedComboBox<String> caseIdCombo = new TypedComboBox<>();
    /**
     * The position of each entry matters: index 0 ("Contains") is restored by the filter reset
     * button, and index 1 ("Match") is the fallback chosen when "List" is selected with no pasted
     * IDs.
     */
    private final List<String> caseIdOptions = List.of("Contains", "Match", "List");
    private final JTextField caseIdTextField = new JTextField();
    private final JButton viewCaseListButton = new JButton("Click to enter Case ID List");
    /**
     * Raw text pasted into the ID list dialog. It is kept between openings so the dialog reopens
     * with the previous list, and it is read by getFilterCaseIdList only while "List" is the
     * selected match mode.
     */
    private String idInputText = "";

    private final JLabel caseStatusLabel = new JLabel("Case Status:");
    private final TypedComboBox<Object> caseStatusCombo = new TypedComboBox<>();

    private final JLabel hasInfosheetLabel = new JLabel("Infosheet:");
    private final TypedComboBox<String> hasInfosheetCombo = new TypedComboBox<>(List.of("- Any -", "Present", "Not Present"));

    private final JLabel dbLabel = new JLabel("Database:");
    private final TypedComboBox<String> dbCombo = new TypedComboBox<>();
    /**
     * Database choices offered to non-internal users; getSelectedServerList maps them by
     * substring, so "Live/Repository" selects both servers.
     */
    private final List<String> extDbOptions = List.of("Live", "Repository", "Live/Repository");

    private final JButton filterButton = new JButton("Filter Cases");
    private final JButton resetFilterButton = new JButton("Reset");

    private final JPanel caseListingPanel = new JPanel(new BorderLayout());
    private final DefaultTableModel caseTableModel = new CaseStatusTableModel();
    private final JTable caseTable = new JTable(caseTableModel);
    private final MessageScrollPane caseTableScrollPane = new MessageScrollPane(caseTable);
    /**
     * Set once the internal-only columns have been removed from the view, so a later update does
     * not look those columns up again after they are gone.
     */
    private boolean internalColumnsHidden = false;
    /**
     * Besides driving setAllSelection, its state is copied into column 0 of every row added later,
     * so pages loaded while it is checked arrive already checked.
     */
    private final JCheckBox allCheckBox = new JCheckBox("Select All");

    private final JButton helpButton = new HyperLinkButton("Help", true);
    private final JButton emailButton = new HyperLinkButton(ClientUtil.getHelpEmailAddress(), true);

    private final JButton surveyButton = new GradientButton(SurveyManagerAction.SURVEY_LINK);
    private final JButton debugButton = new GradientButton(SurveyManagerAction.DEBUG_LINK);
    private final JButton surveyCaseReportButton = new GradientButton(SurveyManagerAction.REPORT_LINK);

    private final JButton resetButton = new GradientButton(SurveyManagerAction.RESET_CASES);
    private final JButton deleteButton = new GradientButton(SurveyManagerAction.DELETE_CASES);
    private final JButton duplicateButton = new GradientButton(SurveyManagerAction.DUPLICATE_CASES);
    private final JButton writeCasesButton = new GradientButton(SurveyManagerAction.WRITE_CASES);
    private final JButton moveToModeButton = new GradientButton(SurveyManagerAction.MOVE_CASES);
    private final JButton unlockButton = new GradientButton(SurveyManagerAction.UNLOCK_CASES);

    /**
     * Buttons that act on exactly one case; setBottomButtonsEnabled enables them only when a
     * single row is checked.
     */
    private final List<JButton> singleCaseButtonList = List.of(surveyButton, debugButton, surveyCaseReportButton);
    /**
     * Buttons that act on one or more checked cases. Together with the single-case list, this
     * decides which action sources handleManagerAction accepts.
     */
    private final List<JButton> multiCaseButtonList = List.of(resetButton, deleteButton, duplicateButton, writeCasesButton, moveToModeButton, unlockButton);

    /**
     * Pager for the current filter. It stays null until populateCaseTable passes its zone checks,
     * and the scroll listener does nothing while it is null.
     */
    private CaseStatusDataHandler caseHandler = null;
    /**
     * Running total of matching cases, summed from each CaseStatusData received. It is compared
     * with the row count to decide whether more pages remain.
     */
    private int totalCaseCount = 0;

    @NonNull
    private final DesignerDataClient designerDataClient;
    @NonNull
    private final SuperDataClient superDataClient;
    @NonNull
    private final CaseDataClient caseDataClient;

    /**
     * The listener is passed to the superclass and also attached to every bottom action button by
     * setupButtons.
     */
    public ManageCasesPanel(final ActionListener listener,
                            final DesignerDataClient designerDataClient,
                            final SuperDataClient superDataClient,
                            final CaseDataClient caseDataClient) {
        super("Manage Cases", listener, new BorderLayout());
        this.designerDataClient = designerDataClient;
        this.superDataClient = superDataClient;
        this.caseDataClient = caseDataClient;

        buildUI(listener);
    }

    /**
     * The names of these constants double as the CardLayout card names, so the combo's item
     * listener can show a card directly from getIdInputType().name().
     */
    private enum IdInputType {
        TEXT_FIELD,
        LIST
    }

    /**
     * Only "List" switches to the pasted-list input; "Contains" and "Match" both use the plain
     * text field.
     */
    private IdInputType getIdInputType() {
        if ("List".equals(caseIdCombo.getSelectedItem())) {
            return IdInputType.LIST;
        }
        return IdInputType.TEXT_FIELD;
    }

    /**
     * Builds the filter rows, the case table with its sorter, renderers and popup menu, and the
     * bottom buttons. It also wires the listeners that reload or extend the table.
     */
    private void buildUI(final ActionListener listener) {
        JPanel caseIdPanel = new JPanel();
        caseIdPanel.add(caseIdLabel);
        caseIdPanel.add(caseIdCombo);
        // The ID input swaps between a text field and a button that opens the paste dialog,
        // depending on the selected match mode.
        JPanel cards = new JPanel(new CardLayout());
        cards.add(caseIdTextField, IdInputType.TEXT_FIELD.name());
        cards.add(viewCaseListButton, IdInputType.LIST.name());
        caseIdCombo.addAllItems(caseIdOptions);
        // Each selection change shows the card whose name matches the new input type.
        caseIdCombo.addItemListener(e -> {
            CardLayout cardLayout = (CardLayout) (cards.getLayout());
            cardLayout.show(cards, getIdInputType().name());
        });
        // Choosing IDs from the dialog runs the filter right away, so the pasted list takes effect
        // without a separate click on "Filter Cases".
        viewCaseListButton.addActionListener(e -> {
            idInputText = TextAreaDialog.showDialog(null, "Paste IDs", "ID List", idInputText);
            filterButton.doClick();
        });

        filterPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 5, 2, 0);

        gbc.gridwidth = 1;

        gbc.gridy = 0;
        // One minimum size is shared by the date, database, status and infosheet combos and the ID
        // card panel, so the two filter rows line up.
        Dimension minComboSize = new Dimension(84, 20);
        cards.setMinimumSize(minComboSize);
        // Fillers and input widgets get weight 0.2 while labels and buttons get 0, so spare width
        // goes to the inputs and the outer fillers, keeping the fields centered.
        gbc.weightx = .2D;
        filterPanel.add(GUI.createHorizontalFiller(), gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(startDateLabel, gbc);
        startDateCombo.setMinimumSize(minComboSize);
        gbc.weightx = .2D;
        filterPanel.add(startDateCombo, gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(endDateLabel, gbc);
        gbc.weightx = .2D;
        endDateCombo.setMinimumSize(minComboSize);
        filterPanel.add(endDateCombo, gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(dbLabel, gbc);
        dbCombo.setMinimumSize(minComboSize);
        gbc.weightx = .2D;
        filterPanel.add(dbCombo, gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(filterButton, gbc);
        gbc.weightx = .2D;
        filterPanel.add(GUI.createHorizontalFiller(), gbc);
        // The second filter row reuses the same constraints object, with only gridy changed and
        // the weights reset for each cell.
        gbc.gridy = 1;

        gbc.weightx = .2D;
        filterPanel.add(GUI.createHorizontalFiller(), gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(caseIdPanel, gbc);
        gbc.weightx = .2D;
        filterPanel.add(cards, gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(caseStatusLabel, gbc);
        caseStatusCombo.setMinimumSize(minComboSize);
        gbc.weightx = .2D;
        filterPanel.add(caseStatusCombo, gbc);
        gbc.weightx = 0.0D;
        filterPanel.add(hasInfosheetLabel, gbc);
        gbc.weightx = .2D;
        hasInfosheetCombo.setMinimumSize(minComboSize);
        filterPanel.add(hasInfosheetCombo, gbc);

        gbc.weightx = 0.0D;
        filterPanel.add(resetFilterButton, gbc);
        gbc.weightx = .2D;
        filterPanel.add(GUI.createHorizontalFiller(), gbc);
        gbc.weightx = 0.0D;
        add(filterPanel, BorderLayout.NORTH);

        // The "- All -" entry is a String, not a CaseStatus, which is how getCaseStatusDataFilters
        // tells that no status filter should be set.
        caseStatusCombo.addItem("- All -");
        for (CaseStatus status : CaseStatus.values()) {
            caseStatusCombo.addItem(status);
        }
        caseListingPanel.setBorder(new TitledBorder("Cases"));
        JPanel selectButtonPanel = new JPanel(new BorderLayout());
        selectButtonPanel.add(allCheckBox, BorderLayout.WEST);
        selectButtonPanel.add(helpButton, BorderLayout.EAST);
        caseListingPanel.add(selectButtonPanel, BorderLayout.NORTH);
        caseTable.getTableHeader().setReorderingAllowed(false);
        caseTable.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        caseListingPanel.add(caseTableScrollPane, BorderLayout.CENTER);
        add(caseListingPanel, BorderLayout.CENTER);

        // Infinite scrolling: when the user scrolls near the bottom of a partly loaded table, the
        // handler's next page is fetched and appended.
        caseTableScrollPane.getVerticalScrollBar().addAdjustmentListener(e -> {
            if (caseHandler == null || isCaseTableFullyPopulated()) {
                return;
            }
            // determine size of the space used by the viewport and scrollbar, and compare to max offset
            // specified for scrollbar to determine how much more data to load.
            Adjustable adj = e.getAdjustable();
            int endOfVisibleArea = adj.getValue() + adj.getVisibleAmount();
            // Loading starts once the visible area ends within two screen-heights of the bottom.
            // For example, with maximum 1000, visible 200 and value 650, the end is 850 and the
            // threshold is 600, so a page loads; at value 300 the end is 500 and nothing loads.
            int loadThreshold = adj.getMaximum() - (adj.getVisibleAmount() * 2);
            if (endOfVisibleArea > loadThreshold) {
                PleaseWait.startOrRestartWithTimeout(this, true);
                try {
                    for (CaseStatusData caseStatusData : caseHandler.getCaseStatusDataListForPage()) {
                        // Row insertion and the count update are posted to the event queue rather
                        // than applied inside the loop over the page's CaseStatusData entries.
                        SwingUtilities.invokeLater(() -> {
                            totalCaseCount += caseStatusData.getTotalCaseCount();
                            caseStatusData.getCaseStatusInfoList()
                                    .forEach(this::addCaseRow);
                            caseTableScrollPane.setMessage(caseTableModel.getRowCount() == 0 ? NO_RESULTS : "");
                            setCaseTableBorderMessage();
                        });
                    }
                } catch (Exception ex) {
                    GUI.log(ex);
                }
            }
        });

        // Right-click menu that copies the case IDs of the selected rows to the system clipboard.
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("Copy ID");
        popupMenu.add(menuItem);
        menuItem.addActionListener(ae -> {
            final StringBuilder selection = new StringBuilder();
            // Selected view rows are mapped to model rows, so the copy still picks the right IDs
            // when the table is sorted.
            for (int x : caseTable.getSelectedRows()) {
                int i = caseTable.convertRowIndexToModel(x);
                if (!selection.isEmpty()) {
                    selection.append(ConstantValues.LINEFEED);
                }
                // Model column 2 holds the case ID; several IDs are joined with line feeds.
                selection.append((String) caseTableModel.getValueAt(i, 2));
            }
            StringSelection stringSelection = new StringSelection(selection.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, stringSelection);
        });

        caseTableModel.addTableModelListener(tme -> {
            // Buttons are refreshed on checkbox edits, row insertions, deletions and updates.
            if (tme.getColumn() == 0 || tme.getType() == TableModelEvent.INSERT || tme.getType() == TableModelEvent.DELETE || tme.getType() == TableModelEvent.UPDATE) {
                setBottomButtonsEnabled(getSelectionType());
            }
        });
        // Right-clicking a row first makes it the only selected row, so "Copy ID" copies the row
        // under the pointer.
        caseTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(final MouseEvent e) {
                int r = caseTable.rowAtPoint(e.getPoint());
                int rowindex = caseTable.getSelectedRow();

                // Clicks outside any row, or with no row selected, show no menu.
                if (rowindex < 0 || r < 0) {
                    return;
                }

                if (SwingUtilities.isRightMouseButton(e)) {
                    caseTable.setRowSelectionInterval(r, r);
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }

            }
        });

        // Fixed-size strip holding the action buttons above the help email line.
        JPanel bottomButtonPanel = new JPanel(new BorderLayout());
        GUI.setAllSizes(bottomButtonPanel, new Dimension(500, 80));
        add(bottomButtonPanel, BorderLayout.SOUTH);
        setupButtons(bottomButtonPanel, listener);

        filterButton.addActionListener(e -> {
            // "List" mode with nothing pasted falls back to "Match" (index 1), so the text field
            // card is shown before the update runs.
            if (idInputText.isEmpty() && "List".equals(caseIdCombo.getSelectedItem())) {
                caseIdCombo.setSelectedIndex(1);
            }
            generateUpdate();
        });
        // Clears every filter input except the database choice, then reloads. The ID list text is
        // cleared before the combo returns to "Contains".
        resetFilterButton.addActionListener(e -> {
            startDateCombo.setSelectedItem("");
            endDateCombo.setSelectedItem("");
            caseIdTextField.setText("");
            caseStatusCombo.setSelectedIndex(0);
            hasInfosheetCombo.setSelectedIndex(0);
            idInputText = "";
            caseIdCombo.setSelectedIndex(0);
            generateUpdate();
        });
        helpButton.addActionListener(e -> SurveyManagerHelpDialog.showDialog());

        // Checking or unchecking "Select All" sets column 0 of every loaded row, and loads the
        // remaining pages first when checking.
        allCheckBox.addItemListener(e -> setAllSelection(e.getStateChange() == ItemEvent.SELECTED));

        TableRowSorter<DefaultTableModel> caseTableSorter = new TableRowSorter<>(caseTableModel);
        // Column 1 (database) cannot be sorted; the initial sort is by case ID (column 2),
        // ascending.
        caseTableSorter.setSortable(1, false);
        caseTableSorter.setSortKeys(
                List.of(new RowSorter.SortKey(2, SortOrder.ASCENDING))
        );
        // A partly loaded table cannot be sorted correctly on the client, so a sort change
        // triggers a new update. getCaseStatusDataFilters passes the primary sort key as the
        // filter's sort column and order. Sorting on the checkbox column (0) never triggers a
        // reload.
        caseTableSorter.addRowSorterListener(e -> {
            if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED &&
                    !isCaseTableFullyPopulated() &&
                    caseTable.getRowSorter().getSortKeys().get(0).getColumn() != 0) {
                generateUpdate();
            }
        });
        caseTable.setRowSorter(caseTableSorter);
        // These defaults apply by column class, which CaseStatusTableModel takes from each
        // StatusColumn.
        caseTable.setDefaultRenderer(String.class, new CenteredDefaultCellRenderer());
        caseTable.setDefaultRenderer(CaseStatus.class, new CaseStatusCellRenderer());
        caseTable.setDefaultRenderer(CaseStatusInfo.PPStatus.class, new CenteredDefaultCellRenderer());
        caseTable.setDefaultRenderer(Integer.class, new CenteredDefaultCellRenderer());
        caseTable.setDefaultRenderer(Date.class, new DateCellRenderer());

        // Widths are set by view position when the panel is built, before handleManagerUpdate may
        // remove the internal-only columns.
        TableColumnModel columnModel = caseTable.getColumnModel();
        TableUtil.setColumnSizes(columnModel.getColumn(0), 24);
        TableUtil.setColumnSizes(columnModel.getColumn(1), 72);
        TableUtil.setColumnSizes(columnModel.getColumn(3), 72);
        // Column 4 holds the infosheet Boolean, shown as a disabled checkbox instead of text.
        columnModel.getColumn(4).setCellRenderer(new HasInfosheetRenderer());
        TableUtil.setColumnSizes(columnModel.getColumn(4), 58);
        TableUtil.setColumnSizes(columnModel.getColumn(5), 58);
        TableUtil.setColumnSizes(columnModel.getColumn(6), 118);
        TableUtil.setColumnSizes(columnModel.getColumn(7), 118);
        TableUtil.setColumnSizes(columnModel.getColumn(8), 118);
    }

    /**
     * This compares the view row count with the reported total. It is true before any data arrives
     * because the total is then 0, and in "List" mode because setCaseTableBorderMessage sets the
     * total to the row count.
     */
    private boolean isCaseTableFullyPopulated() {
        return caseTable.getRowCount() >= totalCaseCount;
    }

    /**
     * Adds all action buttons in the order single-case then multi-case. Each one gets the
     * panel-level listener, the shared action command, a bold 12-point font and a fixed 98x24
     * size.
     */
    private void setupButtons(final JPanel bottomButtonPanel, final ActionListener listener) {
        JPanel buttonPanel = new JPanel();
        Font buttonFont = new Font("Arial", Font.BOLD, 12);
        Dimension bottomButtonSize = new Dimension(98, 24);
        // Local helper class so the setup can capture the listener, font, size and target panel
        // without passing them per button.
        class BottomButtonSetup {
            void setup(final JButton button) {
                button.addActionListener(listener);
                button.setActionCommand("Laptop Cases");
                button.setFont(buttonFont);
                GUI.setAllSizes(button, bottomButtonSize);
                buttonPanel.add(button);
            }
        }
        final BottomButtonSetup bottom = new BottomButtonSetup();
        singleCaseButtonList.forEach(bottom::setup);
        multiCaseButtonList.forEach(bottom::setup);

        bottomButtonPanel.add(buttonPanel, BorderLayout.CENTER);

        JPanel caseMsgPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        caseMsgPanel.add(new JLabel("Please email "));
        emailButton.addActionListener(e -> DesktopProxy.mail(emailButton.getText()));
        caseMsgPanel.add(emailButton);
        caseMsgPanel.add(new JLabel("if you need additional assistance."));
        bottomButtonPanel.add(caseMsgPanel, BorderLayout.SOUTH);
    }

    private void setAllSelection(final boolean isSelected) {
        // Remaining pages are fetched before the loop, so rows that are already present are
        // checked, and rows added later pick up the checked state from addCaseRow.
        if (isSelected && !isCaseTableFullyPopulated()) {
            loadAllCases();
        }
        for (int i = 0; i < caseTableModel.getRowCount(); i++) {
            caseTableModel.setValueAt(isSelected, i, 0);
        }
    }

    /**
     * Fetches pages until the handler reports its last page, adding each page's rows through the
     * event queue as the scroll listener does.
     */
    private void loadAllCases() {
        PleaseWait.startOrRestartWithTimeout(this, true);
        while (!caseHandler.isLastPageReached()) {
            try {
                for (CaseStatusData caseStatusData : caseHandler.getCaseStatusDataListForPage()) {
                    SwingUtilities.invokeLater(() -> {
                        totalCaseCount += caseStatusData.getTotalCaseCount();
                        caseStatusData.getCaseStatusInfoList().forEach(this::addCaseRow);
                        caseTableScrollPane.setMessage(caseTableModel.getRowCount() == 0 ? NO_RESULTS : "");
                        setCaseTableBorderMessage();
                    });
                }
            } catch (Exception ex) {
                GUI.log(ex);
                // Stops on the first failure; without the break a repeated failure would keep the
                // loop running because the last page is never reached.
                break;
            }
        }
    }

    /**
     * Number of checked rows, collapsed to none, one, or more than one.
     */
    private enum Selection { NONE, SINGLE, MULTI }

    /**
     * Counts rows whose column-0 checkbox is true, treating a null value as false. It stops as
     * soon as a second checked row is found; for example, with rows [true, false, true, true] it
     * returns MULTI at the third row.
     */
    private Selection getSelectionType() {
        int selectedCount = 0;
        for (int i = 0; i < caseTableModel.getRowCount(); i++) {
            boolean isSelected = NVL.nvlBoolean((Boolean) caseTableModel.getValueAt(i, 0));
            if (isSelected) {
                selectedCount++;
            }
            if (selectedCount > 1) {
                return Selection.MULTI;
            }
        }
        return selectedCount == 0 ? Selection.NONE : Selection.SINGLE;
    }

    /**
     * Single-case buttons need exactly one checked row. Multi-case buttons need at least one, so a
     * SINGLE selection enables both groups and MULTI enables only the multi-case group.
     */
    private void setBottomButtonsEnabled(final Selection selection) {
        boolean enableSingle = selection == Selection.SINGLE;
        singleCaseButtonList.forEach(singleButton -> singleButton.setEnabled(enableSingle));
        boolean enableMulti = enableSingle || selection == Selection.MULTI;
        multiCaseButtonList.forEach(multiButton -> multiButton.setEnabled(enableMulti));
    }

    /**
     * Clears the table and starts a fresh load for the current filters. The filter buttons stay
     * disabled until the load finishes or fails, and every early return turns them back on.
     */
    private void populateCaseTable(final ManagerContext context) {
        TableUtil.removeAll(caseTableModel);
        setFilterButtonsEnabled(false);
        // The total and the pager are reset before the checks, so a failed check leaves an empty
        // table that the scroll listener will not try to extend.
        totalCaseCount = 0;
        caseHandler = null;

        // The instrument's zone must be known and must pass ZoneRules against the current zone;
        // otherwise the reason is shown in the table area instead of rows.
        DesignerZone infoZone = ClientConstantValues.getInstrumentZone(context.getInstrumentId());
        if (infoZone == DesignerZone.UNKNOWN) {
            caseTableScrollPane.setMessage("Failed to find instrument zone information");
            setFilterButtonsEnabled(true);
            return;
        }
        try {
            ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), infoZone);
        } catch (Exception ex) {
            GUI.log(ex);
            caseTableScrollPane.setMessage(ex.getMessage());
            setFilterButtonsEnabled(true);
            return;
        }

        // A null database choice becomes a String through NVL before it is mapped to servers.
        final String dbSelection = NVL.nvlObj(dbCombo.getSelectedItem());
        List<SurveyPhase> serverList = getSelectedServerList(context, dbSelection);
        try {
            // This can throw a ClientException for an unparsable date; the outer catch re-enables
            // the filter buttons and reports the error to the user.
            CaseStatusDataFilters filterOptions = getCaseStatusDataFilters();
            caseHandler = new CaseStatusDataHandler(context.getInstrumentId(), context.getInstrumentMode(), serverList, filterOptions, caseDataClient);
            // The handler is initialized before the first page is requested; both the GuiTask and
            // later scroll loads use this instance.
            caseHandler.init();
            caseTableScrollPane.setMessage("Working...");
            // The first page is fetched in doInBackground, and its rows are added in done.
            GuiTask.issueTask(this, true,
                    new GuiTask<List<CaseStatusData>>() {
                        @Override
                        protected List<CaseStatusData> doInBackground() throws Exception {
                            return caseHandler.getCaseStatusDataListForPage();
                        }

                        @Override
                        protected TaskMessage done(final TaskResult<List<CaseStatusData>> result) {
                            try {
                                // On failure the superclass done produces the message for the
                                // user, while the finally block still restores the buttons and the
                                // table message.
                                if (!result.success()) {
                                    return super.done(result);
                                }
                                result.value().forEach(caseStatusData -> {
                                    totalCaseCount += caseStatusData.getTotalCaseCount();
                                    caseStatusData.getCaseStatusInfoList()
                                            .forEach(ManageCasesPanel.this::addCaseRow);
                                });
                                return NO_MESSAGE;
                            } finally {
                                setFilterButtonsEnabled(true);
                                caseTableScrollPane.setMessage(caseTableModel.getRowCount() == 0 ? NO_RESULTS : "");
                                setCaseTableBorderMessage();
                            }
                        }
                    });
        } catch (Exception ex) {
            // Covers failures in building the filters or initializing the handler before any task
            // was issued.
            setFilterButtonsEnabled(true);
            GUI.notifyUser(ex);
        }
    }

    /**
     * Updates the listing title with the database and the loaded and total counts, for example
     * "Cases in Live (displaying 50 of 230)".
     */
    private void setCaseTableBorderMessage() {
        String dbSelection = NVL.nvlObj(dbCombo.getSelectedItem());
        // In "List" mode the displayed total is set to the rows actually loaded, which also makes
        // isCaseTableFullyPopulated true.
        if ("List".equals(caseIdCombo.getSelectedItem())) {
            totalCaseCount = caseTableModel.getRowCount();
        }
        Border titledBorder = new TitledBorder("Cases in " + dbSelection +
                " (displaying " + caseTableModel.getRowCount() + " of " + totalCaseCount + ")");
        caseListingPanel.setBorder(titledBorder);
    }

    private void setFilterButtonsEnabled(final boolean enable) {
        filterButton.setEnabled(enable);
        resetFilterButton.setEnabled(enable);
    }

    /**
     * Internal contexts always query only the TESTING phase. Otherwise an empty choice or any
     * choice containing "Live" adds LIVE, and one containing "Repository" adds REPOSITORY, so
     * "Live/Repository" yields both.
     */
    private List<SurveyPhase> getSelectedServerList(final ManagerContext context, final String dbSelection) {
        List<SurveyPhase> serverList;
        if (context.isInternalFlag()) {
            serverList = List.of(SurveyPhase.TESTING);
        } else {
            serverList = new ArrayList<>();
            if (dbSelection.isEmpty() || dbSelection.contains("Live")) {
                serverList.add(SurveyPhase.LIVE);
            }
            if (dbSelection.contains("Repository")) {
                serverList.add(SurveyPhase.REPOSITORY);
            }
        }
        return serverList;
    }

    /**
     * Collects every filter input into one CaseStatusDataFilters, including the table's primary
     * sort key, which becomes the requested sort column and order.
     */
    private CaseStatusDataFilters getCaseStatusDataFilters() throws ClientException {
        CaseStatusDataFilters filterOptions = new CaseStatusDataFilters();
        filterOptions.setStartTime(getFilterTime(startDateCombo, "starting"));
        filterOptions.setEndTime(getFilterTime(endDateCombo, "ending"));
        filterOptions.getCaseIdList().addAll(getFilterCaseIdList());
        filterOptions.setIdMatchType(getMatchType());
        // "- Any -" leaves the infosheet filter null, while "Present" and "Not Present" map to
        // TRUE and FALSE.
        String hasInfosheetSelection = (String) hasInfosheetCombo.getSelectedItem();
        Boolean caseHasInfosheet;
        if ("Present".equals(hasInfosheetSelection)) {
            caseHasInfosheet = Boolean.TRUE;
        } else if ("Not Present".equals(hasInfosheetSelection)) {
            caseHasInfosheet = Boolean.FALSE;
        } else {
            caseHasInfosheet = null;
        }
        filterOptions.setCaseHasInfosheet(caseHasInfosheet);
        // Only the first sort key is used. This assumes the sorter always has at least one key,
        // which holds because an initial key is set in buildUI.
        List<? extends RowSorter.SortKey> sortKeyList = caseTable.getRowSorter().getSortKeys();
        RowSorter.SortKey primarySortKey = sortKeyList.get(0);
        filterOptions.setSortColumn(CaseStatusDataFilters.StatusColumn.forIndex(primarySortKey.getColumn()));
        filterOptions.setSortOrder(primarySortKey.getSortOrder());
        // A non-CaseStatus selection, the "- All -" entry, leaves the status unset.
        Object caseComboSelection = caseStatusCombo.getSelectedItem();
        if (caseComboSelection instanceof CaseStatus) {
            filterOptions.setCaseStatus((CaseStatus) caseComboSelection);
        }
        return filterOptions;
    }

    /**
     * "Match" and "List" both map to MATCHES; only "Contains" gives partial matching.
     */
    private IDMatchType getMatchType() {
        if ("Contains".equals(caseIdCombo.getSelectedItem())) {
            return IDMatchType.CONTAINS;
        }
        return IDMatchType.MATCHES;
    }

    /**
     * Wraps a date parse failure in a ClientException naming which field ("starting" or "ending")
     * was bad.
     */
    private long getFilterTime(final DateComboBox dateCombo, final String name) throws ClientException {
        try {
            return dateCombo.getSelectedTime();
        } catch (ParseException ex) {
            GUI.log(ex);
            throw new ClientException("Failed to parse " + name + " filter date");
        }
    }

    /**
     * Splits the current ID input into a list of non-empty IDs. In list mode, newlines become
     * commas first; then the text is split on single commas or spaces and each piece is trimmed.
     * For example, "A1, B2\nC3" becomes "A1, B2,C3", splits into "A1", "", "B2" and "C3", and
     * yields [A1, B2, C3].
     */
    private List<String> getFilterCaseIdList() {
        String caseIdInput = getIdInputType() == IdInputType.LIST ?
                idInputText.replace("\n", ",") : NVL.nvlTrim(caseIdTextField.getText());
        // Blank input means no ID filter, returned as an empty list.
        if (caseIdInput.isEmpty()) {
            return Collections.emptyList();
        }
        final List<String> caseIdList = new ArrayList<>();
        for (String parsedCaseId : caseIdInput.split("[, ]")) {
            parsedCaseId = NVL.nvlTrim(parsedCaseId);
            if (!parsedCaseId.isEmpty()) {
				caseIdList.add(parsedCaseId);
			}
        }
        return caseIdList;
    }

    /**
     * The value order must match the StatusColumn order used for the column identifiers and
     * classes.
     */
    private void addCaseRow(final CaseStatusInfo caseInfo) {
        caseTableModel.addRow(new Object[]{
                allCheckBox.isSelected(),
                caseInfo.getDbName(),
                caseInfo.getCaseId(),
                caseInfo.getCaseStatus(),
                caseInfo.isInfosheetPresent(),
                caseInfo.getErrorCount(),
                caseInfo.getPpStatus(),
                makeDate(caseInfo.getTimestampOpened()),
                makeDate(caseInfo.getTimestampClosed())});
    }

    /**
     * Timestamps of zero or less become null so the cell holds no date.
     */
    private static Date makeDate(final long timestamp) {
        return timestamp > 0 ? new Date(timestamp) : null;
    }

    /**
     * Runs the action for the pressed button on the rows checked in the table. It ignores sources
     * that are not one of this panel's action buttons and stops early if the user lacks the
     * privilege.
     */
    @Override
    public void handleManagerAction(final ManagerContext context)
            throws ClientException {
        Object src = context.getAction().getSource();
        if (!isCaseActionButton(src)) {
            return;
        }

        // The button text is used to look up the SurveyManagerAction for the privilege check.
        final String actionName = ((JButton) src).getText();

        final List<String> caseIdList = new ArrayList<>();
        final List<CaseStatusInfo> caseStatusInfoList = new ArrayList<>();
        boolean repoCaseSelected = false;
        // Walks view rows and maps each to its model row, so the lists follow the displayed sort
        // order.
        for (int rowIndex = 0; rowIndex < caseTable.getRowCount(); rowIndex++) {
            int i = caseTable.convertRowIndexToModel(rowIndex);
            boolean isSelected = NVL.nvlBoolean((Boolean) caseTableModel.getValueAt(i, 0));
            if (isSelected) {
                // Empty case IDs are left out of the ID list, but their CaseStatusInfo is still
                // added, so the two lists can differ in length.
                String caseId = NVL.nvlObj(caseTableModel.getValueAt(i, 2));
                if (!caseId.isEmpty()) {
					caseIdList.add(caseId);
				}
                // Get the case status info
                final String db = NVL.nvlObj(caseTableModel.getValueAt(i, 1));
                final CaseStatus status = (CaseStatus) caseTableModel.getValueAt(i, 3);
                // The row's infosheet value is unboxed directly, so column 4 must hold a non-null
                // Boolean here.
                final boolean infoSheetPresent = (Boolean) caseTableModel.getValueAt(i, 4);
                if ("Repository".equals(db)) {
                    repoCaseSelected = true;
                }
                CaseStatusInfo caseStatusData = new CaseStatusInfo();
                caseStatusData.setCaseId(caseId);
                caseStatusData.setDbName(db);
                caseStatusData.setCaseStatus(status);
                caseStatusData.setInfosheetPresent(infoSheetPresent);
                caseStatusInfoList.add(caseStatusData);
            }
        }

        // If no SurveyManagerAction matches the button text, the privilege check is skipped and
        // the action proceeds.
        SurveyManagerAction surveyManagerAction = SurveyManagerAction.getSurveyManagerAction(actionName);
        if (surveyManagerAction != null) {
            boolean userHasPermissions;
            try {
                userHasPermissions = surveyManagerAction.checkUserPriv(
                        context.isInternalFlag(),
                        context.getInstrumentId(),
                        context.getInstrumentMode(),
                        caseStatusInfoList,
                        InstrumentStore.getUserInstrumentPrivLevel(context.getInstrumentId()),
                        ClientConstantValues.getInfoPrivilegeLevel(context.getInstrumentId(), context.getInstrumentMode()));
            } catch (Exception ex) {
                GUI.notifyUser(ex);
                return;
            }
            // A denied privilege ends the action with no further message from this method.
            if (!userHasPermissions) {
				return;
			}
        }

        // The repository flag is set on the context before dispatch, so the tools and dialogs
        // below receive it.
        if (repoCaseSelected) {
            context.setRepositoryFlag(true);
        }

        if (src == surveyButton || src == debugButton || src == surveyCaseReportButton) {
            // Only allow one case at a time
            try {
                // Link actions use the first checked case; with no usable ID, get(0) throws and
                // the catch reports it to the user.
                String caseId = caseIdList.get(0);
                CaseStatusInfo caseStatus = caseStatusInfoList.get(0);
                String linkType = getLinkType(src);
                String linkUrl = LinkUtil.getCaseLink(context, linkType, caseId, caseStatus, designerDataClient, superDataClient, caseDataClient);
                GUI.trace("link: ", linkUrl);
                DesktopProxy.browse(linkUrl);
            } catch (Exception ex) {
                GUI.notifyUser(ex);
            }
        } else if (src == writeCasesButton) {
            // The remaining actions pass the collected IDs to their tool or dialog; the move,
            // unlock, delete, duplicate and reset paths also receive this panel.
            CaseWrite.write(context, caseIdList, caseStatusInfoList, caseDataClient);
        } else if (src == moveToModeButton) {
            CaseMove.move(context, caseIdList, this, caseDataClient);
        } else if (src == duplicateButton) {
            CaseDuplicateDialog copyPasteCasesDialog = new CaseDuplicateDialog(MainFrame.getINSTANCE(), caseDataClient, context, caseIdList, this);
            CenterFrame.setCenter(copyPasteCasesDialog);
        } else if (src == unlockButton) {
            CaseUnlock.unlock(context, caseIdList, this, caseDataClient);
        } else if (src == resetButton) {
            CaseResetDialog caseResetDialog = new CaseResetDialog(MainFrame.getINSTANCE(), caseDataClient, this, context, caseIdList);
            CenterFrame.setCenter(caseResetDialog);
        } else if (src == deleteButton) {
            CaseDelete.delete(context, caseIdList, this, caseDataClient);
        } else {
            GUI.trace("Unknown/Unsupported option " + src);
        }
    }

    /**
     * Checks membership by identity against both button lists, so only this panel's own action
     * buttons are handled.
     */
    private boolean isCaseActionButton(final Object src) {
        if (src instanceof JButton button) {
            return singleCaseButtonList.contains(button) ||
                    multiCaseButtonList.contains(button);
        }
        return false;
    }

    /**
     * Maps a link button to the link type passed to LinkUtil; any source other than the survey or
     * debug button gets "Mock Report".
     */
    @Nonnull
    private String getLinkType(final Object src) {
        String linkType;
        if (src == surveyButton) {
            linkType = "Survey Links";
        } else if (src == debugButton) {
            linkType = "Debug Case";
        } else {
            linkType = "Mock Report";
        }
        return linkType;
    }

    /**
     * Applies the context's color, hides the internal-only columns, rebuilds the database choices
     * and reloads the table.
     */
    @Override
    public void handleManagerUpdate(final ManagerContext context) {
        ColorUtil.setColor(this, ColorUtil.getColor(context.isInternalFlag()));
        // For internal contexts the database and PP status columns are removed from the view only;
        // the model keeps all nine columns, so model indexes used elsewhere stay valid.
        if (context.isInternalFlag() && !internalColumnsHidden) {
            caseTable.removeColumn(caseTable.getColumn(CaseStatusDataFilters.StatusColumn.DATABASE.displayString));
            caseTable.removeColumn(caseTable.getColumn(CaseStatusDataFilters.StatusColumn.PP_STATUS.displayString));
            internalColumnsHidden = true;
        }
        // The previous choice is read before the items are cleared, so an external user's
        // selection survives the rebuild when it is still a valid option.
        String currentSelection = NVL.nvlObj(dbCombo.getSelectedItem());
        dbCombo.removeAllItems();
        // Internal contexts get a single, locked "Internal" choice.
        if (context.isInternalFlag()) {
            dbCombo.addItem("Internal");
            dbCombo.setEnabled(false);
        } else {
            dbCombo.addAllItems(extDbOptions);
            if (extDbOptions.contains(currentSelection)) {
                dbCombo.setSelectedItem(currentSelection);
            }
            dbCombo.setEnabled(true);
        }
        // The reload comes after the combo rebuild so the new database choice feeds the server
        // list and the border title.
        populateCaseTable(context);
    }

    /**
     * Renders the infosheet Boolean as a centered, disabled checkbox. One checkbox instance is
     * reused for every cell.
     */
    private static class HasInfosheetRenderer extends DefaultTableCellRenderer {
        private final JCheckBox checkBox = new JCheckBox();

        HasInfosheetRenderer() {
            checkBox.setOpaque(true);
            checkBox.setHorizontalAlignment(JLabel.CENTER);
            setHorizontalAlignment(JLabel.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The superclass call is made only to obtain the selection colors and focus border,
            // which are then copied onto the checkbox.
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            checkBox.setEnabled(false);
            // Anything other than a Boolean TRUE shows as unchecked.
            checkBox.setSelected((value instanceof Boolean) && (boolean) value);

            checkBox.setForeground(c.getForeground());
            checkBox.setBackground(c.getBackground());
            checkBox.setBorder(c.getBorder());

            return checkBox;
        }

        // Intentionally does nothing
        @Override
        public void revalidate() {
        }
    }

    /**
     * Table model whose columns come from StatusColumn. Each column's class selects the default
     * renderer registered in buildUI.
     */
    private static class CaseStatusTableModel extends DefaultTableModel {
        CaseStatusTableModel() {
            setColumnIdentifiers(CaseStatusDataFilters.StatusColumn.values());
        }

        @Override
        public Class<?> getColumnClass(final int columnIndex) {
            return CaseStatusDataFilters.StatusColumn.forIndex(columnIndex).columnClass;
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            // Only the selection checkbox in column 0 can be edited; its edits fire the model
            // events that refresh the bottom buttons.
            return column == 0;
        }
    }
}
