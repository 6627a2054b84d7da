/*
 * Provides a Swing search form that queries the update history of the loaded instrument, shows
 * matching records in a sortable read-only table, and renders the criteria and rows as a
 * plain-text report. fillData stores the instrument, reloads the user names from the search client
 * and calls reset, which restores the default criteria and runs submit; the Reset and Submit
 * buttons reach the same two methods. submit normalizes the two mm-dd-yyyy date fields through
 * getStartDate and getEndDate, sends every criterion as SearchParams, caps the rows at 10000 and
 * splits each record's action from its description. getResultReport reads instrumentData, the form
 * controls and the table rows as currently displayed, so it reflects the last submit.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.DateComboBox;
import edu.telravel.designer.client.customComponent.FixedDynaPanel;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Inherits searchFrame and searchClient from DesignerSearchPanel; searchFrame is the parent of
 * every message dialog and the window whose cursor shows waiting.
 */
public class SearchUpdatePanel extends DesignerSearchPanel {

    /**
     * Shown by both date parsers whenever a date field is rejected; From is then cleared and To is
     * reset to today.
     */
    public static final String INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY = "Incorrect date format (please use mm-dd-yyyy).";
    private final JPanel topPanel = new JPanel(new BorderLayout());
    private final JPanel bottomPanel = new JPanel(new BorderLayout());
    private final JPanel cPanel = new JPanel(new BorderLayout());
    private final JPanel eastPanel = new FixedDynaPanel(new VerticalFlowLayout(0, 2, 5, true, false), 115, 0);
    private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel southPanel = new JPanel();
    private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
    private final JPanel datesPanel = new JPanel();
    private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    private final JScrollPane updatesScrollPane = new JScrollPane();
    private final JLabel upByLabel = new JLabel();
    private final JLabel upTableLabel = new JLabel();
    private final JLabel datesLabel = new JLabel();
    private final JLabel actionLabel = new JLabel("Action Taken:");
    private final JLabel descriptionLabel = new JLabel("Description:");
    private final JLabel commaLabel = new JLabel(" , ");
    private final JLabel msgLabel = new JLabel("");

    /**
     * Holds only what fillData adds: a blank first entry followed by the instrument's user names.
     */
    private final TypedComboBox<String> updatedByCB = new TypedComboBox<>();
    /**
     * Index 0 is the blank entry that reset selects; the trimmed choice is sent as the
     * UPDATE_ACTION criterion.
     */
    private final TypedComboBox<String> actionCB = new TypedComboBox<>(List.of("", "COPY/PASTE", "CUT/PASTE", "DELETE", "INSERT", "REORDER", "REPLACE", "UPDATE", "EXPORT", "RESET", "DELETE-GENERATE"));
    private final JTextField descriptionField = new JTextField();
    private final JCheckBox wholeCB = new JCheckBox("Whole Field");
    private final JCheckBox caseCB = new JCheckBox("Case Sensitive");
    private final JLabel operatorLabel = new JLabel("Operator Option:");
    private final JRadioButton andRB = new JRadioButton("And", true);
    private final JRadioButton orRB = new JRadioButton("Or");
    private final ButtonGroup operatorGroup = new ButtonGroup();
    private final JButton resetButton = new JButton();
    private final JButton submitButton = new JButton();
    /**
     * Index 0 is blank, so reset leaves the table-name criterion empty; the trimmed choice is sent
     * as UPDATED_TABLE_NAME.
     */
    private final TypedComboBox<String> updateTableCB = new TypedComboBox<>(List.of("",
            "DOCUMENTATION",
            "HELP",
            "INTEREST",
            "INTERESTQ",
            "JUMP",
            "PICK",
            "QUESTION",
            "RANGE",
            "ROSTER",
            "ROSTERQUESTION",
            "SECTION",
            "SYMBOL",
            "TEXT",
            "USER GUIDE",
            "USERGUIDEQ",
            "SURVEY"));

    /**
     * Holds mm-dd-yyyy text; getStartDate and getEndDate parse it and write back the zero-padded
     * form.
     */
    private final DateComboBox fromDateCB = new DateComboBox();
    private final DateComboBox toDateCB = new DateComboBox();
    /**
     * Column order matters: submit fills rows in this order and getResultReport reads columns by
     * index, printing Table Name (3) before Action (2).
     */
    private final ReadOnlyTableModel resultTableModel = new ReadOnlyTableModel(new String[]{"Date", "Updated By", "Action", "Table Name", "Description"});
    private final JTable resultTable = new JTable(resultTableModel);
    /**
     * Set by fillData; while null, submit does nothing and the report leaves out the cohort, round
     * and instrument lines.
     */
    private InstrumentData instrumentData;

    public SearchUpdatePanel(final MainDesignerFrame mainFrame, final JFrame searchFrame,
                             final DesignerDataClient designerDataClient, final SearchClient searchClient) {
        // Layout failures are logged instead of thrown, so construction completes even if the form
        // is only partly built.
        super(mainFrame, searchFrame, designerDataClient, searchClient);
        try {
            guiInit();
        } catch (Exception e) {
            GUI.log(e);
        }
    }

    @Override
    public void fillData(final InstrumentData instrumentData) {
        // Stored first because the reset at the end calls submit, which needs the instrument.
        this.instrumentData = instrumentData;
        setDates();
        // Clearing first keeps repeated calls from stacking duplicate names.
        if (updatedByCB.getItemCount() > 0) {
            updatedByCB.removeAllItems();
        }
        // The blank first entry stands for no user criterion and is the one reset selects at index
        // 0.
        updatedByCB.addItem("");

        // Zero is passed when there is no instrument.
        int instrumentId = (instrumentData == null) ? 0 : instrumentData.getInstrumentId();
        List<String> userNameList = null;
        try {
            // A failed lookup is logged and leaves the list null for nvlList below, so the combo
            // then holds only the blank entry.
            userNameList = searchClient.getUserList(instrumentId);
        } catch (Exception ex) {
            GUI.log(ex);
        }

        userNameList = ListUtil.nvlList(userNameList);
        for (final String userName : userNameList) {
            updatedByCB.addItem(userName);
        }
        // Resets the criteria and runs a first search so the table matches the newly loaded
        // instrument.
        reset();
    }

    @Override
    public void cleanUpData() {
        // Removes the result rows only; the criteria and instrumentData stay as they are.
        TableUtil.removeAll(resultTableModel);
    }

    /**
     * Defaults the range to an open start through today: a blank From makes getStartDate return no
     * lower bound.
     */
    private void setDates() {
        final Date aDate = new Date();
        toDateCB.setSelectedItem(reformat(aDate));
        fromDateCB.setSelectedItem("");
    }

    /**
     * Formats a date as MM-dd-yyyy, so 5 March 2021 becomes 03-05-2021; if formatting throws, the
     * error is logged and an empty string is returned.
     */
    private String reformat(final Date aDate) {
        String dateString = "";
        final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        try {
            dateString = formatter.format(aDate);
        } catch (IllegalArgumentException iae) {
            GUI.log(iae);
        }
        return dateString;
    }

    private void guiInit() {
        this.setLayout(new BorderLayout());
        jSplitPane1.setMinimumSize(new Dimension(402, 550));
        jSplitPane1.setPreferredSize(new Dimension(402, 550));
        jSplitPane1.setDividerSize(10);
        jSplitPane1.setLastDividerLocation(200);
        // Puts the divider 200 pixels down, giving the criteria the top and the result table the
        // rest.
        jSplitPane1.setDividerLocation(200);
        jSplitPane1.setOneTouchExpandable(true);

        fromDateCB.setMaximumSize(new Dimension(32767, 17));
        fromDateCB.setMinimumSize(new Dimension(110, 21));
        fromDateCB.setPreferredSize(new Dimension(177, 21));

        toDateCB.setMaximumSize(new Dimension(32767, 17));
        toDateCB.setMinimumSize(new Dimension(110, 21));
        toDateCB.setPreferredSize(new Dimension(177, 21));

        updatedByCB.setMaximumSize(new Dimension(32767, 17));
        updatedByCB.setMinimumSize(new Dimension(4, 17));
        updatedByCB.setPreferredSize(new Dimension(187, 21));

        GUI.setAllSizes(westPanel, new Dimension(122, 4));
        southPanel.setLayout(new FlowLayout());

        resetButton.setPreferredSize(new Dimension(87, 23));
        resetButton.setMargin(new Insets(0, 0, 0, 0));
        resetButton.setText("Reset Form");
        resetButton.addActionListener(e -> reset());

        submitButton.setMargin(new Insets(0, 0, 0, 0));
        submitButton.setPreferredSize(new Dimension(87, 23));
        submitButton.setText("Submit Search");
        submitButton.addActionListener(e -> submit());

        upByLabel.setPreferredSize(new Dimension(122, 21));
        upByLabel.setText("Updated By:");

        upTableLabel.setPreferredSize(new Dimension(122, 21));
        upTableLabel.setText("Update Table Name:");

        datesLabel.setPreferredSize(new Dimension(122, 21));
        datesLabel.setText("Between Dates:");

        actionLabel.setPreferredSize(new Dimension(122, 21));
        descriptionLabel.setPreferredSize(new Dimension(122, 21));

        actionCB.setPreferredSize(new Dimension(187, 21));
        updateTableCB.setPreferredSize(new Dimension(187, 21));

        updatesScrollPane.setMaximumSize(new Dimension(130, 32767));
        updatesScrollPane.setMinimumSize(new Dimension(130, 24));
        updatesScrollPane.setPreferredSize(new Dimension(130, 4));
        bottomPanel.setMaximumSize(new Dimension(32767, 400));
        bottomPanel.setMinimumSize(new Dimension(295, 400));
        bottomPanel.setPreferredSize(new Dimension(564, 400));
        topPanel.setMinimumSize(new Dimension(372, 172));
        topPanel.setPreferredSize(new Dimension(372, 172));
        southPanel.setMinimumSize(new Dimension(170, 33));
        southPanel.setPreferredSize(new Dimension(186, 33));
        this.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(topPanel, JSplitPane.TOP);
        topPanel.add(cPanel, BorderLayout.CENTER);
        cPanel.add(westPanel, BorderLayout.WEST);
        westPanel.add(upByLabel, null);
        westPanel.add(datesLabel, null);
        westPanel.add(upTableLabel, null);
        westPanel.add(actionLabel, null);
        westPanel.add(descriptionLabel, null);
        cPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(updatedByCB, null);
        centerPanel.add(datesPanel, null);
        datesPanel.setPreferredSize(new Dimension(187, 21));
        datesPanel.setMinimumSize(new Dimension(187, 21));
        datesPanel.setMaximumSize(new Dimension(187, 21));
        datesPanel.setLayout(new GridBagLayout());
        // The two date combos share the row equally (weight 1.0) and stretch horizontally, with
        // the comma label fixed between them.
        datesPanel.add(fromDateCB, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        datesPanel.add(commaLabel, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        datesPanel.add(toDateCB, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        centerPanel.add(updateTableCB, null);
        centerPanel.add(actionCB, null);
        centerPanel.add(descriptionField, null);
        topPanel.add(eastPanel, BorderLayout.EAST);
        eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        eastPanel.add(new JLabel("Match Criteria:"), null);
        wholeCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(wholeCB, null);
        caseCB.setPreferredSize(new Dimension(78, 15));
        eastPanel.add(caseCB, null);
        andRB.setToolTipText("AND all search terms");
        orRB.setToolTipText("OR all search terms");
        andRB.setPreferredSize(new Dimension(78, 15));
        orRB.setPreferredSize(new Dimension(78, 15));
        // Grouping makes And and Or mutually exclusive; And starts selected, and submit sends only
        // andRB's state.
        operatorGroup.add(andRB);
        operatorGroup.add(orRB);
        eastPanel.add(Box.createVerticalStrut(3), null); // small gap before the operator options
        eastPanel.add(operatorLabel, null);
        eastPanel.add(andRB, null);
        eastPanel.add(orRB, null);
        topPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(submitButton, null);
        southPanel.add(Box.createHorizontalStrut(8), null);
        southPanel.add(resetButton, null);
        jSplitPane1.add(bottomPanel, JSplitPane.BOTTOM);
        bottomPanel.add(msgLabel, BorderLayout.NORTH);
        bottomPanel.add(updatesScrollPane, BorderLayout.CENTER);
        cPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set"));

        // Rows start sorted on the Date column, descending; since the report reads through the
        // JTable, it follows whatever row order is on screen.
        TableUtil.configureTableSorting(resultTable, new RowSorter.SortKey[]{new RowSorter.SortKey(0, SortOrder.DESCENDING)});
        resultTable.getTableHeader().setReorderingAllowed(false);
        // A disabled table takes no selection or editing from the user.
        resultTable.setEnabled(false);
        updatesScrollPane.getViewport().add(resultTable, null);
    }

    /**
     * Restores the criteria to their defaults and reruns the search under a wait cursor. The
     * And/Or buttons are not touched, so the chosen operator survives a reset.
     */
    private void reset() {
        GUI.setWaitCursor(searchFrame);
        updatedByCB.setSelectedIndex(0);
        updateTableCB.setSelectedIndex(0);
        setDates();
        actionCB.setSelectedIndex(0);
        wholeCB.setSelected(false);
        caseCB.setSelected(false);
        descriptionField.setText("");
        // Searches with the cleared criteria; submit returns at once if no instrument is loaded.
        submit();
        GUI.setDefaultCursor(searchFrame);
    }

    /**
     * Returns the From date as yyyy-MM-dd, or an empty string meaning no lower bound. Invalid text
     * shows the format dialog and clears the field; valid text is rewritten zero-padded.
     */
    @Nonnull
    private String getStartDate() {
        // nvlTrim yields the trimmed text that all the checks below work on.
        String aDate = NVL.nvlTrim((String) fromDateCB.getSelectedItem());

        // If zero length or too short then no "From Date" is used
        if (aDate.length() < 8) {
            // Blank text simply means no From date; only non-blank text shorter than the eight
            // characters of a form like 3-5-2021 gets a dialog.
            if (!aDate.isEmpty()) {
                JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            }

            fromDateCB.setSelectedItem("");

            return "";
        }

        // The text before the first dash is the month.
        final int indexOne = aDate.indexOf('-');

        if (indexOne == -1) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            fromDateCB.setSelectedItem("");

            return "";
        }

        String month = aDate.substring(0, indexOne);
        final int indexTwo = aDate.indexOf('-', indexOne + 1);
        // Rejects a missing second dash, an empty day (the two dashes adjacent) or an empty year
        // (the second dash last).
        if (indexTwo == -1 || indexTwo == indexOne || indexTwo == indexOne + 1 || indexTwo == aDate.length() - 1) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            fromDateCB.setSelectedItem("");

            return "";
        }
        String day = aDate.substring(indexOne + 1, indexTwo);
        String year = aDate.substring(indexTwo + 1);

        // Single-digit parts get a leading zero, so month 3 and day 5 become 03 and 05; the
        // padding keeps the yyyy-MM-dd result comparable as text in submit.
        if (day.trim().length() == 1) {
            day = "0" + day;
        }
        if (month.trim().length() == 1) {
            month = "0" + month;
        }

        // Years shorter than four characters are rejected, so 3-5-21 fails.
        if (year.trim().length() < 4) {
            fromDateCB.setSelectedItem("");
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);

            return "";
        }

        String fromDateString;
        try {
            // The parses only check that each part is numeric and their values are discarded; an
            // empty month, as in -5-2021, fails here. No range check is made, so a month of 13
            // passes.
            Integer.parseInt(day);
            Integer.parseInt(month);
            Integer.parseInt(year);
            // Trace: 3-5-2021 returns 2021-03-05 and the field is rewritten as 03-05-2021.
            fromDateString = year + "-" + month + "-" + day;
            fromDateCB.setSelectedItem(month + "-" + day + "-" + year);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            fromDateCB.setSelectedItem("");
            fromDateString = "";
        }

        return fromDateString;
    }

    /**
     * Returns the To date as yyyy-MM-dd with the same checks as getStartDate, but each rejection
     * returns today's date instead of an empty string and resets the field to today in mm-dd-yyyy
     * form.
     */
    @Nonnull
    private String getEndDate() {
        // Today's date is computed first as the value returned on every failure path.
        String result = DateFormatter.getFormattedDate("yyyy-MM-dd");
        String toDate = NVL.nvlTrim((String) toDateCB.getSelectedItem());

        // If zero length or too short then the "To Date" default used is today
        if (toDate.length() < 8) {
            // Blank text quietly becomes today; only non-blank short text shows the dialog.
            if (!toDate.isEmpty()) {
                JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            }

            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));

            return result;
        }

        final int indexOne = toDate.indexOf('-');
        if (indexOne == -1) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));

            return result;
        }

        String month = toDate.substring(0, indexOne);
        final int indexTwo = toDate.indexOf('-', indexOne + 1);
        if (indexTwo == -1 || indexTwo == indexOne || indexTwo == indexOne + 1 || indexTwo == toDate.length() - 1) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));

            return result;
        }

        String day = toDate.substring(indexOne + 1, indexTwo);
        String year = toDate.substring(indexTwo + 1);
        if (day.trim().length() == 1) {
            day = "0" + day;
        }
        if (month.trim().length() == 1) {
            month = "0" + month;
        }

        if (year.trim().length() < 4) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));

            return result;
        }

        // Starts as today so that, if a parse throws, the catch leaves this value in place; the
        // assignment in the try runs only after all three parses pass.
        String toDateString = result;
        try {
            Integer.parseInt(day);
            Integer.parseInt(month);
            Integer.parseInt(year);
            toDateString = year + "-" + month + "-" + day;
            toDateCB.setSelectedItem(month + "-" + day + "-" + year);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(searchFrame, INCORRECT_DATE_FORMAT_PLEASE_USE_MM_DD_YYYY);
            toDateCB.setSelectedItem(DateFormatter.getFormattedDate("MM-dd-yyyy"));
        }

        return toDateString;
    }

    private void submit() {
        // There is nothing to search until fillData has supplied an instrument.
        if (instrumentData == null) {
            return;
        }

        GUI.setWaitCursor(searchFrame);

        List<List<String>> updateRecordList = null;
        try {
            // Both parsers run before the query, so their dialogs appear and the fields are
            // normalized even if the search itself then fails.
            String fromDate = getStartDate();
            String toDate = getEndDate();

            // Because both strings are zero-padded yyyy-MM-dd, text comparison orders them by
            // date: From 2022-01-10 with To 2021-12-31 is swapped. Only the sent values are
            // swapped; the fields keep the dates as entered.
            if (!fromDate.isEmpty() && !toDate.isEmpty() && fromDate.compareTo(toDate) > 0) {
                // Need to reverse them
                String temp = fromDate;
                fromDate = toDate;
                toDate = temp;
            }

            final SearchParams searchParams = new SearchParams();
            searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
            // Combo choices are trimmed before sending; the description text is sent exactly as
            // typed.
            searchParams.setValue(SearchParams.UPDATED_BY, NVL.nvlObj(updatedByCB.getSelectedItem()).trim());
            searchParams.setValue(SearchParams.FROM_DATE, fromDate);
            searchParams.setValue(SearchParams.TO_DATE, toDate);
            searchParams.setValue(SearchParams.UPDATED_TABLE_NAME, NVL.nvlObj(updateTableCB.getSelectedItem()).trim());
            searchParams.setValue(SearchParams.UPDATE_ACTION, NVL.nvlObj(actionCB.getSelectedItem()).trim());
            searchParams.setValue(SearchParams.UPDATE_DESCRIPTION, descriptionField.getText());
            searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
            searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
            searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());

            // Any failure while building or running the query is logged and leaves the list null,
            // so the table is emptied instead of an exception reaching the button handler.
            updateRecordList = searchClient.searchUpdate(searchParams);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        updateRecordList = ListUtil.nvlList(updateRecordList);
        boolean overLimit = false;
        // Rows past the first 10000 are removed from the returned list in place through subList,
        // and overLimit marks the title as limited.
        if (updateRecordList.size() > 10000) {
            updateRecordList.subList(10000, updateRecordList.size()).clear();
            overLimit = true;
        }

        Vector<Vector<?>> dataVec = new Vector<>(updateRecordList.size());
        for (List<String> stringList : updateRecordList) {
            // the third field holds the action followed by the description, separated by a space
            String updateDesc = ListUtil.getStringByIndex(stringList, 2);
            // The first space splits action from description: UPDATE changed text gives action
            // UPDATE and description changed text. With no space, or a space at index 0, the
            // action is blank and the whole text is the description.
            int spaceIndex = updateDesc.indexOf(' ');
            // Record fields 0, 1 and 3 map directly to the Date, Updated By and Table Name
            // columns, so the table order differs from the record order.
            dataVec.add(TableUtil.asVector(new String[]{ListUtil.getStringByIndex(stringList, 0),//date
                    ListUtil.getStringByIndex(stringList, 1),//user
                    spaceIndex > 0 ? updateDesc.substring(0, spaceIndex) : "",//action
                    ListUtil.getStringByIndex(stringList, 3),//table Name
                    spaceIndex > 0 ? updateDesc.substring(spaceIndex + 1) : updateDesc//description
            }));
        }

        resultTable.clearSelection();
        TableUtil.setData(resultTableModel, dataVec);

        // The title shows the row count, e.g. Result Set (Limited to 10000 records) after capping,
        // otherwise Result Set (37 records).
        bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + dataVec.size() + " records)"));

        // Reached after success or a logged failure, because the try above catches every
        // Exception.
        GUI.setDefaultCursor(searchFrame);
    }

    /**
     * Builds a report of a title line with the current date, the instrument names, the match and
     * operator options, the search conditions, and then the numbered result rows laid out in
     * space-padded columns, or a single no-record line.
     */
    @Override
    public String getResultReport() {
        StringBuilder sb = new StringBuilder();
        StringBuilder subSb = new StringBuilder();

        sb.append("Update Table Searching Results: \t\t");
        sb.append(DateFormatter.getFormattedDate());
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        if (instrumentData != null) {
            sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
            sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
            sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
        }

        // Each checked match option adds its own line; unchecked options add nothing.
        if (wholeCB.isSelected()) {
            sb.append("Match Criteria: \t" + "Whole Field");
            sb.append(ConstantValues.LINEFEED);
        }

        if (caseCB.isSelected()) {
            sb.append("Match Criteria: \t" + "Case Sensitive");
            sb.append(ConstantValues.LINEFEED);
        }
        // The operator line is always printed, as AND or Or.
        if (andRB.isSelected()) {
            sb.append("Operator Option:        " + "AND");
            sb.append(ConstantValues.LINEFEED);
        } else {
            sb.append("Operator Option:        " + "Or");
            sb.append(ConstantValues.LINEFEED);
        }

        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append("Search condition: ");

        // Blank or missing choices are left out of the conditions.
        if (updatedByCB.getSelectedItem() != null && !((String) updatedByCB.getSelectedItem()).trim().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Update By: \t\t\t");
            subSb.append(((String) updatedByCB.getSelectedItem()).trim());
        }

        // The date line is always added, with None for a blank From and Now for a blank To.
        subSb.append(ConstantValues.LINEFEED);
        subSb.append("Between Dates:\t");
        String fromDate = NVL.nvlTrim((String) fromDateCB.getSelectedItem());
        if (!fromDate.isEmpty()) {
            subSb.append(fromDate);
        } else {
            subSb.append("None");
        }

        subSb.append("\tto:\t");
        if (!StringUtil.isNullOrWs((String) toDateCB.getSelectedItem())) {
            subSb.append(((String) toDateCB.getSelectedItem()).trim());
        } else {
            subSb.append("Now");
        }

        if (!StringUtil.isNullOrWs((String) updateTableCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Update Table Name: \t\t");
            subSb.append(((String) updateTableCB.getSelectedItem()).trim());
        }
        if (!StringUtil.isNullOrWs((String) actionCB.getSelectedItem())) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Action Taken: \t\t\t");
            subSb.append(((String) actionCB.getSelectedItem()).trim());
        }
        if (!descriptionField.getText().isEmpty()) {
            subSb.append(ConstantValues.LINEFEED);
            subSb.append("Description: \t\t\t");
            subSb.append(descriptionField.getText());
        }

        if (!subSb.isEmpty()) {
            sb.append(subSb);
        } else {
            sb.append("None");
        }

        sb.append(ConstantValues.LINEFEED);
        sb.append("-----------------------------------------------------------------------");
        sb.append(ConstantValues.LINEFEED);
        sb.append(ConstantValues.LINEFEED);
        if (resultTable != null && resultTable.getRowCount() > 0) {
            int num = resultTable.getRowCount();
            // numLen is the width of the row-number prefix: the digits of the row count plus two
            // for the dot and a space, so 125 rows gives 5.
            int numLen = Integer.toString(num).length() + 2;

            int firstCL = 0;
            int secondCL = 0;
            int thirdCL = 0;
            int fourthCL = 0;
            int fifthCL = 0;

            // Finds the widest text per column as displayed; cl3 and thirdCL track Table Name
            // (column 3) and cl4 and fourthCL track Action (column 2), matching the print order.
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                int cl1 = resultTable.getValueAt(i, 0).toString().length();
                int cl2 = resultTable.getValueAt(i, 1).toString().length();
                int cl3 = resultTable.getValueAt(i, 3).toString().length();
                int cl4 = resultTable.getValueAt(i, 2).toString().length();
                int cl5 = resultTable.getValueAt(i, 4).toString().length();
                if (cl1 > firstCL) {
                    firstCL = cl1;
                }
                if (cl2 > secondCL) {
                    secondCL = cl2;
                }
                if (cl3 > thirdCL) {
                    thirdCL = cl3;
                }
                if (cl4 > fourthCL) {
                    fourthCL = cl4;
                }
                if (cl5 > fifthCL) {
                    fifthCL = cl5;
                }
            }

            // The rule width adds the prefix, the five widest values and 12 for the three-space
            // gaps after the first four columns.
            int wholeLength = numLen + firstCL + secondCL + thirdCL + fourthCL + fifthCL + 12;

            sb.append("-".repeat(wholeLength));

            sb.append(ConstantValues.LINEFEED);
            // Each header word plus its padding spans its column's width plus three, e.g. Date
            // followed by firstCL - 1 spaces spans firstCL + 3, like the data rows.
            sb.append(" ".repeat(numLen));
            sb.append("Date");
            if (firstCL > 1) {
                sb.append(" ".repeat(firstCL - 1));
            }
            sb.append("By");
            sb.append(" ".repeat(secondCL + 1));
            sb.append("Table Name");
            // Table Name is ten characters, so thirdCL is raised to at least 8 to keep the thirdCL
            // - 7 padding at one space or more; the raised value also widens that column in the
            // data rows. Action is handled the same way with a minimum of 4.
            if (thirdCL < 8) {
                thirdCL = 8;
            }
            sb.append(" ".repeat(thirdCL - 7));
            sb.append("Action");
            if (fourthCL < 4) {
                fourthCL = 4;
            }
            sb.append(" ".repeat(fourthCL - 3));
            sb.append("Description");

            sb.append(ConstantValues.LINEFEED);
            sb.append("-".repeat(wholeLength));
            sb.append(ConstantValues.LINEFEED);
            for (int i = 0; i < resultTable.getRowCount(); i++) {
                sb.append((i + 1));
                sb.append('.');
                int numL = Integer.toString(i + 1).length();
                // Pads the number and dot to numLen characters: with 125 rows, row 1 is followed
                // by three spaces and row 125 by one.
                if (numL < numLen) {
                    sb.append(" ".repeat(numLen - (numL + 1)));
                }
                String date = resultTable.getValueAt(i, 0).toString();
                sb.append(date);
                // Each field is padded to its column's widest value plus three so the next column
                // lines up; the description comes last and is left unpadded.
                sb.append(" ".repeat(firstCL + 3 - date.length()));
                String by = resultTable.getValueAt(i, 1).toString();
                sb.append(by);
                sb.append(" ".repeat(secondCL + 3 - by.length()));
                String tableName = resultTable.getValueAt(i, 3).toString();
                sb.append(tableName);
                sb.append(" ".repeat(thirdCL + 3 - tableName.length()));

                String action = resultTable.getValueAt(i, 2).toString();
                sb.append(action);
                sb.append(" ".repeat(fourthCL + 3 - action.length()));

                sb.append(resultTable.getValueAt(i, 4));

                sb.append(ConstantValues.LINEFEED);
            }

        } else {
            sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
        }

        return sb.toString();
    }
}
