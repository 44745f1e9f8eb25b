package com.velvedex.swing;

import java.util.Comparator;

/**
 * A row comparator for table data that is told which column to sort on, the direction and
 * whether text compares without regard to case.
 */
public interface ExtendedComparator extends Comparator
{
  void setSortDetails(int sortCol, boolean sortAsc, boolean caseInsensitive);
}
