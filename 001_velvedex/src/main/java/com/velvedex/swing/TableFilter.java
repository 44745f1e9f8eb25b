package com.velvedex.swing;

import javax.swing.table.AbstractTableModel;

/**
 * A row filter on one column of a table: the operation op compares the column's cell with value,
 * and isRowVisible says whether a row of the table passes.
 */
public interface TableFilter
{
  void setColumnName(String column);

  String getColumnName();

  void setValue(Object value);

  Object getValue();

  int getColumnIndex();

  void setColumnIndex(int index);

  void setOp(int op);

  int getOp();

  void setTable(AbstractTableModel table);

  boolean isRowVisible(int row);
}
