/*
 * Shared painter for GradientComponent buttons. paintComponent works on a copy of the Graphics,
 * which it disposes at the end. It draws, each over the last: a vertical three-stop gradient fill,
 * the icon, a gloss over the upper half, a gradient outline and centered text. getColors chooses
 * the fill colors from the component's state in the priority disabled, pressed, selected,
 * rollover, then base.
 */
package edu.telravel.designer.client.customComponent.gradient;

import edu.telravel.designer.client.util.ColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class GlassImpl {

	/**
	 * Stop positions for the three colors from getColors: top at 0, middle at 65% of the height,
	 * bottom at the end.
	 */
	private static final float[] FRACTIONS = { 0, 0.65f, 1 };

	private GlassImpl() {
		// Empty
	}

	public static Color[] getColors(GradientComponent comp) {
		Color baseColor;
		// The first matching state wins, so a disabled button ignores pressed and rollover, and a
		// pressed button ignores selection.
		if (!comp.isEnabled()) {
			baseColor = comp.getDisabledColor();
		} else if (comp.isPressed()) {
			baseColor = comp.getPressedColor();
		} else if (comp.isSelected()) {
			// Selected uses the pressed color mixed half with white.
			baseColor = ColorUtil.mix(comp.getPressedColor(), Color.WHITE, .5f);
		} else if (comp.isRollover()) {
			baseColor = comp.getHoverColor();
		} else {
			baseColor = comp.getBaseColor();
		}

		Color[] colors = new Color[3];
		colors[0] = getColorZero(comp.isSelected(), baseColor);
		// The middle stop is the state color with its alpha set to 120.
		colors[1] = ColorUtil.setAlpha(baseColor, 120);
		colors[2] = getColorTwo(comp, baseColor);
		return colors;
	}

	private static Color getColorZero(final boolean isSelected, Color baseColor) {
		if (isSelected) {
			// Selected buttons start from a fully transparent top.
			return ColorUtil.setAlpha(baseColor, 0);
		} else {
			return ColorUtil.mix(baseColor, Color.BLACK, 0.3f); // Gradient Top
		}
	}


	private static Color getColorTwo(GradientComponent comp, Color baseColor) {
		// Gradient Bottom
		float mixValue = comp.isFocusOwner() && comp.isRollover() == false ? 0.93f : 0.6f;
		return ColorUtil.mix(baseColor, Color.WHITE, mixValue);
	}

	protected static void paintComponent(Graphics g, GradientComponent comp) {
		// Drawing on a copy keeps the antialiasing hint, paint and font changes out of the
		// caller's Graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		Paint paint;

		Color[] colors = getColors(comp);
		final int w = comp.getWidth();
		final int h = comp.getHeight();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Paint Gradient Fill
		int border = comp.getBorderWidth();
		// The gradient runs vertically from 2*border to h - 2*border. With border 1 and h 23, that
		// is from y 2 to y 21.
		paint = new LinearGradientPaint(0, (border * 2), 0, (h - (border * 2)), FRACTIONS, colors);
		g2d.setPaint(paint);
		// Arcs equal to the inner height give semicircular ends that match contains(). For h 23
		// and border 1, the fill is at 1,1, sized (w-2) x 21, with arcs of 21.
		g2d.fillRoundRect(border, border, w - (border * 2), h - (border * 2), h - (border * 2), h - (border * 2));

		// Paint Icon
		Icon icon = comp.getIcon();
		if (icon != null) {
			// The icon is centered and shifted down 1 px while pressed, matching the text shift.
			icon.paintIcon(comp.getComponent(), g2d, (w - icon.getIconWidth()) / 2, ((h - icon.getIconHeight()) / 2) + (comp.isPressed() ? 1 : 0));
		}

		// Paint Glossy Oval
		if (comp.isSelected() == false) {
			// With off at 0, the gloss starts just below the border and baseIn insets it 4 px from
			// each side.
			int off = 0;
			Color shineHighlight;
			Color shineLowlight;
			// The gloss colors weaken for disabled and pressed buttons; selected buttons get no
			// gloss at all.
			if (!comp.isEnabled()) {
				shineHighlight = ColorUtil.TransWhite01;
				shineLowlight = ColorUtil.TransWhite0;
			} else if (comp.isPressed()) {
				shineHighlight = ColorUtil.TransWhite01;
				shineLowlight = ColorUtil.TransWhite0000;
			} else {
				shineHighlight = ColorUtil.TransWhite2;
				shineLowlight = ColorUtil.TransWhite000;
			}
			g2d.setPaint(gradientPaint(0, border + off, shineHighlight, 0, h / 2 - off, shineLowlight));
			int baseIn = off + 4;
			// The gloss covers the top half plus one pixel; for h 23, it is 12 px tall.
			g2d.fillRoundRect(baseIn, border + off, w - (baseIn * 2), (h / 2) + 1, (h / 2) + 1, h / 2);
		}

		// Paint Outline
		Color drawBorderColor = comp.getBorderColor();
		Color drawBorderLight = ColorUtil.mix(drawBorderColor, Color.WHITE, .55f);
		// Selected buttons fade the light end of the outline toward TransWhite0.
		Color borderColor = comp.isSelected() ? ColorUtil.mix(drawBorderLight, ColorUtil.TransWhite0, 0.45f) : drawBorderLight;
		g2d.setPaint(gradientPaint(0, 0, drawBorderColor, 0, h, borderColor));
		// The outline uses the full bounds minus the border width, with arcs of h + 1.
		g2d.drawRoundRect(0, 0, w - border, h - border, h + 1, h + 1);

		// Paint Text (Label)
		String text = comp.getText();
		if (text != null && !text.isEmpty()) {
			Font font = comp.getFont();
			FontMetrics fm = g2d.getFontMetrics(font);
			// Computes the baseline that centers the glyphs vertically, plus 1 when pressed. For
			// example, h 23, ascent 12, descent 3 and leading 0 give (23 - 0.5 + 12 - 3) / 2 =
			// 15.75.
			float fontHeight = ((float) h - 0.5f + (float) fm.getAscent() - (float) fm.getDescent() - (float) fm.getLeading()) / 2f + (comp.isPressed() ? 1 : 0);
			Color mainFontColor = comp.isEnabled() ? comp.getForeground() : ColorUtil.mix(comp.getForeground(), Color.gray, .8f);
			Color fadeFontColor = comp.isSelected() ? ColorUtil.mix(comp.getForeground(), Color.gray, .5f) : ColorUtil.mix(comp.getForeground(), Color.gray, .8f);
			// The text gradient runs from fadeFontColor at textTopY to mainFontColor at half the
			// height.
			float textTopY = comp.isSelected() ? fontHeight : ((float) h - (float) fm.getAscent() - 1) / 2;
			paint = new GradientPaint(0, textTopY, fadeFontColor, 0, (float) h / 2, mainFontColor);
			g2d.setPaint(paint);
			g2d.setFont(font);
			// Centers the text horizontally from its measured width.
			g2d.drawString(text, ((float) w - (float) fm.stringWidth(text)) / 2, fontHeight);
		}

		g2d.dispose();
	}

	/**
	 * Builds a two-color GradientPaint between the two given points; paintComponent uses it for
	 * the gloss and the outline.
	 */
	public static GradientPaint gradientPaint(int x1, int y1, Color color1, int x2, int y2, Color color2) {
		return new GradientPaint(x1, y1, color1, x2, y2, color2);
	}
}
