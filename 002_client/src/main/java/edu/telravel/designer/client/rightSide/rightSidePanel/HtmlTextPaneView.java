package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only HTML page: one non-editable text pane filling the panel, scrolled when the page is
 * longer than the panel.
 */
class HtmlTextPaneView extends JPanel
{
    final DesignerJTextPane htmlPane = DesignerJTextPane.multiLineInstance();
    private final JScrollPane htmlSP = new JScrollPane(htmlPane);

    HtmlTextPaneView()
    {
    	// Layout errors are only logged, so the constructor never throws.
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

    	// The page is never edited; it stays selectable so text can be copied.
    	htmlPane.setEditable(false);
    	htmlPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	this.add(htmlSP, BorderLayout.CENTER);
    }
}
