/*
 * Glass-styled JToggleButton built on the same GradientComponent contract as GlassButton. It
 * shares the pill-shaped hit area and GlassImpl painting, but sizes from text only. Its hover and
 * pressed colors blend toward white instead of adjusting lightness. The selected state, which
 * GlassImpl checks, persists between clicks; while on, the fill has a transparent top and no
 * gloss.
 */
package edu.telravel.designer.client.customComponent.gradient;

import edu.telravel.designer.client.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JToggleButton;

@SuppressWarnings("serial")
public class GlassToggleButton extends JToggleButton implements GradientComponent {

	/**
	 * Source for the derived colors. Individual setters can replace one derived color until
	 * setBaseColor is called with a different color.
	 */
	private Color baseColor;
	private Color hoverColor;
	private Color pressedColor;
	private Color disabledColor;
	private Color borderColor;

	private static final int BORDER_WIDTH = 1;

	public GlassToggleButton(final String text) {
		super(text);

		setOpaque(false);
		setFont(new Font("Arial", Font.BOLD, 12));
		setBorder(null);
		setRolloverEnabled(true);

		int grayScale = 190;
		// Alpha 120 gives a more visible default fill than GlassButton's 20. Because baseColor
		// starts as null, this call also derives every other color.
		setBaseColor(new Color(grayScale, grayScale, grayScale, 120));
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		} else {
			FontMetrics fm = getFontMetrics(getFont());
			// Size always comes from the text. For example, text 50 px wide at font height 15
			// gives 69 x 23.
			return new Dimension(9 * 2 + 1 + fm.stringWidth(getText()), (4 * 2) + fm.getHeight());
		}
	}

	@Override
	public Dimension getMinimumSize() {
		if (isMinimumSizeSet()) {
			return super.getMinimumSize();
		} else {
			return getPreferredSize();
		}
	}

	@Override
	public boolean contains(int x, int y) {
		float height = getHeight();
		// Arcs equal the height, so clicks in the square corners outside the semicircular ends
		// miss the button.
		return new RoundRectangle2D.Float(0, 0, getWidth(), height, height, height).contains(x, y);
	}

	@Override
	public Color getBaseColor() {
		return baseColor;
	}

	@Override
	public void setBaseColor(Color color) {
		// color must be non-null because equals is called on it. Passing the current color keeps
		// any individually set colors.
		if (color.equals(baseColor) == false) {
			baseColor = color;
			deriveColors();
			repaint();
		}
	}

	private void deriveColors() {
		// Hover is the base mixed halfway with TransWhite1, and pressed is hover mixed halfway
		// with white. The border is the base mixed with black at 0.8.
		hoverColor = ColorUtil.mix(baseColor, ColorUtil.TransWhite1, .5f);
		pressedColor = ColorUtil.mix(hoverColor, Color.WHITE, .5f);
		disabledColor = ColorUtil.adjustSaturation(hoverColor, -20);

		borderColor = ColorUtil.mix(baseColor, Color.BLACK, .8f);
	}

	@Override
	public Color getBorderColor() {
		if (isEnabled()) {
			// The selected and plain fallbacks apply only after setBorderColor(null).
			if (borderColor != null) {
				return borderColor;
			} else if (isSelected()) {
				return ColorUtil.adjustLightness(baseColor, -20);
			} else {
				return baseColor;
			}
		} else {
			// A disabled button blends the border color halfway with the disabled color.
			return ColorUtil.mix(borderColor, disabledColor, .5f);
		}
	}

	@Override
	public void setBorderColor(Color color) {
		borderColor = color;
	}

	@Override
	public Color getPressedColor() {
		return pressedColor;
	}

	@Override
	public void setPressedColor(Color color) {
		pressedColor = color;
	}

	@Override
	public Color getDisabledColor() {
		return disabledColor;
	}

	@Override
	public void setDisabledColor(Color color) {
		disabledColor = color;
	}

	@Override
	public Color getHoverColor() {
		return hoverColor;
	}

	@Override
	public void setHoverColor(Color color) {
		hoverColor = color;
	}

	@Override
	public int getBorderWidth() {
		return BORDER_WIDTH;
	}

	@Override
	public boolean isPressed() {
		// Reports the mouse-held state from the model, separate from the toggled isSelected state.
		return getModel().isPressed();
	}

	@Override
	public boolean isRollover() {
		return getModel().isRollover();
	}

	@Override
	protected void paintComponent(Graphics g) {
		GlassImpl.paintComponent(g, this);
	}

	@Override
	public Component getComponent() {
		return this;
	}
}
