package com.velvedex.common.pa;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Values are stored flat, row by row: cell (r, c) sits at r * _columnCount + c in _results.
 */
public class TableModel extends AbstractTableModel {
  Vector _results = new Vector();
  /**
   * Until setResultSet runs, the model reports 5 rows and 15 columns but holds no values, so every
   * cell reads "Invalid vector offset".
   */
  int _rowCount = 5;
  int _columnCount = 15;

  public TableModel() {
  }

  public void setResultSet(ResultSet rs) {
    try {
      ResultSetMetaData md = rs.getMetaData();

      _columnCount = md.getColumnCount();

      _results.clear();

      _rowCount = 0;

      while (rs.next()) {
        for (int i = 0; i < _columnCount; i++)
          _results.add(rs.getString(i + 1));

        _rowCount++;
      }
    } catch (Exception e) {
      System.out.println(e.toString());
    }
    fireTableStructureChanged();
  }

  public int getRowCount() {
    return _rowCount;
  }

  public int getColumnCount() {
    return _columnCount;
  }

  /**
   * Returns the value of a cell, or an error message string when the
   * indexes are out of range.
   *
   * @param rowIndex    the row whose value is to be looked up
   * @param columnIndex the column whose value is to be looked up
   * @return the value Object at the specified cell
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if ((rowIndex >= 0) && (rowIndex < _rowCount)) {
      if ((columnIndex >= 0) && (columnIndex < _columnCount)) {
        // With 3 columns, row 2 column 1 maps to 2 * 3 + 1 = 7.
        int vecPos = (rowIndex * _columnCount) + columnIndex;

        if (vecPos >= _results.size())
          return "Invalid vector offset";

        return _results.get(vecPos);
      }
      return "Invalid columnIndex";
    }
    return "Invalid rowIndex";
  }
}
