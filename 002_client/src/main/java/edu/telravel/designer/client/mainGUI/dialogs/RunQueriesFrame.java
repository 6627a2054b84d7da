/*
 * A Swing window where the user picks a cohort, then a round, then an instrument from the ones
 * they hold a privilege on. The window then lists stored common or personal SQL queries, runs the
 * selected query against that instrument, and edits, creates, deletes or exports personal queries.
 * Each cohort or round choice rebuilds the next combo box, and choosing a real instrument enables
 * the query-kind radio buttons and loads the query table. Server calls for listing and running
 * queries go through one QueryClient inside background GuiTasks, whose done callbacks switch the
 * CardLayout cards of the main, bottom and button panels. Callers must call populateFrame after
 * construction to fill the combo boxes and optionally preselect from a tree node.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.MessageScrollPane;
import edu.telravel.designer.client.customComponent.QueryData;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.dialog.TextAreaDialog;
import edu.telravel.designer.client.proxy.QueryClient;
import edu.telravel.designer.client.proxy.exceptions.GuiExceptions;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.Instrument;
import edu.telravel.designer.client.treeNodeObject.Round;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.client.util.concurrent.TaskMessage;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.concurrent.TaskResult;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.security.privilege.PrivilegeLevel;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * Every widget is a final field laid out once in guiInit, while populateFrame empties and refills
 * the combo boxes on each call, so the same frame can be populated repeatedly.
 */
@SuppressWarnings("serial")
public class RunQueriesFrame extends JFrame {

    /**
     * One proxy serves listing, running, saving and deleting queries. Listing and running are
     * called from GuiTask background work, while save and delete are called directly from button
     * handlers.
     */
    private final QueryClient queryClient = new QueryClient();

    // left panel
    private final JLabel findLabel = new JLabel("Create/Run SQL Queries In:");
    /**
     * Item 0 is always the "-Cohort-" placeholder, so the listeners treat only an index above 0 as
     * a real choice.
     */
    private final TypedComboBox<String> cohortCB = new TypedComboBox<>();
    /**
     * Item 0 is the "-Round-" placeholder, and the box stays disabled until buildRoundCB receives
     * a cohort name.
     */
    private final TypedComboBox<String> roundCB = new TypedComboBox<>();
    /**
     * Each item pairs an instrument name with its id. The placeholder carries 0, the same value
     * getInstrumentId returns when nothing is selected.
     */
    private final TypedComboBox<NameValuePair> instrumentCB
            = new TypedComboBox<>();
    /**
     * Makes the common and personal radio buttons mutually exclusive; guiInit selects the common
     * one first.
     */
    private final ButtonGroup group = new ButtonGroup();
    private final JRadioButton commonQueryRB
            = new JRadioButton("Common Queries");
    private final JRadioButton personalQueryRB
            = new JRadioButton("Personal Queries");
    /**
     * Shares the radio buttons' listener, so pressing it reloads the query list for the current
     * instrument and query kind.
     */
    private final JButton goButton = new JButton("Go");

    // main panel
    private final JPanel mainPanel = new JPanel(new CardLayout());
    /**
     * Card name used both in mainPanel and in bCMainPanel; card names are looked up per CardLayout
     * container, so the reuse does not clash.
     */
    private static final String MESSAGE = "message panel";
    private static final String QUERY = "query";

    // "east" main panel
    private final JPanel eMainPanel = new JPanel(new GridBagLayout());

    // center main panel
    private final JPanel cMainPanel = new JPanel(new GridLayout(2, 1));

    // top button panel
    private final JPanel topButtonPanel = new JPanel(new CardLayout());
    /**
     * Card names in topButtonPanel: the common card offers only Save SQL As, the personal card
     * offers Create, Delete and Save.
     */
    private static final String COMMON_SQL_BUTTONS = "common";
    private static final String PERSONAL_SQL_BUTTONS = "personal";
    /**
     * Prompts for both a description and the SQL text, whereas Save SQL As takes the SQL from the
     * statement text area.
     */
    private final JButton createSqlButton = new JButton("Create SQL");
    private final JButton delSqlButton = new JButton("Delete SQL");
    /**
     * Overwrites the selected personal query with the statement text area's contents and the row's
     * description.
     */
    private final JButton saveSqlButton = new JButton("Save SQL");
    private final JButton saveSqlAsButton = new JButton("Save SQL As ...");
    /**
     * Holds the Save Result button and stays hidden until a query has been run.
     */
    private final JPanel resultSetButtonPanel = new JPanel(new CardLayout());
    private final JButton saveResultButton = new JButton("Save Result ...");
    private final JButton closeButton = new JButton("Close");

    // bottom center main panel
    private final JPanel bCMainPanel = new JPanel(new CardLayout());
    /**
     * bCMainPanel shows the reminder panel under MESSAGE until a query runs, then switches to
     * these tabs.
     */
    private static final String RESULT_TABS = "result tabs";
    /**
     * Shown in the lower half until a row is chosen, telling the user to select a query.
     */
    private final JPanel bReminderPanel = new JPanel();
    private final JTabbedPane bTabbedPane = new JTabbedPane(SwingConstants.TOP);

    // sql statement
    private final JTextArea sqlStmtTextArea = new JTextArea();
    /**
     * The wrapped text area is editable, and its text is what Save SQL and Save SQL As store.
     */
    private final JScrollPane sqlStmtScrollPane
            = new JScrollPane(sqlStmtTextArea);

    // sqlQuery table
    private final DefaultTableModel queryTableModel
            = new DefaultTableModel(new Vector<>(),
                    TableUtil.asVector("Query Description")) {
        // When an edit commits a String into a cell that holds a QueryData, the text becomes that
        // object's description and the same object stays in the cell. The SQL statement therefore
        // stays attached: editing a row to "Monthly totals" changes only its description. The
        // change lives only in this QueryData until Save SQL sends the description to the server.
        @Override
        public void setValueAt(Object newValue, final int row, final int column) {
            // dataVector is DefaultTableModel's own row storage, written directly so the cell
            // keeps the QueryData object instead of the raw String.
            final Vector<Object> rowVector = dataVector.get(row);
            if (newValue instanceof String) {
                final Object oldValue = rowVector.elementAt(column);
                if (oldValue instanceof QueryData) {
                    ((QueryData) oldValue).setDescription((String) newValue);
                    newValue = oldValue;
                }
            }
            rowVector.set(column, newValue);
            // Firing the update is required because the row vector was changed directly, bypassing
            // the superclass's own notification.
            fireTableCellUpdated(row, column);
        }

        // Descriptions can be edited only while the personal list is chosen; the common list is
        // read-only.
        @Override
        public boolean isCellEditable(final int row, final int column) {
            return personalQueryRB.isSelected();
        }
    };
    /**
     * Each row has a single column holding a QueryData whose string form is displayed.
     */
    private final JTable queryTable = new JTable(queryTableModel);

    // result set table
    private final DefaultTableModel resultSetTableModel
            = new DefaultTableModel();
    /**
     * Columns and rows are replaced wholesale by setDataVector on every query run.
     */
    private final JTable resultSetTable = new JTable(resultSetTableModel);
    /**
     * Its message text holds either "No rows returned." or an error. saveResultButtonAction writes
     * that text into the HTML report in place of a row count.
     */
    private final MessageScrollPane resultSetScrollPane
            = new MessageScrollPane(resultSetTable);

    // output file chooser
    private static final AtomicReference<File> LAST_FILE_REF
            = new AtomicReference<>(ClientConstantValues.USER_HOME_DIRECTORY);

    /**
     * Layout failures are logged, not rethrown, so the constructor still returns a frame even if
     * guiInit stopped partway.
     */
    public RunQueriesFrame() {
        try {
            guiInit();
        } catch (final Exception e) {
            GUI.log(e);
        }

    }

    /**
     * The left panel must be rebuilt before initializeChoice, because each selection step looks
     * names up in the boxes the previous step filled through the item listeners. The title is set
     * last so it reflects the final selection.
     */
    public void populateFrame(final DesignerTreeNode selectedTreeNode) {
        initializeLeftPanel();
        initializeChoice(selectedTreeNode);
        setFrameTitle();
    }

    /**
     * Joins the three combo selections with '/', so cohort "A" and round "1" start the title
     * "A/1/". The query-kind suffix is added only once a real instrument (index above 0) is
     * selected.
     */
    private void setFrameTitle() {
        StringBuilder title = new StringBuilder(128);
        title.append(cohortCB.getSelectedItem());
        title.append('/');
        title.append(roundCB.getSelectedItem());
        title.append('/');
        title.append(instrumentCB.getSelectedItem());
        if (instrumentCB.getSelectedIndex() > 0) {
            if (commonQueryRB.isSelected()) {
                title.append("/Common Queries");
            } else {
                title.append("/Personal Queries");
            }
        }
        setTitle(title.toString());
    }

    /**
     * Passing null to the round and instrument builders leaves those boxes holding only their
     * placeholders and disabled.
     */
    private void initializeLeftPanel() {
        buildCohortCB();
        buildRoundCB(null);
        buildInstrumentCB(null, null);
        disableRadioButtons();
    }

    /**
     * The message panel is always shown first. A null node or the root leaves every box at its
     * placeholder.
     */
    private void initializeChoice(final DesignerTreeNode selectedTreeNode) {
        showMessagePanel();
        if (selectedTreeNode == null) {
            return;
        }

        final UserObject userObj = selectedTreeNode.getUserObject();
        // Each deeper node type sets the cohort first and then the round, because selecting a
        // cohort fires the listener that fills the round box, and the round likewise fills the
        // instrument box.
        switch (userObj.getType()) {
            case ROOT:
                break;
            case COHORT:
                setCohortIndex(userObj.toString());
                break;
            case ROUND:
                setCohortIndex(((Round) userObj).getCohortName());
                setRoundIndex(userObj.toString());
                break;
            case INSTRUMENT:
                final Instrument instrument = (Instrument) userObj;
                setCohortIndex(instrument.getCohortName());
                setRoundIndex(instrument.getRoundName());
                setInstrumentIndex(instrument.toString());
                break;
            // Any other node type is traced back through its instrument id. An id unknown to
            // InstrumentStore leaves the boxes as initializeLeftPanel set them.
            default:
                final int instrumentId = userObj.getInstrumentId();
                final InstrumentData instrumentData
                        = InstrumentStore.getInstrumentData(instrumentId);
                if (instrumentData == null) {
                    return;
                }
                setCohortIndex(instrumentData.getCohortName());
                setRoundIndex(instrumentData.getRoundName());
                setInstrumentIndex(instrumentData.getInstrumentName());
                break;
        }
    }

    private void setCohortIndex(final String cohortName) {
        setComboBoxSelection(cohortCB, cohortName);
    }

    private void setRoundIndex(final String roundName) {
        setComboBoxSelection(roundCB, roundName);
    }

    private void setInstrumentIndex(final String instrumentName) {
        setComboBoxSelection(instrumentCB, instrumentName);
    }

    /**
     * Does a linear, case-insensitive match on each item's string form, and the first match wins.
     * A null or unmatched name changes nothing, since equalsIgnoreCase(null) is false.
     */
    private void setComboBoxSelection(final JComboBox<?> cb,
            final String selection) {
        final int rowCount = cb.getItemCount();
        for (int i = 0; i < rowCount; i++) {
            if (cb.getItemAt(i).toString().equalsIgnoreCase(selection)) {
                cb.setSelectedIndex(i);
                return;
            }
        }
    }

    private void guiInit() {
        // All six action buttons share one fixed minimum and preferred size so the button columns
        // line up.
        final Dimension buttonSize = new Dimension(90, 25);
        saveSqlAsButton.setMinimumSize(buttonSize);
        closeButton.setMinimumSize(buttonSize);
        createSqlButton.setMinimumSize(buttonSize);
        delSqlButton.setMinimumSize(buttonSize);
        saveSqlButton.setMinimumSize(buttonSize);
        saveResultButton.setMinimumSize(buttonSize);

        saveSqlAsButton.setPreferredSize(buttonSize);
        closeButton.setPreferredSize(buttonSize);
        createSqlButton.setPreferredSize(buttonSize);
        delSqlButton.setPreferredSize(buttonSize);
        saveSqlButton.setPreferredSize(buttonSize);
        saveResultButton.setPreferredSize(buttonSize);

        final Insets buttonInsets = new Insets(2, 2, 2, 2);
        closeButton.setMargin(buttonInsets);
        // Closing only disposes this frame; nothing is saved.
        closeButton.addActionListener(e -> dispose());
        createSqlButton.setMargin(buttonInsets);
        // Passing null makes createPersonalQuery also ask for the SQL text.
        createSqlButton.addActionListener(e -> createPersonalQuery(null));
        delSqlButton.setMargin(buttonInsets);
        delSqlButton.addActionListener(e -> delSqlButtonAction());
        saveSqlButton.setMargin(buttonInsets);
        saveSqlButton.addActionListener(e -> saveSqlButtonAction());
        saveSqlAsButton.setMargin(buttonInsets);
        // Passes the current editor text, so Save SQL As asks only for a description and stores
        // the text as a new personal query.
        saveSqlAsButton.addActionListener(
                e -> createPersonalQuery(sqlStmtTextArea.getText()));
        saveResultButton.setMargin(buttonInsets);
        saveResultButton.addActionListener(e -> saveResultButtonAction());

        bReminderPanel.setBorder(BorderFactory.createEtchedBorder());

        // "this"
        final Container contentPane = getContentPane();
        // Fixed starting size of the frame; the split pane divides it between the selectors and
        // the query area.
        setSize(new Dimension(760, 600));

        // main content pane
        contentPane.setLayout(new BorderLayout());

        // split pane
        final JSplitPane splitPane = new JSplitPane();

        // left panel
        final JPanel leftPanel = new JPanel(new GridBagLayout());

        // right panel
        final JPanel rightPanel = new JPanel(new BorderLayout());

        splitPane.setOneTouchExpandable(true);
        // The divider starts 260 pixels from the left, leaving room for the selectors.
        splitPane.setDividerLocation(260);
        splitPane.setDividerSize(10);
        splitPane.add(leftPanel, JSplitPane.LEFT);
        splitPane.add(rightPanel, JSplitPane.RIGHT);
        contentPane.add(splitPane, BorderLayout.CENTER);

        // left panel
        leftPanel.setMaximumSize(new Dimension(135, Short.MAX_VALUE));
        leftPanel.setMinimumSize(new Dimension(135, 340));

        // radio buttons
        group.add(commonQueryRB);
        group.add(personalQueryRB);
        // Common queries are the default choice until disableRadioButtons runs.
        commonQueryRB.setSelected(true);

        final Insets panelInsets = new Insets(5, 5, 5, 5);

        // left panel
        leftPanel.add(findLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                panelInsets, 0, 0));
        leftPanel.add(cohortCB, new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                panelInsets, 0, 0));
        leftPanel.add(roundCB, new GridBagConstraints(0, 2, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                panelInsets, 0, 0));
        leftPanel.add(instrumentCB, new GridBagConstraints(0, 3, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                panelInsets, 113, 0));
        leftPanel.add(commonQueryRB, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                panelInsets, 0, 0));
        leftPanel.add(personalQueryRB, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                panelInsets, 0, 0));
        // A weighty of 1 on the last row takes all spare height, which keeps the rows above packed
        // at the top.
        leftPanel.add(goButton, new GridBagConstraints(0, 6, 1, 1, 0, 1,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                panelInsets, 0, 0));

        GUI.setAllSizes(goButton, new Dimension(40, 23));
        goButton.setMargin(new Insets(0, 0, 0, 0));

        // listeners
        cohortCB.addItemListener(e -> {
            // Only SELECTED events act, because changing the choice also fires a DESELECTED event
            // for the old item. Any cohort change returns the view to the prompt and disables the
            // radio buttons. Choosing the placeholder also empties and disables both lower boxes.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setFrameTitle();
                showMessagePanel();
                disableRadioButtons();
                if (cohortCB.getSelectedIndex() > 0) {
                    final String cohortName = (String) cohortCB
                            .getSelectedItem();
                    buildRoundCB(cohortName);
                } else {
                    buildRoundCB(null);
                    buildInstrumentCB(null, null);
                }
            }
        });

        roundCB.addItemListener(e -> {
            // Same SELECTED-only guard as the cohort listener. A real round rebuilds the
            // instrument list for the current cohort and round, and the placeholder empties and
            // disables it.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setFrameTitle();
                showMessagePanel();
                disableRadioButtons();
                if (roundCB.getSelectedIndex() > 0) {
                    final String cohortName = (String) cohortCB
                            .getSelectedItem();
                    final String roundName = (String) roundCB.getSelectedItem();
                    buildInstrumentCB(cohortName, roundName);
                } else {
                    buildInstrumentCB(null, null);
                }
            }
        });

        instrumentCB.addItemListener(e -> {
            // Choosing a real instrument enables the query-kind choice and loads the query list at
            // once. Choosing the placeholder returns to the prompt.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setFrameTitle();
                if (instrumentCB.getSelectedIndex() > 0) {
                    enableRadioButtons();
                    goButtonAction();
                } else {
                    showMessagePanel();
                    disableRadioButtons();
                }
            }
        });

        // The radio buttons and Go share one listener, so switching between common and personal
        // reloads the table immediately.
        final ActionListener goActionListener = e -> goButtonAction();
        commonQueryRB.addActionListener(goActionListener);
        personalQueryRB.addActionListener(goActionListener);
        goButton.addActionListener(goActionListener);

        // message panel
        final JPanel messagePanel = new JPanel(new BorderLayout());
        final JLabel messageLabel = new JLabel(
                "Please select an instrument from the left hand side menu.");
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setVerticalAlignment(SwingConstants.CENTER);
        messageLabel.setPreferredSize(new Dimension(280, 38));
        messagePanel.add(messageLabel, BorderLayout.NORTH);
        messagePanel.setBorder(BorderFactory.createEtchedBorder());

        mainPanel.add(cMainPanel, QUERY);
        mainPanel.add(messagePanel, MESSAGE);
        // The prompt card is shown first; fillQueryTable switches to QUERY once a list arrives.
        CardUtil.show(mainPanel, MESSAGE);

        // right panel
        rightPanel.add(eMainPanel, BorderLayout.EAST);
        rightPanel.add(mainPanel, BorderLayout.CENTER);

        // query panel (center main panel II)
        final JPanel queryPanel = new JPanel(new BorderLayout());
        // Single selection lets getSelectedRow name the only row that run, save and delete act on.
        queryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final ListSelectionModel rowSelectionModel
                = queryTable.getSelectionModel();
        // Every settled selection change that leaves a row selected reruns the selected query
        // against the current instrument, so selecting a freshly added row also executes it.
        rowSelectionModel.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && e.getFirstIndex() >= 0
                    && queryTable.getSelectedRow() >= 0) {
                // The instrument id is read at selection time, so the query runs against whichever
                // instrument is chosen now, or with id 0 if none is.
                getResultSetActionPerformed(
                        getSelectedQuery().getSqlStatement(),
                        getInstrumentId());
            }
        });
        queryPanel.add(new JScrollPane(queryTable), BorderLayout.CENTER);

        // add query panel
        cMainPanel.add(queryPanel);

        // add bCmainPanel
        cMainPanel.add(bCMainPanel);
        // The bottom panel starts on the reminder; fillQueryTable returns it there after each
        // reload.
        bCMainPanel.add(bReminderPanel, MESSAGE);
        bCMainPanel.add(bTabbedPane, RESULT_TABS);

        // sql statement tab
        sqlStmtTextArea.setLineWrap(true);
        sqlStmtTextArea.setWrapStyleWord(true);
        // Tab order puts the statement first and the result set second.
        bTabbedPane.add(sqlStmtScrollPane, "SQL Statement");

        // result set tab
        bTabbedPane.add(resultSetScrollPane, "Result Set");
        bReminderPanel.add(new
                JLabel("Select one query for viewing its SQL statement/result set."),
                null);

        // east main Panel
        eMainPanel.add(topButtonPanel, new GridBagConstraints(0, 0, 1, 1, 0,
                .5, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL,
                panelInsets, 0, 0));
        eMainPanel.add(resultSetButtonPanel,
                new GridBagConstraints(0, 1, 1, 1, 0, .5,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.VERTICAL, panelInsets, 0, 0));
        eMainPanel.add(closeButton, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                panelInsets, 0, 0));

        // top button panel
        final JPanel cTopButtonPanel = new JPanel(new GridBagLayout());
        final JPanel pTopButtonPanel = new JPanel(new GridBagLayout());
        topButtonPanel.add(cTopButtonPanel, COMMON_SQL_BUTTONS);
        topButtonPanel.add(pTopButtonPanel, PERSONAL_SQL_BUTTONS);
        // Besides the two button sets, the panel holds an empty card registered under
        // CardUtil.HIDE's name.
        topButtonPanel.add(new JPanel(), CardUtil.HIDE.toString());

        // Only Save SQL As is offered for common queries, so common statements can be copied into
        // a personal query but not changed.
        cTopButtonPanel.add(saveSqlAsButton,
                new GridBagConstraints(0, 0, 1, 1, 0, 1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        buttonInsets, 0, 0));
        // Create, Delete and Save form the personal card, stacked top to bottom; the last row's
        // weight keeps them packed at the top.
        pTopButtonPanel.add(createSqlButton,
                new GridBagConstraints(0, 0, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        buttonInsets, 0, 0));
        pTopButtonPanel.add(delSqlButton,
                new GridBagConstraints(0, 1, 1, 1, 0, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        buttonInsets, 0, 0));
        pTopButtonPanel.add(saveSqlButton,
                new GridBagConstraints(0, 2, 1, 1, 0, 1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        buttonInsets, 0, 0));

        // result set button panel
        final JPanel wResultSetButtonPanel = new JPanel(new GridBagLayout());
        wResultSetButtonPanel.add(saveResultButton,
                new GridBagConstraints(0, 0, 1, 1, 0, 1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        buttonInsets, 0, 0));
        CardUtil.makeCardPair(resultSetButtonPanel, wResultSetButtonPanel);
    }

    /**
     * Returns to the prompt and hides both button panels, so no query button is shown without a
     * loaded list.
     */
    private void showMessagePanel() {
        CardUtil.show(mainPanel, MESSAGE);
        CardUtil.hide(topButtonPanel);
        CardUtil.hide(resultSetButtonPanel);
    }

    /**
     * Disables the radio buttons and Go until a real instrument is chosen; the instrument listener
     * re-enables them.
     */
    private void disableRadioButtons() {
        group.setSelected(null, true);
        commonQueryRB.setEnabled(false);
        personalQueryRB.setEnabled(false);
        goButton.setEnabled(false);
    }

    private void enableRadioButtons() {
        commonQueryRB.setEnabled(true);
        personalQueryRB.setEnabled(true);
        goButton.setEnabled(true);
    }

    /**
     * Scans every instrument in InstrumentStore and keeps the cohort of each one whose user
     * privilege is not NONE. Names are de-duplicated by ListUtil.addIfUnique and added in natural
     * String order. For example, accessible instruments in cohorts "B", "A", "B" give the items
     * "-Cohort-", "A", "B".
     */
    private void buildCohortCB() {
        cohortCB.removeAllItems();
        cohortCB.addItem("-Cohort-");

        final List<String> cohortNameList = new ArrayList<>();
        InstrumentStore.getAllInstrumentData().forEach(instrumentData -> {
            final PrivilegeLevel privLevel = InstrumentStore
                    .getUserInstrumentPrivLevel(
                            instrumentData.getInstrumentId());
            if (privLevel != PrivilegeLevel.NONE) {
                ListUtil.addIfUnique(instrumentData.getCohortName(),
                        cohortNameList);
            }
        });

        cohortNameList.stream().sorted()
                .forEachOrdered(cohortCB::addItem);
    }

    /**
     * Same scan as buildCohortCB, further limited to the named cohort by case-insensitive
     * comparison, collecting unique round names. A null cohort leaves only the placeholder and
     * disables the box.
     */
    private void buildRoundCB(final String cohortName) {
        roundCB.removeAllItems();
        roundCB.addItem("-Round-");
        if (cohortName != null) {
            final List<String> roundNameList = new ArrayList<>();
            InstrumentStore.getAllInstrumentData().forEach(instrumentData -> {
                final PrivilegeLevel privLevel = InstrumentStore
                        .getUserInstrumentPrivLevel(
                                instrumentData.getInstrumentId());
                if (privLevel != PrivilegeLevel.NONE
                        && cohortName.equalsIgnoreCase(
                                instrumentData.getCohortName())) {
                    ListUtil.addIfUnique(instrumentData.getRoundName(),
                            roundNameList);
                }
            });

            roundNameList.stream().sorted()
                    .forEachOrdered(roundCB::addItem);
            roundCB.setEnabled(true);
        } else {
            roundCB.setEnabled(false);
        }
    }

    /**
     * Keeps accessible instruments whose cohort and round both match case-insensitively, without
     * de-duplication, sorted by name ignoring case. Each item carries the instrument id as its
     * value. If either name is null, only the placeholder (value 0) remains and the box is
     * disabled.
     */
    private void buildInstrumentCB(final String cohortName,
            final String roundName) {
        instrumentCB.removeAllItems();
        instrumentCB.addItem(new NameValuePair("-Instrument-", 0));
        if (cohortName != null && roundName != null) {
            final List<InstrumentData> instrumentDataList = new ArrayList<>();
            for (final InstrumentData instrumentData : InstrumentStore
                    .getAllInstrumentData()) {
                final PrivilegeLevel privLevel = InstrumentStore
                        .getUserInstrumentPrivLevel(
                                instrumentData.getInstrumentId());
                if (privLevel != PrivilegeLevel.NONE
                        && cohortName.equalsIgnoreCase(
                                instrumentData.getCohortName())
                        && roundName.equalsIgnoreCase(
                                instrumentData.getRoundName())) {
                    instrumentDataList.add(instrumentData);
                }
            }

            instrumentDataList.stream()
                    .sorted((first, second) -> first
                            .getInstrumentName().compareToIgnoreCase(
                                    second.getInstrumentName()))
                    .forEachOrdered(data -> instrumentCB
                            .addItem(new NameValuePair(
                                    data.getInstrumentName(),
                                    data.getInstrumentId())));
            instrumentCB.setEnabled(true);
        } else {
            instrumentCB.setEnabled(false);
        }
    }

    /**
     * Returns 0 both for the placeholder and for an empty box.
     */
    private int getInstrumentId() {
        final NameValuePair instrumentSelection
                = (NameValuePair) instrumentCB.getSelectedItem();
        return instrumentSelection != null ? instrumentSelection.getValue() : 0;
    }

    /**
     * Commits any in-progress description edit first, so the returned QueryData holds the typed
     * text via the model's setValueAt. With no row selected it returns a new empty QueryData, not
     * null, so callers can call its getters directly.
     */
    private QueryData getSelectedQuery() {
        final int row = queryTable.getSelectedRow();
        if (row > -1) {
            if (queryTable.isEditing()) {
                queryTable.getCellEditor().stopCellEditing();
            }
            return (QueryData) queryTableModel.getValueAt(row, 0);
        }
        return new QueryData();
    }

    /**
     * The previous result no longer matches the list being loaded, so its save button is hidden.
     * The button card matching the chosen query kind is shown.
     */
    private void goButtonAction() {
        CardUtil.hide(resultSetButtonPanel);
        CardUtil.show(topButtonPanel,
                commonQueryRB.isSelected()
                        ? COMMON_SQL_BUTTONS : PERSONAL_SQL_BUTTONS);
        setFrameTitle();
        fillQueryTable();
    }

    private void fillQueryTable() {
        GuiTask.issueTask(this, true, new GuiTask<Vector<Vector<?>>>() {
            @Override
            protected Vector<Vector<?>> doInBackground() {
                PleaseWait.addStatusMessage("Fetching data");
                // The server is asked for common queries with flag 1 and personal ones with flag
                // 0.
                final int commonFlag = commonQueryRB.isSelected() ? 1 : 0;
                List<String> queryList = null;
                try {
                    queryList = queryClient.getSqlQueries(commonFlag);
                } catch (final Exception ex) {
                    GUI.log(ex);
                }

                PleaseWait.addStatusMessage("Formatting results");
                if (queryList == null) {
                    queryList = new ArrayList<>();
                }
                final Vector<Vector<?>> queryData = new Vector<>(
                        queryList.size());
                final String userName = ClientConstantValues.currentUser()
                        .getUserName();
                // The list is flat and read in pairs: the even entry becomes the description and
                // the next entry the SQL, matching QueryData's (user, description, SQL) order used
                // in createPersonalQuery. Four strings therefore yield two rows.
                for (int i = 0; i < queryList.size(); i += 2) {
                    queryData.add(TableUtil.asVector(
                            new QueryData(userName, queryList.get(i),
                                    queryList.get(i + 1))));
                }
                return queryData;
            }

            @Override
            protected TaskMessage done(
                    final TaskResult<Vector<Vector<?>>> result) {
                // On success the rows replace the table contents, the query card appears, and the
                // lower half goes back to the reminder until a row is selected.
                if (result.success()) {
                    TableUtil.setData(queryTableModel, result.value());
                    CardUtil.show(mainPanel, QUERY);
                    CardUtil.show(bCMainPanel, MESSAGE);
                    return GuiTask.NO_MESSAGE;
                }
                // Failures fall through to GuiTask's default handling.
                return super.done(result);
            }
        });
    }

    /**
     * Warns the user and returns false when the table is empty or no row is selected. Delete and
     * Save SQL both check this before acting.
     */
    private boolean selectionAvailable() {
        String message = null;
        if (queryTable.getRowCount() == 0) {
            message = "There is no data in the query table";
        } else if (queryTable.getSelectedRowCount() == 0) {
            message = "Please select one row";
        }
        if (message != null) {
            GUI.notifyUser(message, this);
            return false;
        }
        return true;
    }

    /**
     * Carries the header and rows from the background thread to done. Either field may be null
     * when no query ran or the header row was empty.
     */
    private static class TableData {
        public final Vector<String> headerNames;
        public final Vector<Vector<?>> rows;

        TableData(final Vector<String> headerNames,
                final Vector<Vector<?>> rows) {
            this.headerNames = headerNames;
            this.rows = rows;
        }
    }

    /**
     * The statement text is set on the event thread before the task starts, so the SQL tab updates
     * even if the query fails. The previous status message is also cleared.
     */
    private void getResultSetActionPerformed(final String sqlString,
            final int instrumentId) {
        sqlStmtTextArea.setText(sqlString);
        resultSetScrollPane.setMessage("");
        GuiTask.issueTask(this, true, new GuiTask<TableData>() {
            @Override
            protected TableData doInBackground() throws Exception {
                PleaseWait.addStatusMessage("Fetching data");
                List<List<String>> dataList = null;
                Vector<String> headerNames = null;
                // A null or empty statement skips the server call, leaving both TableData fields
                // null, which done reports as "No rows returned.".
                if (sqlString != null && !sqlString.isEmpty()) {
                    dataList = queryClient.getResultSetData(sqlString,
                            instrumentId);
                }

                // Converting table data
                PleaseWait.addStatusMessage("Formatting results");
                Vector<Vector<?>> dataVector = null;
                // The first inner list is the header row, and every later list is a data row cut
                // to the header's width. With header [ID, NAME], a row [7, "x", "y"] keeps only
                // its first two cells.
                if (dataList != null && !dataList.isEmpty()) {
                    final int dataCount = dataList.size();
                    final List<String> columnList
                            = ListUtil.nvlList(dataList.get(0));
                    // An empty header leaves the rows null, so done treats the result as having no
                    // rows.
                    if (!columnList.isEmpty()) {
                        headerNames = new Vector<>(columnList);
                        dataVector = new Vector<>(dataCount);
                        for (int rowIndex = 1; rowIndex < dataCount;
                                rowIndex++) {
                            final List<String> rowDataList = ListUtil
                                    .nvlList(dataList.get(rowIndex));
                            final Vector<String> row = new Vector<>(
                                    columnList.size());
                            for (int colIndex = 0; colIndex < columnList
                                    .size(); colIndex++) {
                                row.add(ListUtil.getStringByIndex(
                                        rowDataList, colIndex));
                            }
                            dataVector.add(row);
                        }
                    }
                }

                return new TableData(headerNames, dataVector);
            }

            @Override
            protected TaskMessage done(final TaskResult<TableData> result) {
                final String exceptionMessage
                        = result.thrown() == null ? null
                                : GuiExceptions
                                        .getExceptionMessage(result.thrown());
                final TableData data = result.value();
                Vector<?> headerNames;
                String resultMessage;
                // The three cases are: success with no rows keeps the query's header (or a single
                // "Message" column) and reports "No rows returned."; a thrown error shows an
                // "Error" column with its message; otherwise the rows are shown with their header
                // and no message.
                if (result.success()
                        && (data.rows == null || data.rows.isEmpty())) {
                    headerNames = data.headerNames == null
                            ? TableUtil.asVector("Message") : data.headerNames;
                    resultMessage = "No rows returned.";
                } else if (exceptionMessage != null) {
                    headerNames = TableUtil.asVector("Error");
                    resultMessage = GuiExceptions
                            .getExceptionMessage(result.thrown());
                } else {
                    headerNames = data.headerNames;
                    resultMessage = null;
                }
                // A null TableData gives the model no rows, which leaves only the chosen header.
                resultSetTableModel.setDataVector(data == null
                        ? null : data.rows, headerNames);

                // The result tabs and the Save Result button appear in every case, including
                // errors. The table is marked dirty so it repaints with its new columns.
                CardUtil.show(bCMainPanel, RESULT_TABS);
                CardUtil.show(resultSetButtonPanel);
                RepaintManager.currentManager(resultSetTable)
                        .markCompletelyDirty(resultSetTable);
                resultSetScrollPane.setMessage(resultMessage);
                // Besides the in-table message, a failed query raises a warning dialog asking the
                // user to correct the statement.
                if (result.thrown() != null) {
                    return new TaskMessage(
                            "Performed SQL statement produced the error: "
                                    + exceptionMessage
                                    + ".\nPlease correct the statement and run again.",
                            JOptionPane.WARNING_MESSAGE, "Query Error");
                }
                return GuiTask.NO_MESSAGE;
            }
        });
    }

    private void saveResultButtonAction() {
        final JFileChooser fc = MainFileChooser.getFileChooser();
        // The last file is stored in a static field, so every frame of this class starts the
        // chooser where the previous save went.
        fc.setCurrentDirectory(LAST_FILE_REF.get());
        fc.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(final File file) {
                final String fileName = StringUtil.toLower(file.getName());
                return file.isDirectory() || fileName.endsWith(".html")
                        || fileName.endsWith(".htm");
            }

            @Override
            public String getDescription() {
                return "HTML Documents";
            }
        });
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        final String fileName = fc.getSelectedFile().getPath();
        // IOUtil.ensureExt receives the chosen path together with the accepted extensions "html"
        // and "htm".
        final File selectedFile = new File(
                IOUtil.ensureExt(fileName, new String[] { "html", "htm" }));
        LAST_FILE_REF.set(selectedFile);
        // An existing file is overwritten only after the user confirms.
        if (selectedFile.exists() && !GUI
                .confirm(selectedFile + " already exists. Overwrite?", this)) {
            return;
        }
        // The statement is escaped on the event thread, before the background task writes the
        // file.
        final String sqlString = convertHtmlCharacters(
                getSelectedQuery().getSqlStatement());
        // The report runs as a background task. An I/O failure becomes a TaskException with a
        // user-facing text, and the returned string is the success text.
        GuiTask.issueTask(this, true, (Callable<String>) () -> {
            PleaseWait.addStatusMessage("Generating report");
            try (BufferedWriter fileOut
                    = Files.newBufferedWriter(selectedFile.toPath());
                    PrintWriter out = new PrintWriter(fileOut)) {
                // Ensure we're opening with UTF-8
                out.println(
                        "<html><head><meta content=\"text/html; charset=UTF-8\"></head><body>");

                // Print top of report
                out.println("<font size=+1><pre><b>Create/Run SQL Report</b>");
                // Time-stamps the report with a 12-hour clock and AM/PM marker.
                out.println(new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")
                        .format(new Date()));
                out.println("Cohort:\t\t" + cohortCB.getSelectedItem());
                out.println("Round:\t\t" + roundCB.getSelectedItem());
                out.println("Instrument:\t" + instrumentCB.getSelectedItem());
                out.println("</pre></font>");

                // Print SQL statement in <code> block
                out.println("<code>" + sqlString + "</code>");
                out.println("<br><br>");

                // Output data table
                final int colCount = resultSetTableModel.getColumnCount();
                final int rowCount = resultSetTableModel.getRowCount();
                // Header cells come from the result model's column names and are escaped like the
                // data.
                out.print("<table border=1><tr>");
                for (int c = 0; c < colCount; c++) {
                    out.print("<th>" + convertHtmlCharacters(
                            resultSetTableModel.getColumnName(c))
                            + "</th>");
                }
                out.println("</tr>");
                for (int r = 0; r < rowCount; r++) {
                    out.print("<tr>");
                    for (int c = 0; c < colCount; c++) {
                        out.print("<td>");
                        // Null cells go through NVL.nvlObj before String.valueOf, and each cell is
                        // escaped so angle brackets in data cannot break the table markup.
                        out.print(convertHtmlCharacters(String.valueOf(
                                NVL.nvlObj(resultSetTableModel.getValueAt(r,
                                        c)))));
                        out.print("</td>");
                    }
                    out.println("</tr>");
                }
                out.println("</table>");

                // Output row count
                if (!StringUtil.isNullOrWs(resultSetScrollPane.getMessage())) {
                    // The result pane's message, such as "No rows returned." or an error, replaces
                    // the count; otherwise a count like "12 rows returned." is written.
                    out.println(resultSetScrollPane.getMessage());
                } else {
                    out.println(rowCount + " rows returned.");
                }
                out.println("</body></html>");
                out.flush();
            } catch (final IOException ex) {
                throw new TaskException(
                        "An error occurred while saving your report.", ex);
            }

            return "Your report has been saved successfully.";
        });
    }

    /**
     * The stored query is identified by its old statement and overwritten with the editor text and
     * the row's current description. The local QueryData is updated and the query rerun only after
     * the server call returns without an exception.
     */
    private void saveSqlButtonAction() {
        if (!selectionAvailable()) {
            return;
        }
        if (GUI.confirm("Are you sure that you want to rewrite this query?",
                this)) {
            final QueryData query = getSelectedQuery();
            final String oldSqlString = query.getSqlStatement();
            final String newSqlString = sqlStmtTextArea.getText();
            // A non-SELECT statement aborts after the user has already confirmed; isSelectStmt
            // shows the notice.
            if (!isSelectStmt(newSqlString)) {
                return;
            }

            boolean success = false;
            try {
                queryClient.saveQuery(oldSqlString, newSqlString,
                        query.getDescription());
                query.setSqlStatement(newSqlString);
                success = true;
            } catch (final Exception ex) {
                GUI.errorWhile("saving your query", ex, this);
            }
            if (success) {
                getResultSetActionPerformed(newSqlString, getInstrumentId());
            }
        }
    }

    /**
     * Anchored at the start and case-insensitive, it allows any number of leading open
     * parentheses. "(select a from t)" passes, while " SELECT" with a leading space and "WITH ..."
     * fail.
     */
    private static final Pattern SELECT_PATTERN
            = Pattern.compile("^\\(*SELECT", Pattern.CASE_INSENSITIVE);

    /**
     * Returns true on a match; otherwise it tells the user why and returns false, so callers only
     * need to return.
     */
    private boolean isSelectStmt(final String sqlString) {
        final Matcher matcher = SELECT_PATTERN.matcher(sqlString);
        if (matcher.find()) {
            return true;
        }
        GUI.notifyUser(
                "Only SELECT type statements may be stored and executed.",
                this);
        return false;
    }

    /**
     * Asks for a description first and, when sqlString is null, for the statement too. An empty
     * answer or a cancelled dialog (null) stops the save with a notice.
     */
    private void createPersonalQuery(String sqlString) {
        final String sqlDescription = JOptionPane.showInputDialog(this,
                "Please enter a description for the new query: ",
                "Creating a New Personal Query",
                JOptionPane.QUESTION_MESSAGE);

        if (sqlDescription == null || sqlDescription.isEmpty()) {
            GUI.notifyUser("No description entered. Cancelling save process.",
                    this);
            return;
        }
        if (sqlString == null) {
            sqlString = TextAreaDialog.showDialog(this,
                    "Please enter your new query: ",
                    "Creating a New Personal Query");
        }
        if (sqlString == null || sqlString.isEmpty()) {
            GUI.notifyUser("No query entered. Cancelling save process.", this);
            return;
        }

        if (!isSelectStmt(sqlString)) {
            return;
        }
        final QueryData query = new QueryData(
                ClientConstantValues.currentUser().getUserName(),
                sqlDescription, sqlString);
        try {
            // A new query is saved with an empty old statement, where saveSqlButtonAction passes
            // the existing statement it replaces.
            queryClient.saveQuery("", sqlString, sqlDescription);
            // The row is added only while the personal list is shown. Selecting it fires the
            // selection listener, so the new query runs at once.
            if (personalQueryRB.isSelected()) {
                queryTableModel.addRow(new Object[] { query });
                queryTable.changeSelection(queryTable.getRowCount() - 1, 0,
                        false, false);
            }
            JOptionPane.showMessageDialog(this,
                    "Your query has been saved successfully.", "Save",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (final Exception ex) {
            GUI.notifyUser("An error occurred while creating your query.", this,
                    ex);
        }
    }

    /**
     * The stored query is identified by its statement and description. The table row is removed
     * only after the server call returns without an exception.
     */
    private void delSqlButtonAction() {
        if (!selectionAvailable()) {
            return;
        }
        if (GUI.confirm("Are you sure that you want to delete this query?",
                this)) {
            try {
                final QueryData queryData = getSelectedQuery();
                queryClient.deleteQuery(queryData.getSqlStatement(),
                        queryData.getDescription());
                queryTableModel.removeRow(queryTable.getSelectedRow());
            } catch (final Exception e) {
                GUI.notifyUser("An error occurred while saving your query.",
                        this, e);
            }
        }
    }

    /**
     * Only angle brackets are replaced, so "a<b" becomes "a&lt;b"; every other character is
     * written unchanged.
     */
    public static String convertHtmlCharacters(final String string) {
        // The order of the two replacements does not matter, since neither entity text contains an
        // angle bracket.
        return string.replace(">", "&gt;").replace("<", "&lt;");
    }
}
