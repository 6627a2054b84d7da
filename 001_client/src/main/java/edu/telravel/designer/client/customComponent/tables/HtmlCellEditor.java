/*
 * Edits a table cell as HTML in one reused single-line text pane. The cell value becomes text,
 * loses its line-break tags, is wrapped by StringUtil.html and loaded into the pane. On commit,
 * the pane text goes through StringUtil.remove3PairTags and is returned.
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.client.customComponent.DesignerJTextPane;
import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import lombok.Getter;
import lombok.Setter;

public class HtmlCellEditor extends AbstractCellEditor implements TableCellEditor {
	
	private final DesignerJTextPane textPane = DesignerJTextPane.singleLineInstance();

	@Getter
	@Setter
	private boolean isEditable = true;

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
			final int row, final int column) {
		String valueString = NVL.nvlObj(value);
		// There shouldn't be any <br> tags in the value
		valueString = valueString.replace("<br>", "");
		// replace is case-sensitive, so both spellings are removed separately, and mixed case such
		// as <Br> is left in place.
		valueString = valueString.replace("<BR>", "");

		textPane.setText(StringUtil.html(valueString));
		// Applied on every call, so a change to isEditable takes effect when the next cell is
		// opened.
		textPane.setEditable(isEditable);
		return textPane;
	}

	@Override
	public Object getCellEditorValue() {
		return StringUtil.remove3PairTags(textPane.getText());
	}

	public void setComponentOrientation(final ComponentOrientation orientation) {
		textPane.setComponentOrientation(orientation);
	}
}
