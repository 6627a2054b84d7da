/*
 * Renders a cell value as HTML in one reused single-line text pane. The value becomes text, its
 * <br> and <BR> tags are removed, and the result is wrapped by StringUtil.html. The same pane is
 * returned for every cell, so each call replaces the text drawn for the previous cell.
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that "intelligently" formats HTML.
 * 
 * 
 */
public class HtmlCellRenderer implements TableCellRenderer {

	private final DesignerJTextPane textPane = DesignerJTextPane.singleLineInstance();

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		String valueString = NVL.nvlObj(value);
		// There shouldn't be any <br> tags in the value
		valueString = valueString.replace("<br>", "");
		valueString = valueString.replace("<BR>", "");

		textPane.setText(StringUtil.html(valueString));
		return textPane;
	}

	public void setComponentOrientation(final ComponentOrientation orientation) {
		textPane.setComponentOrientation(orientation);
	}
}
