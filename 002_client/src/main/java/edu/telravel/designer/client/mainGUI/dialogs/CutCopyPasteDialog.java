/*
 * A modal three-step wizard that pastes the items held in a TempClipboard under the tree node the
 * user selected. Step 1 chooses how names are handled. On Next, nextButtonAction fills a name
 * table from the clipboard's name-value pairs, adding any prefix or suffix and applying naming
 * filters. Step 2 lets the user edit destination names and replace flags, which Next checks for
 * blanks, length, duplicates and a server-side existence check. Step 3 offers the rnum option.
 * Finish hands a PasteTask to GuiTask, which calls the matching client method for the node type
 * and then reloads the tree on the Swing thread. The currentPanel field records the visible card
 * and drives both Next and Back.
 */
package edu.telravel.designer.client.mainGUI.dialogs;

import edu.telravel.cm.lifecycle.SurveyPhase;
import edu.telravel.designer.client.controller.ClientConstantValues;
import edu.telravel.designer.client.controller.datastore.InstrumentStore;
import edu.telravel.designer.client.customComponent.TempClipboard;
import edu.telravel.designer.client.customComponent.document.RuleOneDocument;
import edu.telravel.designer.client.customComponent.document.UpperCaseNoSpaceDocument;
import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.mainGUI.MainTree;
import edu.telravel.designer.client.mainGUI.TreeNavigationFlag;
import edu.telravel.designer.client.proxy.CaseDataClient;
import edu.telravel.designer.client.proxy.CutCopyPasteClient;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GroupDataClient;
import edu.telravel.designer.client.treeNodeObject.DesignerTreeNode;
import edu.telravel.designer.client.treeNodeObject.UserObject;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.client.util.PleaseWait;
import edu.telravel.designer.client.util.TableUtil;
import edu.telravel.designer.client.util.concurrent.GuiTask;
import edu.telravel.designer.shared.concurrent.TaskException;
import edu.telravel.designer.shared.designerobject.InstrumentData;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.NamingRule;
import edu.telravel.designer.shared.enums.DesignerZone;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

import oracle.jdeveloper.layout.VerticalFlowLayout;

import static edu.telravel.designer.shared.designerrules.DesignerData.*;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Wizard dialog whose state is built once in the constructor from the clipboard and the selected
 * node; the later steps only read these final fields, plus the name table and overwriteFlagList.
 */
@ParametersAreNonnullByDefault
public class CutCopyPasteDialog
	extends JDialog
	{
	/**
	 * Type of the node chosen as paste target; it decides whether a destination section or roster
	 * id comes from that node itself or is left as zero.
	 */
	private final DesignerData desSelectedNodeType;
	private final DesignerData sourceNodeType;
	/**
	 * When the two ids are equal, PasteTask uses the same-instrument client calls (easyPaste /
	 * moving) instead of the cross-instrument paste calls.
	 */
	private final int sourceInstrumentId, destInstrumentId;
	/**
	 * Nonzero only for ROSTER_QUESTION sources: the id of the selected roster, or of the selected
	 * node's parent when a roster question was selected.
	 */
	private final int destRosterId;
	private final DesignerTreeNode parentNode, selectedNode;
	@NonNull private final UserObject userObj;
	private final String sourceInstrumentMode;
	private final String destInstrumentMode;
	/**
	 * True when the source instrument is flagged old and the destination is not; the table
	 * listener then treats a filtered rename as the same name.
	 */
	private final boolean fromOldToNew;
	/**
	 * True only when pasting PICK or QUESTION items into a different instrument; it adds the third
	 * "Replace" column and makes overwrite flags get collected.
	 */
	private final boolean needOverWrite;
	private final TempClipboard board;
	/**
	 * The card currently shown; Next and Back branch on it, and it is compared by identity with
	 * the three panel fields.
	 */
	private JPanel currentPanel;
	@NonNull private final DesignerDataClient designerDataClient;
	@NonNull private final GroupDataClient groupDataClient;
	@NonNull private final CutCopyPasteClient cutCopyPasteClient;
	@NonNull private final CaseDataClient caseDataClient;

	private final CardLayout cardLayout1 = new CardLayout();
	private final VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

	private final JPanel southPanel = new JPanel();
	private final JButton backButton = new JButton("< Back");
	private final JButton nextButton = new JButton("Next >");
	private final JButton finishButton = new JButton("Finish");
	private final JButton cancelButton = new JButton("Cancel");

	private final JPanel centerPanel = new JPanel(cardLayout1);

	private final JPanel namingPanel = new JPanel();
	private final JLabel namingLabel = new JLabel();
	private final JPanel cNamingPanel = new JPanel();
	private final JRadioButton namingRB1 = new JRadioButton();
	private final JRadioButton namingRB2 = new JRadioButton();
	private final JRadioButton namingRB3 = new JRadioButton();
	private final JRadioButton namingRB4 = new JRadioButton();
	private final ButtonGroup group = new ButtonGroup();
	private final JLabel appendLabel = new JLabel();
	private final JPanel prefixPanel = new JPanel();
	private final JTextField prefixField = new JTextField();
	private final JLabel questionMark1 = new JLabel();
	private final JPanel suffixPanel = new JPanel();
	private final JTextField suffixField = new JTextField();
	private final JLabel questionMark2 = new JLabel();

	private final JPanel changingNamePanel = new JPanel();
	private final JPanel eChangingNamePanel = new JPanel(new VerticalFlowLayout());
	private final JLabel changingNameLabel = new JLabel();
	private final JScrollPane changingNameScrollPane = new JScrollPane();
	/**
	 * Two-column header used when no overwrite column is needed.
	 */
	private final Vector<?> columnNames1 = TableUtil.asVector("Name in Source", "Name in Destination");
	/**
	 * Three-column header used when needOverWrite is true; column 2 holds TRUE, FALSE or "" (no
	 * existing object to replace).
	 */
	private final Vector<?> columnNames2 = TableUtil.asVector("Name in Source", "Name in Destination",
															  "Replace in Destination?");
	private final DefaultTableModel nameTableModel = new DefaultTableModel(null, columnNames1);
	/**
	 * Column 0 keeps the source name and is never editable; columns 1 and 2 can be edited.
	 */
	private final JTable nameTable = new JTable(nameTableModel)
	{
		@Override
		public boolean isCellEditable(int row, int col)
			{
			return col != 0;
			}
	};
	/**
	 * One flag per table row, filled when leaving step 2 with needOverWrite set; otherwise it
	 * stays the empty list passed to pastePicks and pasteQuestions.
	 */
	private List <Boolean> overwriteFlagList = Collections.emptyList();
	/**
	 * Shared editor for destination names, limited by the document set in guiInit.
	 */
	private final JTextField field = new JTextField();
	/**
	 * Disabled text field used as the name editor for PICKRO, so those names cannot be changed.
	 */
	private final JTextField readOnlyField = new JTextField();
	private final JButton allButton = new JButton("All");
	private final JButton noneButton = new JButton("None");

	private final JPanel conflictingNamePanel = new JPanel(new VerticalFlowLayout(0));
	private final JLabel conflictingNameLabel = new JLabel();
	/**
	 * Card layout that swaps the rnum checkbox in or out on step 3.
	 */
	private final CardLayout rNumCL = new CardLayout();
	private final JPanel rNumCard = new JPanel(rNumCL);
	private final JCheckBox rNumCheck = new JCheckBox("Copy along rnum (documentation table)", false);
	private final JPanel rNumPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JPanel noRNumPanel = new JPanel();

	/**
	 * Reads node type, modes and instrument ids from the clipboard and the selected node, computes
	 * the derived flags, builds the GUI and opens on the step 1 card with Back and Finish
	 * disabled.
	 */
	public CutCopyPasteDialog(final TempClipboard board, final DesignerTreeNode parentNode,
							  final DesignerTreeNode selectNode, final String destInstrumentMode,
							  final DesignerDataClient designerDataClient,
							  final GroupDataClient groupDataClient,
							  final CutCopyPasteClient cutCopyPasteClient, final CaseDataClient caseDataClient)
		{
		super(MainDesignerFrame.getInstance(), "Cut/Copy/Paste Wizard -- Step 1", true);
		this.board = board;
		selectedNode = selectNode;
		readOnlyField.setEnabled(false);
		this.parentNode = parentNode;
		sourceNodeType = board.getNodeType();
		sourceInstrumentMode = board.getSourceInstrumentMode();
		this.destInstrumentMode = destInstrumentMode;
		userObj = selectNode.getUserObject();
		desSelectedNodeType = userObj.getType();
		// Example: pasting roster questions onto a roster node whose pair value is 12 gives 12;
		// pasting onto a question under that roster reads the parent's value, also 12; any other
		// source type gives 0.
		destRosterId = sourceNodeType == ROSTER_QUESTION ? desSelectedNodeType == ROSTER ?
																   userObj.getNameValuePair().getValue() :
																   parentNode.getUserObject().getNameValuePair().getValue() : 0;
		sourceInstrumentId = board.getInstrumentId();
		destInstrumentId = userObj.getInstrumentId();
		this.designerDataClient = designerDataClient;
		this.groupDataClient = groupDataClient;
		this.cutCopyPasteClient = cutCopyPasteClient;
		this.caseDataClient = caseDataClient;

		// Both flags come from InstrumentStore; only the old-to-new direction counts for
		// fromOldToNew.
		boolean startOldInstrumentFlag = InstrumentStore.getOldInstrumentFlag(sourceInstrumentId);
		boolean endOldInstrumentFlag = InstrumentStore.getOldInstrumentFlag(destInstrumentId);
		fromOldToNew = startOldInstrumentFlag && !endOldInstrumentFlag;
		needOverWrite = (sourceInstrumentId != destInstrumentId) &&
						(sourceNodeType == PICK || sourceNodeType == QUESTION);

		try
			{
			guiInit();
			cardLayout1.show(centerPanel, "naming");
			currentPanel = namingPanel;
			// Read-only picks may only keep their names, so "as they are" is preselected and the
			// prefix and new-name choices are disabled.
			if (sourceNodeType == PICKRO)
				{
				namingRB1.setSelected(true);
				namingRB2.setEnabled(false);
				appendLabel.setForeground(Color.GRAY);
				namingRB3.setEnabled(false);
				}
			backButton.setEnabled(false);
			finishButton.setEnabled(false);

			// With overwriting, the east panel holding Replace? / All / None gets a visible size
			// and the label explains the middle column; otherwise the panel is shrunk to zero so
			// those controls do not show.
			if (needOverWrite)
				{
				eChangingNamePanel.setPreferredSize(new Dimension(75, 91));
				changingNameLabel.setText(
						"<html><body><font face=fontFace color= black size=3><b>Change selected items with new names:" +
						"<br>" +
						"<br>Note that if you do not want to replace in the destination instrument," +
						"<br>you may change the name in destination (by editing the middle column)." +
						"<br></font></body></html>");
				}
			else
				{
				eChangingNamePanel.setPreferredSize(new Dimension(0, 0));
				changingNameLabel.setText(
						"<html><body><font face=fontFace color= black size=3><b>Change selected items with new names:<br>" +
						"<br></font></body></html>");
				}
			}
		catch (Exception e)
			{
			GUI.log(e);
			}
		}

	/**
	 * Before the main paste, a cross-instrument question paste asks the server which picks used by
	 * the copied questions already exist in the destination, and lets the user overwrite them all
	 * at once.
	 */
	private void finishButtonAction()
		{
		if (needOverWrite && sourceNodeType == QUESTION)
			{
			List<NameValuePair> duplicatePickNvpList = null;
			try
				{
				// The ids of the clipboard pairs are sent; a failure is logged and treated as no
				// duplicates.
				duplicatePickNvpList = cutCopyPasteClient.checkDuplicatePicks(sourceInstrumentId, destInstrumentId
						, ListUtil.getValueList(board.getNameValuePairList()));
				}
			catch (Exception ex)
				{
				GUI.log(ex);
				}
			int listSize = duplicatePickNvpList == null ? 0 : duplicatePickNvpList.size();
			if (listSize > 0)
				{
				if (GUI.confirm(listSize + " picks already exist in the destination instrument. Once the picks are"
								+ " overwritten, the contents"
								+ " cannot be recovered. \nWould you like to overwrite these picks?\n\n" +
								"Note:  If you are not sure about overwriting these picks, you can copy/paste these" +
								" picks later. ", "WARNING"))
					{
					// Every duplicate gets a TRUE flag; pastePicks is called with cutting false,
					// so these picks are copied, not moved, and an error only notifies the user.
					List<Boolean> flagList = new ArrayList<Boolean>(listSize);
					flagList.addAll(Collections.nCopies(listSize, TRUE));
					try
						{
						cutCopyPasteClient.pastePicks(sourceInstrumentId, destInstrumentId, false
								, duplicatePickNvpList, flagList);
						}
					catch (Exception ex)
						{
						GUI.notifyUser(ex);
						}
					}
				}
			}
		// The paste task runs whatever the answer to the pick warning was.
		GuiTask.issueTask(this, false, new PasteTask());
		}

	/**
	 * Performs the paste through the server client for the source node type, schedules the tree
	 * refresh and returns a summary message; any failure is wrapped in a TaskException.
	 */
	private class PasteTask
		implements Callable<String>
		{
		@Override
		public String call()
			throws TaskException
			{
			final MainDesignerFrame mainFrame = MainDesignerFrame.getInstance();
			// The dialog is disposed before the work, but its table and fields are still read
			// below.
			dispose();
			String message = "";
			PleaseWait.addStatusMessage("Gathering information");

			// Source names from column 0, used by the info sheet and symbol calls, which take
			// names rather than pairs.
			List<String> origNames = new ArrayList<String>(nameTable.getRowCount());
			for (int i = 0; i < nameTable.getRowCount(); i++)
				{
				origNames.add(nameTable.getValueAt(i, 0).toString());
				}

			List<NameValuePair> origPairs = board.getNameValuePairList();
			List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
			boolean copyRNumFlag = rNumCheck.isSelected();
			// Pairs each row's destination name (column 1 converted with toString) with the id of
			// the clipboard pair at the same index, so the table rows must be in clipboard order
			// and at least as many as the clipboard pairs.
			for (int i = 0; i < origPairs.size(); i++)
				{
				nvpList.add(new NameValuePair(nameTable.getValueAt(i, 1).toString(),
											  origPairs.get(i).getValue()));
				}
			try
				{
				// Wait estimate shown to the user: at least minSec seconds, up to maxMin minutes.
				// For most types maxMin is the count divided by 1000, so 3500 rosters show "5 sec
				// to 3 min"; up to 1000 items it stays 1.
				final int minSec = 5;
				int maxMin = 1;
				final int userObjId = userObj.getNameValuePair().getValue();
				PleaseWait.addStatusMessage((board.isCutting() ? "Moving" : "Copying") + " data");
				switch (sourceNodeType)
					{
					case ROSTER:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						if (sourceInstrumentId == destInstrumentId)
							{
							cutCopyPasteClient.easyPasteRosters(sourceInstrumentId
									, nvpList);
							}
						else
							{
							cutCopyPasteClient.pasteRosters(sourceInstrumentId, destInstrumentId
									, board.isCutting(), copyRNumFlag, nvpList);
							}
						break;
						}
					case QUESTION:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						// On a section node the questions go into that section at qnum 0; on a
						// question node the section is 0 and the question's id is passed as the
						// position.
						int destSectionId = desSelectedNodeType == SECTION ? userObjId :
													0;
						int destQNum = desSelectedNodeType == SECTION ? 0 : userObjId;
						if (sourceInstrumentId == destInstrumentId)
							{
							if (board.isCutting())
								{
								cutCopyPasteClient.movingQuestions(sourceInstrumentId
										, destSectionId, destQNum, nvpList);
								}
							else
								{
								// namingRB4 ("Don't include any translated text?") is passed only
								// to the same-instrument copy calls.
								cutCopyPasteClient.easyPasteQuestions(sourceInstrumentId
										, destSectionId, destQNum
										, namingRB4.isSelected(), nvpList);
								}
							}
						else
							{
							cutCopyPasteClient.pasteQuestions(sourceInstrumentId, destInstrumentId, destSectionId
									, destQNum, board.isCutting(), copyRNumFlag
									, nvpList, overwriteFlagList);
							}
						break;
						}
					case SECTION:
						{
						// Sections are estimated at two per minute: 7 sections gives 7 / 2 = 3
						// minutes.
						if (nvpList.size() > 2)
							{
							maxMin = nvpList.size() / 2;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin + " min");
						if (sourceInstrumentId == destInstrumentId)
							{
							if (board.isCutting())
								{
								if (desSelectedNodeType == SECTION)
									{
									cutCopyPasteClient.movingSections(sourceInstrumentId
											, userObjId, nvpList);
									}
								else
									{
									cutCopyPasteClient.movingSections(sourceInstrumentId
											, 0, nvpList);
									}
								}
							else
								{
								// Copying sections within one instrument is refused, so only a cut
								// (move) is allowed there.
								throw new TaskException(
										"Cannot paste section(s) because of redundant question name(s).");
								}
							}
						else
							{
							cutCopyPasteClient.pasteSections(sourceInstrumentId, destInstrumentId
									, userObjId
									, board.isCutting(), copyRNumFlag, nvpList);
							}
						break;
						}
					case ROSTER_QUESTION:
						{
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to 1 min");
						// On a roster node the questions are placed at position 0; on a roster
						// question node that question's id is the position.
						final int destRosterQNum;
						if (desSelectedNodeType == ROSTER)
							{
							destRosterQNum = 0;
							}
						else
							{
							destRosterQNum = userObjId;
							}
						if (sourceInstrumentId == destInstrumentId)
							{
							if (board.isCutting())
								{
								cutCopyPasteClient.movingRosterQuestions(
										sourceInstrumentId, destRosterId, destRosterQNum, nvpList);
								}
							else
								{
								cutCopyPasteClient.easyPasteRosterQuestions(
										sourceInstrumentId, destRosterId, destRosterQNum, namingRB4.isSelected(),
										nvpList);
								}
							}
						else
							{
							cutCopyPasteClient.pasteRosterQuestions(sourceInstrumentId, destInstrumentId, destRosterId
									, destRosterQNum, board.isCutting(), copyRNumFlag, nvpList);
							}
						break;
						}
					case PICK:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						cutCopyPasteClient.pastePicks(sourceInstrumentId, destInstrumentId
								, board.isCutting(), nvpList, overwriteFlagList);
						break;
						}
					case PICKRO:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						cutCopyPasteClient.pasteReadOnlyPicks(sourceInstrumentId, destInstrumentId, nvpList);
						break;
						}
					case INFOSHEET:
						{
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to 1 min");
						final List<String> caseIdNames;
						// Info sheets are pasted by case id names: the original names from column
						// 0 and the new names from column 1.
						caseIdNames = ListUtil.getNameList(nvpList);
						DesignerZone zone = ClientConstantValues.getInstrumentZone(sourceInstrumentId);
						caseDataClient.pasteInfoSheets(zone, sourceInstrumentId, destInstrumentId
								, sourceInstrumentMode, destInstrumentMode, board.isCutting(), origNames
								, caseIdNames);
						break;
						}
					case RANGE:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						cutCopyPasteClient.pasteRanges(sourceInstrumentId, destInstrumentId
								, board.isCutting(), nvpList);
						break;
						}
					case HELP:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						cutCopyPasteClient.pasteHelps(sourceInstrumentId, destInstrumentId
								, board.isCutting(), nvpList);
						break;
						}
					case SYMBOL_DOCUMENTED:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						cutCopyPasteClient.pasteSymbols(sourceInstrumentId, destInstrumentId
								, board.isCutting(), origNames, ListUtil.getNameList(nvpList));
						break;
						}
					case AOI_FOLDER:
						{
						if (nvpList.size() > 1000)
							{
							maxMin = nvpList.size() / 1000;
							}
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to " + maxMin
								+ " min");
						cutCopyPasteClient.pasteAOIs(sourceInstrumentId, destInstrumentId
								, board.isCutting(), nvpList);
						break;
						}
					case USERGUIDE_FOLDER:
						{
						PleaseWait.setNoticeMessage("Approximate wait time: " + minSec + " sec to 1 min");
						cutCopyPasteClient.pasteUserGuides(sourceInstrumentId, destInstrumentId
								, board.isCutting(), nvpList);
						break;
						}
					default:
						{
						break;
						}
					}
				PleaseWait.addStatusMessage("Updating client");
				// Tree updates are queued on the Swing event thread after the server calls have
				// returned.
				SwingUtilities.invokeLater(new Runnable()
				{
				@Override
				public void run()
					{
					int sectionId = 0;
					MainTree capiTree = mainFrame.getTree();

					// Structural types reload the affected section, roster or folder in both
					// instruments (the source only when cutting), then the destination's auxiliary
					// folders (rosters, picks, read-only picks, ranges, helps).
					if (sourceNodeType == SECTION || sourceNodeType == QUESTION ||
							sourceNodeType == ROSTER || sourceNodeType == ROSTER_QUESTION)
						{
						if (sourceNodeType == ROSTER)
							{
							if (board.isCutting())
								{
								capiTree.reloadChildren(
										sourceInstrumentId, ROSTER_FOLDER, -1);
								}
							capiTree.reloadChildren(
									destInstrumentId, ROSTER_FOLDER, -1);
							}
						else if (sourceNodeType == QUESTION)
							{
							// The section that held the cut questions comes from the clipboard's
							// folder node; it stays 0 if that folder is not a section.
							UserObject folderUserObject = board.getFolderNode().getUserObject();
							int sectionId1 = 0;
							if (folderUserObject.getType() == SECTION)
								{
								sectionId1 = folderUserObject.getNameValuePair().getValue();
								}
							if (desSelectedNodeType == SECTION)
								{
								sectionId = userObj.getNameValuePair().getValue();
								}
							else if (desSelectedNodeType == QUESTION)
								{
								// When a question was the target, its parent node is taken to be
								// the destination section.
								sectionId = parentNode.getUserObject().getNameValuePair().getValue();
								}
							if (board.isCutting())
								{
								capiTree.reloadChildren(sourceInstrumentId, SECTION, sectionId1);
								}
							capiTree.reloadChildren(destInstrumentId, SECTION, sectionId);
							}
						else if (sourceNodeType == SECTION)
							{
							if (board.isCutting())
								{
								capiTree.reloadChildren(sourceInstrumentId, SECTION_FOLDER, -1);
								}
							capiTree.reloadChildren(destInstrumentId, SECTION_FOLDER, -1);
							}
						else if (sourceNodeType == ROSTER_QUESTION)
							{
							int rosterId1 = 0;
							UserObject folderUserObject = board.getFolderNode().getUserObject();
							if (folderUserObject.getType() == ROSTER)
								{
								rosterId1 = folderUserObject.getNameValuePair().getValue();
								}
							if (board.isCutting())
								{
								capiTree.reloadChildren(sourceInstrumentId, ROSTER, rosterId1);
								}
							capiTree.reloadChildren(destInstrumentId, ROSTER, destRosterId);
							}
						// Roster questions already reloaded their destination roster, so the
						// roster folder is reloaded only for the other three types.
						if (sourceNodeType != ROSTER_QUESTION)
							{
							capiTree.reloadChildren(destInstrumentId, ROSTER_FOLDER, -1);
							}
						capiTree.reloadChildren(destInstrumentId, PICK_FOLDER, -1);
						capiTree.reloadChildren(destInstrumentId, PICKRO_FOLDER, -1);
						capiTree.reloadChildren(destInstrumentId, RANGE_FOLDER, -1);
						capiTree.reloadChildren(destInstrumentId, HELP_FOLDER, -1);
						}
					else
						{
						// Other types reload a single level, chosen by getRefreshNodeType, in the
						// destination and, when cutting, in the source.
						DesignerData refreshNodeType =
								getRefreshNodeType(sourceNodeType);
						if (board.isCutting())
							{
							capiTree.reloadChildren(
									sourceInstrumentId, sourceInstrumentMode, refreshNodeType,
									0, sourceInstrumentMode, "");
							}
						capiTree.reloadChildren(
								destInstrumentId, destInstrumentMode, refreshNodeType,
								0, destInstrumentMode, "");
						}
					// The selected node is looked up again in the reloaded tree and highlighted.
					DesignerTreeNode node = capiTree.findNode(selectedNode);
					mainFrame.setCurrentTreeNode(node, TreeNavigationFlag.HIGHLIGHT_NEW_NODE);

					// These cases also reload the current node so its contents show the pasted
					// items.
					if (sourceNodeType == AOI_FOLDER || sourceNodeType == USERGUIDE_FOLDER ||
							userObj.getType() == ROSTER && sourceNodeType == ROSTER_QUESTION)
						{
						mainFrame.reloadCurrentTreeNode();
						}
					// After a cut the clipboard is cleaned up, so the same items cannot be pasted
					// a second time.
					if (board.isCutting())
						{
						board.cleanUp();
						}
					}
				});
				// Both instruments must be in InstrumentStore for the message; a missing one is
				// caught below and reported as a failed paste.
				InstrumentData instrumentData1 = InstrumentStore.getInstrumentData(sourceInstrumentId);
				if (instrumentData1 == null)
					{
					throw new NullPointerException("Missing data for instrument " + sourceInstrumentId);
					}
				InstrumentData instrumentData2 = InstrumentStore.getInstrumentData(destInstrumentId);
				if (instrumentData2 == null)
					{
					throw new NullPointerException("Missing data for instrument " + destInstrumentId);
					}
				// Example: a count of 3 with a verb of "copied" gives "3 <type>s have been
				// successfully copied from 'A' to 'B'."; a count of 1 uses " has".
				int count = board.getNameValuePairList().size();
				String nodeTypeString = ClientConstantValues.getNodeTypeString(sourceNodeType);
				String have = count > 1 ? "s have" : " has";
				String verb = board.isCutting() ? "moved" : "copied";
				message = count + " " + nodeTypeString + have + " been successfully " + verb + " from '" +
						instrumentData1.getInstrumentName() + "' to '" +
						instrumentData2.getInstrumentName() + "'." + message;
				}
			catch (Exception ex)
				{
				// Every failure becomes a TaskException carrying this text and the cause; for
				// sections it suggests pasting questions instead.
				message = "Failed to paste.\n";
				if (sourceNodeType == SECTION)
					{
					message += "Try to paste questions instead of entire section(s).";
					}
				throw new TaskException(message, ex);
				}
			return message;
			}
		}

	/**
	 * Closes the wizard without pasting.
	 */
	private void cancelButtonAction()
		{
		dispose();
		}

	/**
	 * Moves forward one step. The step 2 block comes before the step 1 block, so one click never
	 * runs both: once step 1 sets currentPanel to changingNamePanel, the earlier block has already
	 * been skipped.
	 */
	private void nextButtonAction()
		{
		// Commits any cell still being edited so its value is seen by the checks below.
		if (nameTable.isEditing())
			{
			nameTable.getCellEditor().stopCellEditing();
			}

		// Step 3 is the last step, so Next does nothing there.
		if (currentPanel == null || currentPanel == conflictingNamePanel)
			{
			return;
			}

		if (currentPanel == changingNamePanel)
			{
			// Maximum destination name length per source type; for any other type it is 0, so
			// every non-empty name fails the length check.
			final int maxLength;
			switch (sourceNodeType)
				{
				case QUESTION:
				case HELP:
				case SYMBOL_DOCUMENTED:
					maxLength = 64;
					break;
				case RANGE:
					maxLength = 50;
					break;
				case INFOSHEET:
				case ROSTER_QUESTION:
				case ROSTER:
					maxLength = 30;
					break;
				case PICK:
				case PICKRO:
					maxLength = 35;
					break;
				case AOI_FOLDER:
				case SECTION:
					maxLength = 80;
					break;
				case USERGUIDE_FOLDER:
					maxLength = 255;
					break;
				default:
					maxLength = 0;
				}
			int totalRowCount = nameTable.getRowCount();
			int totalColCount = nameTable.getColumnCount();
			List<String> originalNameList = new ArrayList<String>(totalRowCount);
			List<String> newNameList = new ArrayList<String>(totalRowCount);
			// The first empty or too-long name in the loop is selected and reported, and the
			// wizard stays on step 2.
			for (int i = 0; i < totalRowCount; i++)
				{
				String origName = NVL.nvlObj(nameTable.getValueAt(i, 0));
				String newName = NVL.nvlObj(nameTable.getValueAt(i, 1));
				originalNameList.add(origName);
				newNameList.add(newName);
				if (newName.isEmpty())
					{
					nameTable.clearSelection();
					nameTable.changeSelection(i, 1, false, false);
					JOptionPane.showMessageDialog(this, "Name cannot be empty.");
					return;
					}
				else if (newName.length() > maxLength)
					{
					nameTable.clearSelection();
					nameTable.changeSelection(i, 1, false, false);
					JOptionPane.showMessageDialog(this, "The maximum length is "
							+ maxLength + ".");
					return;
					}
				}
			// Case-insensitive pairwise duplicate check. Example: "Q1" in row 1 and "q1" in row 3
			// selects row 3 and reports "q1 already exists at row 1."
			for (int i = 0; i < totalRowCount - 1; i++)
				{
				for (int x = i + 1; x < totalRowCount; x++)
					{
					if (newNameList.get(i).equalsIgnoreCase(newNameList.get(x)))
						{
						nameTable.changeSelection(x, 1, false, false);
						JOptionPane.showMessageDialog(this, newNameList.get(x)
						+ " already exists at row " + (i + 1) + ".");
						return;
						}
					}
				}
			// Asks the server which new names already exist in the destination (case ids for info
			// sheets). If the call fails it is logged and this check is skipped.
			List<Boolean> existingDataFlagList = null;
			try
				{
				if (sourceNodeType != INFOSHEET)
					{
					existingDataFlagList = cutCopyPasteClient.checkingExistingObjName(sourceInstrumentId
							, destInstrumentId, sourceNodeType, destRosterId, board.isCutting()
							, originalNameList, newNameList);
					}
				else
					{
					DesignerZone zone = ClientConstantValues.getInstrumentZone(sourceInstrumentId);
					existingDataFlagList = caseDataClient.checkingExistingCaseIds(zone, sourceInstrumentId
							, destInstrumentId, destInstrumentMode, originalNameList, newNameList);
					}
				}
			catch (Exception ex)
				{
				GUI.log(ex);
				}
			if (existingDataFlagList != null)
				{
				for(int i = 0; i < existingDataFlagList.size(); i++)
					{
					boolean isExisting = existingDataFlagList.get(i);
					if (isExisting)
						{
						// An existing name blocks the step unless the table has the Replace column
						// and that row is ticked TRUE.
						if (totalColCount != 3 || !nameTableModel.getValueAt(i,2).equals(TRUE))
							{
							nameTable.changeSelection(i, 1, false, false);
							String newName = NVL.nvlObj(nameTableModel.getValueAt(i, 1));
							JOptionPane.showMessageDialog(this,
									newName +
									" already exists in the destination.\n" +
									"To continue, you must change the name in destination.");
							return;
							}
						}
					}
				}
			if (needOverWrite)
				{
				// Rebuilt on each pass; a row counts as overwrite only when its column 2 value
				// equals TRUE, so "" and FALSE both give false.
				overwriteFlagList = new ArrayList<Boolean>();
				for (int i = 0; i < nameTable.getRowCount(); i++)
					{
					overwriteFlagList.add(nameTable.getValueAt(i, 2).equals(TRUE));
					}
				}
			//step 3
			setTitle("Cut/Copy/Paste Wizard -- Step 3");
			cardLayout1.show(centerPanel, "conflicting name");
			currentPanel = conflictingNamePanel;
			// The rnum option is offered only for cross-instrument pastes of sections, questions,
			// rosters or roster questions.
			if (sourceInstrumentId != destInstrumentId && (sourceNodeType == SECTION
									|| sourceNodeType == QUESTION
									|| sourceNodeType == ROSTER
									|| sourceNodeType == ROSTER_QUESTION))
				{
				rNumCL.show(rNumCard, "w rnum");
				}
			else
				{
				rNumCL.show(rNumCard, "no rnum");
				}
			finishButton.setEnabled(true);
			nextButton.setEnabled(false);
			}
		// Step 1 to step 2: builds the name table from the naming choice.
		if (currentPanel == namingPanel)
			{
			// namingRB4 is not in the button group and does not count as a naming choice.
			if (!namingRB1.isSelected() && !namingRB2.isSelected() && !namingRB3.isSelected())
				{
				JOptionPane.showMessageDialog(this, "Please make a selection.");
				return;
				}

			List<NameValuePair> nvpList = board.getNameValuePairList();
			// For a table-level selection with no pairs, the full list is fetched (objects under
			// the type's parent level with id 0, or the testing case ids for info sheets) and
			// stored back on the clipboard, so PasteTask uses the same list.
			if ((nvpList == null || nvpList.isEmpty()) && board.isTableLevel())
				{
				DesignerData dataType = sourceNodeType;
				try
					{
					if (dataType != INFOSHEET)
						{
						nvpList = groupDataClient.getDesignerObjectNvpList(
								sourceInstrumentId, dataType.getParent(), 0);
						}
					else
						{
						DesignerZone zone = ClientConstantValues.getInstrumentZone(sourceInstrumentId);
						List<String> caseIdList = caseDataClient.getCaseIdList(zone, SurveyPhase.TESTING
								, sourceInstrumentId, sourceInstrumentMode, true);
						if (caseIdList != null && !caseIdList.isEmpty())
							{
							nvpList = StringUtil.convertToNameValuePairList(caseIdList);
							}
						}
					}
				catch (Exception ex)
					{
					GUI.log(ex);
					}
				board.setNameValuePairList(nvpList);
				}
			nvpList = ListUtil.nvlList(nvpList);
			int colCount = needOverWrite ? 3 : 2;
			Vector<Vector<?>> data = new Vector<Vector<?>>(nvpList.size());
			// For "as they are" and "new name" the pair object itself goes into column 1; replace
			// defaults to FALSE.
			if (namingRB1.isSelected() || namingRB3.isSelected())
				{
				for (NameValuePair nvp : nvpList)
					{
					Vector<Object> row = new Vector<Object>(colCount);
					row.add(nvp.getName());
					row.add(nvp);
					if (needOverWrite)
						{
						row.add(FALSE);
						}
					data.add(row);
					}
				}
			else 
				{
				// Example: prefix "PRE-", name "AGE", suffix "_001" gives "PRE-AGE_001" with the
				// same id. Replace is FALSE only when both fields are empty; otherwise "" means
				// there is nothing to replace.
				String preString = prefixField.getText();
				String suffixString = suffixField.getText();
				for (NameValuePair nvp : nvpList)
					{
					Vector<Object> row;
					row = new Vector<Object>(colCount);
					row.add(nvp.getName());
					row.add(new NameValuePair(preString + nvp.getName() + suffixString, nvp.getValue()));
					if (needOverWrite)
						{
						if (preString.isEmpty() && suffixString.isEmpty())
							{
							row.add(FALSE);
							}
						else 
							{
							row.add("");
							}
						}
					data.add(row);
					}
				}

			// Replacing the data vector also replaces the columns, so the editors set below are
			// set on the new columns.
			nameTableModel.setDataVector(data, needOverWrite ? columnNames2 : columnNames1);
			if (InstrumentStore.getInstrumentData(destInstrumentId) == null)
				{
				JOptionPane.showMessageDialog(this, "Cannot find instrument.");
				return;
				}
			// For a destination not flagged old, names are run through the type's naming filter.
			// Each change goes through setValueAt, which also fires the table listener that
			// updates the Replace cell.
			if (!InstrumentStore.getOldInstrumentFlag(destInstrumentId) && sourceNodeType
					!= RANGE && sourceNodeType != AOI_FOLDER && sourceNodeType != USERGUIDE_FOLDER)
				{
				for(int i = nameTable.getRowCount() - 1; i > -1; i--)
					{
					String newName = NVL.nvlObj(nameTable.getValueAt(i, 1));
					String filteredName = getFilterName(newName);
					if (!newName.equalsIgnoreCase(filteredName))
						{
						nameTable.setValueAt(filteredName, i, 1);
						}
					}
				}
			// Names of these three types keep the default editor; others are edited in the
			// upper-case, no-space field.
			if (sourceNodeType != AOI_FOLDER && sourceNodeType != USERGUIDE_FOLDER && sourceNodeType != SECTION)
				{
				nameTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(field));
				}
			// Rows whose names do not exist in the destination get "" in column 2, so All and None
			// do not touch them and they are never flagged for overwrite.
			if (needOverWrite)
				{
				List<String> origNameList = new ArrayList<String>(nameTableModel.getRowCount());
				List<String> newNamesList = new ArrayList<String>(nameTableModel.getRowCount());
				for (int i = 0; i < nameTableModel.getRowCount(); i++)
					{
					origNameList.add(NVL.nvlObj(nameTableModel.getValueAt(i, 0)));
					newNamesList.add(NVL.nvlObj(nameTableModel.getValueAt(i, 1)));
					}
				List<Boolean> existingNameFlagList = null;
				try
					{
					existingNameFlagList = cutCopyPasteClient.checkingExistingObjName(sourceInstrumentId
							, destInstrumentId, sourceNodeType, 0, board.isCutting()
							, origNameList, newNamesList);
					}
				catch (Exception ex)
					{
					GUI.log(ex);
					}
				if (existingNameFlagList != null)
					{
					for (int i = 0; i < existingNameFlagList.size(); i++)
						{
						if (!NVL.nvlBoolean(existingNameFlagList.get(i)))
							{
							nameTableModel.setValueAt("", i, 2);
							}
						}
					}
				}
			// The table is put into the scroll pane here, on the first move to step 2.
			changingNameScrollPane.getViewport().add(nameTable);
			setTitle("Cut/Copy/Paste Wizard -- Step 2");
			cardLayout1.show(centerPanel, "changing name");
			currentPanel = changingNamePanel;
			// For read-only picks this editor replaces the one set above, so column 1 cannot be
			// changed.
			if (sourceNodeType == PICKRO)
				{
				nameTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(readOnlyField));
				}
			}
		// Reached only when a step was actually advanced; every failed check returns before this
		// line.
		backButton.setEnabled(true);
		}

	/**
	 * Goes back one step; the table contents are kept, but a later Next from step 1 rebuilds them.
	 */
	private void backButtonActionPerformed()
		{
		if (currentPanel == null)
			{
			return;
			}

		// Step 2 to step 1: commits any edit, and Back is disabled because step 1 is the first
		// step.
		if (currentPanel == changingNamePanel)
			{
			if (nameTable.isEditing())
				{
				nameTable.getCellEditor().stopCellEditing();
				}
			setTitle("Cut/Copy/Paste Wizard -- Step 1");
			cardLayout1.show(centerPanel, "naming");
			currentPanel = namingPanel;
			backButton.setEnabled(false);
			}
		else if (currentPanel == conflictingNamePanel)
			{
			setTitle("Cut/Copy/Paste Wizard -- Step 2");
			cardLayout1.show(centerPanel, "changing name");
			currentPanel = changingNamePanel;
			finishButton.setEnabled(false);
			}
		nextButton.setEnabled(true);
		}

	/**
	 * Applies the naming filter for the source type; other types are returned unchanged.
	 */
	private String getFilterName(final String name)
		{
		String s;
		switch (sourceNodeType)
			{
			case ROSTER:
			case ROSTER_QUESTION:
			case QUESTION:
			case HELP:
				{
				s = NamingRule.RULE_ONE_FILTER.filter(name);
				break;
				}
			case PICK:
				{
				s = NamingRule.PICK_NAME_FILTER.filter(name);
				break;
				}
			case SYMBOL_DOCUMENTED:
				{
				s = NamingRule.SYMBOL_NAME_FILTER.filter(name);
				break;
				}
			default:
				{
				s = name;
				break;
				}
			}
		return s;
		}

	/**
	 * Builds the three cards of the center panel and the button row, and wires the buttons, radio
	 * buttons and table listener to the step methods.
	 */
	private void guiInit()
		{
		this.getContentPane().setLayout(new BorderLayout());
		final Dimension buttonSize = new Dimension(53, 27);
		final Insets buttonMargins = new Insets(2, 4, 2, 4);
		backButton.setPreferredSize(buttonSize);
		backButton.setMargin(buttonMargins);
		backButton.addActionListener(e -> backButtonActionPerformed());

		nextButton.setPreferredSize(buttonSize);
		nextButton.setMargin(buttonMargins);
		nextButton.addActionListener(e -> nextButtonAction());

		finishButton.setPreferredSize(buttonSize);
		finishButton.setMargin(buttonMargins);
		finishButton.addActionListener(e -> finishButtonAction());

		cancelButton.setPreferredSize(buttonSize);
		cancelButton.setMargin(buttonMargins);
		cancelButton.addActionListener(e -> cancelButtonAction());

		getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(backButton, null);
		southPanel.add(nextButton, null);
		southPanel.add(finishButton, null);
		southPanel.add(cancelButton, null);
		namingPanel.setLayout(new BorderLayout());

		namingLabel.setBackground(Color.lightGray);
		namingLabel.setText("<html><body><font face=fontFace color= black size=3><b>&nbsp;&nbsp;&nbsp;" +
							"While performing paste, would you like to handle names of the selected items" +
							"<br> &nbsp;&nbsp;&nbsp;(and its auxiliary data):<br> </font></body></html>");
		cNamingPanel.setLayout(verticalFlowLayout1);

		namingRB1.setText("Paste names of selected items as they are?");
		namingRB3.setText("Assign each selected item with a new name?");
		namingRB4.setText("Don't include any translated text?");

		suffixPanel.setPreferredSize(new Dimension(10, 25));
		suffixPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		appendLabel.setText("      or, append name of each selected item with a suffix:    ");
		questionMark2.setText(" (e.g., _001) ?");
		// Prefix and suffix are limited to 10 characters by RuleOneDocument except for AOI
		// folders, user guide folders and sections.
		final DesignerData sourceNodeType1 = sourceNodeType;
		if (sourceNodeType1 != AOI_FOLDER && sourceNodeType1 != USERGUIDE_FOLDER && sourceNodeType1 != SECTION)
			{
			suffixField.setDocument(new RuleOneDocument(10));
			}
		GUI.setAllSizes(suffixField, new Dimension(60, 21));

		changingNamePanel.setLayout(new BorderLayout());
		prefixPanel.setMinimumSize(new Dimension(10, 25));
		prefixPanel.setPreferredSize(new Dimension(10, 25));
		prefixPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		namingRB2.setText("Add a prefix to name of each selected item: ");
		final DesignerData sourceNodeType2 = sourceNodeType;
		if (sourceNodeType2 != AOI_FOLDER && sourceNodeType2 != USERGUIDE_FOLDER && sourceNodeType2 != SECTION)
			{
			prefixField.setDocument(new RuleOneDocument(10));
			}
		GUI.setAllSizes(prefixField, new Dimension(60, 21));
		questionMark1.setText(" (e.g., PRE-) ?");
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setPreferredSize(new Dimension(528, 388));
		centerPanel.add(namingPanel, "naming");
		namingPanel.add(namingLabel, BorderLayout.NORTH);
		namingPanel.add(cNamingPanel, BorderLayout.CENTER);
		cNamingPanel.add(namingRB1, null);
		cNamingPanel.add(prefixPanel, null);
		cNamingPanel.add(suffixPanel, null);
		prefixPanel.add(namingRB2, null);
		prefixPanel.add(prefixField, null);
		prefixPanel.add(questionMark1, null);
		suffixPanel.add(appendLabel, null);
		suffixPanel.add(suffixField, null);
		suffixPanel.add(questionMark2, null);
		cNamingPanel.add(namingRB3, null);

		// The translated-text option is shown only for question and roster question sources, where
		// the easyPaste calls use it.
		if (sourceNodeType == QUESTION || sourceNodeType == ROSTER_QUESTION)
			{
			cNamingPanel.add(namingRB4, null);
			}
		prefixField.setEnabled(false);
		suffixField.setEnabled(false);
		group.add(namingRB1);
		group.add(namingRB2);
		group.add(namingRB3);
		// Only the prefix choice enables the prefix and suffix fields; the other two choices
		// disable them again.
		namingRB1.addActionListener(e ->
									  {
									  if (namingRB1.isSelected())
										  {
										  prefixField.setEnabled(false);
										  suffixField.setEnabled(false);
										  }
									  });
		namingRB2.addActionListener(e ->
									  {
									  boolean isSelected = namingRB2.isSelected();
									  prefixField.setEnabled(isSelected);
									  suffixField.setEnabled(isSelected);
									  });
		namingRB3.addActionListener(e ->
									  {
									  if (namingRB3.isSelected())
										  {
										  prefixField.setEnabled(false);
										  suffixField.setEnabled(false);
										  }
									  });
		centerPanel.add(changingNamePanel, "changing name");
		changingNamePanel.add(eChangingNamePanel, BorderLayout.EAST);

		final JLabel overWriteLabel = new JLabel("    Replace?");
		eChangingNamePanel.add(overWriteLabel, null);
		allButton.setMargin(new Insets(2, 2, 2, 2));
		eChangingNamePanel.add(allButton, null);
		noneButton.setMargin(new Insets(2, 2, 2, 2));
		eChangingNamePanel.add(noneButton, null);
		changingNamePanel.add(changingNameLabel, BorderLayout.NORTH);
		changingNamePanel.add(changingNameScrollPane, BorderLayout.CENTER);
		// Ticks every FALSE Replace cell and leaves "" cells alone; it does nothing unless the
		// third column exists and the table has rows.
		allButton.addActionListener(e ->
									  {
									  if (nameTable.getColumnCount() >= 3 && nameTable.getRowCount() != 0)
										  {
										  if (nameTable.isEditing())
											  {
											  nameTable.getCellEditor().stopCellEditing();
											  }
										  for (int i = 0; i < nameTable.getRowCount(); i++)
											  {
											  if (nameTable.getValueAt(i, 2).equals(FALSE))
												  {
												  nameTable.setValueAt(TRUE, i, 2);
												  }
											  }
										  nameTableModel.fireTableDataChanged();
										  }
									  });
		// Clears every TRUE Replace cell to FALSE, under the same guard as All.
		noneButton.addActionListener(e ->
									   {
									   if (nameTable.getColumnCount() >= 3 && nameTable.getRowCount() != 0)
										   {
										   if (nameTable.isEditing())
											   {
											   nameTable.getCellEditor().stopCellEditing();
											   }
										   for (int i = 0; i < nameTable.getRowCount(); i++)
											   {
											   if (nameTable.getValueAt(i, 2).equals(TRUE))
												   {
												   nameTable.setValueAt(FALSE, i, 2);
												   }
											   }
										   nameTableModel.fireTableDataChanged();
										   }
									   });
		// Keeps the Replace cell in step with edits to a destination name. A name equal to its
		// source name, or, old to new, equal to the filtered source name, may replace; then the
		// server id decides. Example: id 7 with cell "" sets FALSE (offer a checkbox); id 0 with
		// TRUE or FALSE sets "". Writes to column 2 fire updates for column 2, which this listener
		// ignores.
		nameTableModel.addTableModelListener(te ->
			 {
			 if (!needOverWrite)
			 	{
			 	return;
			 	}
			 if (te.getType() == TableModelEvent.UPDATE && te.getColumn() == 1)
			 	{
			 	if (nameTableModel.getColumnCount() < 3)
			 		{
			 		return;
			 		}
			 	int i = te.getFirstRow();
			 	String s1 = NVL.nvlObj(nameTableModel.getValueAt(i, 0));
			 	String s2 = NVL.nvlObj(nameTableModel.getValueAt(i, 1));
			 	boolean flag = false;
			 	if (!s1.equals(s2))
			 		{
			 		if (fromOldToNew)
			 			{
			 			if (sourceNodeType == PICK && s2.equals(NamingRule.PICK_NAME_FILTER.filter(s1)))
			 				{
			 				flag = true;
			 				}
			 			if (sourceNodeType == QUESTION && s2.equals(NamingRule.RULE_ONE_FILTER.filter(s1)))
			 				{
			 				flag = true;
			 				}
			 			}
			 		}
			 	else
			 		{
			 		flag = true;
			 		}
			 	if (!flag)
			 		{
			 		nameTableModel.setValueAt("", i, 2);
			 		}
			 	else
			 		{
			 		// If getIdByName fails, id stays 0 and any checkbox is cleared.
			 		int id = 0;
			 		try
			 			{
			 			String newName = NVL.nvlObj(nameTableModel.getValueAt(i, 1));
			 			id = designerDataClient.getIdByName(destInstrumentId, sourceNodeType, newName);
			 			}
			 		catch (Exception ex)
			 			{
			 			GUI.log(ex);
			 			}
			 		Object tableObj = nameTableModel.getValueAt(i, 2);
			 		if (id > 0 && "".equals(tableObj))
			 			{
			 			nameTableModel.setValueAt(FALSE, i, 2);
			 			}
			 		else if (id <= 0 && (TRUE.equals(tableObj) || FALSE.equals(tableObj)))
			 			{
			 			nameTableModel.setValueAt("", i, 2);
			 			}
			 		}
			 	}
			 }
		);

		// Destination names are forced to upper case with no spaces, up to 265 characters;
		// nextButtonAction enforces the tighter per-type length.
		field.setDocument(new UpperCaseNoSpaceDocument(265));

		field.setBorder(null);
		centerPanel.add(conflictingNamePanel, "conflicting name");
		conflictingNameLabel.setText("<html><body><font face=fontFace color= black size=3><b>There is no naming conflicts.  Please click 'Finish' button to finish your paste task.</font></body></html>");
		conflictingNamePanel.add(Box.createVerticalStrut(88), null);
		conflictingNamePanel.add(conflictingNameLabel, null);
		// Card names "w rnum" and "no rnum" are the keys nextButtonAction shows.
		rNumCard.add(rNumPanel, "w rnum");
		rNumCard.add(noRNumPanel, "no rnum");
		rNumPanel.add(rNumCheck, null);
		rNumCheck.setToolTipText("Uncheck for 'not' copying along the rnum.");
		conflictingNamePanel.add(rNumCard, null);
		}

	/**
	 * Chooses the tree level to reload: the type itself when its parent is an upper-level type,
	 * otherwise the parent, which may be null when there is none.
	 */
	private static DesignerData getRefreshNodeType(final DesignerData sourceNodeType)
		{
		DesignerData parentType = sourceNodeType.getParent();
		if (parentType != null && parentType.isUpperLevel())
			{
			return sourceNodeType;
			}
		return parentType;
		}
	}
