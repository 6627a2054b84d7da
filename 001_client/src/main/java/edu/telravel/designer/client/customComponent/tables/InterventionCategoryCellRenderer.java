/*
 * Shows a list of intervention categories as empty text, as its only entry, or as its first entry
 * followed by "...".
 */
package edu.telravel.designer.client.customComponent.tables;

import edu.telravel.designer.shared.enums.translator.InterventionCategory;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Specialized Table Cell Renderer for Intervention Category lists.
 *
 */
public class InterventionCategoryCellRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(final Object value) {
		// Precondition: the value is a non-null List, otherwise the cast or isEmpty throws.
		@SuppressWarnings("unchecked")
		List<InterventionCategory> list = (List<InterventionCategory>) value;
		if (list.isEmpty()) {
			super.setValue("");
		} else if (list.size() == 1) {
			super.setValue(list.get(0));
		} else {
			super.setValue(list.get(0) + "...");
		}
	}
}
