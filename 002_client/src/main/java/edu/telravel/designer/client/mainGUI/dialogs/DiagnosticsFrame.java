/*
 * Shows a window where the user picks diagnostics for one instrument, runs them in the background,
 * reviews the results, saves them as text, and double-clicks a result to jump to it in the main
 * designer tree. setInstrumentIdDiagType sets the instrument and diagnostic type, and either loads
 * the selectable diagnostics table or shows a message label. For info sheets, setInfoMode also
 * supplies the mode and the message text, and it reads instrumentId, so it needs the id set first.
 * The Run button builds the diagnostics list and issues a RunDiagnosticsTask, which puts its rows
 * into resultTableModel on the event thread. The mouse listener then reads those rows back to find
 * tree nodes.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.DiagnosticsClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.CardUtil;
import edu.telravel.designer.client.util.DesktopProxy;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.DiagnosticsInfo;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuestionSimpData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.ZoneRules;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.enums.DiagnosticsType;
import edu.telravel.designer.shared.exceptions.Exceptions;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import lombok.NonNull;

@ParametersAreNonnullByDefault
public class DiagnosticsFrame extends JFrame {

    /**
     * Holds the diagnostics card panel in its center and the button row below it. guiInit places
     * it at the top of the content pane.
     */
    private final JPanel northPanel = new JPanel();
    private final JPanel northDiagCardPanel = new JPanel();// shows either the message label or the diagnostics table
    /**
     * Shown on the "without SQL" card with either UNREACHABLE_MESSAGE or infoString. setInfoMode
     * also updates it directly.
     */
    private final JLabel msgLabel = new JLabel();
    /***************** End North Panel ***********************************/

    /***************** Start Center Top panel   *******************/
    private static final String TOP_TITLE = "Select Diagnostics";
    /**
     * Column 0 has a blank header over the checkboxes, and column 1 holds the DiagnosticsInfo
     * objects themselves.
     */
    private static final Vector<?> diagSQLPanelHeader = TableUtil.asVector("", "Symptom Description");
    /**
     * Built in guiInit as an anonymous subclass, so it is null until the constructor has run
     * guiInit. refreshTopTable replaces its rows.
     */
    private DefaultTableModel diagSQLTableModel;

    /**
     * Puts the check-all/clear-all card in the west and the Run button in the center.
     */
    private final JPanel middleButtonPanel = new JPanel();
    private final JPanel westRunButtonCardPanel = new JPanel();// shows or hides the all/none buttons
    private final JPanel allNoneButtonPanel = new JPanel();
    private final JPanel runButtonPanel = new JPanel();
    private final JButton allButton = new JButton("Check All");
    private final JButton noneButton = new JButton("Clear All");
    /**
     * HTML shown in msgLabel when the type is UNREACHABLE.
     */
    private static final String UNREACHABLE_MESSAGE = StringUtil.html("<font size = 4>Unreachable questions are the questions have been made unreachable to  the Survey program because there is a broken link somewhere along the line."
            + "<br><br>Unreachable questions by themselves won't cause any survey errors if you don't plan to use them in Survey. You may use unreachable questions for "
            + "documentation purposes or as a set of back up questions."
            + "<br><br>If you didn't intend for these questions to be unreachable, then check the \"default next question\" or \"jump go to\" questions that lead to these questions."
            + " <br></font>");
    /**
     * Built by setInfoMode and empty until then, so choosing INFOSHEET before setInfoMode shows a
     * blank label.
     */
    private String infoString = StringUtil.EMPTY_STRING;
    private final JButton runButton = new JButton("Run");
    /***************** End center button Panel ***********************************/

    /***************** Start Result Panel ***********************************/
    private final JPanel resultPanel = new JPanel();
    /**
     * Header used only until the first run, because RunDiagnosticsTask replaces both the rows and
     * the header.
     */
    private static final Vector<?> resultTableHeader = TableUtil.asVector("Object Name", "Error Description");
    /**
     * No result cell can be edited, since the rows are for reading and navigation only.
     */
    private final DefaultTableModel resultTableModel = new DefaultTableModel(null, resultTableHeader) {
        @Override
        public boolean isCellEditable(final int row, final int col) {
            return false;
        }
    };

    private final JPanel resultButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

    private final JButton saveButton = new JButton("Save Result");
    private final JButton closeButton = new JButton("Close");
    /***************** End Result Panel ***********************************/

    private int instrumentId;
    /**
     * Null until setInstrumentIdDiagType or refreshTopTable runs. The Run listener and the task
     * branch on it, and a null value takes the table-selection path.
     */
    private DiagnosticsType diagType;
    /**
     * Static, so every DiagnosticsFrame shares it. It sets where the save chooser starts and which
     * file it preselects.
     */
    private static File lastFile = null;
    /**
     * The info sheet mode from setInfoMode. It is used for INFOSHEET result queries and for
     * looking up non-question tree nodes.
     */
    private String instrumentMode = StringUtil.EMPTY_STRING;

    private @NonNull
    final DesignerDataClient designerDataClient;
    private @NonNull
    final DiagnosticsClient diagnosticsClient;
    private @NonNull
    final CaseDataClient caseDataClient;

    /**
     * Stores the three clients and builds the components. A failure in guiInit is logged, not
     * thrown, so the frame can come back partly built.
     */
    public DiagnosticsFrame(final DesignerDataClient designerDataClient, final DiagnosticsClient diagnosticsClient,
            final CaseDataClient caseDataClient) {
        this.designerDataClient = designerDataClient;
        this.diagnosticsClient = diagnosticsClient;
        this.caseDataClient = caseDataClient;
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    /**
     * Chooses the top card from the type. REGULAR, DOCUMENTATION and TRANSLATION load the checkbox
     * table and show the check/clear buttons. INFOSHEET and UNREACHABLE show a message and hide
     * those buttons, because they run as a single fixed diagnostic.
     */
    public void setInstrumentIdDiagType(final int instrumentId, final DiagnosticsType diagType) {
        this.instrumentId = instrumentId;
        this.diagType = diagType;
        switch (diagType) {
            case REGULAR:
            case DOCUMENTATION:
            case TRANSLATION:
                refreshTopTable(instrumentId, diagType);
                CardUtil.show(northDiagCardPanel, "with SQL");
                CardUtil.show(westRunButtonCardPanel);
                break;
            case INFOSHEET:
            case UNREACHABLE:
                // infoString reflects the most recent setInfoMode call, so that call must come
                // first for the info sheet text to appear.
                String msgString = diagType == DiagnosticsType.UNREACHABLE ? UNREACHABLE_MESSAGE : infoString;
                msgLabel.setText(msgString);
                CardUtil.show(northDiagCardPanel, "without SQL");
                CardUtil.hide(westRunButtonCardPanel);
                break;
            default:
                // Any enum constant not listed above stops the setup with this exception.
                throw new UnsupportedOperationException("Unrecognized diagnostic type: " + diagType);
        }
    }

    /**
     * refresh the top table in the frame
     *
     * @param instrumentId
     * @param diagType
     */
    public void refreshTopTable(final int instrumentId, final DiagnosticsType diagType) {
        // Sets the same fields as setInstrumentIdDiagType, so it can also be called on its own to
        // reload the table.
        this.instrumentId = instrumentId;
        this.diagType = diagType;

        List<DiagnosticsInfo> diagIdDescList;
        try {
            diagIdDescList = diagnosticsClient.getDiagnosticsList(diagType);
        } catch (Exception ex) {
            // On a fetch failure the dialog shows the exception, and the table keeps whatever rows
            // it had before.
            JOptionPane.showMessageDialog(this, ex);
            return;
        }
        // Normalized before the loop, which then never walks a null list.
        diagIdDescList = ListUtil.nvlList(diagIdDescList);

        Vector<Vector<?>> dataVec = new Vector<>(diagIdDescList.size());
        for (DiagnosticsInfo diagData : diagIdDescList) {
            // Each row is an unchecked Boolean followed by the DiagnosticsInfo object. The Run
            // listener casts column 1 back to DiagnosticsInfo, so it must hold the object, not its
            // text.
            dataVec.add(TableUtil.asVector(false, diagData));
        }

        // Replaces every row. The table was built with an explicit column model, which turns off
        // column auto-creation, so the 20-pixel checkbox column set in guiInit survives this
        // reset.
        diagSQLTableModel.setDataVector(dataVec, diagSQLPanelHeader);
    }

    /**
     * set the instrument's info sheet mode data
     *
     * @param infoMode
     */
    public void setInfoMode(final String infoMode) {
        // Stored before the query, so the mode is kept even when the case-ID lookup fails.
        instrumentMode = infoMode;

        try {
            // Counts the case IDs for the TESTING phase in the instrument's zone and the given
            // mode, and reports that count in the message.
            DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
            List<String> caseIdList = ListUtil.nvlList(caseDataClient.getCaseIdList(zone,
                    SurveyPhase.TESTING, instrumentId, infoMode, true));
            infoString = StringUtil.html("<font size = +1>There are " + caseIdList.size()
                    + " case IDs in the selected instrument mode."
                    + "Infosheet Diagnostics will catch infosheets with duplicate names and invalid values."
                    + "<br></font>");
        } catch (Exception ex) {
            // On any failure the label shows the stack trace as HTML instead of the count.
            infoString = StringUtil.html(Exceptions.generateStackTraceString(ex));
        }
        // Updates the label right away, so an already visible info sheet card shows the new text.
        msgLabel.setText(infoString);
    }

    /**
     * if save button is pushed. Save current result in a txt file
     */
    private void saveButtonAction() {
        // The full report is built in memory first, and only then is the user asked for a file.
        // Cancelling therefore discards the text.
        StringBuilder sb = new StringBuilder();
        // A non-positive id, or an instrument missing from the store, leaves out the cohort, round
        // and instrument lines.
        InstrumentData instrumentData = instrumentId > 0 ? InstrumentStore.getInstrumentData(instrumentId) : null;
        String columnHeader;
        if (instrumentData != null) {
            sb.append("Cohort:     \t\t" + instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }
        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);

        // An empty result table writes a single "There is no error." line instead of a header and
        // rows.
        if (resultTableModel.getRowCount() == 0) {
            sb.append("There is no error.");
        } else {
            for (int i = 0; i < resultTableModel.getColumnCount(); i++) {
                columnHeader = resultTableModel.getColumnName(i);
                sb.append(columnHeader);
                // Only the first column is padded to 50 characters, so the second column lines up.
                // For example, "Object Name" (11 characters) gets 39 spaces. Text of 50 or more
                // characters gets no padding.
                if (i == 0 && columnHeader.length() < 50) {
                    sb.append(" ".repeat(50 - columnHeader.length()));
                }
            }
            sb.append(ConstantValues.LINEFEED);
            sb.append("-------------------------------------------------------------------------------------------------------");
            sb.append(ConstantValues.LINEFEED);
            for (int x = 0; x < resultTableModel.getRowCount(); x++) {
                for (int y = 0; y < resultTableModel.getColumnCount(); y++) {
                    // Reads model values, so rows come out in model order whatever sorting the
                    // view shows. A cell holding a NameValuePair is written as whatever text
                    // NVL.nvlObj gives for it.
                    String cellText = NVL.nvlObj(resultTableModel.getValueAt(x, y));
                    sb.append(cellText);
                    if (y == 0 && cellText.length() < 50) {
                        sb.append(" ".repeat(50 - cellText.length()));
                    }
                }
                sb.append(ConstantValues.LINEFEED);
            }
        }
        JFileChooser fileChooser = MainFileChooser.getFileChooser();
        // On the first save lastFile is null, and JFileChooser then falls back to its default
        // directory. A file argument makes it use that file's parent directory.
        fileChooser.setCurrentDirectory(lastFile);
        if (lastFile != null && lastFile.isFile()) {
            fileChooser.setSelectedFile(lastFile);
        }
        // The chooser lists directories and files with a txt or doc extension.
        fileChooser.setFileFilter(new FileFilter() {
            @Override
            public boolean accept(final File f) {
                return f.isDirectory() || IOUtil.hasExt(f, "txt", "doc");
            }

            @Override
            public String getDescription() {
                return "Text Documents";
            }
        });
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        String selection = fileChooser.getSelectedFile().getPath();
        // The chosen path goes through IOUtil.ensureExt with the allowed extensions before it is
        // used.
        File file = new File(IOUtil.ensureExt(selection, "txt", "doc"));
        // If the user declines the overwrite, the method returns before lastFile changes.
        if (file.exists() && !GUI.confirm(file + " already exists. Overwrite?", this)) {
            return;
        }
        // lastFile is updated before the write, so a failed write still moves the next chooser to
        // this file.
        lastFile = file;

        // The results are written as UTF-8. A write failure is logged and shown to the user.
        try (Writer fileWriter = Files.newBufferedWriter(lastFile.toPath(), StandardCharsets.UTF_8);
                PrintWriter out = new PrintWriter(fileWriter)) {
            // println adds a line separator after the report, and closing the try-with-resources
            // closes both writers.
            out.println(sb);
            out.flush();
        } catch (Exception ex) {
            GUI.log(ex);
            JOptionPane.showMessageDialog(this, ex);
            return;
        }
        // The offer to open the file comes only after a successful write, because the catch
        // returns first.
        if (GUI.confirm("Results have been saved to " + lastFile + ". Do you want to view them now?", this)) {
            DesktopProxy.open(lastFile);
        }
    }

    /**
     * Sets all the check boxes in the diagnostics table to checked or unchecked.
     *
     * @param checked
     */
    private void checkUncheckAllOptions(final boolean checked) {
        // Boxed once and written into column 0 of every row. Each setValueAt fires a model event,
        // so the checkboxes repaint.
        Boolean flag = checked;
        for (int i = 0; i < diagSQLTableModel.getRowCount(); i++) {
            diagSQLTableModel.setValueAt(flag, i, 0);
        }
    }

    //*************************************************************************
    //*Diagnostic layout Manegement
    //*Create Panel and add to the DiagnosticFrame
    //*
    //********************************************************************* */
    private void guiInit() {
        // Builds the whole layout and wires every listener. The constructor calls it once.
        setTitle("Run Diagnostics");
        setSize(new Dimension(600, 500));
        getContentPane().setLayout(new BorderLayout());

        // Column 0 reports Boolean.class and is the only editable column, so JTable shows it as a
        // clickable checkbox. Column 1 reports String.class and is shown with the default object
        // renderer, which displays the value's toString.
        diagSQLTableModel = new DefaultTableModel(null, diagSQLPanelHeader) {
            @Override
            public boolean isCellEditable(final int row, final int col) {
                return col == 0;
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                if (columnIndex == 0) {
                    return Boolean.class;
                }
                return String.class;
            }
        };

        // Each time a column for model index 0 is added, it is pinned to exactly 20 pixels by
        // setting its minimum, preferred and maximum widths. Other columns keep their default
        // widths.
        DefaultTableColumnModel diagSQLTableColumnModel = new DefaultTableColumnModel() {
            @Override
            public void addColumn(TableColumn tc) {
                switch (tc.getModelIndex()) {
                    case 0:
                        tc.setMaxWidth(20);
                        tc.setPreferredWidth(20);
                        tc.setMinWidth(20);
                        break;

                    default:
                        break;
                }
                super.addColumn(tc);
            }
        };

        // With an explicit column model, JTable does not create columns from the model
        // automatically. The next line creates them once, passing each through the width override
        // above.
        JTable diagSQLTable = new JTable(diagSQLTableModel, diagSQLTableColumnModel);
        diagSQLTable.createDefaultColumnsFromModel();
        JScrollPane diagScrollPane = new JScrollPane(diagSQLTable);
        diagScrollPane.setPreferredSize(new Dimension(600, 200));
        diagScrollPane.setBorder(BorderFactory.createTitledBorder(TOP_TITLE));

        middleButtonPanel.setLayout(new BorderLayout());
        middleButtonPanel.add(westRunButtonCardPanel, BorderLayout.WEST);
        westRunButtonCardPanel.setLayout(new CardLayout());
        CardUtil.makeCardPair(westRunButtonCardPanel, allNoneButtonPanel);
        Insets buttonMargin = new Insets(2, 2, 2, 2);
        allButton.setMargin(buttonMargin);
        allNoneButtonPanel.add(allButton, null);
        noneButton.setMargin(buttonMargin);
        allNoneButtonPanel.add(noneButton, null);

        middleButtonPanel.add(runButtonPanel, BorderLayout.CENTER);
        runButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        runButtonPanel.add(runButton);
        Dimension buttonSize = new Dimension(80, 25);//(width, height) of the buttons
        GUI.setAllSizes(runButton, buttonSize);
        runButton.setMargin(buttonMargin);

        allButton.addActionListener(e -> checkUncheckAllOptions(true));
        noneButton.addActionListener(e -> checkUncheckAllOptions(false));
        // Builds the list of diagnostics to run and hands it to a RunDiagnosticsTask. Nothing runs
        // if the list is empty.
        runButton.addActionListener(e -> {
            final List<DiagnosticsInfo> diagnosticsList;

            // Check if infoSheet or Unreachable diagnostic is running
            if (diagType == DiagnosticsType.INFOSHEET || diagType == DiagnosticsType.UNREACHABLE) {
                // Info sheet and unreachable runs ignore the table and send one placeholder
                // DiagnosticsInfo that carries only a description.
                DiagnosticsInfo diagIdDesData = new DiagnosticsInfo();
                String diagTypeString = diagType == DiagnosticsType.UNREACHABLE
                        ? "Unreachable questions" : "Wrong Infosheet data format";
                diagIdDesData.setDiagnosticDescription(diagTypeString);
                diagnosticsList = Collections.singletonList(diagIdDesData);
            } else { // go through the table to see which diagnostic is checked
                diagnosticsList = new ArrayList<>();
                // Reads through the table view. This table has no row sorter, so view rows match
                // model rows.
                for (int i = 0; i < diagSQLTable.getRowCount(); i++) {
                    if (Boolean.TRUE.equals(diagSQLTable.getValueAt(i, 0))) {
                        diagnosticsList.add((DiagnosticsInfo) diagSQLTable.getValueAt(i, 1));
                    }
                }
                // No checked rows means a prompt and no task.
                if (diagnosticsList.isEmpty()) {
                    JOptionPane.showMessageDialog(this, "Please select the diagnostics that you want to run.");
                    return;
                }
            }
            // The task is handed to GuiTask.issueTask with this frame as the parent.
            GuiTask.issueTask(this, false, new RunDiagnosticsTask(diagnosticsList));
        });

        northPanel.setLayout(new BorderLayout());
        northDiagCardPanel.setLayout(new CardLayout());
        // These card names must match the strings passed to CardUtil.show in
        // setInstrumentIdDiagType.
        northDiagCardPanel.add(msgLabel, "without SQL");
        northDiagCardPanel.add(diagScrollPane, "with SQL");
        northPanel.add(northDiagCardPanel, BorderLayout.CENTER);
        northPanel.add(middleButtonPanel, BorderLayout.SOUTH);

        final JTable resultTable = new JTable(resultTableModel);
        // The sorter can reorder the view. The mouse listener reads cells through
        // resultTable.getValueAt, which takes view indexes, so it gets the clicked row even after
        // sorting.
        resultTable.setRowSorter(new TriStateTableRowSorter(resultTableModel));
        JScrollPane resultScrollPane = new JScrollPane(resultTable);

        resultPanel.setBorder(BorderFactory.createTitledBorder("Results"));
        resultPanel.setLayout(new BorderLayout());
        resultPanel.add(resultScrollPane, BorderLayout.CENTER);
        resultPanel.add(resultButtonPanel, BorderLayout.SOUTH);

        GUI.setAllSizes(saveButton, buttonSize);
        saveButton.setMargin(buttonMargin);
        GUI.setAllSizes(closeButton, buttonSize);
        closeButton.setMargin(buttonMargin);
        resultButtonPanel.add(saveButton, null);
        resultButtonPanel.add(closeButton, null);

        saveButton.addActionListener(e -> saveButtonAction());
        closeButton.addActionListener(e -> dispose());
        // Here to add table mouse click action for go to question
        resultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {

                MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
                // Converts the click location to a view row index of the result table.
                int row = resultTable.rowAtPoint(e.getPoint());
                Object nameObj = resultTable.getValueAt(row, 0);
                Object typeObj = resultTable.getValueAt(row, 1);
                // The instrument check runs on every press, including single clicks, before the
                // double-click test.
                if (InstrumentStore.getInstrumentData(instrumentId) == null) {
                    JOptionPane.showMessageDialog(DiagnosticsFrame.this, "Cannot find the instrument ID.");
                    return;
                }
                InstrumentData instrumentData = InstrumentStore.getInstrumentData(instrumentId);
                // Navigation happens only on a double click on a row whose name cell is not null.
                if (nameObj != null && e.getClickCount() == 2) {
                    String targetName = NVL.nvlObj(nameObj);
                    String typeString = StringUtil.toUpper(NVL.nvlObj(typeObj).trim());
                    DesignerData searchType = DesignerData.QUESTION;
                    DesignerTreeNode targetNode = null;

                    // The type string is pick_set_question section range but it is under translation.
                    if (diagType == DiagnosticsType.TRANSLATION) {
                        // The uppercased second column picks the node kind by prefix. For example,
                        // "Pick set ..." becomes PICK. Any other text keeps QUESTION.
                        if (typeString.startsWith("PICK")) {
                            searchType = DesignerData.PICK;
                        } else if (typeString.startsWith("HELP")) {
                            searchType = DesignerData.HELP;
                        } else if (typeString.startsWith("SECTION")) {
                            searchType = DesignerData.SECTION;
                        } else if (typeString.startsWith("RANGE")) {
                            searchType = DesignerData.RANGE;
                        }
                    } else if (diagType == DiagnosticsType.INFOSHEET) {
                        // Info sheet results are looked up as INFOSHEET nodes under the current
                        // instrumentMode.
                        searchType = DesignerData.INFOSHEET;
                    }

                    if (searchType != DesignerData.QUESTION) {
                        // Non-question nodes are found by name alone, passing 0 as the number.
                        targetNode = mainFrame.getTree().findNodeByData(instrumentId, instrumentMode, searchType, 0, targetName, StringUtil.EMPTY_STRING);
                    } else {
                        try {
                            // Removes the " (RQ)" suffix, so "AGE (RQ)" becomes "AGE" before the
                            // lookups below.
                            if (targetName.contains(" (RQ)")) {
                                targetName = targetName.substring(0, targetName.indexOf(" (RQ)")).trim();
                            }

                            // This local shadows the field and is taken from the stored
                            // InstrumentData, falling back to 0 when that is null.
                            int instrumentId = instrumentData == null ? 0 : instrumentData.getInstrumentId();
                            int qNum = 0;
                            QuestionSimpData qSimpData = null;
                            try {
                                // Rows parsed by getNameValuePair carry the question number
                                // directly. Plain string names are resolved to a number through
                                // getIdByName with DOCUMENTATION as the kind.
                                if (nameObj instanceof NameValuePair) {
                                    qNum = ((NameValuePair) nameObj).getValue();
                                } else {
                                    qNum = designerDataClient.getIdByName(instrumentId, DesignerData.DOCUMENTATION, targetName);
                                }
                                // Any lookup failure is logged and leaves qSimpData null, which
                                // leads to the "Cannot find" notice below.
                                qSimpData = designerDataClient.getDesignerObject(instrumentId, qNum, QuestionSimpData.class);
                            } catch (Exception ex) {
                                GUI.log(ex);
                            }

                            if (qSimpData != null) {
                                // Roster questions keep the stripped targetName. Plain questions
                                // switch to the name stored on the fetched object.
                                DesignerData qType = qSimpData.isRosterQuestionFlag() ? DesignerData.ROSTER_QUESTION : DesignerData.QUESTION;
                                if (qType == DesignerData.QUESTION) {
                                    targetName = qSimpData.getQName();
                                }
                                targetNode = mainFrame.getTree().findNodeByData(instrumentId, StringUtil.EMPTY_STRING, qType, qNum, targetName, StringUtil.EMPTY_STRING);
                            }
                        } catch (Exception ex) {
                            GUI.log(ex);
                        }
                    }

                    // The main frame comes to the front whether or not a node was found, so the
                    // user sees either the selection or the notice.
                    GUI.bringToFront(mainFrame);

                    if (targetNode != null) {
                        mainFrame.setCurrentTreeNode(targetNode);
                    } else {
                        GUI.notifyUser("Cannot find " + targetName + ".", DiagnosticsFrame.this);
                    }
                }
            }
        });

        getContentPane().add(northPanel, BorderLayout.NORTH);
        getContentPane().add(resultPanel, BorderLayout.CENTER);
    }

    /**
     * Runs the chosen diagnostics and fills the result table. It returns "No errors found." when
     * nothing came back, and null otherwise.
     */
    private class RunDiagnosticsTask implements Callable<String> {

        private final List<DiagnosticsInfo> selectedDiagList;

        private RunDiagnosticsTask(final List<DiagnosticsInfo> selectedDiagList) {
            // Stores an unmodifiable view of the given list for the task to read.
            this.selectedDiagList = Collections.unmodifiableList(selectedDiagList);
        }

        @Override
        public String call() throws TaskException {
            PleaseWait.addStatusMessage("Performing diagnostics");
            Vector<Vector<?>> dataVec = new Vector<>();
            // UNREACHABLE results show question text in the second column, and every other type
            // shows an error description.
            Vector<String> headerVec = new Vector<>();
            headerVec.add("Object Name");
            if (diagType == DiagnosticsType.UNREACHABLE) {
                headerVec.add("Question Text");
            } else {
                headerVec.add("Error Description");
            }
            try {
                List<List<String>> resultList;
                // Info sheet results come from the case data service after the zone check. Every
                // other type goes to the diagnostics service with the selected list.
                if (diagType == DiagnosticsType.INFOSHEET) {
                    DesignerZone zone = ClientConstantValues.getInstrumentZone(instrumentId);
                    ZoneRules.checkZone4infoData(DesignerZone.getCurrentZone(), zone);
                    resultList = caseDataClient.getInfoDiagnosticsResults(zone, instrumentId, instrumentMode);
                } else {
                    resultList = diagnosticsClient.runDiagnostics(instrumentId, diagType, selectedDiagList);
                }
                PleaseWait.addStatusMessage("Processing results");
                resultList = ListUtil.nvlList(resultList);
                // Each outer entry is one element of the service result, and a null inner list is
                // normalized before use.
                for (int i = 0; i < resultList.size(); i++) {
                    List<String> individualResultList = ListUtil.nvlList(resultList.get(i));
                    // For these two types, each inner list is one row: entry 0 is the object name
                    // and entry 1 is its text, so each inner list needs at least two entries.
                    if (diagType == DiagnosticsType.UNREACHABLE || diagType == DiagnosticsType.INFOSHEET) {
                        Vector<Object> rowVec = new Vector<>();
                        String qNameNumString = individualResultList.get(0);
                        rowVec.add(getNameValuePair(qNameNumString));
                        rowVec.add(individualResultList.get(1));
                        dataVec.add(rowVec);
                    } else {
                        // Result list i pairs with selected diagnostic i. A result list with more
                        // entries than the selection makes get throw, and the catch turns that
                        // into a TaskException. For example, results [["Q1","Q2"],[]] for two
                        // diagnostics give two rows, both with the first description.
                        String diagDescription = selectedDiagList.get(i).getDiagnosticDescription();
                        for (int x = 0; x < individualResultList.size(); x++) {
                            Vector<Object> rowVec = new Vector<>();
                            String resultNameString = ListUtil.getStringByIndex(individualResultList, x);
                            rowVec.add(getNameValuePair(resultNameString));

                            rowVec.add(diagDescription);
                            dataVec.add(rowVec);
                        }

                    }
                }
            } catch (Exception ex) {
                // Any service or parsing failure is wrapped in a TaskException, and the table is
                // left unchanged.
                throw new TaskException(ex);
            }
            // The model update is queued on the Swing event thread. dataVec is not touched after
            // this point.
            SwingUtilities.invokeLater(() -> {
                resultTableModel.setDataVector(dataVec, headerVec);
            });
            if (dataVec.isEmpty()) {
                return "No errors found.";
            }
            return null;
        }

    }

    /**
     * Splits "NAME (QNUM: 12)" into a NameValuePair: index points at the 8-character marker "
     * (QNUM: ", so the name is "NAME" and valueString runs from index + 8 up to, but not
     * including, the last character, giving "12". A marker at position 0, or no marker at all,
     * returns the text unchanged. A number that will not parse is logged and kept as 0. The return
     * type is Object so rows can hold either form.
     */
    private Object getNameValuePair(final String qNameNumString) {
        String resultNameString = NVL.nvl(qNameNumString);
        String qName;
        int qNum;
        int index = resultNameString.indexOf(" (QNUM: ");
        int length = resultNameString.length();
        if (index > 0) {
            qName = resultNameString.substring(0, index);
            String valueString = resultNameString.substring(index + 8, length - 1);
            qNum = 0;
            try {
                qNum = Integer.parseInt(valueString);
            } catch (Exception e) {
                GUI.log(e);

            }
            return new NameValuePair(qName, qNum);
        }

        return resultNameString;
    }

}
