/*
 * A scroll pane that can draw one line of text over its content. setMessage stores the text and
 * forces a full repaint; paint draws the normal pane first and then draws the message on top.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.RepaintManager;
import javax.swing.plaf.LabelUI;

import lombok.Getter;

@SuppressWarnings("serial")
public class MessageScrollPane extends JScrollPane
{
    private final JLabel msgLabel = new JLabel();
    /**
     * The label is never added to the pane; its UI is used only to measure the message's preferred
     * size.
     */
    private final LabelUI labelUI = msgLabel.getUI();

    @Getter
    private volatile String message = "";

    public MessageScrollPane(final Component view)
    {
        super(view);
    }

    public void setMessage(final String message)
    {
        this.message = message;
        // Marking the whole pane dirty makes the next repaint redraw the message area, including
        // clearing old text.
        RepaintManager.currentManager(this).markCompletelyDirty(this);
    }

    @Override
    public void paint(final Graphics g)
    {
        // 1st step: The paint method of the JScrollPane
        super.paint(g);

        // 2nd step: Our message painting
        if (!StringUtil.isNullOrWs(message))
        {
            msgLabel.setText(message);

            final Dimension prefSize = labelUI.getPreferredSize(msgLabel);

            // The text is centered horizontally: width 400 and text width 100 give x 150, and x is
            // clamped to 0 when the text is wider than the pane. The baseline y sits one text
            // height below the vertical middle.
            final int x = (getWidth() - prefSize.width) / 2;
            final int y = getHeight() / 2 + prefSize.height;

            g.drawString(message, Math.max(x, 0), y);
        }
    }
}
