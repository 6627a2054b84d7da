package edu.telravel.designer.client.customComponent.tables;

import java.util.List;

import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * A TableRowSorter whose header clicks cycle a column through ascending, descending and back to
 * unsorted (model order), instead of only flipping between ascending and descending.
 */
public class TriStateTableRowSorter<M extends TableModel> extends TableRowSorter<M> {

    public TriStateTableRowSorter(final M model) {
        super(model);
    }

    /**
     * A click on the column that is already sorted descending clears the sort; any other click
     * behaves as in TableRowSorter.
     */
    @Override
    public void toggleSortOrder(final int column) {
        final List<? extends SortKey> sortKeys = getSortKeys();
        if (isSortable(column) && !sortKeys.isEmpty() && sortKeys.get(0).getColumn() == column
                && sortKeys.get(0).getSortOrder() == SortOrder.DESCENDING) {
            setSortKeys(null);
        } else {
            super.toggleSortOrder(column);
        }
    }
}
