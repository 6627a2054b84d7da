/*
 * Lets the user pick areas of interest for the chosen questions: either up to five ranked ones
 * that overwrite existing ones, or a single one to append. buildGUI stores the instrument id,
 * loads that instrument's interest list from DesignerDataClient, and fills both a five-row table
 * of combo boxes and a single append combo box from it. globalSetData later reads whichever
 * control matches the selected radio button and sends the area ids to GlobalSettingsClient, so
 * buildGUI must run first.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.customComponent.tables.ComponentCellEditor;
import edu.telravel.designer.client.customComponent.tables.ComponentCellRenderer;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.AoiFolderData;
import edu.telravel.designer.shared.designerobject.InterestData;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.utility.ListUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import lombok.NonNull;

/**
 * Add area of interest panel, used when Global Setting/Add Interest Question run
 *
 */

public class GlobalSettingInterestQPanel extends GlobalSettingPanel {

	@NonNull
	private final DesignerDataClient designerDataClient;
	
	/**
	 * Table model whose second column holds the JComboBox objects themselves, one per rank row.
	 */
	private final DefaultTableModel aoiTableModel;
	private final JTable aoiTable;
	private final List<InterestData> aoiDataList;
	/**
	 * One combo box per table row, in rank order; getInterestIdList reads them in this order.
	 */
	private final List<JComboBox<Object>> aoiComboBoxList;
	private final JComboBox<Object> aoiCombobox;

	public GlobalSettingInterestQPanel(@Nonnull DesignerDataClient designerDataClient) {
		super();
		this.designerDataClient = designerDataClient;
		aoiTableModel = new DefaultTableModel();
		aoiTable = new JTable(aoiTableModel) {
			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the Areas of Interest column is editable; the rank labels stay fixed.
				return column == 1;
			}
		};
		aoiDataList = new ArrayList<>();
		aoiComboBoxList = new ArrayList<>();
		aoiCombobox = new JComboBox<>();
	}

	@Override
	protected void buildGUI(int instrumentId, DesignerData nodeType) {
		this.instrumentId = instrumentId;
		this.nodeType = nodeType;
		// Must follow the instrumentId assignment, because refreshAoiData fetches the folder for
		// that id.
		initAoiDataAndComponents();

		JScrollPane step2SP = new JScrollPane(aoiTable);
		step2SP.setPreferredSize(new Dimension(380, 100));
		
		overwriteRB.setText("Overwrite (warning: existing area of interest will be overwritten)");
		appendRB.setText("Append an area of interest to the end of documentation");

		add(overwriteRB, 
			new GridBagConstraints(0,0,1,1,1.0,0.0, // x,y,gw,gh,wx,wy
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, // anchor,fill
					new Insets(5, 0, 0, 5), 0, 0)); //ins top,left,bottom,right,ipx,ipy
		add(step2SP,
			new GridBagConstraints(0,1,1,1,1.0,1.0, // x,y,gw,gh,wx,wy
				GridBagConstraints.WEST, GridBagConstraints.BOTH, // anchor,fill
				new Insets(0, 20, 5, 5), 0, 0)); //ins top,left,bottom,right,ipx,ipy
		add(appendRB, 
			new GridBagConstraints(0,2,1,1,0.0,0.0, // x,y,gw,gh,wx,wy
					GridBagConstraints.WEST, GridBagConstraints.NONE, // anchor,fill
					new Insets(5, 0, 0, 5), 0, 0)); //ins top,left,bottom,right,ipx,ipy
		add(aoiCombobox,
			new GridBagConstraints(0,3,1,1,1.0,0.0, // x,y,gw,gh,wx,wy
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, // anchor,fill
				new Insets(0, 20, 5, 5), 0, 0)); //ins top,left,bottom,right,ipx,ipy
	}

	private void initAoiDataAndComponents() {
		refreshAoiData();

		aoiTableModel.addColumn("     ");
		aoiTableModel.addColumn("Areas of Interest");
		// Five rows, so getInterestIdList always yields five entries unless it throws.
		String[] cardinality = {"1st","2nd","3rd","4th","5th"};
		for (String level : cardinality) {
		  	JComboBox<Object> aoiComboBox = new JComboBox<>();
		  	// The placeholder is the first item and the default selection; since it is a String
		  	// and not InterestData, an untouched row reads as -1.
		  	aoiComboBox.addItem("-Select One-");
		  	aoiDataList.forEach(aoiComboBox::addItem);
		  	aoiTableModel.addRow(new Object[] {level, aoiComboBox});
		  	aoiComboBoxList.add(aoiComboBox);
		}

		// Cell values are JComboBox components rather than plain values, so column 1 needs the
		// component editor and renderer to show and edit them.
		aoiTable.getColumnModel().getColumn(1).setCellEditor(new ComponentCellEditor());
		aoiTable.getColumnModel().getColumn(1).setCellRenderer(new ComponentCellRenderer());
		aoiTable.getTableHeader().setReorderingAllowed(false);
		aoiTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		aoiTable.getColumnModel().getColumn(0).setMaxWidth(30);

		// Cleared before the placeholder and interests are added back, so repeated calls do not
		// stack items.
		aoiCombobox.removeAllItems();
		aoiCombobox.addItem("--- select an area of interest ---");
		aoiDataList.forEach(aoiCombobox::addItem);
	}
	
	public List<Integer> getInterestIdList() throws ClientException {
		// Example: rows set to areas 3, none, 7, none, none give [3, -1, 7, -1, -1], while setting
		// two rows to area 3 throws instead.
		List<Integer> interestIdList = new ArrayList<>();
		for (JComboBox<Object> aoiComboBox : aoiComboBoxList) {
			Object selectedItem = aoiComboBox.getSelectedItem();
			if (selectedItem instanceof InterestData) {
				Integer interestId = ((InterestData)selectedItem).getAreaId();
				// Only real area ids are checked for duplicates; several unset rows may each add
				// -1.
				if (interestIdList.contains(interestId)) {
					throw new ClientException("Duplicate area of interests are not permitted.");
				} else {
					interestIdList.add(interestId);
				}
			} else {
				interestIdList.add(-1);
			}
		}
		return interestIdList;
	}
	
	private void refreshAoiData() {
		if (!aoiDataList.isEmpty()) {
			aoiDataList.clear();
		}
		// Remains null when the fetch throws or returns no folder, which is why it goes through
		// ListUtil.nvlList before addAll.
		List<InterestData> interestDataList = null;
		try {
			AoiFolderData aoiFolderData = 
					(AoiFolderData)designerDataClient.getDesignerObject(instrumentId, AoiFolderData.class);
			if (aoiFolderData != null) {
				interestDataList = aoiFolderData.getInterestDataList();
			}
		} catch (Exception ex) {
			GUI.log(ex);
		}
		interestDataList = ListUtil.nvlList(interestDataList);
		aoiDataList.addAll(interestDataList);
	}
	
	@Override
	protected List<String> globalSetData(GlobalSettingsClient globalSettingsClient,
			List<String> qNameList) throws ClientException {
		// Any state other than Overwrite selected, including neither button selected, takes the
		// append path.
		boolean overwriteFlag = overwriteRB.isSelected();
		List<Integer> interestIdList;
		if (overwriteFlag) {
			interestIdList = getInterestIdList();
		} else {
			// A count of 1 means only the placeholder was added, so the instrument has no
			// interests.
			if (aoiCombobox.getItemCount() == 1) {
				throw new ClientException("There is no area of interest in this instrument.");
			}
			if (!(aoiCombobox.getSelectedItem() instanceof InterestData)) {
				throw new ClientException("If you want to append an area of interest,\n" +
						"please select one from the combo box.");
			}
			// Append sends a single-element list holding the chosen area id.
			interestIdList = 
					List.of(((InterestData)aoiCombobox.getSelectedItem()).getAreaId());
		}
		return globalSettingsClient.globalSetInterestQ(instrumentId, qNameList, 
				interestIdList, overwriteFlag);
	}

}
