/*
 * Builds the instrument settings form as one GridBagLayout panel. Each row pairs a label with a
 * text field, combo box, check boxes or a button, and the rows are followed by a titled
 * description editor and a language table. The constructor runs guiInit once. The input components
 * are protected final fields so code in this package can read and wire them, while the labels stay
 * private because they only decorate. Every row shares one GridBagConstraints object, so each row
 * resets the gridwidth, insets or fill it changes, and later rows inherit whatever was left set.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.tables.EditableTableModel;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.NameValuePair;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

class InstrumentUiView extends JPanel {

    private final JLabel instLabel = new JLabel("Instrument Name:");
    protected final JTextField instNameField = new JTextField();
    private final JLabel parentInstLabel = new JLabel("Parent Instrument:");
    protected final JTextField parentInstField = new JTextField();
    protected final JButton setParentInstButton = new JButton("Set Parent");
    private final JLabel surveyTitleLabel = new JLabel("Survey Title:");
    protected final JTextField surveyTitleField = new JTextField();
    private final JLabel firstQuexLabel = new JLabel("First Question in Survey:");
    protected final JTextField firstQuexField = new JTextField();
    private final JLabel logoNameLabel = new JLabel("Logo Name:");
    protected final JTextField logoField = new JTextField();
    protected final JButton logoBrowseButton = new JButton("Browse");
    private final JLabel displaySchemeLabel = new JLabel("Display Scheme:");
    protected final TypedComboBox<String> displaySchemeCombo = new TypedComboBox<String>();
    private final JLabel firstLangLabel = new JLabel("Start Up Language:");
    protected final TypedComboBox<NameValuePair> webFirstLangCB = new TypedComboBox<NameValuePair>();
    private final JLabel displayLabel = new JLabel("Display Setting:");
    protected final JCheckBox displayQName = new JCheckBox("Display Survey Question Name");
    /**
     * The check boxes built with true start ticked, so section name, backup question list, help
     * and comment balloons are on by default, while question name and all four media options start
     * off.
     */
    protected final JCheckBox displaySName = new JCheckBox("Display Section Name", true);
    protected final JCheckBox displayBackUpQName = new JCheckBox("Display Backup Question List", true);
    protected final JCheckBox displayHelp = new JCheckBox("Display Help", true);
    protected final JCheckBox displayComment = new JCheckBox("Display Comment Balloons", true);
    private final JLabel mediaLabel = new JLabel("Media Setting:");
    protected final JCheckBox autoPlayCB = new JCheckBox("Audio auto play");
    protected final JCheckBox enableAudioCB = new JCheckBox("Enable audio");
    protected final JCheckBox enableImageCB = new JCheckBox("Enable image");
    protected final JCheckBox enableVideoCB = new JCheckBox("Enable video");
    protected final DesignerJTextPane instHtmlPane = DesignerJTextPane.multiLineInstance();
    /**
     * guiInit later sets the class of each of these three columns and which of them may be edited.
     */
    protected final EditableTableModel languageTableModel = new EditableTableModel(new String[]{"Order", "Language", "Enabled"});
    protected final JTable languageTable = new JTable(languageTableModel);
    protected final JButton newLangButton = new JButton("Add Language");

    InstrumentUiView() {
        // Any exception during layout is logged through GUI.log rather than thrown, so
        // construction still returns a panel, possibly holding only the rows added before the
        // failure.
        try {
            guiInit();
        } catch (Exception ex) {
            GUI.log(ex);
        }
    }

    private void guiInit() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Each cell gets 5 pixels above, left and below but none on the right; the check box rows
        // replace this object and then put it back.
        Insets defaultInsets = new Insets(5, 5, 5, 0);
        gbc.insets = defaultInsets;
        gbc.anchor = GridBagConstraints.LINE_START;
        // The same 280 by 21 size goes to every text field and both combo boxes, so the second
        // column lines up.
        Dimension fieldSize = new Dimension(280, 21);

        // instrument label
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        add(instLabel, gbc);
        GUI.setAllSizes(instNameField, fieldSize);
        // REMAINDER closes the row after the field, so the next component starts a new row once
        // gridy is bumped.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(instNameField, gbc);

        // parent instrument
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(parentInstLabel, gbc);
        GUI.setAllSizes(parentInstField, fieldSize);
        // RELATIVE makes the field the next-to-last cell, so the REMAINDER button that follows
        // ends the same row; the button gets a 21 pixel height to match the field.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        add(parentInstField, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        setParentInstButton.setMargin(new Insets(2, 2, 2, 2));
        setParentInstButton.setPreferredSize(new Dimension(83, 21));
        add(setParentInstButton, gbc);

        // title label
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(surveyTitleLabel, gbc);
        GUI.setAllSizes(surveyTitleField, fieldSize);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(surveyTitleField, gbc);

        // first question label
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(firstQuexLabel, gbc);
        GUI.setAllSizes(firstQuexField, fieldSize);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(firstQuexField, gbc);

        // logo name label
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(logoNameLabel, gbc);
        GUI.setAllSizes(logoField, fieldSize);
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        add(logoField, gbc);
        //browse button
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        logoBrowseButton.setMargin(new Insets(2, 2, 2, 2));
        logoBrowseButton.setPreferredSize(new Dimension(63, 21));
        add(logoBrowseButton, gbc);

        // Display Scheme
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(displaySchemeLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        GUI.setAllSizes(displaySchemeCombo, fieldSize);
        add(displaySchemeCombo, gbc);

        // start up language
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(firstLangLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        GUI.setAllSizes(webFirstLangCB, fieldSize);
        add(webFirstLangCB, gbc);

        // display check boxes
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(displayLabel, gbc);
        // The check box rows drop the left and bottom gaps so the three rows sit close together;
        // the right value copies defaultInsets.right, which is 0.
        gbc.insets = new Insets(defaultInsets.top, 0, 0, defaultInsets.right);

        // In each of the two rows that use it, the first check box spans two columns and the
        // second takes the rest, so the pairs line up across rows.
        gbc.gridwidth = 2;
        add(displayQName, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(displaySName, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
        // The filler occupies the label column so this row's check boxes line up under the row
        // above.
        add(GUI.createHorizontalFiller(), gbc);
        gbc.gridwidth = 2;
        add(displayBackUpQName, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(displayComment, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
        add(GUI.createHorizontalFiller(), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(displayHelp, gbc);
        // Because the constraints object is shared, restoring defaultInsets here keeps the media
        // label from inheriting the tightened gaps.
        gbc.insets = defaultInsets;

        // media check boxes
        gbc.gridwidth = 1;
        // On the media row the label and three check boxes take one column each, and the fourth
        // ends the row; insets are tightened and restored as for the display rows.
        gbc.gridy++;
        add(mediaLabel, gbc);
        gbc.insets = new Insets(defaultInsets.top, 0, 0, defaultInsets.right);
        add(autoPlayCB, gbc);
        add(enableAudioCB, gbc);
        add(enableVideoCB, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(enableImageCB, gbc);
        gbc.insets = defaultInsets;

        // HTML description area
        gbc.gridy++;
        // The HORIZONTAL fill set here is still active when the table row starts, and it is
        // replaced there by BOTH.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JScrollPane instHtmlScrollPane = new JScrollPane(instHtmlPane);
        instHtmlScrollPane.setBorder(BorderFactory.createTitledBorder("Description"));
        // A 300 by 120 minimum keeps the description editor from collapsing when the panel is
        // narrow.
        instHtmlScrollPane.setMinimumSize(new Dimension(300, 120));
        add(instHtmlScrollPane, gbc);

        // language selection table
        gbc.gridy++;
        // No earlier row is given nonzero weights by these constraints, so the table row receives
        // the extra space when the panel grows.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = .5;
        JScrollPane languageSP = new JScrollPane(languageTable);
        languageSP.setBorder(BorderFactory.createTitledBorder("Language Selection"));
        // Declaring Enabled as Boolean lets JTable show it with its check box renderer, and the
        // flags make only Language editable in the table.
        languageTableModel.setColumnClassArray(new Class[]{String.class, String.class, Boolean.class});
        languageTableModel.setEditableColumnFlags(new boolean[]{false, true, false});
        TableUtil.setColumnSizes(languageTable, 2, languageTable.getColumnModel().getColumn(2).getPreferredWidth());
        // Disabling reordering keeps view column indexes equal to model indexes, which the fixed
        // index 2 used for sizing depends on.
        languageTable.getTableHeader().setReorderingAllowed(false);

        // The table is added with the shared constraints, so it spans the remaining width and
        // fills its cell in both directions.
        add(languageSP, gbc);

        // new language button
        add(newLangButton);
    }

}
