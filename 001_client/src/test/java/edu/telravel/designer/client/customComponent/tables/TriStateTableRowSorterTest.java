/*
 * Drives toggleSortOrder directly, as header clicks would, on a three-row model and checks the
 * sort keys after each click.
 */
package edu.telravel.designer.client.customComponent.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * Header clicks cycle ascending, descending, unsorted.
 */
class TriStateTableRowSorterTest {
    /**
     * Column 0 holds 2, 1, 3, so sorted and model order differ and the return to model order is
     * visible through row conversion.
     */
    private final TriStateTableRowSorter<DefaultTableModel> sorter =
            new TriStateTableRowSorter<>(new DefaultTableModel(new Object[][] {{2, "b"}, {1, "a"}, {3, "c"}}, new Object[] {"n", "s"}));

    @Test
    void clicksCycleAscendingDescendingUnsortedAndAgain() {
        sorter.toggleSortOrder(0);
        assertEquals(List.of(new SortKey(0, SortOrder.ASCENDING)), sorter.getSortKeys());
        sorter.toggleSortOrder(0);
        assertEquals(List.of(new SortKey(0, SortOrder.DESCENDING)), sorter.getSortKeys());
        // The third click on the descending column clears the keys instead of flipping back to
        // ascending.
        sorter.toggleSortOrder(0);
        assertTrue(sorter.getSortKeys().isEmpty());
        // With no keys, view row 0 is model row 0, the row holding 2, which ascending order had
        // placed second.
        assertEquals(0, sorter.convertRowIndexToModel(0));
        // Once cleared, the next click starts the cycle again at ascending.
        sorter.toggleSortOrder(0);
        assertEquals(List.of(new SortKey(0, SortOrder.ASCENDING)), sorter.getSortKeys());
    }

    @Test
    void clickOnOtherColumnWhileDescendingSortsThatColumnAscending() {
        sorter.toggleSortOrder(0);
        sorter.toggleSortOrder(0);
        // Column 0 is left descending, but the clear applies only when the clicked column is that
        // first key, so column 1 is sorted ascending and becomes the first key.
        sorter.toggleSortOrder(1);
        assertEquals(new SortKey(1, SortOrder.ASCENDING), sorter.getSortKeys().get(0));
    }
}
