/*
 * Builds a borderless, zero-margin icon button sized to a fixed width and height, taking its
 * enabled, disabled and rollover icons from the image store by name. Its trimmed label doubles as
 * its tooltip.
 */
package edu.telravel.designer.client.customComponent;

import edu.telravel.designer.client.controller.datastore.image.ImageIconStore;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

public class BackForwardButton extends JButton {
	private static final Insets margins = new Insets(0, 0, 0, 0);

	public BackForwardButton(final String text, final String enabledImageName, final String disabledImageName, final String mouseOverImageName, final int width, final int height) {
		super(emptyToNull(text), ImageIconStore.getImageIcon(enabledImageName));
		setDisabledIcon(ImageIconStore.getImageIcon(disabledImageName));
		setRolloverIcon(ImageIconStore.getImageIcon(mouseOverImageName));
		setMargin(margins);
		GUI.setAllSizes(this, new Dimension(width, height));
		setBorder(null);
		setToolTipText(getText());
		addMouseListener(ToolBarButton.borderListener);
	}

	/**
	 * Text that StringUtil.isNullOrWs accepts becomes null, leaving an icon-only button with no
	 * tooltip. Other text is trimmed, so " Back " becomes "Back".
	 */
	private static String emptyToNull(final String text) {
		return StringUtil.isNullOrWs(text) ? null : text.trim();
	}
}
