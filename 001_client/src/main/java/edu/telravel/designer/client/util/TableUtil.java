/*
 * Static helpers for Swing tables that build Vectors for DefaultTableModel rows, install a row
 * sorter, fix column widths, replace or clear a model's rows, read selections and column values,
 * and move the selected row. setData and removeAll edit the model's data vector in place and then
 * fire row events themselves, so listeners such as the JTable learn of the change only through
 * those events. Row moves work in model indices and convert back to view indices so the moved row
 * stays selected while a sorter reorders the view. addMoveActions wires four buttons to moveRow,
 * with an optional hook that runs before each move.
 */
package edu.telravel.designer.client.util;

import edu.telravel.designer.shared.utility.NVL;
import edu.telravel.designer.shared.utility.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableUtil {

  private TableUtil() {
    // uninstantiated
  }

  @SafeVarargs
  public static <E> Vector<E> asVector(final E... elements) {
    // The Vector is sized to the element count up front; an empty varargs call yields an empty
    // Vector.
    Vector<E> vector = new Vector<E>(elements.length);
    vector.addAll(Arrays.asList(elements));
    return vector;
  }

  @SuppressWarnings("unchecked")
  public static <T, C extends Vector<T>> Collector<T, ?, C> toVector() {
    // The supplier always builds a plain Vector<T>; the cast only lets the result be typed as the
    // caller's C.
    return Collectors.toCollection(() -> (C) new Vector<T>());
  }

  /**
   * Binds a new TableRowSorter to the model the table holds at call time and applies the keys in
   * order, with the first key as the primary sort; passing no keys leaves the rows unsorted.
   */
  public static void configureTableSorting(final JTable table,
                                           final RowSorter.SortKey... sortKeys) {
    table.setRowSorter(new TableRowSorter<>(table.getModel()));
    RowSorter<? extends TableModel> sorter = table.getRowSorter();
    sorter.setSortKeys(Arrays.asList(sortKeys));
    table.setRowSorter(sorter);
  }

  public static void setColumnSizes(final JTable table,
                                    final int columnIndex, final int size) {
    setColumnSizes(table.getColumnModel().getColumn(columnIndex), size);
  }

  public static void setColumnSizes(final JTable table,
                                    final String columnName, final int size) {
    setColumnSizes(table.getColumn(columnName), size);
  }

  /**
   * With equal min, max and preferred widths the user cannot resize the column.
   */
  public static void setColumnSizes(final TableColumn column, final int size) {
    column.setMinWidth(size);
    column.setMaxWidth(size);
    column.setPreferredWidth(size);
  }

  /**
   * Replaces every row of the model by reusing its own data vector; if any new row's length
   * differs from the model's column count, IllegalArgumentException is thrown before anything
   * changes.
   */
  public static void setData(final DefaultTableModel tableModel,
                             final Vector<Vector<?>> newDataVector) {
    checkColumnCounts(tableModel, newDataVector);
    // The backing vector is edited directly, so no events fire until the explicit fire calls
    // below.
    Vector<Vector> tableDataVector = tableModel.getDataVector();
    int deletionCount = tableDataVector.size();
    if (deletionCount > 0) {
      tableDataVector.removeAllElements();
    }
    tableDataVector.addAll(newDataVector);
    // Rows that exist both before and after are reported as updated, and the difference as
    // inserted or deleted: 3 old rows and 5 new fire updated 0..2 and inserted 3..4, while 5 old
    // and 2 new fire updated 0..1 and deleted 2..4.
    if (newDataVector.size() >= deletionCount) {
      // The guard avoids an update event for the range 0..-1 when the model was empty.
      if (deletionCount > 0)
        tableModel.fireTableRowsUpdated(0,
                                        deletionCount - 1);
      if (newDataVector.size() > deletionCount)
        tableModel.fireTableRowsInserted(deletionCount,
                                         newDataVector.size() - 1);
    } else {
      // When the table becomes empty, only the deletion of 0..deletionCount-1 fires.
      if (!newDataVector.isEmpty())
        tableModel.fireTableRowsUpdated(0,
                                        newDataVector.size() - 1);
      // This branch is reached only when deletionCount exceeds the new size, so the deleted range
      // is never empty.
      tableModel.fireTableRowsDeleted(newDataVector.size(),
                                      deletionCount - 1);
    }
  }

  /**
   * Fires one deletion covering all former rows; an already empty model fires nothing.
   */
  public static void removeAll(final DefaultTableModel tableModel) {
    int lastDeletedRowIndex = tableModel.getRowCount() - 1;
    if (lastDeletedRowIndex > -1) {
      tableModel.getDataVector().removeAllElements();
      tableModel.fireTableRowsDeleted(0, lastDeletedRowIndex);
    }
  }

  /**
   * Returns true at the first cell of a selected row whose NVL.nvlObj string is not rejected by
   * StringUtil.isNullOrWs. The indices are view rows and columns passed to table.getValueAt, and
   * negative entries are skipped, so an array holding only -1 yields false.
   */
  public static boolean selectionContainsData(final JTable table, final int[] selectedRowNums) {
    int columnCount = table.getColumnCount();
    for (int selectedIndex: selectedRowNums) {
      if (selectedIndex > -1) {
        for (int c = 0; c < columnCount; c++) {
          if (!StringUtil.isNullOrWs(NVL.nvlObj(table.getValueAt(selectedIndex, c)))) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static int getSelectedModelRowIndex(final JTable table) {
    int selectedRow = table.getSelectedRow();
    // The model index differs from the view index whenever a sorter or filter is active; -1 means
    // no row is selected.
    return selectedRow >= 0 ? table.convertRowIndexToModel(selectedRow) : -1;
  }

  /**
   * Reads straight from the model, so the list follows model order whatever the sorter shows, with
   * one NVL.nvlObj string per row.
   */
  public static List<String> getColumnStringValues(final DefaultTableModel tableModel, final int columnIndex) {
    List<String> stringValues = new ArrayList<String>();
    int rowCount = tableModel.getRowCount();
    for (int x = 0; x < rowCount; x++) {
      stringValues.add(NVL.nvlObj(tableModel.getValueAt(x, columnIndex)));
    }
    return stringValues;
  }

  public enum MoveAction {
    TOP, UP, DOWN, BOTTOM
  }

  public static void moveRow(final JTable table, final MoveAction moveAction) {
    // A null table or a model that is not a DefaultTableModel is ignored silently.
    if (table != null && table.getModel() instanceof DefaultTableModel) {
      DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
      if (tableModel.getRowCount() == 0) {
        return;
      }
      int index = getSelectedModelRowIndex(table);
      int maxIndex = tableModel.getRowCount() - 1;
      if (index < 0) {
        GUI.notifyUser("Please first select a row.");
        return;
      }
      // newIndex stays -1 when the row is already at the target edge, such as UP on index 0 or
      // DOWN on the last row, and then nothing moves.
      int newIndex = -1;
      switch (moveAction) {
        case TOP:
          if (index != 0) {
            newIndex = 0;
          }
          break;
        case UP:
          if (index > 0) {
            newIndex = index - 1;
          }
          break;
        case DOWN:
          if (index < maxIndex) {
            newIndex = index + 1;
          }
          break;
        case BOTTOM:
          if (index != maxIndex) {
            newIndex = maxIndex;
          }
          break;
        default:
          throw new UnsupportedOperationException("Unsupported Move Action " + moveAction);
      }
      if (0 <= newIndex && newIndex <= maxIndex) {
        tableModel.moveRow(index, index, newIndex);
        // The new model index is converted to the view so that changeSelection selects the moved
        // row even when a sorter shows rows in another order.
        int newViewIndex = table.convertRowIndexToView(newIndex);
        table.changeSelection(newViewIndex, newViewIndex, false, false);
      }
    }
  }

  public static void addMoveActions(final JTable table,
                                    final AbstractButton topButton, final AbstractButton upButton,
                                    final AbstractButton downButton, final AbstractButton bottomButton) {
    addMoveActions(table, null, topButton, upButton, downButton, bottomButton);
  }

  /**
   * Each button gets its own listener, and a null preMoveRunnable is skipped.
   */
  public static void addMoveActions(final JTable table, final Runnable preMoveRunnable,
                                    final AbstractButton topButton, final AbstractButton upButton,
                                    final AbstractButton downButton, final AbstractButton bottomButton) {
    addMoveListener(topButton, table, MoveAction.TOP, preMoveRunnable);
    addMoveListener(upButton, table, MoveAction.UP, preMoveRunnable);
    addMoveListener(downButton, table, MoveAction.DOWN, preMoveRunnable);
    addMoveListener(bottomButton, table, MoveAction.BOTTOM, preMoveRunnable);
  }

  public static void addMoveListener(
      final AbstractButton button, final JTable table, final MoveAction moveAction, final Runnable preMoveRunnable) {
    // Earlier listeners on the button are kept, so wiring the same button twice makes one click
    // move the row twice.
    button.addActionListener(ae -> {
      if (preMoveRunnable != null) {
        preMoveRunnable.run();
      }
      moveRow(table, moveAction);
    });
  }

  // PRIVATE

  private static void checkColumnCounts(final DefaultTableModel tableModel,
                                        final Vector<Vector<?>> dataVector) {
    // A row count of zero passes; otherwise the first row with the wrong length throws.
    int columnCount = tableModel.getColumnCount();
    for (Vector<?> row: dataVector) {
      if (row.size() != columnCount) {
        throw new IllegalArgumentException(
            "Column size mismatch: Table has " + columnCount +
            " columns, but data contains " + row.size());
      }
    }
  }

}
