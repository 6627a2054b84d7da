package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * {@link JPanel} which displays an image.
 */
public class ImagePanel extends JPanel
{
	private final Image image;

	/**
	 * Constructs a panel which displays an image.
	 * 
	 * @param imageFileName
	 *            The name of the image file.
	 */
	public ImagePanel(final String imageFileName) {
		this(ImageIconStore.getImageIcon(imageFileName).getImage());
	}

	/**
	 * Constructs a panel which displays an image.
	 * 
	 * @param image
	 *            {@link Image} to display.
	 */
	public ImagePanel(final Image image) {
		this.image = image;
	}

	/**
	 * Paints the {@link ImagePanel} by drawing {@link #image} horizontally centered at the top of the panel.
	 */
	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// The image is centred horizontally. For example, a 300 px panel with a 100 px image gives
		// x = 100. A wider image gets a negative x and is cropped equally on both sides.
		int x = (getWidth() - image.getWidth(null)) / 2;
		int y = 0;
		g.drawImage(image, x, y, null);
	}
}
