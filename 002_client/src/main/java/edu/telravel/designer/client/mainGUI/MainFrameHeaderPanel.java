/*
 * Builds the header strip of the main window: a row of rounded toggle tabs, one per TopTabs
 * constant, then an optional testing-build label and the Logout and Help links. Clicking a tab
 * goes through setSelectedTab, which records the new selected button, tells MainDesignerFrame to
 * switch tabs and repaints the thin bottom bar. Both the panel and each unselected tab paint that
 * bar in the selected tab's base color, so selectedTabButton is shared state that guiInit must set
 * (to DESIGN) before any painting. Each tab renders its label once into a cached translucent image
 * and draws it centered over a gradient.
 */
package edu.telravel.designer.client.mainGUI;

import edu.telravel.designer.client.customComponent.HyperLinkButton;
import edu.telravel.designer.client.customComponent.gradient.GlassImpl;
import edu.telravel.designer.client.util.ClientVersionLookup;
import edu.telravel.designer.client.util.ColorUtil;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import lombok.Getter;

@SuppressWarnings("serial")
public final class MainFrameHeaderPanel extends JPanel {

	/**
	 * A "hyperlink" button. looks just like a HTML hyperlink.
	 */
	final JButton logoutButton = new HyperLinkButton("Logout");
	final JButton helpButton = new HyperLinkButton("Help");

	private final ButtonGroup tabGroup = new ButtonGroup();
	/**
	 * Set to the DESIGN button in guiInit and changed only by setSelectedTab; both paint methods
	 * read its base color for the bottom bar.
	 */
	private GradientTabButton selectedTabButton = null;
	/**
	 * Lets setSelectedTab map a TopTabs constant back to its button; filled once per constant in
	 * guiInit.
	 */
	private final Map<TopTabs, GradientTabButton> tabButtonMap = new EnumMap<>(TopTabs.class);

	/**
	 * Height in pixels of the colored strip along the bottom edge, drawn by the panel and by
	 * unselected tabs so it reads as one continuous line.
	 */
	private static final int BAR_HEIGHT = 2;
	/**
	 * Serves both as the right gap between tabs and as the margin between a tab's outer rounded
	 * shape and its inner gradient.
	 */
	private static final int BORDER = 2;

	private static final Font FONT = new Font("Arial", Font.BOLD, 12);

	public MainFrameHeaderPanel() {
		super(new GridBagLayout());
		// Construction errors are logged, not thrown, so a failure here leaves a partly built
		// panel.
		try {
			guiInit();
		} catch (final Exception ex) {
			GUI.log(ex);
		}
	}

	@Override
	public void paintComponent(final Graphics g) {
		// Only the clip area is cleared to white; the bar is then drawn at full width, which also
		// covers the bar-only repaint requested by setSelectedTab.
		final Rectangle clip = g.getClipBounds();
		g.setColor(Color.WHITE);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setColor(selectedTabButton.getBaseColor());
		g.fillRect(0, getHeight() - BAR_HEIGHT, getWidth(), BAR_HEIGHT);
	}

	private void guiInit() {
		final int topGap = 3;
		// Tabs are sized below to 39 - 3 = 36 pixels high, so they fill the panel under the
		// 3-pixel top gap.
		final Dimension thisSize = new Dimension(800, 39);
		GUI.setMinAndPrefSizes(this, thisSize);

		final GridBagConstraints tabGbc = new GridBagConstraints();
		tabGbc.gridy = 0;
		tabGbc.insets = new Insets(topGap, 2, 0, BORDER);

		// Create the tab buttons
		add(Box.createHorizontalStrut(20), tabGbc);
		// The tab is recovered from the button's name, which the loop sets to the constant's
		// name(), so valueOf always finds a match.
		final ActionListener tabSelectionListener = ae ->
				setSelectedTab(TopTabs.valueOf(((JComponent)ae.getSource()).getName()));
		final Dimension tabButtonSize = new Dimension(77, thisSize.height - topGap);
		for (final TopTabs tab : TopTabs.values()) {
			final GradientTabButton tabButton = new GradientTabButton(tab.tabDisplayString);
			tabButtonMap.put(tab, tabButton);
			tabButton.setBaseColor(tab.baseColor);
			// The button group keeps at most one tab selected at a time.
			tabGroup.add(tabButton);
			tabButton.setName(tab.name());
			tabButton.addActionListener(tabSelectionListener);
			GUI.setAllSizes(tabButton, tabButtonSize);
			add(tabButton, tabGbc);
		}
		selectedTabButton = tabButtonMap.get(TopTabs.DESIGN);
		selectedTabButton.setSelected(true);	// set design tab to begin with
		// The label and Logout get weightx 1.0, so they absorb spare width and, anchored at
		// LINE_END, sit at the right edge; Help then gets 0 and stays beside Logout.
		tabGbc.weightx = 1.0;
		tabGbc.anchor = GridBagConstraints.LINE_END;
		tabGbc.insets = new Insets(5, 5, 5, 5);

		//Determine if this build is a development build and display warning if yes
		if (!ClientVersionLookup.get().isProductionBuild) {
			final JLabel devLabel = new JLabel("Testing Build");
			devLabel.setFont(devLabel.getFont().deriveFont(Font.BOLD));
			add(devLabel, tabGbc);
		}

		// Hyperlinks on the far upper right corner
		logoutButton.setActionCommand("Logout");
		add(logoutButton, tabGbc);
		tabGbc.weightx = 0.0;
		helpButton.setActionCommand("Help");
		add(helpButton, tabGbc);
	}

	public void setSelectedTab(final TopTabs tab) {
		// Choosing the tab that is already selected does nothing, so the frame is not told to
		// switch again.
		if (!selectedTabButton.getName().equals(tab.name())) {
			selectedTabButton = tabButtonMap.get(tab);
			MainDesignerFrame.getInstance().setTab(tab);
			selectedTabButton.setSelected(true);
			// Only the bottom strip is repainted, since it is the only part of the panel that
			// depends on the selected tab.
			repaint(0, getHeight() - BAR_HEIGHT, getWidth(), BAR_HEIGHT);
		}
	}

	@SuppressWarnings("serial")
	private final class GradientTabButton extends JToggleButton
	{
		@Getter	private Color baseColor;
		private Color hoverColor;
		private Color pressColor;
		private Color disabledColor;
		/**
		 * Label text drawn once on first paint and reused afterwards; nothing in this class clears
		 * it.
		 */
		private BufferedImage stringImage;

		private GradientTabButton(final String text) {
			super(text);
			setOpaque(false);
			setFont(FONT);
			setBorder(null);
			setRolloverEnabled(true);
			setBaseColor(ColorUtil.baseColor);
		}

		public void setBaseColor (final Color color)
		{
			baseColor = color;
			deriveColors();
			repaint ();
		}

		private void deriveColors()
		{
			hoverColor = ColorUtil.getHoverColor( baseColor );
			pressColor = ColorUtil.getPressColor( baseColor );
			// The disabled color is the hover color with its saturation lowered by 20.
			disabledColor = ColorUtil.adjustSaturation( hoverColor, -20 );
		}

		/**
		 * Mixes the state color with white at weights 0.7 and 0.40 to get the top and bottom stops
		 * of the gradient.
		 */
		private Color[] getColors (final Color bColor) {
			final Color[] colors = new Color[ 2 ];
			colors[ 0 ] = ColorUtil.mix( bColor, Color.white, 0.7f );
			colors[ 1 ] = ColorUtil.mix( bColor, Color.white, 0.40f );
			return( colors );
		}

		public boolean isPressed() {return getModel().isPressed();}

		public boolean isRollover() {return getModel().isRollover();}

		@Override
		protected void paintComponent(final Graphics g) {
			final Graphics2D g2d = ( Graphics2D ) g.create();
			// The state checks run in priority order: disabled, then pressed or selected, then
			// rollover or focus, then the plain base color.
			final Color color;
			if( !isEnabled() ) {
				color = disabledColor;
			} else if( isPressed() || isSelected() ) {
				color = pressColor;
			} else if( isRollover() || hasFocus() ) {
				color = hoverColor;
			} else {
				color = baseColor;
			}
			final Color[] colors = getColors( color );
			final int w = getWidth();
			final int h = getHeight();
			final int vOff = isSelected() ? 0 : 4; // vertical offset such that if selected,
			// this button is on top forever.
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(isEnabled() ? baseColor : disabledColor);
			// The shape extends 7 pixels past the component's height, so its lower rounded corners
			// are clipped and the tab looks square at the bottom.
			g2d.fillRoundRect(0, vOff, w, h + 7, 11, 11);
			if (isSelected()) {
				g2d.setPaint(GlassImpl.gradientPaint(0, BORDER, colors[ 0 ], 0, h - BORDER - BORDER, colors[ 1 ]));
			} else {
				g2d.setPaint(GlassImpl.gradientPaint(0, BORDER + vOff, colors[ 0 ], 0, h - BORDER - BORDER, colors[ 1 ]));
			}
			g2d.fillRoundRect(BORDER, BORDER + vOff, w - BORDER - BORDER, h + 7, 7, 7);
			buildStringImage();
			// The text image is centered horizontally, nudged 1 pixel right, and placed just
			// inside the top border of the shape.
			g2d.drawImage(stringImage, null, (w - stringImage.getWidth()) / 2 + 1, vOff + BORDER + 1);
			if (!isSelected()) {	// paint the bottom bar in the selected tab's color
				g2d.setColor(selectedTabButton.getBaseColor());
				// This strip lines up with the panel's own bar, so only the selected tab breaks
				// the line.
				g2d.fillRect(0, h - BAR_HEIGHT, w, BAR_HEIGHT);
			}
			g2d.dispose();
		}

		private void buildStringImage() {
			if( stringImage == null ) {
				final Font font = getFont();
				final FontMetrics fm = this.getFontMetrics(font);
				// Splits on each CR or LF, so "Test\nSurvey" yields two lines.
				final String[] textLines = NVL.nvl(getText()).split("[\\n\\r]");
				final Dimension textSize = getTextSize(textLines, fm);
				stringImage = getGraphicsConfiguration().createCompatibleImage(
					textSize.width, textSize.height, Transparency.TRANSLUCENT);
				final Graphics2D sig = ( Graphics2D ) stringImage.getGraphics();
				sig.setFont( font );
				sig.setColor( getForeground() );
				sig.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON
				);
				// The first baseline sits at the ascent; each later line moves down by ascent plus
				// leading.
				int y = fm.getAscent();
				for (final String line : textLines) {
					sig.drawString(line, (textSize.width - fm.stringWidth(line)) / 2, y);
					y += fm.getAscent() + fm.getLeading();
				}
				sig.dispose();
			}
		}

		private Dimension getTextSize (final String[] text, final FontMetrics fm) {
			return new Dimension (getTextWidth (text, fm), getTextHeight (text, fm));
		}

		private int getTextWidth (final String[] text, final FontMetrics fm) {
			int textWidth = 0;
			int lineWidth;
			for (final String line : text) {
				lineWidth = fm.stringWidth(line);
				// Empty lines do not count toward the widest line.
				if (!line.isEmpty() && lineWidth > textWidth) {
					textWidth = lineWidth;
				}
			}
			return textWidth;
		}

		private int getTextHeight (final String[] text, final FontMetrics fm) {
			final int lineCount = text.length;
			// For two lines this gives 2 * (ascent + descent) + leading; one line adds no leading.
			return (lineCount * (fm.getAscent() + fm.getDescent()))
				+ (lineCount > 1 ? ((lineCount - 1) * fm.getLeading()) : 0);
		}
	}

}
