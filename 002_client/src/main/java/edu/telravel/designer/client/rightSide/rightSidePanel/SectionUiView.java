/*
 * Lays out the section editor: a language label across the top and, below it, a "Section Name:"
 * label beside a single-line DesignerJTextPane. Both the pane and the language label are
 * package-private for SectionUiPresenter, which rewrites the label text on each language change.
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

class SectionUiView extends JPanel
{
    private final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    private final JLabel sectionNameLabel = new JLabel();
    final DesignerJTextPane sectionNamePane = DesignerJTextPane.singleLineInstance();
    
    final JLabel langLabel = new JLabel("Language: English (source)");
    
    SectionUiView()
    {
    	try {
			guiInit();
		} catch (Exception ex) {
			GUI.log(ex);
		}
    }
    
    private void guiInit()
    {
    	this.setLayout(new BorderLayout());
    	
    	northPanel.add(langLabel);
        this.add(northPanel, BorderLayout.NORTH);
        
        sectionNameLabel.setText("Section Name:");
        // Width is pinned to 200 through the minimum, preferred and maximum sizes, and only the
        // maximum height is left unbounded. The left-aligned FlowLayout shows the pane at its
        // preferred 200 by 21.
        sectionNamePane.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        sectionNamePane.setMinimumSize(new Dimension(200, 21));
        sectionNamePane.setPreferredSize(new Dimension(200, 21));
        sectionNamePane.setBorder(BorderFactory.createEtchedBorder());
        centerPanel.add(sectionNameLabel);
        centerPanel.add(sectionNamePane);
        this.add(centerPanel, BorderLayout.CENTER);
    }
}
