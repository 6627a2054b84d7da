package edu.telravel.designer.client.customComponent;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * {@link JPanel} which maintains a fixed width or height while allowing vertical or horizontal expansion. Best used with a
 * {@link BoxLayout} as the associated {@link LayoutManager} of the panel. <br>
 * Values for fixedSize and fixedOrientation must be given in constructor.
 * 
 */
public class FixedDynaPanel extends JPanel implements SwingConstants
{
	/**
	 * Holds SwingConstants.HORIZONTAL (0) or VERTICAL (1); the constructor rejects any other
	 * value.
	 */
	private final int fixedOrientation;
	private final int fixedSize;

	/**
	 * Constructor, with a {@link LayoutManager}, the fixed size of the panel and orientation.
	 * 
	 * @param layout
	 *            The {@link LayoutManager}.
	 * @param fixedSize
	 *            The size of the fixed dimension (height if the fixed orientation is vertical and width if the fixed orientation is
	 *            horizontal) of this {@link FixedDynaPanel} in pixels.
	 * @param fixedOrientation
	 *            The fixed orientation. Use zero for horizontal orientation and one for vertical orientation.
	 */
	public FixedDynaPanel(final LayoutManager layout, final int fixedSize, final int fixedOrientation) {
		super(layout);
		this.fixedSize = fixedSize;
		if (fixedOrientation != HORIZONTAL && fixedOrientation != VERTICAL)
			throw new IllegalArgumentException("Fixed panel restraint orientation must be either horizontal or vertical.");
		this.fixedOrientation = fixedOrientation;
	}

	/**
	 * Gets the preferred size of the {@link FixedDynaPanel}, whereby the specified dimension depends on the orientation.
	 */
	@Override
	public Dimension getPreferredSize() {
		// The free dimension comes from the layout and the fixed dimension from fixedSize. For
		// example, a vertical panel with fixedSize 40 and a layout preference of 200x90 returns
		// 200x40.
		Dimension parentPrefSize = super.getPreferredSize();
		// Clearing this means an explicitly set preferred size affects only the current call;
		// later calls compute from the layout.
		setPreferredSize(null);
		if (fixedOrientation == VERTICAL)
			return new Dimension(parentPrefSize.width, fixedSize);
		else if (fixedOrientation == HORIZONTAL)
			return new Dimension(fixedSize, parentPrefSize.height);
		else
			return parentPrefSize;
	}
}
