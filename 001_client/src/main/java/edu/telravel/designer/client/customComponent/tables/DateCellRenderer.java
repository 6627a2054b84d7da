package edu.telravel.designer.client.customComponent.tables;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Displays a date value as formatted text. If the value is not a date, this
 * displays empty text.
 * 
 * 
 */
public class DateCellRenderer extends DefaultTableCellRenderer {
	/** Formatter used to display the date value. */
	private final DateFormat df;

	/**
	 * Short date and time in the default locale, centered.
	 */
	public DateCellRenderer() {
		this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT), true);
	}

	public DateCellRenderer(final boolean centered) {
		this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT), centered);
	}

	public DateCellRenderer(final DateFormat df, final boolean centered) {
		this.df = df;
		if (centered) {
			setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

	/**
	 * Anything that is not a Date, including null, is shown as empty text rather than its
	 * toString.
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		String displayString = "";
		if (value instanceof Date) {
			displayString = df.format((Date) value);
		}
		// Passing the formatted string lets the superclass keep the selection colours and focus
		// border.
		return super.getTableCellRendererComponent(table, displayString, isSelected, hasFocus, row, column);
	}
}
