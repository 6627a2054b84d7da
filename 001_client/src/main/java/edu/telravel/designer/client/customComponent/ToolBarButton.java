/*
 * A square 26-pixel icon toolbar button that shows a raised bevel border only while the mouse is
 * over it.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.util.GUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

@SuppressWarnings("serial")
public class ToolBarButton extends JButton {

    /**
     * One listener instance is shared by all buttons; it casts the event source, so every
     * component it is added to must be a JButton.
     */
    static final MouseListener borderListener = new MouseAdapter() {
        @Override
        public void mouseEntered(final MouseEvent e) {
            ((JButton) e.getSource()).setBorder(BorderFactory.createRaisedBevelBorder());
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            ((JButton) e.getSource()).setBorder(null);
        }
    };

    public ToolBarButton(final String tooltipText, final String imageFileName) {
        super(ImageIconStore.getImageIcon(imageFileName));

        // Zero margins and a null border let the icon fill the fixed 26×26 size; the hover
        // listener adds the border back only while the mouse is over the button.
        setMargin(new Insets(0, 0, 0, 0));
        GUI.setAllSizes(this, new Dimension(26, 26));
        setBorder(null);

        setToolTipText(tooltipText);
        addMouseListener(borderListener);
    }
}
