package edu.telravel.designer.client.util;

import edu.telravel.designer.client.customComponent.gradient.GradientButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.WeakHashMap;

public class ColorUtil
{
    /**
     * These run adjustHSL during class initialization. That works because oneThird and twoThirds
     * are compile-time constants, so keep them constant expressions. An int delta of -6 becomes
     * -6/255, about -0.0235 lightness.
     */
    public static final Color baseColor = adjustLightness(new Color(137, 219, 125), -6);
    public static final Color internalColor = ColorUtil.baseColor;
    public static final Color externalColor = adjustSaturation(adjustLightness(new Color(140, 199, 219), 1), 5);
    public static final Color investigatorColor = new Color(234, 186, 131);

    /**
     * Must stay compile-time constants. The static colors above use them before this declaration
     * is reached.
     */
    private static final float oneThird = 0.33333333f;
    private static final float twoThirds = 0.66666667f;

    public static final Color TransWhite2 = new Color(255, 255, 255, 240);
    public static final Color TransWhite1 = new Color(255, 255, 255, 210);
    public static final Color TransWhite01 = new Color(255, 255, 255, 140);
    public static final Color TransWhite00 = new Color(255, 255, 255, 100);
    public static final Color TransWhite000 = new Color(255, 255, 255, 60);
    public static final Color TransWhite0001 = new Color(255, 255, 255, 48);
    public static final Color TransWhite0000 = new Color(255, 255, 255, 35);
    public static final Color TransWhite0 = new Color(255, 255, 255, 0);

    public static Color getColor(final boolean internalFlag)
    {
        return internalFlag ? ColorUtil.internalColor : ColorUtil.externalColor;
    }

    /**
     * Sets the color for all components to the internal (true), or external (false)
     * colors.
     * 
     * @param components the components to switch the color
     * @param internalFlag {@code true} for internal color, {@code false} for
     * external color
     */
    public static void setColor(final boolean internalFlag, final Component... components)
    {
        final Color color = getColor(internalFlag);

        // Every component must be a GradientButton, or a ClassCastException is thrown partway
        // through. No components means nothing happens.
        for (final Component c : components)
            ((GradientButton) c).setBaseColor(color);
    }

    /**
     * Remembers the last color applied per container, so a repeat call with the same color skips
     * the tree walk. Buttons added after that call are not recolored until a different color is
     * set. Weak keys let discarded containers be collected.
     */
    private final static Map<Container, Color> colorManagementMap = new WeakHashMap<>(16, 0.8f);

    /**
     * Sets the color for all {@link GradientButton}s contained inside {@code parent}
     * to {@code color}. Useful to easily change all of the buttons in a
     * {@link TemplateContentPanel}, for example.
     * 
     * @param parent the {@link Container} on which we're modifying the
     * {@link GradientButton}s
     * @param color the color to apply all buttons
     */
    public static void setColor(final Container parent, final Color color)
    {
        if ((parent == null) || (color == null))
            throw new NullPointerException("Color management - null values not allowed (Component:" + parent + ",Color:" + color + ")");

        // WeakHashMap is not thread-safe. The lock makes the compare, recolor and put a single
        // step.
        synchronized (ColorUtil.colorManagementMap)
        {
            if (!color.equals(ColorUtil.colorManagementMap.get(parent)))
            {
                ColorUtil.setChildColor(parent, color);
                ColorUtil.colorManagementMap.put(parent, color);
            }
        }

        return;
    }

    /**
     * A GradientButton is recolored but not searched for nested buttons. Only other containers are
     * descended into.
     */
    private static void setChildColor(final Container parent, final Color color)
    {
        for (final Component c : parent.getComponents())
        {
            if (c instanceof GradientButton)
                ((GradientButton) c).setBaseColor(color);
            else if (c instanceof Container)
                setChildColor((Container) c, color);
        }
    }

    public static Color adjustLightness(final Color color, final int delta)
    {
        // Int deltas use a 0-255 scale, e.g. 1 becomes about 0.0039, which exceeds the 0.001 no-op
        // threshold.
        return ColorUtil.adjustLightness(color, (float) delta / 255f);
    }

    public static Color adjustLightness(final Color color, final float delta)
    {
        return ColorUtil.adjustHSL(color, 0f, 0f, delta);
    }

    public static Color adjustSaturation(final Color color, final int delta)
    {
        return ColorUtil.adjustSaturation(color, (float) delta / 255f);
    }

    public static Color adjustSaturation(final Color color, final float delta)
    {
        return ColorUtil.adjustHSL(color, 0f, delta, 0f);
    }

    /**
     * Adjust a color in the HSL (Hue-Saturation-Lightness, or HSV Hue-Saturation-Value)
     * space. Useful for changing the tone of a color, while keeping the same general hue.
     * <p>
     * Adjustments of 0 (or near zero) for a parameter will not change the color.
     * <p>
     * To avoid unnecessary calculation adjustments of zero do return a reference to the
     * same Color in that instance.
     * 
     * @param color the original color
     * @param hue the hue delta (change), specified 0.0 - 1.0 representing hue [0,360]
     * @param saturation the saturation delta (change), specified 0.0 - 1.0 representing
     * s [0,100]
     * @param lightness the lightness delta (change), specified 0.0 - 1.0 representing l
     * [0,100]
     * @return the original color if all parameters are zero, else a valid new Color
     */
    public static Color adjustHSL(final Color color, final float hue, final float saturation, final float lightness)
    {
        // Deltas within ±0.001 are ignored, so the original instance is returned when all three
        // are that small.
        final boolean adjustingHue = !nearZero(hue);
        final boolean adjustingSaturation = !nearZero(saturation);
        final boolean adjustingLightness = !nearZero(lightness);

        if (!adjustingHue && !adjustingSaturation && !adjustingLightness)
            return color;
        else
        {
            // The fourth element carries alpha through, so the result keeps the original
            // transparency.
            final float hsl[] = getHSL(color);

            // Hue is circular and wraps, e.g. 0.9 + 0.2 gives 0.1. Saturation and lightness clamp
            // to [0,1].
            if (adjustingHue)
                hsl[0] = wrap(hsl[0] + hue);
            if (adjustingSaturation)
                hsl[1] = norm(hsl[1] + saturation);
            if (adjustingLightness)
                hsl[2] = norm(hsl[2] + lightness);

            return getHSLColor(hsl);
        }
    }

    /**
     * Returns a new color with the same components, but with the alpha replaced by
     * {@code newAlpha}.
     * 
     * @param color the original color data
     * @param newAlpha a new alpha value
     * @return a new Color created using the original r,g,b and {@code newAlpha}
     */
    public static Color setAlpha(final Color color, final int newAlpha)
    {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), newAlpha);
    }

    /**
     * Returns true if {@code value} is near enough to zero to be effectively equal (or
     * approximately so). Within a very small boundary of error (+/- 0.001).
     * 
     * @param value a float to test
     * @return true if {@code value} rounds to zero
     */
    private static boolean nearZero(final float value)
    {
        return (value > -0.001f) && (value < 0.001f);
    }

    /**
     * Determines the color to use for a button color upon hover. See
     * {@link ButtonStateColorWrapper}.
     * 
     * @param base the "default" color of the button
     * @return the button color when hovered over
     * @see ButtonStateColorWrapper.
     */
    public static Color getHoverColor(final Color base)
    {
        final float[] hsl = getHSL(base);
        // Moves lightness one fifth of the way to white: 0.5 becomes 0.6. It never exceeds 1 for
        // input in [0,1].
        hsl[2] += (1 - hsl[2]) / 5;

        return getHSLColor(hsl);
    }

    /**
     * Determines the color to use for a button color upon press. See
     * {@link ButtonStateColorWrapper}.
     * 
     * @param base the "default" color of the button
     * @return the button color when pressed
     * @see ButtonStateColorWrapper.
     */
    public static Color getPressColor(final Color base)
    {
        final float[] hsl = getHSL(base);
        // Two fifths of the way to white: 0.5 becomes 0.7.
        hsl[2] += 2 * (1 - hsl[2]) / 5;

        return getHSLColor(hsl);
    }

    /**
     * Returns the HSL representation of {@code color}, with alpha. This has 4 values
     * {@code [hue, saturation, lightness, alpha]}.
     * 
     * @param color any color
     * @return the color in the space {@code [hue, saturation, lightness, alpha]}
     */
    public static float[] getHSL(final Color color)
    {
        final float r = (float) color.getRed() / 255f;
        final float g = (float) color.getGreen() / 255f;
        final float b = (float) color.getBlue() / 255f;

        final float max = Math.max(Math.max(r, g), b);
        final float min = Math.min(Math.min(r, g), b);

        float h = 0;
        float s = 0;
        float l = (min + max) / 2f;

        // Black keeps hue and saturation 0. The d > 0 test below also leaves grays at 0 and avoids
        // dividing by zero.
        if (l > 0)
        {
            final float d = max - min;
            s = d;

            if (s > 0)
            {
                // Neither divisor can be zero here, because d > 0 forces max + min > 0 and max +
                // min < 2.
                s /= l <= 0.5f ? max + min : 2f - max - min;

                final float r2 = (max - r) / d;
                final float g2 = (max - g) / d;
                final float b2 = (max - b) / d;

                // The 0.001 tolerance is finer than a channel step of 1/255, so distinct channels
                // never compare equal.
                if (eq(r, max))
                    h = eq(g, min) ? 5f + b2 : 1f - g2; // hue is between magenta & Yellow
                else if (eq(g, max))
                    h = eq(b, min) ? 1f + r2 : 3f - b2; // hue is between Yellow & Cyan
                else
                    h = eq(r, min) ? 3f + g2 : 5f - r2; // hue is between cyan + magenta

                // Maps the 0-6 sextant to [0,1]. Pure red (255,0,0) takes the 5 + b2 branch and
                // gives 6/6 = 1.0, which is the same hue as 0.
                h /= 6f;
            }
        }

        return new float[] { h, s, l, (float) color.getAlpha() / 255f };
    }

    /**
     * Returns true if two floating point values are very nearly the same.
     * 
     * @param a a number
     * @param b another number
     * @return true if a is sufficiently close to b
     */
    private static boolean eq(final float a, final float b)
    {
        return Math.abs(a - b) < 0.001f;
    }

    /**
     * Converts a float[] representing a color in the color space listed by
     * {@link ColorUtil#getHSL(Color)} to a Color object. For factored out component
     * values use {@link #getHSLColor(float, float, float, float)} instead.
     * 
     * @param hsl a color in the space
     * @return a Color representation of the array of components
     */
    public static Color getHSLColor(final float[] hsl)
    {
        // Three components mean fully opaque.
        if (hsl.length == 3)
            return getHSLColor(hsl[0], hsl[1], hsl[2], 1f);
        else if (hsl.length == 4)
            return getHSLColor(hsl[0], hsl[1], hsl[2], hsl[3]);
        else
            throw new IllegalArgumentException("Unsupported number of Color components passed. Should be either 3 (hue,sat,light), or 4 (hue,sat,light,alpha)");
    }

    /**
     * Creates a color using the component values in the HSL space.
     * 
     * @param h hue [0.0, 1.0]
     * @param s saturation [0, 1]
     * @param l lightness [0,1]
     * @param a alpha [0,1]
     * @return the new {@link Color}
     */
    public static Color getHSLColor(final float h, final float s, final float l, final float a)
    {
        float r, g, b;

        // With no saturation the hue is irrelevant and the result is a gray of lightness l.
        if (s < 0.001f)
            r = g = b = l;
        else
        {
            final float v;

            // v is the largest channel and m the smallest. For l = 0.5 and s = 1, v is 1 and m is
            // 0.
            if (l < 0.5f)
                v = l * (1 + s);
            else
                v = l + s - l * s;

            final float m = 2f * l - v;

            // Each channel samples the hue shifted by +1/3, 0 and -1/3. wrap keeps the argument in
            // [0,1].
            r = ColorUtil.calcComp(m, v, ColorUtil.wrap(h + ColorUtil.oneThird));
            g = ColorUtil.calcComp(m, v, ColorUtil.wrap(h));
            b = ColorUtil.calcComp(m, v, ColorUtil.wrap(h - ColorUtil.oneThird));
        }

        // The float Color constructor throws IllegalArgumentException if any component lies
        // outside [0,1].
        return new Color(r, g, b, a);
    }

    private static float wrap(float v)
    {
        // Exactly 1 is kept rather than mapped to 0. calcComp returns m for both, so the result is
        // the same.
        while (v > 1)
            v -= 1;
        while (v < 0)
            v += 1;

        return v;
    }

    private static float calcComp(final float m, final float v, final float h)
    {
        // Piecewise ramp: rises from m to v over [0,1/6], holds v to 1/2, falls back to m by 2/3,
        // then stays at m.
        if (6f * h < 1)
            return m + (v - m) * 6 * h;
        else if (2f * h < 1)
            return v;
        else if (3f * h < 2f)
            return m + (v - m) * (ColorUtil.twoThirds - h) * 6f;
        else
            return m;
    }

    private static float norm(final float f)
    {
        return Math.min(Math.max(f, 0f), 1f);
    }

    private static int norm(final int i)
    {
        return Math.min(Math.max(i, 0), 255);
    }

    /**
     * Returns a new color that is the weighted blend of {@code c1} and {@code c2}.
     * <p>
     * The weight can be specified as an amount between 0 and 1 (inclusive). If 0 is
     * specified the color {@code c1} is returned. If 1 is specified the {@code c2} color
     * is returned. If 0.5 is specified the two colors are equally mixed using half of each
     * color.
     * <p>
     * <b>Use care when blending colors in the RGB space. A color's perceptive
     * brightness is heavily impacted if its r,g or b values are significantly different
     * from other values. This includes strongly saturated colors, as well as highly
     * desaturated colors (such as those used for highlight, shading, borders, etc).</b>
     * 
     * @param c1 source color
     * @param c2 target color
     * @param weight the weighting of mixing between 0 (0%) and 1 (100%)
     * @return a new color that is the blend of {@code c1} and {@code c2} based on {@code
     * weight}
     */
    public static Color mix(final Color c1, final Color c2, final float weight)
    {
        // Weights outside [0,1] act as the nearest endpoint and return that color instance itself.
        if (weight < 0.001f)
            return c1;
        if (weight > 0.999f)
            return c2;

        return new Color(wMean(c1.getRed(), c2.getRed(), weight),
                wMean(c1.getGreen(), c2.getGreen(), weight),
                wMean(c1.getBlue(), c2.getBlue(), weight),
                wMean(c1.getAlpha(), c2.getAlpha(), weight));
    }

    private static int wMean(final int l, final int r, final float weight)
    {
        // The cast truncates: mixing 255 and 0 at 0.5 gives 127.5, which becomes 127.
        return norm((int) (l * (1f - weight) + r * weight));
    }

    /**
     * A convenience method for calling {@link #mix(Color, Color, float)} specifying
     * {@code color} and then {@link Color#black}.
     * 
     * @param color the color to shade
     * @param percentage amount to shade as a percent
     * @return a new {@link Color} that is a mix of black and {@code color}
     * @see ColorUtil#mix(Color, Color, float)
     */
    public static Color shade(final Color color, final float percentage)
    {
        // percentage is a 0-1 weight: 0.25 keeps 75% of color and adds 25% black, and 1 returns
        // black.
        return ColorUtil.mix(color, Color.black, percentage);
    }

    /**
     * A convenience method for calling {@link #mix(Color, Color, float)} specifying
     * {@code color} and then {@link Color#white}.
     * 
     * @param color the color to tint
     * @param percentage amount to tint as a percent
     * @return a new {@link Color} that is a mix of white and {@code color}
     * @see ColorUtil#mix(Color, Color, float)
     */
    public static Color tint(final Color color, final float percentage)
    {
        return ColorUtil.mix(color, Color.white, percentage);
    }

    private ColorUtil()
    {

    }
}
