/*
 * Shows an instrument's question names in a table and draws a flow chart of the selected questions
 * on a canvas beside it. One shared frame is created lazily by getFlowFrame; later calls reuse it,
 * reloading the question list only when the instrument changes and then reselecting a question.
 * Any settled row selection sends the selected names to PaintingCanvasPanel and repaints. Clicking
 * a box on the canvas selects its question's row, which redraws the chart. Double-clicking a row
 * finds that question in the main designer tree. The save button writes the canvas to a .jpg file.
 */
package edu.telravel.designer.client.flowchart;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.tables.ListTableModel;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.MainFileChooser;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.IOUtil;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

public final class FlowChartFrame extends javax.swing.JFrame implements java.awt.event.ActionListener {

	/**
	 * Used both as the save button's label and as its action command; actionPerformed compares it
	 * case-insensitively.
	 */
	public static final String SAVE_FLOW_CHART = "Save Flow Chart";

	/**
	 * Lazily created shared frame. The reference is kept after the window is hidden or disposed,
	 * so later calls reuse the same table and canvas.
	 */
	private static FlowChartFrame flowChartFrame = null;

	/**
	 * Question table model.
	 */
	private ListTableModel<String> quexTableModel;
	/**
	 * Question table.
	 */
	private javax.swing.JTable quexTable;

	/**
	 * scroll panel for painting panel.
	 */
	private javax.swing.JScrollPane paintingScrollPane;
	/**
	 * painting panel.
	 */
	private PaintingCanvasPanel paintingPanel;

	/**
	 * Starts at 0, so a first setInstrumentId(0) returns at its same-id guard and loads nothing.
	 */
	private int instrumentId;

	/**
	 * Last file the flow chart was saved to.
	 */
	private File lastFile;

	/**
	 * The first call builds the frame. Later calls reload questions only if the id differs,
	 * reselect qName, and restore an iconified window. Nothing here calls setVisible, so the
	 * caller shows the frame.
	 */
	public static FlowChartFrame getFlowFrame(final int instrumentId, final String qName) {
		if (flowChartFrame == null) {
			flowChartFrame = new FlowChartFrame(instrumentId, qName);
		} else {
			flowChartFrame.setInstrumentId(instrumentId);
			flowChartFrame.setSelectedQName(qName);
			if (flowChartFrame.getState() == Frame.ICONIFIED) {
				flowChartFrame.setState(Frame.NORMAL);
			}
		}
		return flowChartFrame;
	}

	/**
	 * constructor. Not allowed to construct from outside.
	 */
	private FlowChartFrame(final int instrumentId, final String qName) {
		super();
		// Hiding instead of disposing on window close keeps the components alive for the shared
		// instance.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		try {
			// guiInit must run first because both setters use quexTable and quexTableModel. Any
			// failure is only traced, so a partly built frame can still be returned.
			guiInit();
			setInstrumentId(instrumentId);
			setSelectedQName(qName);
		} catch (Exception e) {
			GUI.trace(new Object[] { "UI init failed", e });
		}
	}

	/**
	 * handles events.
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
		final String command = ae.getActionCommand();
		// Commands with no text are ignored.
		if (command == null || command.isEmpty()) {
			return;
		}

		if ("Close".equalsIgnoreCase(command)) {
			this.dispose();
			return;
		}

		// Navigation and saving both need at least one row and a selection. With an empty table,
		// Save shows a message instead of a file dialog.
		int totalRowInTable = quexTable.getRowCount();
		if (totalRowInTable == 0) {
			JOptionPane.showMessageDialog(this, "There are no questions in the instrument.");
			return;
		}

		int[] selectedRowNumArray = quexTable.getSelectedRows();
		if (selectedRowNumArray.length == 0) {
			JOptionPane.showMessageDialog(this, "Please select one or more rows from the table.");
			return;
		}

		// getSelectedRow gives the lowest selected index. changeSelection with both flags false
		// replaces a multi-row selection with one row. Example: with rows 3 to 5 selected, "up"
		// leaves only row 2 selected.
		int selectedRowNum = quexTable.getSelectedRow();
		if ("top".equalsIgnoreCase(command)) {
			if (selectedRowNum > 0) {
				quexTable.changeSelection(0, 0, false, false);
			}
		} else if ("up".equalsIgnoreCase(command)) {
			if (selectedRowNum > 0) {
				quexTable.changeSelection(selectedRowNum - 1, 0, false, false);
			}
		} else if ("down".equalsIgnoreCase(command)) {
			// Bounded by the last index. With 10 rows, "down" on row 9 does nothing.
			if (selectedRowNum < totalRowInTable - 1) {
				quexTable.changeSelection(selectedRowNum + 1, 0, false, false);
			}
		} else if ("bottom".equalsIgnoreCase(command)) {
			if (selectedRowNum < totalRowInTable - 1) {
				quexTable.changeSelection(totalRowInTable - 1, 0, false, false);
			}
		} else if (SAVE_FLOW_CHART.equalsIgnoreCase(command)) {
			JFileChooser fileChooser = getFileChooser();
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			String fileName = fileChooser.getSelectedFile().getPath();
			// The extension check ignores case, so "Chart.JPG" is kept as is, while "chart"
			// becomes "chart.jpg".
			if (!StringUtil.toLower(fileName).endsWith(".jpg")) {
				fileName = fileName + ".jpg";
			}
			File outputFile = new File(fileName);
			if (outputFile.exists()) {
				if (!GUI.confirm(fileName + " already exists. Overwrite?")) {
					return;
				}
			}
			// Stored before writing, so the next chooser starts in this file's folder even if the
			// write fails.
			lastFile = outputFile;
			try {
				paintingPanel.writeCanvasToFile(lastFile);
			} catch (Exception ex) {
				GUI.notifyUser("Failed writing flowchart to disk", this, ex);
			}
		}
	}

	/**
	 * set instrument. If the instrument needs changing, called from outside.
	 * 
	 * @param pInstrumentId
	 *            instrument id
	 */
	public void setInstrumentId(final int pInstrumentId) {
		// The same-id guard avoids fetching the name list again for the instrument already shown.
		if (this.instrumentId == pInstrumentId) {
			return;
		}
		this.instrumentId = pInstrumentId;

		List<String> questionNameList = null;
		// A non-positive id, or a failed fetch, leaves questionNameList null. That null is passed
		// through ListUtil.nvlList before it reaches the model.
		if (pInstrumentId > 0) {
			try {
				questionNameList = new GroupDataClient().getAllNameList(pInstrumentId);
			} catch (Exception ex) {
				GUI.log(ex);
			}
		}// else, it's reset.
		quexTableModel.setDataList(ListUtil.nvlList(questionNameList));
	}

	/**
	 * set default selected question by name.
	 * 
	 * @param qName
	 *            question name
	 */
	public void setSelectedQName(final String qName) {
		// A null or empty name keeps the current selection.
		if (qName == null || qName.isEmpty()) {
			return;
		}
		int index = -1;
		// Case-insensitive linear search; the first matching row wins.
		for (int i = 0; i < quexTable.getRowCount(); i++) {
			String name = NVL.nvlObj(quexTable.getValueAt(i, 0));
			if (name.equalsIgnoreCase(qName)) {
				index = i;
				break;
			}
		}
		// If the name is not found, row 0 is selected instead. Either way the selection listener
		// fires and draws the chart.
		if (index >= 0 && index < quexTable.getRowCount()) {
			quexTable.changeSelection(index, 0, false, false);
		} else {
			// selected question not found, default to 0.
			quexTable.changeSelection(0, 0, false, false);
		}
	}

	/**
	 * called by quex table.
	 */
	private void showFlowChart() {
		int[] selectedRowArray = quexTable.getSelectedRows();
		// Example: 101 selected rows shows the message and leaves the canvas unchanged.
		if (selectedRowArray.length > 100) {
			// limit the number of questions drawn at once.
			JOptionPane.showMessageDialog(this, "Please select up to 100 questions from the table.");
			return;
		}
		List<String> selectedQNameList = new ArrayList<String>();
		for (int selectedIndex : selectedRowArray) {
			selectedQNameList.add(NVL.nvlObj(quexTable.getValueAt(selectedIndex, 0)));
		}

		// The instrument and names must be set before paintCanvas. revalidate lets the scroll pane
		// pick up the canvas's new size.
		paintingPanel.setInstrumentId(instrumentId);
		paintingPanel.setSelectedQNameList(selectedQNameList);
		paintingPanel.paintCanvas();
		paintingScrollPane.revalidate();
		repaint();
	}

	@Nonnull
	private javax.swing.JFileChooser getFileChooser() {
		JFileChooser fileChooser = MainFileChooser.getFileChooser();
		// JFileChooser uses the parent folder when given a file, and its default folder when given
		// null on the first save.
		fileChooser.setCurrentDirectory(lastFile);
		fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(final File f) {
				// Directories are accepted so the user can browse into them; otherwise only .jpg
				// files are listed.
				return f.isDirectory() || IOUtil.hasExt(f, new String[] { "jpg" });
			}

			@Override
			public String getDescription() {
				return "image file";
			}
		});
		return fileChooser;
	}

	/**
	 * initialize GUI.
	 */
	private void guiInit() {
		this.setTitle("Flow Chart...");
		this.setSize(1100, 600);

		// west buttons
		javax.swing.JButton topButton = new javax.swing.JButton();
		topButton.setIcon(ImageIconStore.getImageIcon("top.gif"));
		topButton.setActionCommand("top");
		topButton.addActionListener(this);
		topButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		topButton.setAlignmentX((float) 0.5);
		topButton.setAlignmentY((float) 0.0);

		javax.swing.JButton upButton = new javax.swing.JButton();
		upButton.setIcon(ImageIconStore.getImageIcon("up.gif"));
		upButton.setActionCommand("up");
		upButton.addActionListener(this);
		upButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		upButton.setAlignmentX((float) 0.5);
		upButton.setAlignmentY((float) 0.0);

		javax.swing.JButton downButton = new javax.swing.JButton();
		downButton.setIcon(ImageIconStore.getImageIcon("down.gif"));
		downButton.setActionCommand("down");
		downButton.addActionListener(this);
		downButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		downButton.setAlignmentX((float) 0.5);
		downButton.setAlignmentY((float) 0.0);

		javax.swing.JButton bottomButton = new javax.swing.JButton();
		bottomButton.setIcon(ImageIconStore.getImageIcon("bottom.gif"));
		bottomButton.setActionCommand("bottom");
		bottomButton.addActionListener(this);
		bottomButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
		bottomButton.setAlignmentX((float) 0.5);
		bottomButton.setAlignmentY((float) 0.0);

		javax.swing.JPanel quexNaviButtonPanel = new javax.swing.JPanel();
		quexNaviButtonPanel.setLayout(new VerticalFlowLayout());
		quexNaviButtonPanel.add(topButton);
		quexNaviButtonPanel.add(upButton);
		quexNaviButtonPanel.add(downButton);
		quexNaviButtonPanel.add(bottomButton);

		javax.swing.JButton saveFlowChartButton = new javax.swing.JButton(SAVE_FLOW_CHART);
		saveFlowChartButton.setActionCommand(SAVE_FLOW_CHART);
		saveFlowChartButton.addActionListener(this);

		javax.swing.JButton closeButton = new javax.swing.JButton("     Close     ");
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);

		quexTableModel = new ListTableModel<String>("Question");
		quexTable = new javax.swing.JTable(quexTableModel);

		javax.swing.ListSelectionModel rowSM = quexTable.getSelectionModel();
		// Adjusting events are skipped, so a drag selection draws once when it settles. An empty
		// selection leaves the last chart in place.
		rowSM.addListSelectionListener(e -> {
			if (e.getValueIsAdjusting()) {
				return;
			}

			ListSelectionModel lsm = (ListSelectionModel) e.getSource();
			if (!lsm.isSelectionEmpty()) {
				showFlowChart();
			}
		});
		quexTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent me) {
				// mousePressed counts clicks, so the second press of a double-click triggers the
				// lookup.
				if (me.getClickCount() >= 2) {
					// locate selected question in the main tree.
					MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
					JTable table = (JTable) me.getSource();
					int row = table.rowAtPoint(me.getPoint());
					String qName = NVL.nvlObj(table.getValueAt(row, 0));
					if (mainFrame != null) {
						if (mainFrame.getState() == Frame.ICONIFIED) {
							mainFrame.setState(Frame.NORMAL);
						}
		                // The node is looked up by instrument, QUESTION type and name. If no node
		                // matches, the main tree's selection is unchanged.
		                DesignerTreeNode questionNode = mainFrame.getTree().findNodeByData(instrumentId, DesignerData.QUESTION, qName);
						if (questionNode != null) {
							mainFrame.setCurrentTreeNode(questionNode);
						}
					}
				}
			}
		});
		javax.swing.JScrollPane quexTableScrollPane = new javax.swing.JScrollPane(quexTable);

		javax.swing.JPanel westQuexPanel = new javax.swing.JPanel();
		westQuexPanel.setPreferredSize(new java.awt.Dimension(250, 600));
		westQuexPanel.setLayout(new BorderLayout());
		westQuexPanel.add(quexTableScrollPane, BorderLayout.CENTER);
		westQuexPanel.add(quexNaviButtonPanel, BorderLayout.WEST);

		// center
		paintingPanel = new PaintingCanvasPanel();
		paintingPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				// Maps the click point to a drawn question box. Selecting its row fires the
				// selection listener, which redraws the chart for that single question.
				QuexRectangleRecord record = paintingPanel.getQuexRectangleRecordByXY(e.getX(), e.getY());
				int index = -1;
				if (record != null) {
					String qName = NVL.nvl(record.getQName());
					for (int i = 0; i < quexTable.getRowCount(); i++) {
						Object o = quexTable.getValueAt(i, 0);
						if (o != null && o.toString().equalsIgnoreCase(qName)) {
							index = i;
							break;
						}
					}
				}
				// Clicks outside a box, or on a question not listed in the table, leave the
				// selection unchanged.
				if (index >= 0) {
					quexTable.changeSelection(index, 0, false, false);
				}
			}
		});
		paintingPanel.setBackground(Color.WHITE);
		GUI.setCursor(paintingPanel, Cursor.HAND_CURSOR);

		paintingScrollPane = new javax.swing.JScrollPane(paintingPanel);
		// Sets the vertical scroll step to 10 pixels per unit.
		paintingScrollPane.getVerticalScrollBar().setUnitIncrement(10);

		javax.swing.JSplitPane centerPanel = new javax.swing.JSplitPane(JSplitPane.HORIZONTAL_SPLIT, westQuexPanel, paintingScrollPane);
		centerPanel.setOneTouchExpandable(true);
		centerPanel.setDividerLocation(200);

		// south.
		javax.swing.JPanel southButtonPanel = new javax.swing.JPanel();
		southButtonPanel.setLayout(new FlowLayout());
		southButtonPanel.add(saveFlowChartButton);
		southButtonPanel.add(closeButton);

		getContentPane().setLayout(new java.awt.BorderLayout());
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(southButtonPanel, BorderLayout.SOUTH);
	}

}
