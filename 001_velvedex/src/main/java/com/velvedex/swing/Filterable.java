package com.velvedex.swing;

/**
 * Table data, or a table, whose rows can be narrowed by a set of TableFilters.
 */
public interface Filterable
{
  boolean hasFilters();

  void clearFilters();

  void clearFilter(int id);

  void filterData();

  TableFilter[] getFilters();

  void setFilters(TableFilter[] filters);

  void addFilter(TableFilter filter);

  boolean applyFilter(TableFilter filter, int row);
}
