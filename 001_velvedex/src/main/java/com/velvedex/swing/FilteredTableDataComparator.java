package com.velvedex.swing;

/**
 * Orders rows of a BasicTableData given by their row index (Integer) rather than as row Vectors,
 * so an index map over the data can be sorted without moving the rows.
 */
public class FilteredTableDataComparator extends BasicTableDataComparator
{
  BasicTableData data;

  public FilteredTableDataComparator(BasicTableData data)
  {
    this.data = data;
  }

  protected Object getCompareObject(Object a)
  {
    return data.getRow(((Integer)a).intValue()).elementAt(m_sortCol);
  }
}
