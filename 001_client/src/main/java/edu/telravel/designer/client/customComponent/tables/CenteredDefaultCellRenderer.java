/*
 * Default table cell renderer whose text is centered horizontally, set once in the constructor.
 */
package edu.telravel.designer.client.customComponent.tables;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class CenteredDefaultCellRenderer extends DefaultTableCellRenderer {
	public CenteredDefaultCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
