/*
 * A common contract for gradient-painted components. Most of the state and geometry getters match
 * methods that Swing buttons already inherit. A JButton or JToggleButton subclass therefore has to
 * add only the color accessors, getBorderWidth, isPressed, isRollover and getComponent.
 */
package edu.telravel.designer.client.customComponent.gradient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;

public interface GradientComponent {
	public abstract Color getBaseColor();

	public abstract void setBaseColor(final Color color);

	public abstract Color getBorderColor();

	public abstract void setBorderColor(final Color color);

	public abstract Color getDisabledColor();

	public abstract void setDisabledColor(final Color color);

	public abstract Color getPressedColor();

	public abstract void setPressedColor(final Color color);

	public abstract Color getHoverColor();

	public abstract void setHoverColor(final Color color);

	public abstract int getBorderWidth();

	public abstract boolean isEnabled();

	public abstract boolean isPressed();

	public abstract boolean isRollover();

	public abstract boolean isFocusOwner();

	public abstract boolean isSelected();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract Font getFont();

	public abstract Color getForeground();

	public abstract void setForeground(final Color color);

	public abstract String getText();

	public abstract Icon getIcon();

	/**
	 * Returns the implementing object as a Component, so it can be added to containers.
	 */
	public abstract Component getComponent();
}
