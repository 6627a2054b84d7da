/*
 * Builds a Swing form for searching one instrument's jumps by min/max range, goto target and
 * description, and shows the matching question names in a sortable one-column table below the
 * form. fillData stores the instrument and calls reset, which clears the form and runs a query
 * with no jump criteria through initializeResultTable. That first call also creates the table and
 * its model, so fillData with non-null data must run before submit. submit validates the range
 * fields, builds SearchParams from the form and replaces the table data; both query paths cap the
 * list and show the row count in the result border. Double-clicking a row selects that question in
 * the main frame's tree, and getResultReport writes the current criteria and visible rows as text.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.customComponent.PopupListener;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.customComponent.tables.TriStateTableRowSorter;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.search.SearchParams;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.DateFormatter;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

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
import javax.swing.ListSelectionModel;
import javax.swing.text.JTextComponent;

import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Uses mainFrame, searchFrame, designerDataClient and searchClient from DesignerSearchPanel; all
 * four are handed to the super constructor.
 */
public class SearchJumpPanel extends DesignerSearchPanel
{
	private final JPanel topPanel = new JPanel(new BorderLayout());
	private final JPanel bottomPanel = new JPanel(new BorderLayout());
	private final JPanel cPanel = new JPanel(new BorderLayout());
	private final JPanel westPanel = new JPanel(new VerticalFlowLayout());
	private final JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 3,3));
	private final JPanel centerPanel = new JPanel(new VerticalFlowLayout());
	private final JPanel eastPanel = new JPanel(new VerticalFlowLayout(0, 2, 5, true, false));
	private final JPanel valuePairPanel = new JPanel(new GridBagLayout());
	private final JScrollPane jumpsScrollPane = new JScrollPane();
	private final JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	private final JLabel jumpValueLabel = new JLabel("[Jump Min, Jump Max]:");
	private final JLabel jumpGotoLabel = new JLabel("Jump Goto:");
	private final JLabel jDescriptionLabel = new JLabel("Jump Description:");
	private final JLabel commaLabel = new JLabel(" , ");
	private final JTextField lowValueField = new JTextField("");
	private final JTextField highValueField = new JTextField("");
	private final JTextField jumpGotoField = new JTextField();
	private final JTextField jDescriptionField = new JTextField();
	private final JCheckBox wholeCB = new JCheckBox("Whole Field");
	private final JCheckBox caseCB = new JCheckBox("Case Sensitive");
	private final JLabel operatorLabel = new JLabel("Operator Option:");
	private final JRadioButton andRB = new JRadioButton("And", true);
	private final JRadioButton orRB = new JRadioButton("Or");
	private final ButtonGroup operatorGroup = new ButtonGroup();
	private final JLabel orderLabel = new JLabel("Order Results In:");
	private final ButtonGroup orderGroup = new ButtonGroup();
	private final JRadioButton qOrderRB = new JRadioButton("QOrder", true);
	private final JRadioButton qNameRB = new JRadioButton("QName");
	private final JButton resetButton = new JButton();
	private final JButton submitButton = new JButton();
	/**
	 * Created together with resultTable on the first initializeResultTable call that has
	 * instrument data, and null before that, which is why cleanUpData checks it.
	 */
	private ListTableModel<String> listTableModel;
	private JTable resultTable;
	/**
	 * Instrument whose jumps are searched; only fillData sets it, and while it is null both
	 * initializeResultTable and submit return without querying.
	 */
	private InstrumentData instrumentData;

	public SearchJumpPanel(final MainDesignerFrame mainFrame, final JFrame searchFrame, final DesignerDataClient designerDataClient, final SearchClient searchClient)
	{
		super(mainFrame, searchFrame, designerDataClient, searchClient);

		try
		{
			// guiInit must run before setLimitAndFlag, because setLimitAndFlag replaces the goto
			// field's document that guiInit installs; an exception from either is logged and
			// leaves the panel partly built.
			guiInit();
			setLimitAndFlag();
		}
		catch (Exception e)
		{
			GUI.log(e);
		}
	}

	/**
	 * The stored instrument feeds every later query, and reset reloads the result table for it
	 * straight away.
	 */
	public void fillData(final InstrumentData instrumentData)
	{
		this.instrumentData = instrumentData;
		reset();
	}

	/**
	 * Empties the model but keeps the table, so a later reset or submit refills the same table.
	 */
	public void cleanUpData()
	{
		if (listTableModel != null)
			listTableModel.removeAllData();
	}

	private void guiInit()
	{
		// The form goes into the top of a vertical split pane and the results scroll pane into the
		// bottom; the divider at 280 matches topPanel's fixed height of 280 pixels.
		setLayout(new BorderLayout());

		jSplitPane1.setMinimumSize(new Dimension(402, 550));
		jSplitPane1.setPreferredSize(new Dimension(402, 550));
		jSplitPane1.setDividerSize(10);
		jSplitPane1.setDividerLocation(280);
		jSplitPane1.setOneTouchExpandable(true);
		valuePairPanel.setPreferredSize(new Dimension(233, 21));
		resetButton.setPreferredSize(new Dimension(87, 23));

		// The min field, the comma label and the max field share one row; both fields have weight
		// 1.0, so they split any extra width while the comma keeps its size.
		valuePairPanel.add(lowValueField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                                         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		valuePairPanel.add(commaLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
		                                                      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		valuePairPanel.add(highValueField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
		                                                          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		westPanel.setPreferredSize(new Dimension(133, 140));
		resetButton.setMargin(new Insets(0, 0, 0, 0));
		resetButton.setPreferredSize(new Dimension(87, 23));
		resetButton.setText("Reset Form");
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				reset();
			}
		});
		submitButton.setMargin(new Insets(0, 0, 0, 0));
		submitButton.setPreferredSize(new Dimension(87, 23));
		submitButton.setText("Submit Search");
		submitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				submit();
			}
		});
		topPanel.setMaximumSize(new Dimension(2147483647, 280));
		topPanel.setMinimumSize(new Dimension(400, 280));
		topPanel.setPreferredSize(new Dimension(400, 280));
		centerPanel.setMaximumSize(new Dimension(32767, 160));
		centerPanel.setMinimumSize(new Dimension(133, 140));
		centerPanel.setPreferredSize(new Dimension(137, 140));

		jumpGotoField.setMaximumSize(new Dimension(2147483647, 21));
		jumpGotoField.setMinimumSize(new Dimension(4, 21));
		jumpGotoField.setPreferredSize(new Dimension(177, 21));
		// setLimitAndFlag replaces this document right after guiInit returns.
		jumpGotoField.setDocument(new UpperCaseDocument(64));
		jumpGotoField.setText("");

		jDescriptionField.setMaximumSize(new Dimension(2147483647, 21));
		jDescriptionField.setMinimumSize(new Dimension(4, 21));
		jDescriptionField.setPreferredSize(new Dimension(177, 21));
		jDescriptionField.setText("");
		cPanel.setMinimumSize(new Dimension(340, 200));
		cPanel.setPreferredSize(new Dimension(340, 200));
		jumpsScrollPane.setMaximumSize(new Dimension(180, 32767));
		jumpsScrollPane.setMinimumSize(new Dimension(180, 24));
		jumpsScrollPane.setPreferredSize(new Dimension(180, 4));
		bottomPanel.setMaximumSize(new Dimension(2147483647, 400));
		bottomPanel.setMinimumSize(new Dimension(295, 400));
		bottomPanel.setPreferredSize(new Dimension(564, 400));
		eastPanel.setPreferredSize(new Dimension(110, 280));

		add(jSplitPane1, BorderLayout.CENTER);
		jSplitPane1.add(topPanel, "top");
		topPanel.add(cPanel, BorderLayout.CENTER);
		cPanel.add(westPanel, BorderLayout.WEST);
		jumpValueLabel.setPreferredSize(new Dimension(128, 21));
		westPanel.add(jumpValueLabel);
		jumpGotoLabel.setPreferredSize(new Dimension(95, 21));
		westPanel.add(jumpGotoLabel);
		jDescriptionLabel.setPreferredSize(new Dimension(95, 21));
		westPanel.add(jDescriptionLabel);
		cPanel.add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(valuePairPanel);
		centerPanel.add(jumpGotoField);
		centerPanel.add(jDescriptionField);
		topPanel.add(eastPanel, BorderLayout.EAST);

		final JLabel matchLabel = new JLabel("Match Criteria:");
		eastPanel.add(matchLabel);
		wholeCB.setMargin(new Insets(0, 0, 0, 0));
		eastPanel.add(wholeCB);
		caseCB.setMargin(new Insets(0, 0, 0, 0));
		eastPanel.add(caseCB);
		andRB.setToolTipText("AND all search terms, coming soon");
		orRB.setToolTipText("OR all search terms, coming soon");
		andRB.setPreferredSize(new Dimension(78, 15));
		orRB.setPreferredSize(new Dimension(78, 15));

		// The group makes And and Or mutually exclusive, and reset reselects And.
		operatorGroup.add(andRB);
		operatorGroup.add(orRB);

		eastPanel.add(Box.createVerticalStrut(4));
		eastPanel.add(operatorLabel);
		eastPanel.add(andRB);
		eastPanel.add(orRB);
		eastPanel.add(orderLabel);
		qOrderRB.setMargin(new Insets(0, 0, 0, 0));
		orderGroup.add(qOrderRB);
		qNameRB.setMargin(new Insets(0, 0, 0, 0));
		orderGroup.add(qNameRB);
		eastPanel.add(qOrderRB);
		eastPanel.add(qNameRB);
		topPanel.add(southPanel, BorderLayout.SOUTH);
		southPanel.add(submitButton);
		southPanel.add(Box.createHorizontalStrut(8));
		southPanel.add(resetButton);
		jSplitPane1.add(bottomPanel, "bottom");
		bottomPanel.add(jumpsScrollPane, BorderLayout.CENTER);
		jumpsScrollPane.getViewport().add(resultTable);

		eastPanel.setBorder(BorderFactory.createTitledBorder("Options"));
		cPanel.setBorder(BorderFactory.createTitledBorder("Specify one or more search terms"));
		bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set"));
	}

	/**
	 * Loads the default result list for the current instrument. Only the instrument id, the three
	 * match flags and QOrder ordering are sent, with no jump range, goto or description keys. A
	 * failed search is logged, and ListUtil.nvlList then turns the null into an empty list.
	 */
	private void initializeResultTable()
	{
		if (instrumentData == null)
			return;

		SearchParams searchParams = new SearchParams();
		searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
		setSearchFlags(searchParams);
		searchParams.setValue(SearchParams.ORDER_BY_QORDER_FLAG, true);

		List<String> qNameList = null;
		try
		{
			qNameList = searchClient.searchJump(searchParams);
		}
		catch (Exception ex)
		{
			GUI.log(ex);
		}
		qNameList = ListUtil.nvlList(qNameList);

		boolean overLimit = false;
		// When more than 10,000 names come back, the entry at index 10,000 is removed and the
		// title is marked as limited. For example, 10,001 results leave 10,000 rows, and the
		// border reads "Result Set (Limited to 10000 records)".
		if (qNameList.size() > 10_000)
		{
			qNameList.remove(10_000);
			overLimit = true;
		}

		// The first call builds the table, its sorter and the mouse listener; later calls only
		// swap the data, so the listener is attached once.
		if (resultTable == null)
		{
			listTableModel = new ListTableModel<>(qNameList, "Question Name");
			resultTable = new JTable(listTableModel);
			resultTable.setRowSorter(new TriStateTableRowSorter(listTableModel));
			resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resultTable.getTableHeader().setReorderingAllowed(false);
			jumpsScrollPane.getViewport().add(resultTable, null);

			// Double-click on a question name selects that question in the main tree
			resultTable.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(final MouseEvent me)
				{
					// getSelectedRow and getValueAt both work in view indices, so the name read
					// matches the clicked row even after the user has sorted the table.
					int row = resultTable.getSelectedRow();
					if (row > -1 && me.getClickCount() == 2)
					{
						// Restores and shows the main window so that the tree selection made below
						// can be seen.
						if (mainFrame.getState() == JFrame.ICONIFIED)
							mainFrame.setState(JFrame.NORMAL);

						mainFrame.setVisible(true);

						final String qName = NVL.nvlObj(resultTable.getValueAt(row, 0));
						// Uses instrument id 0 when no instrument data is held.
						final int instrumentId = (instrumentData == null ? 0 : instrumentData.getInstrumentId());
						try
						{
							// The name is turned into a question id, and both are used to find the
							// tree node; if no node matches, the selection stays as it is, and
							// lookup errors are only logged.
							final int qNum = designerDataClient.getIdByName(instrumentId, DesignerData.QUESTION, qName);
							DesignerTreeNode questionNode = mainFrame.getTree().findNodeByData(instrumentId, "", DesignerData.QUESTION, qNum, qName, "");
							if (questionNode != null)
								mainFrame.setCurrentTreeNode(questionNode);
						}
						catch (Exception ex)
						{
							GUI.log(ex);
						}
					}
				}
			});
		}
		else
		{
			// Clears the selection before the data is swapped, so no row from the old list stays
			// selected.
			resultTable.clearSelection();
			listTableModel.setDataList(qNameList);
		}

		bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + qNameList.size() + " records)"));
	}

	/**
	 * Puts every criterion back to its default (empty fields, both match boxes off, And, QOrder)
	 * before reloading, so the default query sends whole-field false, case-sensitive false and AND
	 * true. The search frame shows the wait cursor while this runs.
	 */
	private void reset()
	{
		GUI.setWaitCursor(searchFrame);
		lowValueField.setText("");
		highValueField.setText("");
		jumpGotoField.setText("");
		jDescriptionField.setText("");
		wholeCB.setSelected(false);
		caseCB.setSelected(false);
		andRB.setSelected(true);
		qOrderRB.setSelected(true);
		initializeResultTable();
		GUI.setDefaultCursor(searchFrame);
	}

	/**
	 * The goto field gets an UpperCaseNoSpaceDocument(64) and the description a
	 * LimitCharactersDocument(400); the min and max fields keep their default documents.
	 */
	private void setLimitAndFlag()
	{
		// Limit max length and set upper case flag
		jumpGotoField.setDocument(new UpperCaseNoSpaceDocument(64));

		jDescriptionField.setDocument(new LimitCharactersDocument(400));

		// Register popup menu to text components
		PopupListener.register(new JTextComponent[] { lowValueField, highValueField, jumpGotoField, jDescriptionField });

	}

	/**
	 * Runs a filtered search. It relies on fillData with non-null data having already created
	 * resultTable and listTableModel, because it uses both without a null check.
	 */
	private void submit()
	{
		if (instrumentData == null)
			return;

		submitButton.requestFocusInWindow();
		// True when QOrder is selected, false when QName is.
		final boolean qOrderFlag = qOrderRB.isSelected();

		// Min, max and goto are trimmed, but the description is sent as typed.
		final String jumpMin = lowValueField.getText().trim();
		final String jumpMax = highValueField.getText().trim();

		final String jumpGoto = jumpGotoField.getText().trim();

		final String jumpDes = jDescriptionField.getText();

		// check numeric
		if (!jumpMin.isEmpty())
		{
			// An empty bound is allowed and skips the check. A non-empty one must parse as a
			// double: "2.5" or "1e3" pass, while "5a" shows a message, focuses and selects the
			// field, and stops before any search. The text is sent, not the parsed number.
			try
			{
				Double.parseDouble(jumpMin);
			}
			catch (NumberFormatException nfe)
			{
				JOptionPane.showMessageDialog(searchFrame, "Please enter a number in the jump min. field.");
				lowValueField.requestFocusInWindow();
				lowValueField.selectAll();
				return;
			}
		}

		// Runs the same check for max; min is checked first, so at most one message appears per
		// submit.
		if (!jumpMax.isEmpty())
		{
			try
			{
				Double.parseDouble(jumpMax);
			}
			catch (NumberFormatException nfe)
			{
				JOptionPane.showMessageDialog(searchFrame, "Please enter a number in the jump max. field.");
				highValueField.requestFocusInWindow();
				highValueField.selectAll();
				return;
			}
		}

		// The wait cursor starts only after validation, so the early returns never leave it set; a
		// failed search is caught and logged, so the code still reaches the cursor reset at the
		// end.
		GUI.setWaitCursor(searchFrame);

		SearchParams searchParams = new SearchParams();
		searchParams.setValue(SearchParams.INSTRUMENT_ID, instrumentData.getInstrumentId());
		searchParams.setValue(SearchParams.JUMP_MIN, jumpMin);
		searchParams.setValue(SearchParams.JUMP_MAX, jumpMax);
		searchParams.setValue(SearchParams.JUMP_GOTO, jumpGoto);
		searchParams.setValue(SearchParams.JUMP_DESCRIPTION, jumpDes);
		// Match flags come from the same helper as the default query, so both paths send them in
		// the same way.
		setSearchFlags(searchParams);
		searchParams.setValue(SearchParams.ORDER_BY_QORDER_FLAG, qOrderFlag);

		List<String> qNameList = null;
		try
		{
			qNameList = searchClient.searchJump(searchParams);
		}
		catch (Exception ex)
		{
			GUI.log(ex);
		}
		qNameList = ListUtil.nvlList(qNameList);

		boolean overLimit = false;
		// Uses the same 10,000-row cap and title format as initializeResultTable.
		if (qNameList.size() > 10_000)
		{
			qNameList.remove(10_000);
			overLimit = true;
		}

		resultTable.clearSelection();
		listTableModel.setDataList(qNameList);
		bottomPanel.setBorder(BorderFactory.createTitledBorder("Result Set (" + (overLimit ? "Limited to " : "") + qNameList.size() + " records)"));

		GUI.setDefaultCursor(searchFrame);
	}

	/**
	 * Builds a plain-text report with a header carrying the current date, the instrument names,
	 * the chosen options, a criteria section and a numbered list of result rows. Values are read
	 * from the widgets as they are now, which may differ from those used in the last search.
	 */
	public String getResultReport()
	{
		final StringBuilder sb = new StringBuilder(1024);
		final StringBuilder subSb = new StringBuilder(256);
		sb.append("Jump Table Searching Results: \t\t");
		sb.append(DateFormatter.getFormattedDate());
		sb.append(ConstantValues.LINEFEED);
		sb.append(ConstantValues.LINEFEED);

		if (instrumentData != null)
		{
			sb.append("Cohort:     \t\t").append(instrumentData.getCohortName()).append(ConstantValues.LINEFEED);
			sb.append("Round:      \t\t").append(instrumentData.getRoundName()).append(ConstantValues.LINEFEED);
			sb.append("Instrument: \t\t").append(instrumentData.getInstrumentName()).append(ConstantValues.LINEFEED);
		}

		// Each checked match box adds its own "Match Criteria" line, and unchecked boxes add none.
		if (wholeCB.isSelected())
		{
			sb.append("Match Criteria: \t");
			sb.append("Whole Field");
			sb.append(ConstantValues.LINEFEED);
		}

		if (caseCB.isSelected())
		{
			sb.append("Match Criteria: \t");
			sb.append("Case Sensitive");
			sb.append(ConstantValues.LINEFEED);
		}

		if (andRB.isSelected())
		{
			sb.append("Operator Option:        AND");
			sb.append(ConstantValues.LINEFEED);
		}
		else
		{
			sb.append("Operator Option:        Or");
			sb.append(ConstantValues.LINEFEED);
		}

		// The button group and its QOrder default keep one of the two order buttons selected, so
		// one label follows.
		sb.append("Order result by: \t");
		if (qOrderRB.isSelected())
			sb.append("QOrder");

		if (qNameRB.isSelected())
			sb.append("QName");

		sb.append(ConstantValues.LINEFEED);

		sb.append("-----------------------------------------------------------------------");
		sb.append(ConstantValues.LINEFEED);

		sb.append("Search condition: ");

		// Each non-empty criterion adds a line to subSb; min and max are tested and printed
		// trimmed, goto and description as typed. If none is set, "Search condition: None" is
		// written instead.
		if (!lowValueField.getText().trim().isEmpty())
		{
			subSb.append(ConstantValues.LINEFEED);
			subSb.append("Jump Min: \t\t");
			subSb.append(lowValueField.getText().trim());
		}
		if (!highValueField.getText().trim().isEmpty())
		{
			subSb.append(ConstantValues.LINEFEED);
			subSb.append("Jump Max: \t\t");
			subSb.append(highValueField.getText().trim());
		}
		if (!jumpGotoField.getText().isEmpty())
		{
			subSb.append(ConstantValues.LINEFEED);
			subSb.append("Jump Goto: \t\t");
			subSb.append(jumpGotoField.getText());
		}
		if (!jDescriptionField.getText().isEmpty())
		{
			subSb.append(ConstantValues.LINEFEED);
			subSb.append("Jump Description: \t");
			subSb.append(jDescriptionField.getText());
		}

		if (!subSb.isEmpty())
		{
			sb.append(subSb);
		}
		else
		{
			sb.append("None");
		}

		sb.append(ConstantValues.LINEFEED);
		sb.append("-----------------------------------------------------------------------");
		sb.append(ConstantValues.LINEFEED);
		sb.append(ConstantValues.LINEFEED);

		// Rows are read in view order, so the list follows any sort the user has applied;
		// numbering starts at 1.
		if (resultTable != null && resultTable.getRowCount() > 0)
		{
			sb.append("Question Name:");
			sb.append(ConstantValues.LINEFEED);

			for (int i = 0; i < resultTable.getRowCount(); i++)
			{
				sb.append(i + 1);
				sb.append(". ");
				sb.append(resultTable.getValueAt(i, 0).toString());
				sb.append(ConstantValues.LINEFEED);
			}
		}
		else
		{
			sb.append("There is no record in result table.").append(ConstantValues.LINEFEED);
		}

		return sb.toString();
	}

	/**
	 * Copies the whole-field, case-sensitive and And choices into the params; choosing Or is sent
	 * as AND_FLAG false.
	 */
	private void setSearchFlags(final SearchParams searchParams)
	{
		searchParams.setValue(SearchParams.WHOLE_FIELD_FLAG, wholeCB.isSelected());
		searchParams.setValue(SearchParams.CASE_SENSITIVE_FLAG, caseCB.isSelected());
		searchParams.setValue(SearchParams.AND_FLAG, andRB.isSelected());
	}
}
