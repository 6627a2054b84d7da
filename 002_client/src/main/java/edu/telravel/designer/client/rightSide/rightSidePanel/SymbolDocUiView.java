/*
 * Builds the symbol documentation form: a name row at the top and, beneath it, two equal rows for
 * codebook substitution and archivist note. Each row is a fixed-width label beside a scrolling,
 * word-wrapping text area. Each area's length is capped by a DocumentFilter installed when it is
 * created: 350 characters for the substitution and 2000 for the note. The three editors are
 * package-private so SymbolDocUiPresenter can fill, read and lock them.
 */
package edu.telravel.designer.client.rightSide.rightSidePanel;

import edu.telravel.designer.client.util.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

@SuppressWarnings("serial")
class SymbolDocUiView extends JPanel
{
    private final JPanel northPanel = new JPanel(new GridBagLayout());
    
    private final JLabel sNameLabel = new JLabel("Symbol Name:");
    final JTextField symbolNameField = new JTextField();
    
    /**
     * GridLayout(2,1) gives the substitution row and the note row equal heights whatever their
     * content.
     */
    private final JPanel centerPanel = new JPanel(new GridLayout(2,1));
    
    private final JPanel subPanel = new JPanel(new BorderLayout());
    private final JPanel wSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,2,1));
    private final JLabel subLabel = new JLabel("<html>Codebook<br>Substitution:</html>");
    private final JScrollPane subScrollPane = new JScrollPane();
    /**
     * createTextArea runs here during field initialization, before the constructor body. It reads
     * only its argument and no other field.
     */
    final JTextArea symbolCodeBookSubArea = createTextArea(350);
    
    private final JPanel notePanel = new JPanel(new BorderLayout());
    private final JPanel wNotePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,2,1));
    private final JLabel noteLabel = new JLabel("<html>Archivist<br>Note:</html>");
    private final JScrollPane noteScrollPane = new JScrollPane();
    final JTextArea symbolArchivistNoteArea = createTextArea(2000);
      
    SymbolDocUiView()
    {
    	try {
			jbInit();
		} catch (Exception e) {
			GUI.log(e);
		}
    }
    private void jbInit() {
    	
        this.setLayout(new BorderLayout());   
        
        this.add(centerPanel, BorderLayout.CENTER);
        
        centerPanel.setPreferredSize(new Dimension(600,500));
        
        centerPanel.add(subPanel);
        subPanel.add(wSubPanel, BorderLayout.WEST);
        // The label column is fixed at 83 by 23 pixels in both rows, so the two text areas start
        // at the same horizontal position.
        GUI.setAllSizes(wSubPanel, new Dimension(83, 23));
        
        wSubPanel.add(subLabel, null);
        subPanel.add(subScrollPane,  BorderLayout.CENTER);
        subScrollPane.getViewport().add(symbolCodeBookSubArea, null);
        
        centerPanel.add(notePanel);
        notePanel.add(wNotePanel, BorderLayout.WEST);
        GUI.setAllSizes(wNotePanel, new Dimension(83, 23));
        wNotePanel.add(noteLabel, null);
        notePanel.add(noteScrollPane, BorderLayout.CENTER);
        noteScrollPane.getViewport().add(symbolArchivistNoteArea, null);
        
        this.add(northPanel, BorderLayout.NORTH);
        // Column 0 holds the label with no stretch. Column 1 has weightx 1.0 and horizontal fill,
        // so the name field takes all extra width as the panel widens.
        northPanel.add(sNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
        northPanel.add(symbolNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 8, 5, 2), 0, 0));

    }
    
   private JTextArea createTextArea(final int characterLimit) {
		JTextArea jTextArea = new JTextArea();
		jTextArea.setLineWrap(true);
		jTextArea.setWrapStyleWord(true);

		// Each time a character is inserted into the document the
		// replace method is called. The method checks if the desired
		// document size will be within the character limit. Otherwise
		// it beeps and leaves the document unchanged.
		AbstractDocument document = (AbstractDocument) jTextArea.getDocument();
		document.setDocumentFilter(new DocumentFilter() {

			public void replace(FilterBypass fb, int offset, int length,
					String text, AttributeSet attrs)
					throws BadLocationException {
				// The test uses the length the document would have after the edit: the current
				// length, minus the replaced span, plus the new text. With limit 350, take a
				// 348-character document where 2 selected characters are replaced by a 5-character
				// paste. That gives 348 - 2 + 5 = 351, so the paste is rejected.
				if ((fb.getDocument().getLength() - length + text.length()) <= characterLimit) {
					super.replace(fb, offset, length, text, attrs);

				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			}

		});

		return jTextArea;
	}

}
