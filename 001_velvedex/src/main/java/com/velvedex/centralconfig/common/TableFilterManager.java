package com.velvedex.centralconfig.common;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.TableFilter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Named sets of a JmTable's filters, kept per table label in tableFilters.hashtable under the user
 * root and shared by every table with that label. A BasicTableFilter holds the table model and is
 * not Serializable, so each filter is kept as its column title, operation and value; loading
 * clears the table's filters and adds these again in their order.
 */
public class TableFilterManager {
  static final String FILE = "tableFilters.hashtable";

  /**
   * label -> (name -> Vector of Object[] {column title, Integer op, String value})
   */
  static Hashtable stored;

  JmTable table;

  public TableFilterManager(JmTable table) {
    this.table = table;
  }

  /**
   * The sets saved for the label, read from the user root on first use.
   */
  static synchronized Hashtable filtersFor(String label) {
    if (stored == null) {
      stored = Lib.readUserHashtable(FILE);
      if (stored == null)
        stored = new Hashtable();
    }

    Hashtable sets = (Hashtable) stored.get(label);
    if (sets == null) {
      sets = new Hashtable();
      stored.put(label, sets);
    }
    return sets;
  }

  public String[] getFilterNames(String label) {
    return Lib.sortTextArray(filtersFor(label).keySet().toArray());
  }

  /**
   * Keeps the filters now applied to the table under the name, replacing a set of that name.
   */
  public void saveFilters(String label, String name) {
    TableFilter[] filters = table.getFilters();
    Vector set = new Vector(filters.length);

    for (int i = 0; i < filters.length; i++)
      set.addElement(new Object[] {filters[i].getColumnName(), new Integer(filters[i].getOp()),
          String.valueOf(filters[i].getValue())});

    filtersFor(label).put(name, set);
    Lib.saveUserHashtable(stored, FILE);
  }

  /**
   * Replaces the table's filters with the saved set; a column no longer in the table is skipped
   * (JmTable logs it). The rows come back in data order when the filters are cleared, so the
   * current sort is applied again.
   */
  public void loadFilters(String label, String name) {
    Vector set = (Vector) filtersFor(label).get(name);

    table.clearFilters();
    for (int i = 0; i < set.size(); i++) {
      Object[] f = (Object[]) set.elementAt(i);
      table.addSequentialFilter(f[2], ((Integer) f[1]).intValue(), (String) f[0]);
    }
    table.sort();
  }

  public void deleteFilters(String label, String name) {
    filtersFor(label).remove(name);
    Lib.saveUserHashtable(stored, FILE);
  }
}
