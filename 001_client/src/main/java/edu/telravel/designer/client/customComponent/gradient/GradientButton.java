/*
 * A Swing push button that paints its own rounded gradient body in place of the look-and-feel
 * rendering. The base color given at construction goes to deriveColors, which fills the hover,
 * pressed, disabled and border colors. paintComponent then picks one fill from the enabled,
 * pressed, selected, rollover and focus state and turns it into a top and bottom color through
 * GradientImpl.getColors. Preferred and minimum sizes come from the current font and text unless a
 * caller has set them.
 */
package edu.telravel.designer.client.customComponent.gradient;

import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.shared.security.SurveyManagerAction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JButton;

public class GradientButton extends JButton implements GradientComponent {
	private Color baseColor, hoverColor, pressedColor, disabledColor, borderColor;
	private static final int BORDER_WIDTH = 1;

	public GradientButton() {
		this("");
	}

	public GradientButton(final String text) {
		this(text, ColorUtil.baseColor);
	}

	public GradientButton(final SurveyManagerAction action) {
		this(action.actionName, ColorUtil.baseColor);
	}

	/**
	 * The border is removed and opacity is turned off because paintComponent draws the whole
	 * shape, which leaves the rounded corners transparent. baseColor must not be null, since
	 * setBaseColor calls equals on it.
	 */
	public GradientButton(final String text, final Color baseColor) {
		super(text);
		setOpaque(false);
		setFont(new Font("Arial", Font.BOLD, 16));
		setBorder(null);
		setRolloverEnabled(true);
		setBaseColor(baseColor);
	}

	@Override
	public Dimension getMinimumSize() {
		if (isMinimumSizeSet()) {
			return super.getMinimumSize();
		}
		return getPreferredSize();
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		FontMetrics fm = getFontMetrics(getFont());
		// This adds 17 pixels of horizontal padding and 8 of vertical padding to the text extent.
		// A text 40 pixels wide in a font 19 pixels high gives 57 by 27.
		return new Dimension(fm.stringWidth(getText()) + 17, fm.getHeight() + 7 + 1);
	}

	@Override
	public Color getBaseColor() {
		return baseColor;
	}

	/**
	 * Make sure to call this only before the other color setters, as this also derives other colors based on the base
	 * color
	 */
	@Override
	public void setBaseColor(final Color color) {
		// Colors are derived again only when the base color changes, so colors changed through the
		// other setters survive when the same base color is set again.
		if (!color.equals(baseColor)) {
			baseColor = color;
			deriveColors();
			repaint();
		}
	}

	private void deriveColors() {
		hoverColor = ColorUtil.getHoverColor(baseColor);
		pressedColor = ColorUtil.getPressColor(baseColor);
		disabledColor = ColorUtil.adjustSaturation(hoverColor, -20);
		borderColor = ColorUtil.mix(baseColor, Color.BLACK, 0.3f);
	}

	@Override
	public Color getBorderColor() {
		// A disabled button always uses disabledColor for its rim. An enabled button falls back to
		// baseColor when borderColor has been set to null.
		if (isEnabled()) {
			if (borderColor != null) {
				return borderColor;
			} else {
				return baseColor;
			}
		} else {
			return disabledColor;
		}
	}

	@Override
	public void setBorderColor(final Color color) {
		borderColor = color;
	}

	@Override
	public Color getPressedColor() {
		return pressedColor;
	}

	@Override
	public void setPressedColor(final Color color) {
		pressedColor = color;
	}

	@Override
	public Color getDisabledColor() {
		return disabledColor;
	}

	@Override
	public void setDisabledColor(final Color color) {
		disabledColor = color;
	}

	@Override
	public Color getHoverColor() {
		return hoverColor;
	}

	@Override
	public void setHoverColor(final Color color) {
		hoverColor = color;
	}

	@Override
	public int getBorderWidth() {
		return BORDER_WIDTH;
	}

	@Override
	public boolean isPressed() {
		return model.isPressed();
	}

	@Override
	public boolean isRollover() {
		return model.isRollover();
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// Drawing happens on a copy of the Graphics, so the antialiasing hint and the composite
		// set below do not leak into other painting. The copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		Color color;
		// The checks run in order: disabled, pressed, selected, rollover, then idle. While the
		// button has focus, rollover uses a tinted hover color and idle uses the plain hover
		// color.
		if (!isEnabled()) {
			color = disabledColor;
		} else if (isPressed()) {
			// paint with a color that is darker than current gradient bottom color
			color = ColorUtil.adjustLightness(hoverColor, -20);
		} else if (isSelected()) {
			color = pressedColor;
		} else if (isRollover()) {
			if (isFocusOwner()) {
				color = ColorUtil.tint(hoverColor, 0.3f);
			} else {
				color = hoverColor;
			}
		} else {
			if (isFocusOwner()) {
				color = hoverColor;
			} else {
				color = baseColor;
			}
		}
		int w = getWidth();
		int h = getHeight();
		final Color[] colors = GradientImpl.getColors(color);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final Color drawBorderColor = getBorderColor();

		/* Draw border */
		g2d.setPaint(new GradientPaint(0, 0, drawBorderColor, 0, h, ColorUtil.tint(drawBorderColor, 0.4f)));
		// The inner fill is inset by one pixel and uses a smaller arc, so it covers this outer
		// fill except for a one-pixel rim that matches BORDER_WIDTH.
		g2d.fillRoundRect(0, 0, w, h, 11, 11);
		g2d.setPaint(new GradientPaint(0, 0, colors[0], 0, h, colors[1]));
		g2d.fillRoundRect(1, 1, w - 2, h - 2, 7, 7);

		final String text = getText();
		if (text != null && !text.isEmpty()) {
			Font font = getFont();
			g2d.setFont(font);
			g2d.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
			FontMetrics fm = g2d.getFontMetrics(font);
			// With w 100 and a text 40 wide, x is (100.5 - 40) / 2, which truncates to 30. The
			// baseline is half of h - 0.5 + ascent - descent - leading, and it moves one pixel
			// lower while the button is pressed.
			g2d.drawString(text, (int) ((w + 0.5f - fm.stringWidth(text)) / 2f), (float) ((h - 0.5f + fm.getAscent()
					- fm.getDescent() - fm.getLeading()) / 2f)
					+ (isPressed() ? 1f : 0f));
		}

		/* Draw icon, if any */
		final Icon icon = getIcon();
		if (icon != null && icon.getIconHeight() > 0 && icon.getIconWidth() > 0) {
			if (!isEnabled()) {
				// A disabled icon is drawn at 45 percent opacity. The composite is reset
				// afterwards so that the shine is not faded as well.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.45f));
			}
			icon.paintIcon(this, g2d, (w - icon.getIconWidth()) / 2, (h - icon.getIconHeight()) / 2
					+ (isPressed() ? 1 : 0));
			if (!isEnabled()) {
				g2d.setComposite(AlphaComposite.SrcOver);
			}
		}

		/* Draw semi-transparent shine in upper half of button */
		int inset = 1;
		Color shineHighlight;
		if (!isEnabled()) {
			shineHighlight = ColorUtil.TransWhite01;
		} else if (isPressed()) {
			shineHighlight = ColorUtil.TransWhite01;
		} else if (isSelected()) {
			shineHighlight = ColorUtil.TransWhite2;
		} else {
			shineHighlight = ColorUtil.TransWhite1;
		}
		// The shine runs from the state-dependent highlight at the top inset to TransWhite0001 at
		// the vertical middle, and covers only the upper half.
		g2d.setPaint(new GradientPaint(0, 0 + inset, shineHighlight, 0, (h + 0.5f) / 2,
				ColorUtil.TransWhite0001));
		g2d.fillRoundRect(1, inset, w - 2, h / 2, 7, 7);

		g2d.dispose();
	}

	@Override
	public Component getComponent() {
		// This lets code that holds only a GradientComponent place the button in containers.
		return this;
	}
}
