package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.util.GUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * {@link JButton} that appears as a hyperlink. If the button's Icon is set, then the inherited {@link JButton#paintComponent(Graphics)}
 * method is called to paint the button. Otherwise, the {@code HyperLinkButton} paints the button, including an underline effect for the
 * button's text, so it resembles a WEB hyperlink.
 */
public class HyperLinkButton extends JButton
{
	private static final Color DISABLED_COLOR = new Color(96, 96, 96);

	/**
	 * This starts as true so that the constructor's setStaticDisplay(false) counts as a change and
	 * turns rollover on.
	 */
	private boolean staticDisplay = true;

	/**
	 * Creates a {@code HyperLinkButton} with no text.
	 */
	public HyperLinkButton() {
		this(null, true);
	}

	/**
	 * Creates a {@code HyperLinkButton} with text.
	 * 
	 * @param text
	 *            The text of the {@code HyperLinkButton}.
	 */
	public HyperLinkButton(final String text) {
		this(text, false);
	}

	/**
	 * Creates a {@code HyperLinkButton} with text, and sets up the static rendering of the {@code HyperLinkButton}.
	 * 
	 * @param text
	 *            The text of the {@code HyperLinkButton}.
	 * @param staticDisplay
	 *            If <code>true</code>, the {@code HyperLinkButton} is always underlined, even if the cursor is not over the button.
	 *            Otherwise, the {@code HyperLinkButton} is underlined when the cursor is over the button, or when the button has
	 *            focus.
	 * @see HyperLinkButton#setStaticDisplay
	 */
	public HyperLinkButton(final String text, final boolean staticDisplay) {
		super(text);
		setStaticDisplay(staticDisplay);
		GUI.setCursor(this, Cursor.HAND_CURSOR);
		setOpaque(false);
		setBorder(null);
		setHorizontalAlignment(SwingConstants.CENTER);
		setMargin(new Insets(1, 1, 1, 1));
	}

	/**
	 * Sets the flag that determines if the {@code HyperLinkButton} is always underlined, or underlined only when the cursor is over
	 * the button.
	 * 
	 * @param staticDisplay
	 *            If <code>true</code>, the {@code HyperLinkButton} is always underlined, even if the cursor is not over the button.
	 *            Otherwise, the {@code HyperLinkButton} is underlined when the cursor is over the button, or when the button has focus.
	 */
	public void setStaticDisplay(final boolean staticDisplay) {
		// Rollover is toggled only when the mode changes. Non-static buttons need it so that the
		// model reports isRollover for painting.
		if(this.staticDisplay && !staticDisplay) {
			setRolloverEnabled(true);
		} else if(!this.staticDisplay && staticDisplay) {
			setRolloverEnabled(false);
		}
		this.staticDisplay = staticDisplay;
	}

	/**
	 * Gets the preferred size of the button. Without a set preferred size or an icon, the size fits the text plus a small margin.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet() || getIcon() != null)
			return super.getPreferredSize();

		FontMetrics fm = getFontMetrics(getFont());
		// The size ignores margins. For example, text 50 px wide with a font height of 15 gives
		// 52x17.
		return new Dimension(fm.stringWidth(getText() == null ? "" : getText()) + 2, fm.getHeight() + 2);
	}

	/**
	 * Paints the {@code HyperLinkButton}.
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		if (getIcon() != null) {
			super.paintComponent(g);
			return;
		}

		Font font = getFont();
		FontMetrics fm = g.getFontMetrics(font);
		g.setFont(font);

		String text = getText();
		if (text == null)
			return;
		int textWidth = fm.stringWidth(text);
		int x;
		if (getHorizontalAlignment() == SwingConstants.RIGHT
			|| getHorizontalAlignment() == SwingConstants.TRAILING) // TODO handle RTL
		{
			// The text is right-aligned against the right margin, and CENTER is the default set in
			// the constructor.
			x = getWidth() - textWidth - getMargin().right;
		} else if (getHorizontalAlignment() == SwingConstants.LEFT
			|| getHorizontalAlignment() == SwingConstants.LEADING)// TODO handle RTL
		{
			x = getMargin().left;
		} else
			x = (getWidth() - textWidth) / 2;
		// This centres the text's baseline vertically. For example, a height of 20 with ascent 12
		// and descent 3 gives y = 14.
		int y = (getHeight() + fm.getAscent() - fm.getDescent()) / 2;

		// A static button is always drawn active; otherwise it is active while hovered or focused.
		// Disabled buttons are grey and never underlined.
		boolean isActive = staticDisplay || getModel().isRollover() || hasFocus();
		if (isEnabled()) {
			if(isActive) {
				g.setColor(Color.BLUE);
			} else {
				g.setColor(getForeground());
			}
		} else {
			g.setColor(DISABLED_COLOR);
		}

		g.drawString(text, x, y);

		if (isActive && isEnabled()) {
			// drawLine includes both endpoints, so the "- 1" makes the underline exactly textWidth
			// pixels long, one pixel below the baseline.
			g.drawLine(x, y + 1, x + textWidth - 1, y + 1);
		}
	}
}
