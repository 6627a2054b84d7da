/*
 * Builds the roster editing panel out of nested BorderLayout, VerticalFlowLayout and CardLayout
 * panels. The top holds the roster name, a print-log box and a header field; the middle holds a
 * two-column question table with move buttons; the bottom holds a wrapping description area.
 * Controls and the table model are package-visible so RosterUiPresenter can fill them, read them
 * and wire the move buttons. The constructor lays out the panel first and then installs length and
 * case limits on the text components. Each of the three rows has an 89-pixel left column and a
 * 70-pixel right spacer, which keeps the sections aligned.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.document.LimitCharactersDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.customComponent.tables.ReadOnlyTableModel;
import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import oracle.jdeveloper.layout.VerticalFlowLayout;

class RosterUiView extends JPanel {
	private final BorderLayout borderLayout2 = new BorderLayout();
	private final JPanel northPanel = new JPanel(new BorderLayout());
	private final JPanel wNorthPanel = new JPanel(new VerticalFlowLayout(2, 0,
			0, true, true));
	private final JPanel cNorthPanel = new JPanel(new VerticalFlowLayout(0, 0,
			0, true, true));
	private final JPanel cNorthPaneltop = new JPanel(new BorderLayout());
	private final JPanel eNorthPanel = new JPanel();
	private final JPanel centerPanel = new JPanel(new BorderLayout());
	private final CardLayout center1CL = new CardLayout();
	private final JPanel center1Cards = new JPanel(center1CL);
	private final JPanel center1Panel = new JPanel(new BorderLayout());
	private final JPanel noCenter1Panel = new JPanel();
	private final JPanel center2Panel = new JPanel(new BorderLayout());
	private final JPanel wCenter1Panel = new JPanel();
	private final JPanel cCenter1Panel = new JPanel(new BorderLayout());
	private final JPanel eCenter1Panel = new JPanel();
	private final JPanel wCenter2Panel = new JPanel(new VerticalFlowLayout(0, 0,
			0, false, false));
	private final JPanel cCenter2Panel = new JPanel(new BorderLayout());
	private final JPanel eCenter2Panel = new JPanel();
	private final JScrollPane rosterQTablePane = new JScrollPane();
	private final JScrollPane cSouthScrollPane = new JScrollPane();

	private final JLabel descriptionLabel = new JLabel();
	private final JLabel headerLabel = new JLabel();
	private final JLabel rNameLabel = new JLabel();

	/**
	 * Package-visible for RosterUiPresenter, which reads and writes these components and enables
	 * or disables them by privilege level.
	 */
	final JTextArea rosterDescriptionPane = new JTextArea();
	final JTextField rosterNameField = new JTextField();
	final JTextField rosterHeaderField = new JTextField();
	final JCheckBox printLogP = new JCheckBox();
	final JButton topButton = new JButton();
	final JButton upButton = new JButton();
	final JButton downButton = new JButton();
	final JButton bottomButton = new JButton();
	final JButton addButton = new JButton();
	final JButton insertButton = new JButton();
	final JButton deleteButton = new JButton();

	/**
	 * RosterUiPresenter puts QuestionData objects in column 0 and header text in column 1. It also
	 * relabels column 1 with the current language.
	 */
	final DefaultTableModel rosterQTableModel = new ReadOnlyTableModel(new String[]{"Field Name", "Field Header"});

	final JTable rosterQTable = new JTable(rosterQTableModel);

	/**
	 * setLimitAndFlag runs only if guiInit completes. An exception from either is logged and
	 * leaves the panel partly set up.
	 */
	RosterUiView() {

		try {
			guiInit();
			setLimitAndFlag();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	private void guiInit() {

		// A 30-pixel strut placed above the move buttons in wCenter1Panel's Y-axis box.
		final Component topStrut = Box.createVerticalStrut(30);
		
		setLayout(borderLayout2);
		setMaximumSize(new Dimension(600, 600));

		descriptionLabel.setPreferredSize(new Dimension(70, 21));
		descriptionLabel.setText("Description:");

		// An X alignment of 0.5 centres a component horizontally within a Y-axis BoxLayout column.
		insertButton.setAlignmentX((float) 0.5);
		insertButton.setAlignmentY((float) 0.0);

		GUI.setAllSizes(insertButton, new Dimension(47, 27));
		insertButton.setMargin(new Insets(2, 2, 2, 2));
		insertButton.setText("Insert");

		addButton.setAlignmentX((float) 0.5);
		addButton.setAlignmentY((float) 0.0);

		GUI.setAllSizes(addButton, new Dimension(47, 27));
		addButton.setMargin(new Insets(2, 2, 2, 2));
		addButton.setText("Add");

		deleteButton.setAlignmentX((float) 0.5);
		deleteButton.setAlignmentY((float) 0.0);

		GUI.setAllSizes(deleteButton, new Dimension(47, 27));
		deleteButton.setMargin(new Insets(2, 2, 2, 2));
		deleteButton.setText("Delete");

		// A Y-axis BoxLayout stacks the strut and the four move buttons top to bottom. Their 0.5 X
		// alignment centres them in the 89-pixel column.
		wCenter1Panel.setLayout(new BoxLayout(wCenter1Panel, BoxLayout.Y_AXIS));

		rosterNameField.setMinimumSize(new Dimension(177, 21));
		rosterNameField.setPreferredSize(new Dimension(177, 21));

		printLogP.setMargin(new Insets(0, 0, 0, 0));
		printLogP.setText("Print Log");

		rosterHeaderField.setMinimumSize(new Dimension(433, 21));
		rosterHeaderField.setPreferredSize(new Dimension(433, 21));

		headerLabel.setPreferredSize(new Dimension(80, 21));
		headerLabel.setText("Header:");

		rNameLabel.setPreferredSize(new Dimension(80, 21));
		rNameLabel.setText("Roster Name:");

		topButton.setIcon(ImageIconStore.getImageIcon("top.gif"));
		topButton.setToolTipText("Move to the top");
		topButton.setMargin(new Insets(2, 2, 2, 2));
		topButton.setAlignmentX((float) 0.5);
		topButton.setAlignmentY((float) 0.0);

		upButton.setIcon(ImageIconStore.getImageIcon("up.gif"));
		upButton.setToolTipText("Move up one row");
		upButton.setMargin(new Insets(2, 2, 2, 2));
		upButton.setAlignmentX((float) 0.5);
		upButton.setAlignmentY((float) 0.0);
		
		downButton.setIcon(ImageIconStore.getImageIcon("down.gif"));
		downButton.setToolTipText("Move down one row");
		downButton.setMargin(new Insets(2, 2, 2, 2));
		downButton.setAlignmentX((float) 0.5);
		downButton.setAlignmentY((float) 0.0);
		
		bottomButton.setIcon(ImageIconStore.getImageIcon("bottom.gif"));
		bottomButton.setToolTipText("Move to the bottom");
		bottomButton.setMargin(new Insets(2, 2, 2, 2));
		bottomButton.setAlignmentX((float) 0.5);
		bottomButton.setAlignmentY((float) 0.0);

		rosterQTable.createDefaultColumnsFromModel();
		rosterQTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rosterQTable.getTableHeader().setReorderingAllowed(false);
		rosterQTablePane.getViewport().add(rosterQTable, null);
		add(northPanel, BorderLayout.NORTH);
		// The 42-pixel height fits two 21-pixel rows: the name field with the print-log box, and
		// the header field below it. The width of 4 has no effect, because BorderLayout stretches
		// NORTH to the full width.
		northPanel.setPreferredSize(new Dimension(4, 42));
		northPanel.add(wNorthPanel, BorderLayout.WEST);
		// This 89-pixel width matches wCenter1Panel and wCenter2Panel, so the labels, move buttons
		// and description label share one left column.
		wNorthPanel.setPreferredSize(new Dimension(89, 42));
		wNorthPanel.add(rNameLabel, null);
		wNorthPanel.add(headerLabel, null);
		northPanel.add(cNorthPanel, BorderLayout.CENTER);
		cNorthPanel.add(cNorthPaneltop, null);
		cNorthPaneltop.setPreferredSize(new Dimension(4, 21));
		cNorthPaneltop.add(rosterNameField, BorderLayout.WEST);
		cNorthPaneltop.add(printLogP, BorderLayout.EAST);
		cNorthPanel.add(rosterHeaderField, null);
		northPanel.add(eNorthPanel, BorderLayout.EAST);
		// An empty 70-pixel spacer. eCenter1Panel and eCenter2Panel have the same width, so the
		// header field, the table and the description area end at the same right edge.
		eNorthPanel.setMaximumSize(new Dimension(70, 32767));
		eNorthPanel.setMinimumSize(new Dimension(70, 12));
		eNorthPanel.setPreferredSize(new Dimension(70, 12));
		centerPanel.setPreferredSize(new Dimension(500, 500));
		add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(center1Cards, BorderLayout.NORTH);
		// BorderLayout gives this NORTH card panel its preferred 350-pixel height and hands the
		// rest to the description row. At centerPanel's preferred 500 pixels, that leaves about
		// 150 pixels.
		center1Cards.setPreferredSize(new Dimension(4, 350));
		center1Cards.add(center1Panel, "w center1Panel");
		center1Cards.add(noCenter1Panel, "no center1Panel");
		// Card names are plain strings and must match those passed to add. The table card shows by
		// default; showing the empty "no center1Panel" card would replace the table and move
		// buttons.
		center1CL.show(center1Cards, "w center1Panel");
		center1Panel.add(wCenter1Panel, BorderLayout.WEST);
		wCenter1Panel.setPreferredSize(new Dimension(89, 4));
		wCenter1Panel.add(topStrut, null);
		wCenter1Panel.add(topButton, null);
		wCenter1Panel.add(upButton, null);
		wCenter1Panel.add(downButton, null);
		wCenter1Panel.add(bottomButton, null);
		cCenter1Panel.setMinimumSize(new Dimension(380, 300));
		cCenter1Panel.setPreferredSize(new Dimension(380, 300));
		center1Panel.add(cCenter1Panel, BorderLayout.CENTER);
		cCenter1Panel.add(rosterQTablePane, BorderLayout.CENTER);
		center1Panel.add(eCenter1Panel, BorderLayout.EAST);
		eCenter1Panel.setMaximumSize(new Dimension(70, 32767));
		eCenter1Panel.setMinimumSize(new Dimension(70, 12));
		eCenter1Panel.setPreferredSize(new Dimension(70, 12));
		centerPanel.add(center2Panel, BorderLayout.CENTER);
		center2Panel.add(wCenter2Panel, BorderLayout.WEST);
		wCenter2Panel.setPreferredSize(new Dimension(89, 4));
		wCenter2Panel.add(descriptionLabel, null);
		center2Panel.add(cCenter2Panel, BorderLayout.CENTER);
		cCenter2Panel.add(cSouthScrollPane, BorderLayout.CENTER);
		cSouthScrollPane.getViewport().add(rosterDescriptionPane, null);
		center2Panel.add(eCenter2Panel, BorderLayout.EAST);
		eCenter2Panel.setMaximumSize(new Dimension(70, 32767));
		eCenter2Panel.setMinimumSize(new Dimension(70, 12));
		eCenter2Panel.setPreferredSize(new Dimension(70, 12));
	}

	/**
	 * RosterUiPresenter.instrumentIdChanged later swaps the name field's document for one chosen
	 * by the instrument, so this UpperCaseNoSpaceDocument is only the initial one. The header is
	 * capped at 50 characters and the description at 500, with word wrapping.
	 */
	private void setLimitAndFlag() {
		rosterNameField.setDocument(new UpperCaseNoSpaceDocument(30));

		rosterHeaderField.setDocument(new LimitCharactersDocument(50));
		rosterDescriptionPane.setWrapStyleWord(true);
		rosterDescriptionPane.setLineWrap(true);
		rosterDescriptionPane.setDocument(new LimitCharactersDocument(500));
	}
}
