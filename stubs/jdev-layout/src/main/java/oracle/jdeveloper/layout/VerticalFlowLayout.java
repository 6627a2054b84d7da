/*
 * Small stand-in written for this project. It replaces JDeveloper's runtime layout class
 * oracle.jdeveloper.layout.VerticalFlowLayout, which no package registry serves. It is written
 * from what this project's callers need, not from the vendor's source, and covers only that.
 */
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.function.Function;

/**
 * Lays the visible components of a container out top to bottom, each at its preferred height,
 * with vgap between them and hgap / vgap around the edges. With hfill each component is
 * stretched to the container's width, otherwise it keeps its preferred width at the left edge.
 * With vfill the last component takes the height left over; otherwise the align value places the
 * column of components at the top (0), middle (1) or bottom (2) of the container.
 */
public class VerticalFlowLayout implements LayoutManager, Serializable {
    private static final int MIDDLE = 1;
    private static final int BOTTOM = 2;

    private final int align;
    private int hgap;
    private final int vgap;
    private final boolean hfill;
    private final boolean vfill;

    /**
     * Top-aligned, 5 pixel gaps, stretched to the width.
     */
    public VerticalFlowLayout() {
        this(0);
    }

    /**
     * @param align 0 top, 1 middle, 2 bottom; 5 pixel gaps, stretched to the width
     */
    public VerticalFlowLayout(final int align) {
        this(align, 5, 5, true, false);
    }

    /**
     * @param align 0 top, 1 middle, 2 bottom
     * @param hgap  gap left and right of the components
     * @param vgap  gap between components and above and below them
     * @param hfill stretch every component to the container's width
     * @param vfill stretch the last component over the height left over
     */
    public VerticalFlowLayout(final int align, final int hgap, final int vgap, final boolean hfill,
            final boolean vfill) {
        this.align = align;
        this.hgap = hgap;
        this.vgap = vgap;
        this.hfill = hfill;
        this.vfill = vfill;
    }

    public void setHgap(final int hgap) {
        this.hgap = hgap;
    }

    @Override
    public void addLayoutComponent(final String name, final Component comp) {
        // components are read from the container
    }

    @Override
    public void removeLayoutComponent(final Component comp) {
        // components are read from the container
    }

    @Override
    public Dimension preferredLayoutSize(final Container parent) {
        return layoutSize(parent, Component::getPreferredSize);
    }

    @Override
    public Dimension minimumLayoutSize(final Container parent) {
        return layoutSize(parent, Component::getMinimumSize);
    }

    private Dimension layoutSize(final Container parent, final Function<Component, Dimension> sizeOf) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int visible = 0;
            for (final Component comp : parent.getComponents()) {
                if (comp.isVisible()) {
                    final Dimension d = sizeOf.apply(comp);
                    width = Math.max(width, d.width);
                    height += d.height;
                    visible++;
                }
            }
            final Insets insets = parent.getInsets();
            width += insets.left + insets.right + 2 * hgap;
            height += insets.top + insets.bottom + (visible + 1) * vgap;
            return new Dimension(width, height);
        }
    }

    @Override
    public void layoutContainer(final Container parent) {
        synchronized (parent.getTreeLock()) {
            final Insets insets = parent.getInsets();
            final int x = insets.left + hgap;
            final int width = Math.max(0, parent.getWidth() - insets.left - insets.right - 2 * hgap);
            final int bottom = parent.getHeight() - insets.bottom - vgap;

            Component last = null;
            int used = 0;
            for (final Component comp : parent.getComponents()) {
                if (comp.isVisible()) {
                    used += comp.getPreferredSize().height + (last == null ? 0 : vgap);
                    last = comp;
                }
            }
            final int extra = Math.max(0, bottom - (insets.top + vgap) - used);

            int y = insets.top + vgap;
            if (!vfill && align == MIDDLE) {
                y += extra / 2;
            } else if (!vfill && align == BOTTOM) {
                y += extra;
            }
            for (final Component comp : parent.getComponents()) {
                if (comp.isVisible()) {
                    final Dimension pref = comp.getPreferredSize();
                    final int w = hfill ? width : Math.min(pref.width, width);
                    final int h = vfill && comp == last ? pref.height + extra : pref.height;
                    comp.setBounds(x, y, w, h);
                    y += h + vgap;
                }
            }
        }
    }
}
