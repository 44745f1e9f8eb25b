package com.velvedex.swing.table;

import com.velvedex.swing.ObservableSort;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model in sorted order without moving them: indexes maps each
 * view row to a model row. Sorting is on the selected column, ascending or descending, with a
 * stable merge sort (shuttlesort). Any change in the model resets the map to model order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener, ObservableSort
{
  protected TableModel model;
  int indexes[];
  int selectedColumn = -1;
  boolean ascending = true;

  public TableSorter(TableModel model)
  {
    this.model = model;
    model.addTableModelListener(this);
    reallocateIndexes();
  }

  void reallocateIndexes()
  {
    indexes = new int[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
  }

  public void tableChanged(TableModelEvent e)
  {
    reallocateIndexes();
    fireTableChanged(e);
  }

  /**
   * Nulls sort first. Values of one Comparable class use their own order; anything else, text
   * included, compares as text regardless of case.
   */
  int compare(int row1, int row2)
  {
    if (selectedColumn < 0)
      return 0;

    Object a = model.getValueAt(row1, selectedColumn);
    Object b = model.getValueAt(row2, selectedColumn);
    int result;

    if (a == null || b == null)
      result = (a == null ? 0 : 1) - (b == null ? 0 : 1);
    else if (a instanceof Comparable && !(a instanceof String) && a.getClass() == b.getClass())
      result = ((Comparable)a).compareTo(b);
    else
      result = a.toString().compareToIgnoreCase(b.toString());

    return ascending ? result : -result;
  }

  /**
   * Merge sorts the entries of from in [low, high) into to. Both arrays must start as copies of
   * each other; they swap roles at each level. Equal rows keep their order.
   */
  public void shuttlesort(int from[], int to[], int low, int high)
  {
    if (high - low < 2)
      return;

    int middle = (low + high) / 2;
    shuttlesort(to, from, low, middle);
    shuttlesort(to, from, middle, high);

    int p = low;
    int q = middle;
    for (int i = low; i < high; i++)
    {
      if (q >= high || (p < middle && compare(from[p], from[q]) <= 0))
        to[i] = from[p++];
      else
        to[i] = from[q++];
    }
  }

  public void sort(Object sender)
  {
    shuttlesort(indexes.clone(), indexes, 0, indexes.length);
  }

  public void sortByColumn(int column, boolean ascending)
  {
    selectedColumn = column;
    this.ascending = ascending;
    sort(this);
    fireTableDataChanged();
  }

  /**
   * The model column the rows are sorted on, or -1 before any.
   */
  public int getSelectedColumn()
  {
    return selectedColumn;
  }

  public void setSelectedColumn(int column)
  {
    selectedColumn = column;
  }

  public int getRowCount()
  {
    return indexes.length;
  }

  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }

  public Class getColumnClass(int column)
  {
    return model.getColumnClass(column);
  }

  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(indexes[row], column);
  }
}
