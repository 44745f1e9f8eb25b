package com.velvedex.swing;

import java.util.Vector;

/**
 * Table data held as row Vectors that a JmTable edits row by row and sorts with an
 * ExtendedComparator.
 */
public interface TableMetaSorter
{
  void addRow(Vector row);

  Vector getRow(int row);

  void setElementAt(Vector row, int index);

  void removeElementAt(int index);

  void setNewData(Vector rows);

  void setComparator(ExtendedComparator comparator);

  ExtendedComparator getComparator();
}
