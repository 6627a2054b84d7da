/*
 * Builds the Swing form for a round: a name field in a top row and a scrollable HTML description
 * pane filling the rest. The two package-private fields are what RoundUiPresenter reads and
 * writes.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

class RoundUiView extends JPanel
{
    private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JLabel roundLabel = new JLabel("Round name:");
    final JTextField roundNameField = new JTextField();
    
    final DesignerJTextPane roundHtmlPane = DesignerJTextPane.multiLineInstance();
    private final JScrollPane roundHtmlSP = new JScrollPane(roundHtmlPane);
        
	RoundUiView()
	{
    	// Any exception while laying out is logged through GUI.log rather than thrown, so
    	// construction still returns a panel.
    	try {
			guiInit();
		} catch (Exception ex) {
			GUI.log(ex);
		}
    }
    
    private void guiInit()
    {
    	this.setLayout(new BorderLayout());
    	this.setPreferredSize(new Dimension(550, 500));
    	
    	this.add(northPanel, BorderLayout.NORTH);
    	roundLabel.setPreferredSize(new Dimension(90, 21));
    	// The north panel is a left-aligned FlowLayout, so the 90-pixel label and the 200-pixel
    	// field sit side by side in the order they are added.
    	northPanel.add(roundLabel, BorderLayout.WEST);
    	northPanel.add(roundNameField, BorderLayout.CENTER);
    	GUI.setAllSizes(roundNameField, new Dimension(200, 21));
    	
    	this.add(roundHtmlSP, BorderLayout.CENTER);
    	roundHtmlSP.setBorder(BorderFactory.createTitledBorder("Description"));
    }
}
