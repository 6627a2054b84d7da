/*
 * Rounded, mostly transparent JButton whose painting is handed to GlassImpl through the
 * GradientComponent interface. Setting a base color derives the hover, pressed, disabled and
 * border colors, then repaints. GlassImpl picks among these colors from the enabled, pressed,
 * selected and rollover state of the button model. Preferred size comes from the text width or the
 * icon size. Hit testing follows the pill shape, so clicks in the square corners are ignored.
 */
package edu.telravel.designer.client.customComponent.gradient;

import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JButton;

@SuppressWarnings("serial")
public class GlassButton extends JButton implements GradientComponent {

	/**
	 * Source for the derived colors below. Individual setters can replace one derived color until
	 * setBaseColor is called with a different color, which derives all of them again.
	 */
	private Color baseColor;
	private Color hoverColor;
	private Color pressedColor;
	private Color disabledColor;
	private Color borderColor;

	private static final int BORDER_WIDTH = 1;

	public GlassButton(String text) {
		super(text);
		init();
	}

	public GlassButton(Icon icon) {
		super(icon);
		init();
	}

	private void init() {
		// A non-opaque button with no border leaves all drawing, including the outline, to
		// GlassImpl.
		setOpaque(false);
		setFont(new Font("Arial", Font.BOLD, 12));
		setBorder(null);
		setRolloverEnabled(true);
		int grayScale = 198;
		// Alpha 20 makes the default fill nearly transparent. Because baseColor starts as null,
		// this call also fills in every derived color.
		setBaseColor(new Color(grayScale, grayScale, grayScale, 20));
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		} else if (StringUtil.isNullOrWs(getText()) == false) {
			FontMetrics fm = getFontMetrics(getFont());
			// Adds 9 px of padding per side plus 1 horizontally and 4 px per side vertically. For
			// example, text 50 px wide in a font 15 px high gives 69 x 23.
			return new Dimension(9 * 2 + 1 + fm.stringWidth(getText()), 4 * 2 + fm.getHeight());
		} else if (getIcon() != null) {
			Icon icon = getIcon();
			// An icon-only button gets 4 px of padding on every side.
			return new Dimension(4 * 2 + icon.getIconWidth(), 4 * 2 + icon.getIconHeight());
		} else {
			return super.getPreferredSize();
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
		// Arc width and height equal the button height, so the ends are semicircles and points in
		// the square corners fall outside.
		return new RoundRectangle2D.Float(0, 0, getWidth(), height, height, height).contains(x, y);
	}

	@Override
	public Color getBaseColor() {
		return baseColor;
	}

	@Override
	public void setBaseColor(Color color) {
		// color must be non-null because equals is called on it. Passing the current color skips
		// re-derivation, so colors set individually survive.
		if (color.equals(baseColor) == false) {
			baseColor = color;
			deriveColors();
			repaint();
		}
	}

	private void deriveColors() {
		// Hover is the base lightened by 40 and pressed is darkened by 20. Disabled starts from
		// hover with saturation reduced by 20.
		hoverColor = ColorUtil.adjustLightness(baseColor, 40);
		pressedColor = ColorUtil.adjustLightness(baseColor, -20);
		disabledColor = ColorUtil.adjustSaturation(hoverColor, -20);

		borderColor = ColorUtil.shade(baseColor, .7f);
	}

	@Override
	public Color getBorderColor() {
		if (isEnabled()) {
			// deriveColors normally sets borderColor, so the selected and plain fallbacks apply
			// only after setBorderColor(null).
			if (borderColor != null) {
				return borderColor;
			} else if (isSelected()) {
				return ColorUtil.adjustLightness(baseColor, -21);
			} else {
				return baseColor;
			}
		} else {
			// A disabled button shows its border lightened by 20.
			return ColorUtil.adjustLightness(borderColor, 20);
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
		// Reports the model's pressed state while the mouse is held down, not a selected state.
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
