/*
 * A modal dialog collects report options and starts a report run. jbInit builds the layout once
 * and picks which controls appear, and their defaults, from the report type. actionPerformed sends
 * the Browse, Create and Close buttons to their handlers. Browse and Create both pass the output
 * path through checkAndSavePathName, which fixes the extension or trailing separator and stores
 * the result in a static field. That field is shared by every instance, so the next dialog's
 * chooser opens near the last path. Create checks the target, turns the controls into ReportArgs
 * flags and starts a CAPIReportClient with that saved path.
 */
package edu.telravel.designer.client.report;

import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.LanguageStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.ReportArgs;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.enums.ReportFlags;
import edu.telravel.designer.shared.enums.ReportType;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Dialog that allows the user to specify the options of a report and create
 * it.
 */
public class CAPIReportDialog extends JDialog implements ActionListener {

    /**
     * Holds cCenterPanel (labels and fields) in its centre and, for some report types, the
     * "Include" box or the function panel in its south.
     */
    private final JPanel centerPanel = new JPanel(new BorderLayout());
    /**
     * Column 0 holds the labels and columns 1 to 2 hold the controls. Row 0 is the qname suffix,
     * row 1 the language, row 2 the format, row 3 the output file with Browse, and row 4 the
     * individual-files box.
     */
    private final JPanel cCenterPanel = new JPanel(new GridBagLayout());
    /**
     * The titled "Include" box. It is added to the dialog only for the report types handled at the
     * end of jbInit.
     */
    private final JPanel sCenterPanel = new JPanel();
    private final JPanel southPanel = new JPanel();
    private final JLabel reportTypeLabel = new JLabel();
    private final JLabel appendRNumOrPAPILabel = new JLabel("Append qname with:");
    private final JLabel langLabel = new JLabel("Display in:");
    private final JLabel saveTypeLabel = new JLabel("Save as type:");
    private final JLabel outputFileLabel = new JLabel("Output File:");
    private final JTextField outputFileField = new JTextField();
    /**
     * Index 1 ("PAPI QNAME") sets the PAPI flag in setReportFlags, so the order of items added in
     * jbInit matters.
     */
    private final TypedComboBox<String> appendQNameWithComboBox = new TypedComboBox<>();
    private final TypedComboBox<NameValuePair> languageComboBox = new TypedComboBox<>();
    /**
     * Index 0 is HTML and index 1 is ASCII text. Three methods treat index 0 as HTML, so the order
     * of items must stay fixed.
     */
    private final TypedComboBox<String> reportFormatTypeComboBox = new TypedComboBox<>();
    private final JCheckBox interviewerInstructionCheckBox = new JCheckBox("INTERVIEWER Instruction", true);
    private final JCheckBox includeUnreachableCheckbox = new JCheckBox("Unreachable Questions", true);
    private final JCheckBox includeImagesCheckBox = new JCheckBox("Images (HTML only)", false);
    /**
     * Switches output from a single file to a folder of files. It stays disabled unless jbInit
     * enables it for one of the quex report types.
     */
    private final JCheckBox individualCheckBox = new JCheckBox("Individual Files");
    private final JCheckBox aoiTotalOnlyCheckBox = new JCheckBox("Total Only");
    private final JCheckBox aoiQuexListingCheckBox = new JCheckBox("Question Listing");
    private final JCheckBox universeCheckBox = new JCheckBox("Universe information");
    private final JCheckBox rNumCheckBox = new JCheckBox("RNUM", true);
    private final JCheckBox defaultNextCheckBox = new JCheckBox("Default Next", true);
    private final JCheckBox leadInCheckBox = new JCheckBox("Lead In", true);
    private final JCheckBox sectionNameCheckbox = new JCheckBox("Section Name", true);
    private final JCheckBox papiQnameAsQnameCheckbox = new JCheckBox(
            "PAPI Qname as QName (if exists)", false);
    /**
     * Makes the three function checkboxes act like radio buttons, so at most one of them is
     * selected at any time.
     */
    private final ButtonGroup functionButtonGroup = new ButtonGroup();
    private final JCheckBox showAllFunctionsRB = new JCheckBox("All Functions", true);
    private final JCheckBox hideAllFunctionsRB = new JCheckBox("No Functions");
    private final JCheckBox showCompressedFunctionsRB = new JCheckBox("Compressed Functions");
    private final JButton browseButton = new JButton("Browse...");
    private final JButton closeButton = new JButton("Close");
    private final JButton createReportButton = new JButton("Create");
    private final int instrumentId;
    private final DesignerData selectedDataType;
    private final int[] selectedIdArray;
    private final JFrame parent;
    private final ReportType reportType;
    /**
     * Static, so the last chosen path outlives this dialog and is seen by later instances. It is
     * null until checkAndSavePathName first runs.
     */
    private static String savedFileName;

    /**
     * Create a new CAPIReportDialog.
     */
    public CAPIReportDialog(final JFrame parent, final int instrumentId, final ReportType reportType,
            final DesignerData selectedDataType, int[] selectedIdArray) {
        // The true argument makes the dialog modal to its parent frame.
        super(parent, true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.parent = parent;
        this.instrumentId = instrumentId;
        this.reportType = reportType;
        this.selectedDataType = selectedDataType;
        // Copies the caller's array so later changes by the caller do not alter the report
        // request. A null array throws here.
        this.selectedIdArray = Arrays.copyOf(selectedIdArray, selectedIdArray.length);

        // A failure while building the GUI is only logged, so the dialog may be left part-built.
        try {
            jbInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    /**
     * Listen for interaction with this dialog.
     *
     * @param ae The generated event.
     */
    @Override
    public void actionPerformed(final ActionEvent ae) {
        Object src = ae.getSource();
        // Any exception from a handler is both logged and shown to the user, so it never escapes
        // the event thread.
        try {
            if (src == closeButton) {
                this.dispose();
            } else if (src == createReportButton) {
                createReportButtonActionPerformed();
            } else if (src == browseButton) {
                browseButtonActionPerformed();
            }
        } catch (Exception ex) {
            GUI.log(ex);
            GUI.notifyUser(ex);
        }
    }

    /**
     * This method is called when the "Browse ..." button is pressed.
     */
    private void browseButtonActionPerformed() {
        // The format is read when Browse is pressed, and it decides both the file filter and the
        // extension added afterwards.
        boolean isHtml = reportFormatTypeComboBox.getSelectedIndex() == 0;

        // Chooses the folder to start in. An existing file in savedFileName gives its parent
        // folder. Any other saved path, such as a folder or a path that does not exist, is used as
        // given. With nothing saved, the user's home folder is used. For example, an existing file
        // out/r.html opens the chooser in out.
        File directory = null;
        if (savedFileName != null) {
            File savedPath = new File(savedFileName);
            if (savedPath.isFile()) {
                directory = savedPath.getParentFile();
            } else {
                directory = savedPath;
            }
        }
        if (directory == null) {
            directory = ClientConstantValues.USER_HOME_DIRECTORY;
        }
        JFileChooser fc = MainFileChooser.getFileChooser();
        fc.setCurrentDirectory(directory);

        // In single-file mode the chooser filters by the extension of the selected format. In
        // individual-files mode it accepts folders only.
        if (!individualCheckBox.isSelected()) {
            if (isHtml) {
                fc.setFileFilter(new HTMLFileFilter());
            } else {
                fc.setFileFilter(new ASCIIFileFilter());
            }
        } else {
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setFileFilter(new FolderFilter());
        }

        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The chosen path is normalised and written to the text field and the static path. A
            // cancelled chooser changes nothing.
            checkAndSavePathName(fc.getSelectedFile().getPath(), isHtml);
        }
    }

    /**
     * This method is called when the "Create" button is pressed.
     *
     * If the specified report file exists, the user will be prompted to ask if
     * it can be overwritten. The location will also be checked to ensure that
     * is has write permissions.
     *
     * Once the location has been verified the report is run.
     */
    private void createReportButtonActionPerformed() {
        final boolean isHtml = reportFormatTypeComboBox.getSelectedIndex() == 0;
        NameValuePair language = (NameValuePair) languageComboBox.getSelectedItem();
        // The path is trimmed, so a field holding only spaces counts as empty.
        String fileName = outputFileField.getText().trim();

        if (fileName.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please specify target file.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Normalising also updates the field and the static path. This happens before the checks
        // below, so the path is kept even if the user then declines to overwrite.
        fileName = checkAndSavePathName(fileName, isHtml);

        File fileCheck = new File(fileName);
        // An existing target must be writable before the user is asked to confirm. In
        // individual-files mode the target is a folder, and the message warns that files inside it
        // may be replaced.
        if (fileCheck.exists()) {
            if (!fileCheck.canWrite()) {
                GUI.notifyUser("Unable to overwrite the given file. Please verify that you have permissions to "
                        + "the given location, and that the file is not read-only, and try again.");
                return; 
            }
            StringBuilder message = new StringBuilder();
            message.append(fileName).append(" already exists. ");
            if (fileCheck.isDirectory()) {
                message.append("Conents may be overwritten. ");
            }
            message.append(" Overwrite?");
            if (!GUI.confirm(message)) {
                return;
            }
        } else {
            // For a new target, any exception from testWriteLocation stops the run after it is
            // reported and logged.
            try {
                IOUtil.testWriteLocation(fileCheck);
            } catch (Exception ex) {
                GUI.notifyUser("Unable to write to the specified location. "
                        + "Please verify that the full file path and try again.");
                GUI.log(ex);
                return;
            }
        }

        // The language is whatever the combo box holds, even for report types where jbInit does
        // not show that box.
        ReportArgs reportArguments = new ReportArgs(instrumentId, reportType, language, selectedDataType, selectedIdArray);
        setReportFlags(reportArguments);

        // The static savedFileName equals fileName here, because checkAndSavePathName has just
        // assigned it.
        new CAPIReportClient(savedFileName, reportArguments, parent).start();
    }

    /**
     * Populate the provided ReportArgs object with data corresponding to
     * currently selected options.
     *
     * @param args The ReportArgs object to populate.
     */
    private void setReportFlags(ReportArgs args) {
        // Each control sets its flag on its own, whether or not jbInit placed that control on
        // screen. For example, rNumCheckBox starts selected, so PUBLIC_INCLUDE_RNUM is set for
        // every report type unless the box is shown and cleared.
        if (this.reportFormatTypeComboBox.getSelectedIndex() == 0) {
            args.setFlag(ReportFlags.HTML);
        }
        if (this.aoiTotalOnlyCheckBox.isSelected()) {
            args.setFlag(ReportFlags.SUMMARY);
        }
        if (this.aoiQuexListingCheckBox.isSelected()) {
            args.setFlag(ReportFlags.QTEXT);
        }
        if (this.appendQNameWithComboBox.getSelectedIndex() == 1) {
            args.setFlag(ReportFlags.PAPI);
        }
        if (this.individualCheckBox.isSelected()) {
            args.setFlag(ReportFlags.INDIVIDUAL_FILES);
        }
        // This flag is the inverse of the checkbox: clearing the interviewer box sets
        // EXCLUDE_INTERVIEWER.
        if (!this.interviewerInstructionCheckBox.isSelected()) {
            args.setFlag(ReportFlags.EXCLUDE_INTERVIEWER);
        }
        if (this.includeUnreachableCheckbox.isSelected()) {
            args.setFlag(ReportFlags.INCLUDE_UNREACHABLE);
        }
        // The DESIGNER and INCLUDE_MEDIA flags come from the report type alone, not from any
        // control.
        if (reportType == ReportType.DESIGNER_QUEX) {
            args.setFlag(ReportFlags.DESIGNER);
        }
        if (reportType == ReportType.PICK) {
            args.setFlag(ReportFlags.INCLUDE_MEDIA);
        }
        if (this.includeImagesCheckBox.isSelected()) {
            args.setFlag(ReportFlags.INCLUDE_IMAGES);
        }
        if (this.universeCheckBox.isSelected()) {
            args.setFlag(ReportFlags.INCLUDE_UNIVERSE);
        }
        if (rNumCheckBox.isSelected()) {
            args.setFlag(ReportFlags.PUBLIC_INCLUDE_RNUM);
        }
        // Because of functionButtonGroup, at most one of these three function flags is set.
        if (showAllFunctionsRB.isSelected()) {
            args.setFlag(ReportFlags.PUBLIC_INCLUDE_INTERNAL_QUEX);
        }
        if (hideAllFunctionsRB.isSelected()) {
            args.setFlag(ReportFlags.HIDE_INTERNAL_QUEX);
        }
        if (showCompressedFunctionsRB.isSelected()) {
            args.setFlag(ReportFlags.COMPRESS_INTERNAL_FUNCTIONS);
        }
        if (defaultNextCheckBox.isSelected()) {
            args.setFlag(ReportFlags.INCLUDE_DEFAULT_NEXT);
        }
        if (sectionNameCheckbox.isSelected()) {
            args.setFlag(ReportFlags.INCLUDE_SECTION_NAME);
        }
        if (leadInCheckBox.isSelected()) {
            args.setFlag(ReportFlags.INCLUDE_LEAD_IN);
        }
        if (papiQnameAsQnameCheckbox.isSelected()) {
            args.setFlag(ReportFlags.PAPI_AS_QNAME);
        }
    }

    /**
     * Verify that the given file path has an appropriate extension and assign
     * it to the global report path name.
     *
     * @param fileName The existing filename.
     * @param isHtml True if the file type is HTML - false if it is a text file.
     * @return The fileName return value may be altered to have a valid extension.
     */
    private String checkAndSavePathName(String fileName, final boolean isHtml) {
        // If not choosing multiple individual files, we need a legitimate
        // file extention for single file.
        if (!individualCheckBox.isSelected()) {
            // The extension check ignores case. With HTML selected, "report" becomes
            // "report.html", "Report.HTML" stays as it is, and "a.txt" becomes "a.txt.html".
            if (isHtml && !StringUtil.toLower(fileName).endsWith(".html")) {
                fileName += ".html";
            } else if (!isHtml && !StringUtil.toLower(fileName).endsWith(".txt")) {
                fileName += ".txt";
            }
        } // else we need to append a separator to indicate a folderpath.
        else if (!fileName.endsWith(File.separator)) {
            // In folder mode the platform separator is added once, so "out" becomes "out/" on a
            // '/' system, and "out/" stays unchanged.
            fileName += File.separator;
        }

        // Assign fileName to the global path name.
        savedFileName = fileName;
        // Set screen text for the file name.
        outputFileField.setText(fileName);
        // Callers must use the returned name, since it may differ from the name passed in.
        return fileName;
    }

    /**
     * Initialize GUI components.
     */
    private void jbInit() {
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        this.setSize(new Dimension(400, 300));
        // The report type's name is used for both the title bar and the bold label below.
        this.setTitle(reportType.reportName);

        JPanel reportTypePanel = new JPanel();
        reportTypePanel.add(new JLabel("  Report Type:"));
        reportTypeLabel.setPreferredSize(new Dimension(400, 50));
        reportTypeLabel.setFont(reportTypeLabel.getFont().deriveFont(Font.BOLD));
        reportTypeLabel.setText(reportType.reportName);
        reportTypePanel.add(reportTypeLabel);
        // This overrides the field's default of true: the unreachable-questions box starts
        // selected only for DESIGNER_QUEX.
        includeUnreachableCheckbox.setSelected(reportType == ReportType.DESIGNER_QUEX);
        contentPane.add(reportTypePanel, BorderLayout.NORTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(cCenterPanel, BorderLayout.CENTER);

        appendQNameWithComboBox.addItem("RNUM");
        appendQNameWithComboBox.addItem("PAPI QNAME");

        reportFormatTypeComboBox.addItem("HTML");
        reportFormatTypeComboBox.addItem("ASCII Text");

        functionButtonGroup.add(showAllFunctionsRB);
        functionButtonGroup.add(hideAllFunctionsRB);
        functionButtonGroup.add(showCompressedFunctionsRB);

        individualCheckBox.setEnabled(false);

        // Loads the languages for the instrument. The box is filled even when the language row is
        // not shown.
        languageComboBox.addAllItems(LanguageStore.getLanguageNvpListForInstrument(instrumentId));

        // The qname-suffix row, with its label and combo box, appears only for the designer and
        // full-content quex reports.
        if (reportType == ReportType.DESIGNER_QUEX || reportType == ReportType.FULL_CONTENT_QUEX) {
            cCenterPanel.add(appendRNumOrPAPILabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 2, 2), 0, 0));
        }

        // For these four types the language row is left out, but the combo box's current selection
        // is still sent in ReportArgs.
        boolean isNotRangeInterestUserGuideOrQuexStats =
                reportType != ReportType.RANGE &&
                reportType != ReportType.INTEREST &&
                reportType != ReportType.USERGUIDE &&
                reportType != ReportType.QUEX_STATISTICS;

        if (isNotRangeInterestUserGuideOrQuexStats) {
            cCenterPanel.add(langLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 2), 0, 0));
        }

        // The format and output-file rows are added for every report type.
        cCenterPanel.add(saveTypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 2), 0, 0));
        cCenterPanel.add(outputFileLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 20, 2), 0, 0));

        if (reportType == ReportType.DESIGNER_QUEX || reportType == ReportType.FULL_CONTENT_QUEX) {
            cCenterPanel.add(appendQNameWithComboBox, new GridBagConstraints(1, 0, 2, 1, 0.3, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 2, 2, 10), 0, 0));
        }

        if (isNotRangeInterestUserGuideOrQuexStats) {
            cCenterPanel.add(languageComboBox, new GridBagConstraints(1, 1, 2, 1, 0.3, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 0, 0));
        }

        cCenterPanel.add(reportFormatTypeComboBox, new GridBagConstraints(1, 2, 2, 1, 0.3, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 10), 0, 0));
        cCenterPanel.add(outputFileField, new GridBagConstraints(1, 3, 1, 1, 0.3, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 2, 20, 2), 0, 0));
        cCenterPanel.add(browseButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 2, 20, 10), 0, 0));
        cCenterPanel.add(individualCheckBox, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 2), 0, 0));
        outputFileField.setColumns(20);
        browseButton.addActionListener(this);

        JPanel functionPanel = new JPanel();
        functionPanel.add(showAllFunctionsRB);
        functionPanel.add(hideAllFunctionsRB);
        functionPanel.add(showCompressedFunctionsRB);

        // Sets the default function option and disables options that do not apply. For example,
        // the public reports disable "All Functions". Because jbInit never clears
        // showAllFunctionsRB, selecting another box here clears it through the button group.
        switch (reportType) {
            case DESIGNER_QUEX: {
                showAllFunctionsRB.setSelected(true);
                showCompressedFunctionsRB.setEnabled(false);
                break;
            }
            case FULL_CONTENT_QUEX:
            case QTEXT_ONLY: {
                hideAllFunctionsRB.setSelected(true);
                showCompressedFunctionsRB.setEnabled(false);
                break;
            }
            case PUBLIC_QUEX:
            case PUBLIC_BLS: {
                showAllFunctionsRB.setEnabled(false);
                showCompressedFunctionsRB.setSelected(true);
                break;
            }
            case PUBLIC_QTEXT_ONLY: {
                showAllFunctionsRB.setEnabled(false);
                hideAllFunctionsRB.setSelected(true);
                break;
            }
            default: {
                // No settings needed.
            }
        }

        sCenterPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "Include"));
        // Under GridLayout, the BorderLayout positions passed to add below have no effect;
        // components fill cells in the order they are added.
        sCenterPanel.setLayout(new GridLayout(3, 4));

        // INCLUDE section
        if (reportType == ReportType.DESIGNER_QUEX || reportType == ReportType.FULL_CONTENT_QUEX
                || reportType == ReportType.QTEXT_ONLY) {
            centerPanel.add(sCenterPanel, BorderLayout.SOUTH);
            sCenterPanel.add(functionPanel, BorderLayout.NORTH);
            sCenterPanel.add(includeUnreachableCheckbox);
            if (reportType == ReportType.DESIGNER_QUEX) {
                sCenterPanel.add(universeCheckBox);
            }
            individualCheckBox.setEnabled(true);
            // INCLUDE INTERVIEWER
            if (reportType == ReportType.FULL_CONTENT_QUEX || reportType == ReportType.QTEXT_ONLY) {
                sCenterPanel.add(interviewerInstructionCheckBox);
            }
            // INCLUDE IMAGES
            // Don't allow including images in the text-only report. The checkbox is unchecked by default.
            if (reportType != ReportType.QTEXT_ONLY) {
                sCenterPanel.add(includeImagesCheckBox);
            }
        }
        // AREAS OF INTEREST
        if (reportType == ReportType.INTEREST) {
            centerPanel.add(sCenterPanel, BorderLayout.SOUTH);
            sCenterPanel.add(aoiTotalOnlyCheckBox);
            sCenterPanel.add(aoiQuexListingCheckBox);
        }
        // PUBLIC QUEX INCLUDE and Public QTEXT INCLUDE option selections
        if (reportType == ReportType.PUBLIC_QUEX || reportType == ReportType.PUBLIC_QTEXT_ONLY) {
            centerPanel.add(sCenterPanel, BorderLayout.SOUTH);
            sCenterPanel.add(functionPanel, BorderLayout.NORTH);
            individualCheckBox.setEnabled(true);
            if (reportType == ReportType.PUBLIC_QTEXT_ONLY) {
                // INCLUDE INTERVIEWER
                sCenterPanel.add(interviewerInstructionCheckBox);
            }
            if (reportType == ReportType.PUBLIC_QUEX) {
                JPanel optionPanel = new JPanel();
                sCenterPanel.add(optionPanel, BorderLayout.CENTER);
                optionPanel.add(rNumCheckBox);
                optionPanel.add(defaultNextCheckBox);
                optionPanel.add(leadInCheckBox);
                optionPanel.add(sectionNameCheckbox);
                optionPanel.add(papiQnameAsQnameCheckbox);
                optionPanel.add(includeImagesCheckBox);
            }
        }
        // Public BLS Function selection.
        if (reportType == ReportType.PUBLIC_BLS) {
            // PUBLIC_BLS places the function panel directly below the grid, without the Include
            // box.
            centerPanel.add(functionPanel, BorderLayout.SOUTH);
        }

        createReportButton.addActionListener(this);
        closeButton.addActionListener(this);
        southPanel.add(createReportButton);
        southPanel.add(closeButton);
        contentPane.add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * File filter for *.html files.
     */
    private static class HTMLFileFilter extends FileFilter {
        /**
         * Folders are always accepted so the user can move through them. Files must end in
         * ".html", ignoring case.
         */
        @Override
        public boolean accept(final File f) {
            return (f.isDirectory()) || StringUtil.toLower(f.getName()).endsWith(".html");
        }

        @Override
        public String getDescription() {
            return ".html files";
        }
    }

    /**
     * File filter for text files.
     */
    private static class ASCIIFileFilter extends FileFilter {
        @Override
        public boolean accept(final File f) {
            // Same rule as the HTML filter, but for ".txt".
            return (f.isDirectory()) || StringUtil.toLower(f.getName()).endsWith(".txt");
        }

        @Override
        public String getDescription() {
            return ".txt files";
        }
    }

    /**
     * File filter for folders.
     */
    private static class FolderFilter extends FileFilter {
        @Override
        public boolean accept(final File f) {
            // Shows folders only; used in individual-files mode.
            return (f.isDirectory());
        }

        @Override
        public String getDescription() {
            return "folders";
        }
    }
}
