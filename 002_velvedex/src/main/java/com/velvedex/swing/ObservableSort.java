package com.velvedex.swing;

/**
 * Table data that sorts itself on request, in the order it was last told to use.
 */
public interface ObservableSort
{
  void sort(Object sender);
}
