/*
 * Lets the user choose a new question type for the chosen questions, with a mask and a hard min
 * and max where the type allows. buildGUI fills the type combo box from the roster or non-roster
 * type set according to nodeType. It then wires a selection listener that clears the fields and
 * shows only the mask, DESC and min/max controls the type uses. The mask hint button builds a
 * popup of masks for the current type on each press, and a date mask pick reformats any entered
 * min and max. checkData validates the min and max, and globalSetData formats them with the mask
 * and sends everything to GlobalSettingsClient.
 */
package edu.telravel.designer.client.mainGUI.global;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.customComponent.TypedComboBox;
import edu.telravel.designer.client.proxy.GlobalSettingsClient;
import edu.telravel.designer.client.proxy.exceptions.ClientException;
import edu.telravel.designer.client.rightSide.rightSidePanel.QuexMaskHelpListener;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.MinMaxValue;
import edu.telravel.designer.shared.designerrules.DateUtil;
import edu.telravel.designer.shared.designerrules.DesignerData;
import edu.telravel.designer.shared.designerrules.Masks;
import edu.telravel.designer.shared.designerrules.QuestionDataUtil;
import edu.telravel.designer.shared.designerrules.QuestionType;
import edu.telravel.designer.shared.exceptions.DesignerDataException;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Add Question Type Panel, used when Global Setting/Add question type run
 *
 */
public class GlobalSettingQTypePanel extends GlobalSettingPanel {
    
    /**
     * Both sub-panels start hidden and are shown by qTypeSelectionChanged according to the
     * selected type.
     */
    private final JPanel maskPanel = new JPanel(new GridBagLayout());
    private final JPanel minMaxPanel = new JPanel(new GridBagLayout());

    /**
     * Holds the placeholder and the typeString of each creatable type, all Strings, which
     * getSelectedQType relies on when it casts.
     */
    private final TypedComboBox<String> qTypeCB = new TypedComboBox<>();  //type question item
    private final JTextField maskField = new JTextField();      //MASK form field
    private final JTextField hardMinField = new JTextField();   //hard min form field
    private final JTextField hardMaxField = new JTextField();   //hard max form field
    
    private final JButton maskHintButton = new JButton(ImageIconStore.getImageIcon("hint.gif"));
    /**
     * Shown only for DATE; when ticked, globalSetData adds DESC to the mask.
     */
    private final JCheckBox descCB = new JCheckBox(" DESC");	
    
    /**
     * First combo item, standing for no type chosen.
     */
    private static final String DEFAULT_SELECTION_STRING = "---Select Question Type---";
    
    /**
     * Build the panel with new question panel style,
     * add listener to the UI components
     */
    @Override
    protected void buildGUI(int instrumentId, DesignerData nodeType) {
		this.instrumentId = instrumentId;
		// nodeType must be set before createQTypeList, which calls isRosterType to pick the type
		// set.
		this.nodeType = nodeType;
	    createQTypeList();
    	
		qTypeCB.addItemListener(e -> {
		    // A JComboBox fires DESELECTED for the old item and SELECTED for the new one; reacting
		    // only to SELECTED runs the update once per change.
		    if (e.getStateChange() == ItemEvent.SELECTED) {
		    	qTypeSelectionChanged();
		    }
		});
		maskHintButtonAction();

    	JPanel panel = new JPanel(new GridBagLayout());
        JLabel qTypeLabel = new JLabel("New question type:");
        JLabel maskLabel = new JLabel("Mask:");
        JLabel hardMinLabel = new JLabel("Hard Min: ");
        JLabel hardMaxLabel = new JLabel("Hard Max: ");
        Insets zeroInsets = new Insets(0, 0, 0, 0);

        // The same 131x21 size for every label and field keeps the columns aligned across the
        // three sub-panels.
        GUI.setAllSizes(qTypeLabel, new Dimension(131,21));
        GUI.setAllSizes(maskLabel, new Dimension(131,21));
        GUI.setAllSizes(hardMinLabel, new Dimension(131,21));
        GUI.setAllSizes(hardMaxLabel, new Dimension(131,21));
        
        GUI.setAllSizes(qTypeCB, new Dimension(131,21));
        GUI.setAllSizes(maskField, new Dimension(131,21));
        GUI.setAllSizes(hardMinField, new Dimension(131,21));
        GUI.setAllSizes(hardMaxField, new Dimension(131,21));
        
        GUI.setAllSizes(maskHintButton, new Dimension(19,19));
        maskHintButton.setMargin(new Insets(1,1,1,1));
        
        maskPanel.add(maskLabel, 
        		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                zeroInsets, 0, 0));
        maskPanel.add(maskField, 
        		new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                zeroInsets, 0, 0));
        maskPanel.add(maskHintButton, 
        		new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(0, 10, 0, 0), 0, 0));
        maskPanel.add(descCB, 
                new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(0, 10, 0, 0), 0, 0));
        
        minMaxPanel.add(hardMinLabel, 
        		new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                zeroInsets, 0, 0));
        minMaxPanel.add(hardMinField, 
        		new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                zeroInsets, 0, 0));

        minMaxPanel.add(hardMaxLabel, 
        		new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                zeroInsets, 0, 0));
        minMaxPanel.add(hardMaxField, 
        		new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                zeroInsets, 0, 0));
        
        panel.add(qTypeLabel, 
        		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                zeroInsets, 0, 0));
        panel.add(qTypeCB, 
        		new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                zeroInsets, 0, 0));
        panel.add(maskPanel, 
        		new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                zeroInsets, 0, 0));
        panel.add(minMaxPanel, 
        		new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                zeroInsets, 0, 0));

        // Hidden until a type is picked, since no type is selected when the panel is first built.
        maskPanel.setVisible(false);
        minMaxPanel.setVisible(false);
        
        // Replaces the base class's GridBagLayout; placing the form at NORTH keeps it at its
        // preferred height at the top of the panel.
        setLayout(new BorderLayout());
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Use the values from this panel's controls
     * and call different global setting methods
     */
    @Override
    protected List<String> globalSetData(GlobalSettingsClient globalSettingsClient,
    		List<String> qNameList) 
    		throws ClientException {
    	// checkData is where a missing type is rejected.
    	QuestionType questionType = getSelectedQType();
    	boolean isRosterQ = isRosterType();
        String mask = maskField.getText().trim();
        // The DESC suffix is added only for DATE, so mask M becomes "M DESC"; that suffixed mask
        // is used both for formatting min and max below and in the call to the client.
        if (descCB.isSelected() && questionType == QuestionType.DATE) {
            mask += " DESC";
        }
        String hardMin = hardMinField.getText().trim();
        String hardMax = hardMaxField.getText().trim();
        // Both bounds go through DateUtil.getDateAfterFormat with the entered mask as the source
        // format, whatever the type. This is the same call the mask popup uses when converting
        // dates.
        String formattedHardMin = DateUtil.getDateAfterFormat(mask, "", hardMin);
        String formattedHardMax = DateUtil.getDateAfterFormat(mask, "", hardMax);
    	return globalSettingsClient.globalSetQType(instrumentId, qNameList, 
    			questionType, isRosterQ, mask, formattedHardMin, formattedHardMax);
    }
    
    //private methods
    /**
     * Create the question type item list based on whether 
     * or not the provided question is from a roster.  
     * Also set up the default text.
     */
    private void createQTypeList() {
        // Cleared first so the placeholder is always item 0 and items from an earlier build are
        // not kept.
        qTypeCB.removeAllItems();
        qTypeCB.addItem(DEFAULT_SELECTION_STRING);
        // Roster nodes get the roster set; the items then follow that set's iteration order.
        Set<QuestionType> typeSet = isRosterType() ? QuestionType.userCreatableRosterQuestionTypes 
        											: QuestionType.userCreatableQuestionTypes;
        typeSet.forEach(qType -> qTypeCB.addItem(qType.typeString));
    }
    private boolean isRosterType() {
    	// A node counts as roster when it is a roster folder, a roster or a roster question.
    	return nodeType == DesignerData.ROSTER_FOLDER ||
    			nodeType == DesignerData.ROSTER ||
    			nodeType == DesignerData.ROSTER_QUESTION;

    }
    
    
    
    /**
     * Handle changes when a combo box item is selected
     * It will process minmaxlabel, choose mask and other stuff
     * using qtype
     */
    private void qTypeSelectionChanged() {
    	// Fields are cleared on every change so values typed for the previous type or mask do not
    	// carry over to the new one.
    	QuestionType selectedQType = getSelectedQType();
    	maskField.setText("");
    	hardMinField.setText("");
    	hardMaxField.setText("");
    	descCB.setSelected(false);

    	if (selectedQType == null) {
    		maskPanel.setVisible(false);
    		minMaxPanel.setVisible(false);
    	} else {
        	// descCB sits inside maskPanel, so it shows only for a DATE type whose mask panel is
        	// visible.
        	maskPanel.setVisible(selectedQType.mayHaveMask());
            descCB.setVisible(selectedQType == QuestionType.DATE);
        	minMaxPanel.setVisible(selectedQType.hasMinMaxValue());
    	}
    }
    
    /**
     * Build no parameter mask popup menu that allows the user for 
     * easy mask selection
     */
    public void maskHintButtonAction() {
        // The popup is built anew on each press, so it lists the masks for the type selected at
        // that moment.
        maskHintButton.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent me) {
              JPopupMenu maskPopupMenu = new JPopupMenu();
              QuestionType questionType = getSelectedQType();
              // Without a type there is no mask set to list, so the user is told to pick one and
              // no popup appears.
              if (questionType == null) {
            	  JOptionPane.showMessageDialog(null, "Please select a question type.");
            	  return;
              } 
              Masks masks = Masks.getMasksForQuestionType(questionType);
              for (final Masks.MaskOption mask : masks.getMasks()) {
                 JMenuItem menuItem = new JMenuItem(mask.displayString);
                 menuItem.addActionListener(e -> {
                     QuestionType qType = getSelectedQType();
                     // The mask in the field before the pick is the format of the values entered.
                     String maskString = maskField.getText().trim();
                     // The old mask was read on the line above before this overwrite; reversing
                     // the two would convert dates from the new mask to itself.
                     maskField.setText(mask.maskString);
                     // Only date types reformat; a pick whose mask string is empty leaves min and
                     // max as typed.
                     if (qType == QuestionType.DATE && !mask.maskString.isEmpty()) {
                         // if field already has values, convert them
                         String hardMin = hardMinField.getText();
                         String hardMax = hardMaxField.getText();
                         // Blank bounds are skipped, so only entered values are converted from the
                         // old mask to the new one.
                         if (!StringUtil.isNullOrWs(hardMin)) {
                             hardMinField.setText(DateUtil.getDateAfterFormat(maskString, mask.maskString, hardMin));
                         }
                         if (!StringUtil.isNullOrWs(hardMax)) {
                             hardMaxField.setText(DateUtil.getDateAfterFormat(maskString, mask.maskString, hardMax));
                         }                                                  
                     }
                 });
                 maskPopupMenu.add(menuItem);
              }
              
              // Only TEXT types add the separator and the custom mask help item after the mask
              // list.
              if (questionType == QuestionType.TEXT) {
            	  maskPopupMenu.add(new JSeparator());
            	  JMenuItem maskHelpMenuItem = new JMenuItem("Custom mask help...");
                  maskHelpMenuItem.addActionListener(new QuexMaskHelpListener());
                  maskPopupMenu.add(maskHelpMenuItem);
              }
              // The popup appears only while the button is enabled, shifted 100 pixels left of the
              // button's x position.
              if (maskHintButton.isEnabled()) {
                  maskPopupMenu.show(maskHintButton, maskHintButton.getX() - 100, maskHintButton.getY());
              }
          }
        });        
    }
    
    /**
     * Convert the string type of this control's selected value to
     * the QuestionType object
     * 
     * @return null if the default text is in the field, or the appropriate 
     * 			question type item otherwise
     */
    private QuestionType getSelectedQType() {
        // The cast holds because every item added in createQTypeList is a String.
        return QuestionType.withTypeString((String) qTypeCB.getSelectedItem());
    }
    
    /**
     * Check hard min and hard max values in this UI is compatible or not, 
     * and is legal or not
     */
    public void checkData() throws ClientException {
        QuestionType qType = getSelectedQType();
        if (qType == null) throw new ClientException("Please select a question type.");
        // Types without min and max need no further checks, so they pass as long as a type is
        // chosen.
        if (!qType.hasMinMaxValue()) return;
        String hardMin = hardMinField.getText().trim();
        String hardMax = hardMaxField.getText().trim();
        // Unlike globalSetData, this uses the mask without the DESC suffix.
        String mask = maskField.getText().trim();
        MinMaxValue minMaxValue = new MinMaxValue();
        minMaxValue.setHardMin(hardMin);
        minMaxValue.setHardMax(hardMax);
        try {
            QuestionDataUtil.checkMinMax(qType, mask, minMaxValue);
        } catch (DesignerDataException ex) {
            // The DesignerDataException is rewrapped so callers only deal with ClientException,
            // with its toString as the message.
            throw new ClientException(ex.toString(), ex);
        }
    }

}
