/*
 * Holds one question box for the flow chart: its name, outline colour, a fixed 200 by 20 size, and
 * an upper-left position that the painter sets after construction. Hit testing goes through the
 * strict bounds checked in contains.
 */
package edu.telravel.designer.client.flowchart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import lombok.Getter;

/**
 * The definition of the rectangle to draw for each question in the flow chart.
 */
public class QuexRectangleRecord {

    public final static int DEFAULT_WIDTH = 200;
    public final static int DEFAULT_HEIGHT = 20;

    @Getter
    private final String qName;
    private final Point upperLeftPoint = new Point();
    private final Dimension size = new Dimension(QuexRectangleRecord.DEFAULT_WIDTH, QuexRectangleRecord.DEFAULT_HEIGHT);
    @Getter
    private final Color color;

    public QuexRectangleRecord(final String qName, final Color color) {
        this.qName = qName;
        this.color = color;
    }

    public int getX() {
        return upperLeftPoint.x;
    }

    public int getY() {
        return upperLeftPoint.y;
    }

    public int getWidth() {
        return size.width;
    }

    public int getHeight() {
        return size.height;
    }

    public void setPosition(final Point position) {
        setPosition(position.x, position.y);
    }

    public void setPosition(final int x, final int y) {
        upperLeftPoint.x = x;
        upperLeftPoint.y = y;
    }

    /**
     * Bounds are exclusive on both sides, so a point on the outline is not inside. A box at x 20
     * matches x 21 through 219.
     */
    private boolean containsX(final int x) {
        return (x > upperLeftPoint.x) && x < (upperLeftPoint.x + size.width);
    }

    private boolean containsY(final int y) {
        return (y > upperLeftPoint.y) && y < (upperLeftPoint.y + size.height);
    }

    public boolean contains(final int x, final int y) {
        return containsX(x) && containsY(y);
    }

}
