package com.velvedex.swing;

import com.velvedex.centralconfig.swing.ColumnData;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a JmTable: one Vector per row, with the headings given as ColumnData. A row may hold
 * one element more than there are headings, an object the row stands for, which getValueAt also
 * returns. The mutators fire no events; JmTable fires them after each change. sort reorders the
 * rows themselves on m_sortCol.
 */
public class BasicTableData extends AbstractTableModel implements TableMetaSorter, ObservableSort
{
  Vector m_columns;
  Vector m_rows;
  boolean m_caseInsensitive;
  int m_sortCol = 0;
  boolean m_sortAsc = true;
  ExtendedComparator comparator;

  public BasicTableData(Vector headings, Vector rows, boolean caseInsensitive)
  {
    m_columns = headings;
    m_rows = rows;
    m_caseInsensitive = caseInsensitive;
  }

  /**
   * An empty table with no columns.
   */
  public BasicTableData(boolean caseInsensitive)
  {
    this(new Vector(), new Vector(), caseInsensitive);
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public int getColumnCount()
  {
    return m_columns.size();
  }

  public String getColumnName(int column)
  {
    return ((ColumnData)m_columns.elementAt(column)).m_title;
  }

  public Object getValueAt(int row, int column)
  {
    return getRow(row).elementAt(column);
  }

  public void addRow(Vector row)
  {
    m_rows.addElement(row);
  }

  public Vector getRow(int row)
  {
    return (Vector)m_rows.elementAt(row);
  }

  public Vector getAllRows()
  {
    return m_rows;
  }

  public void setElementAt(Vector row, int index)
  {
    m_rows.setElementAt(row, index);
  }

  public void removeElementAt(int index)
  {
    m_rows.removeElementAt(index);
  }

  public void setNewData(Vector rows)
  {
    m_rows = rows;
  }

  public boolean isM_sortAsc()
  {
    return m_sortAsc;
  }

  public void setM_sortAsc(boolean sortAsc)
  {
    m_sortAsc = sortAsc;
  }

  public void setM_sortCol(int sortCol)
  {
    m_sortCol = sortCol;
  }

  public void setComparator(ExtendedComparator comparator)
  {
    this.comparator = comparator;
  }

  public ExtendedComparator getComparator()
  {
    return comparator;
  }

  /**
   * Sorts the rows on m_sortCol in the m_sortAsc direction, with a BasicTableDataComparator unless
   * another comparator was set, and tells the listeners.
   */
  public void sort(Object sender)
  {
    if (comparator == null)
      comparator = new BasicTableDataComparator();

    comparator.setSortDetails(m_sortCol, m_sortAsc, m_caseInsensitive);
    Collections.sort(m_rows, comparator);
    fireTableDataChanged();
  }
}
