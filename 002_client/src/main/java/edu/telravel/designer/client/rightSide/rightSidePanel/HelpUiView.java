package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Help panel: the help name and the language label on top, the help text of the current language
 * as an HTML pane filling the rest.
 */
class HelpUiView extends JPanel
{
    private final JPanel northPanel = new JPanel(new GridBagLayout());
    private final JLabel helpNameLabel = new JLabel("Help Name:");
    final JTextField helpNameField = new JTextField();

    /**
     * Placeholder text until the presenter's languageChanged sets the real language.
     */
    final JLabel langLabel = new JLabel("Language: English (Source)");

    final DesignerJTextPane helpTextPane = DesignerJTextPane.multiLineInstance();
    private final JScrollPane helpTextSP = new JScrollPane(helpTextPane);

    HelpUiView()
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

    	GUI.setAllSizes(helpNameLabel, new Dimension(68, 17));

    	this.add(northPanel, BorderLayout.NORTH);
    	northPanel.add(helpNameLabel,
    			new GridBagConstraints(0, 0, 1, 1, 0, 0,
    			GridBagConstraints.LINE_START, GridBagConstraints.NONE,
    			new Insets(4, 3, 6, 0), 0, 0));
    	// weightx 1 lets the field take the free width, and the 72px right inset keeps it off the
    	// panel's right edge, as in the pick panel.
    	northPanel.add(helpNameField,
    			new GridBagConstraints(1, 0, 1, 1, 1, 0,
    			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
    			new Insets(4, 4, 6, 72), 0, 0));
    	northPanel.add(langLabel,
    			new GridBagConstraints(0, 1, 2, 1, 1, 0,
    			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL,
    			new Insets(0, 3, 3, 0), 0, 0));

    	// The help text takes all the space left below the name row.
    	helpTextSP.setBorder(BorderFactory.createTitledBorder("Help Text"));
    	this.add(helpTextSP, BorderLayout.CENTER);
    }
}
