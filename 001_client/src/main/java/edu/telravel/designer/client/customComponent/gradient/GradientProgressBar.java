/*
 * An animated bar in which every paint advances two scroll counters, so the motion moves only as
 * often as the component is repainted. Each paint stacks pill-shaped layers: two repeating
 * gradients sliding at different speeds, an occasional band that sweeps across, a vertical wash, a
 * top shine and finally a border.
 */
package edu.telravel.designer.client.customComponent.gradient;

import edu.telravel.designer.client.util.ColorUtil;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class GradientProgressBar extends JComponent {
	/**
	 * flashScroll starts at -2400, so the first sweep is drawn only on the 60th paint.
	 */
	private float scroll = 0f, flashScroll = -2400F;
	private static final Color grad0 = new Color(221, 241, 255);
	private static final Color grad1 = new Color(56, 29, 170);
	private static final Color grad2 = new Color(0, 0, 255, 40);
	private static final Color grad3 = new Color(0, 255, 0, 40);
	private static final Color border0 = new Color(0, 0, 0, 198);
	private static final Color border1 = new Color(20, 20, 30, 112);
	private static final Color shineHighlight = new Color(255, 255, 255, 165);
	private static final Color shineLowlight = new Color(255, 255, 255, 22);
	private static final Color gradLowlight = new Color(0, 5, 10, 35);
	private static final Color gradHighlight = new Color(255, 255, 255, 95);

	public GradientProgressBar() {
		setDoubleBuffered(true);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		final Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final int w = getWidth(), h = getHeight();

		scroll += 6f;
		float scrollOff0 = scroll / 2f;
		g2d.setPaint(new GradientPaint(scrollOff0, 0, grad0, w * 1f / 3f + scrollOff0, h * 4f, grad1, true));
		// An arc equal to the height turns both ends into semicircles.
		g2d.fillRoundRect(0, 0, w, h, h, h);

		float scrollOff1 = scroll / 3.5f;
		g2d.setPaint(new GradientPaint(scrollOff1, 0, grad2, w * 6f / 4f + scrollOff1, h * 6f, grad3, true));
		g2d.fillRoundRect(0, 0, w, h, h, h);

		flashScroll += 40f;
		// Once the band passes w + 3800 it restarts at -40. For w 200 it is drawn at 0 through
		// 160, which is five paints, and then it is hidden for 97 paints before it reaches 0
		// again.
		if (flashScroll > w + 3800) {
			flashScroll = -40f;
		}
		if (flashScroll > -40 && flashScroll < w) {
			Color[] colors = { ColorUtil.TransWhite0, ColorUtil.TransWhite0000, ColorUtil.TransWhite00,
					ColorUtil.TransWhite0 };
			float[] cords = { 0.0f, 0.3f, 0.6f, 0.65f };
			g2d.setPaint(new LinearGradientPaint(flashScroll, 0, flashScroll + 35f, h, cords, colors));
			g2d.fillRoundRect(0, 0, w, h, h, h);
		}

		g2d.setPaint(new GradientPaint(0, h / 3f, gradLowlight, 0, h, gradHighlight));
		g2d.fillRoundRect(0, 0, w, h, h, h);

		g2d.setPaint(new GradientPaint(0, 0 + 1, shineHighlight, 0, h / 2f, shineLowlight));
		int baseIn = 2;
		g2d.fillRoundRect(baseIn, 0, w - (baseIn * 2), h / 2, h, h);

		// Draw border
		g2d.setPaint(new GradientPaint(0, 0, border0, 0, h, border1));
		// Using the width and height minus one keeps the stroke inside the component bounds.
		g2d.drawRoundRect(0, 0, w - 1, h - 1, h, h);
	}

}
