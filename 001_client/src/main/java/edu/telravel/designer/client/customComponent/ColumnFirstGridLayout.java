package edu.telravel.designer.client.customComponent;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A GridLayout that fills the grid column by column (top to bottom, then the next column to the
 * right) instead of row by row. Sizes are worked out as in GridLayout.
 */
public class ColumnFirstGridLayout extends GridLayout {

    /**
     * @param rows rows per column, or 0 to derive them from cols
     * @param cols number of columns, or 0 to derive them from rows
     */
    public ColumnFirstGridLayout(final int rows, final int cols) {
        super(rows, cols);
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            final int count = parent.getComponentCount();
            if (count == 0) {
                return;
            }
            int nrows = getRows();
            int ncols = getColumns();
            if (nrows > 0) {
                ncols = (count + nrows - 1) / nrows;
            } else {
                nrows = (count + ncols - 1) / ncols;
            }
            final Insets insets = parent.getInsets();
            final int hgap = getHgap();
            final int vgap = getVgap();
            final int width = (parent.getWidth() - insets.left - insets.right - (ncols - 1) * hgap) / ncols;
            final int height = (parent.getHeight() - insets.top - insets.bottom - (nrows - 1) * vgap) / nrows;
            final boolean ltr = parent.getComponentOrientation().isLeftToRight();
            for (int i = 0; i < count; i++) {
                final int col = i / nrows;
                final int row = i % nrows;
                final int x = ltr
                        ? insets.left + col * (width + hgap)
                        : parent.getWidth() - insets.right - (col + 1) * width - col * hgap;
                final int y = insets.top + row * (height + vgap);
                parent.getComponent(i).setBounds(x, y, width, height);
            }
        }
    }
}
