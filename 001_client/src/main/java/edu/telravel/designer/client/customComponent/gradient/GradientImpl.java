package edu.telravel.designer.client.customComponent.gradient;

import edu.telravel.designer.client.util.ColorUtil;

import java.awt.Color;

/**
 * Shared gradient colors. Index 0 is the top (mixed with black), index 1 the bottom (mixed with
 * white).
 */
public class GradientImpl {
	/** Can be used by other types of gradient components that are not subclasses of GradientButton */
	public static Color[] getColors(final Color bColor) {
		Color[] colors = new Color[2];
		colors[0] = ColorUtil.mix(bColor, Color.BLACK, 0.1f);
		colors[1] = ColorUtil.mix(bColor, Color.WHITE, 0.5f);
		return colors;
	}
}
