package edu.telravel.designer.client.customComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import lombok.AllArgsConstructor;

/**
 * A small square icon filled with one colour and outlined in black, used as a colour swatch.
 */
@AllArgsConstructor
public class ColoredBox implements Icon {
    private static final int SIZE = 12;

    private final Color color;

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        final Color oldColor = g.getColor();
        g.setColor(color);
        g.fillRect(x, y, SIZE, SIZE);
        g.setColor(Color.BLACK);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
        g.setColor(oldColor);
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
