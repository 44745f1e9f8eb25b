package com.velvedex.swing;

import com.velvedex.centralconfig.common.TableFilterManager;
import com.velvedex.centralconfig.common.TableViewManager;
import com.velvedex.centralconfig.util.ListSelectionDialog;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.swing.table.TableSorter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Mouse listener on a JmTable's header. A left click sorts the rows on the clicked column,
 * ascending first and reversing on each further click; the release that ends a column drag is
 * ignored. A right click opens the column menu: sort, hide and show columns, filters on the
 * column, saved filters and views (through the table's TableFilterManager and TableViewManager,
 * keyed on the table's tab label) and, on indexable tables, the column's index. The index items
 * only fire the table's index event with the column name (64 create, 4 drop, 2 selectivity); the
 * table's owner does the work.
 */
public class ColumnListener extends MouseAdapter
{
  TableViewManager viewManager;
  TableFilterManager filterManager;
  JmTable table;

  boolean inDrag = false;
  boolean popupEnabled = true;
  boolean indexesEnabled = false;
  boolean viewStorageEnabled = true;
  boolean filterStorageEnabled = true;

  /**
   * View position of the column the menu was opened on.
   */
  int column = -1;

  JPopupMenu popupMenu = new JPopupMenu();
  JMenuItem jMenuItem5 = new JMenuItem("Sort Ascending");
  JMenuItem jMenuItem7 = new JMenuItem("Sort Descending");
  JMenuItem jMenuItem1 = new JMenuItem("Hide Column");
  JMenuItem jMenuItem4 = new JMenuItem("Show All Columns");
  JMenuItem jMenuItem8 = new JMenuItem("Choose Columns...");
  JMenuItem jMenuItem16 = new JMenuItem("Fit Columns To Window");
  JPopupMenu.Separator filterSeparator = new JPopupMenu.Separator();
  JMenuItem jMenuItem14 = new JMenuItem("Filter On Column...");
  JMenuItem jMenuItem15 = new JMenuItem("Clear Column Filter");
  JMenuItem jMenuItem17 = new JMenuItem("Current Filters...");
  JMenuItem clearFiltersMenuItem = new JMenuItem("Clear All Filters");
  JMenuItem saveFiltersMenuItem = new JMenuItem("Save Filters...");
  JMenuItem loadFiltersMenuItem = new JMenuItem("Load Filters...");
  JMenuItem deleteFiltersMenuItem = new JMenuItem("Delete Saved Filters...");
  JPopupMenu.Separator viewSeparator = new JPopupMenu.Separator();
  JMenuItem jMenuItem3 = new JMenuItem("Save View...");
  JMenuItem jMenuItem6 = new JMenuItem("Load View...");
  JMenuItem jMenuItem9 = new JMenuItem("Delete View...");
  JMenuItem jMenuItem18 = new JMenuItem("Set Default View...");
  JMenuItem jMenuItem13 = new JMenuItem("Reset To System View");
  JPopupMenu.Separator indexSeparator = new JPopupMenu.Separator();
  JMenuItem jMenuItem19 = new JMenuItem("Create Index...");
  JMenuItem removeIndexMenuItem = new JMenuItem("Drop Index...");
  JMenuItem selectivityMenuItem = new JMenuItem("Selectivity");

  /**
   * The model JmTable passes is not kept: displayData replaces the table's data, so the sort reads
   * the table's current data instead.
   */
  public ColumnListener(AbstractTableModel model, TableViewManager viewManager,
                        TableFilterManager filterManager)
  {
    this.viewManager = viewManager;
    this.filterManager = filterManager;

    jMenuItem5.addActionListener(new ColumnListener_jMenuItem5_actionAdapter(this));
    jMenuItem7.addActionListener(new ColumnListener_jMenuItem7_actionAdapter(this));
    jMenuItem1.addActionListener(new ColumnListener_jMenuItem1_actionAdapter(this));
    jMenuItem4.addActionListener(new ColumnListener_jMenuItem4_actionAdapter(this));
    jMenuItem8.addActionListener(new ColumnListener_jMenuItem8_actionAdapter(this));
    jMenuItem16.addActionListener(new ColumnListener_jMenuItem16_actionAdapter(this));
    jMenuItem14.addActionListener(new ColumnListener_jMenuItem14_actionAdapter(this));
    jMenuItem15.addActionListener(new ColumnListener_jMenuItem15_actionAdapter(this));
    jMenuItem17.addActionListener(new ColumnListener_jMenuItem17_actionAdapter(this));
    clearFiltersMenuItem.addActionListener(new ColumnListener_jMenuItem13_actionAdapter2(this));
    saveFiltersMenuItem.addActionListener(new ColumnListener_jMenuItem3_actionAdapter2(this));
    loadFiltersMenuItem.addActionListener(new ColumnListener_jMenuItem6_actionAdapter2(this));
    deleteFiltersMenuItem.addActionListener(new ColumnListener_jMenuItem9_actionAdapter2(this));
    jMenuItem3.addActionListener(new ColumnListener_jMenuItem3_actionAdapter(this));
    jMenuItem6.addActionListener(new ColumnListener_jMenuItem6_actionAdapter(this));
    jMenuItem9.addActionListener(new ColumnListener_jMenuItem9_actionAdapter(this));
    jMenuItem18.addActionListener(new ColumnListener_jMenuItem18_actionAdapter(this));
    jMenuItem13.addActionListener(new ColumnListener_jMenuItem13_actionAdapter(this));
    jMenuItem19.addActionListener(new ColumnListener_jMenuItem19_actionAdapter(this));
    removeIndexMenuItem.addActionListener(new ColumnListener_removeIndexMenuItem_actionAdapter(this));
    selectivityMenuItem.addActionListener(new ColumnListener_selectivityMenuItem_actionAdapter(this));

    popupMenu.add(jMenuItem5);
    popupMenu.add(jMenuItem7);
    popupMenu.addSeparator();
    popupMenu.add(jMenuItem1);
    popupMenu.add(jMenuItem4);
    popupMenu.add(jMenuItem8);
    popupMenu.add(jMenuItem16);
    popupMenu.add(filterSeparator);
    popupMenu.add(jMenuItem14);
    popupMenu.add(jMenuItem15);
    popupMenu.add(jMenuItem17);
    popupMenu.add(clearFiltersMenuItem);
    popupMenu.add(saveFiltersMenuItem);
    popupMenu.add(loadFiltersMenuItem);
    popupMenu.add(deleteFiltersMenuItem);
    popupMenu.add(viewSeparator);
    popupMenu.add(jMenuItem3);
    popupMenu.add(jMenuItem6);
    popupMenu.add(jMenuItem9);
    popupMenu.add(jMenuItem18);
    popupMenu.add(jMenuItem13);
    popupMenu.add(indexSeparator);
    popupMenu.add(jMenuItem19);
    popupMenu.add(removeIndexMenuItem);
    popupMenu.add(selectivityMenuItem);
  }

  /**
   * null detaches the listener.
   */
  public void setTable(JmTable table)
  {
    this.table = table;
  }

  public void setInDrag(boolean inDrag)
  {
    this.inDrag = inDrag;
  }

  public JPopupMenu getPopupMenu()
  {
    return popupMenu;
  }

  public void setPopupMenuEnabled(boolean b)
  {
    popupEnabled = b;
  }

  /**
   * The index items show only when this is on and the table is indexable.
   */
  public void setIndexesEnabled(boolean b)
  {
    indexesEnabled = b;
  }

  public void setViewStorageEnabled(boolean b)
  {
    viewStorageEnabled = b;
  }

  public void setFilterStorageEnabled(boolean b)
  {
    filterStorageEnabled = b;
  }

  public void mouseReleased(MouseEvent e)
  {
    if (inDrag)
    {
      inDrag = false;
      return;
    }

    int viewColumn = table.getTable().getTableHeader().columnAtPoint(e.getPoint());
    if (viewColumn < 0)
      return;

    if (e.isPopupTrigger() || e.isMetaDown())
    {
      if (popupEnabled)
      {
        column = viewColumn;
        customisePopupMenu();
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
    else if (table.isSortingEnabled())
    {
      JmTableColumn tc = getColumn(viewColumn);
      sortColumn(viewColumn, tc.isM_sortCol() ? !tc.isM_sortAsc() : true);
    }
  }

  JmTableColumn getColumn(int viewColumn)
  {
    return (JmTableColumn)table.getTable().getColumnModel().getColumn(viewColumn);
  }

  String getColumnName()
  {
    return getColumn(column).getHeaderValue().toString();
  }

  int getModelColumn()
  {
    return table.remapColumnViewIndexToModelIndex(column);
  }

  /**
   * Marks the column as the sort column for the header and sorts as JmTable.setNewData does: a
   * BasicTableData sorts its own rows, filtered data sorts its row map.
   */
  void sortColumn(int viewColumn, boolean ascending)
  {
    TableColumnModel tcm = table.getTable().getColumnModel();
    for (int i = 0; i < tcm.getColumnCount(); i++)
      ((JmTableColumn)tcm.getColumn(i)).setM_sortCol(false);

    JmTableColumn tc = getColumn(viewColumn);
    tc.setM_sortCol(true);
    tc.setM_sortAsc(ascending);

    int modelColumn = table.remapColumnViewIndexToModelIndex(viewColumn);
    TableSorter sorter = (TableSorter)table.getTable().getModel();

    if (table.m_data instanceof BasicTableData)
      table.setSortingAttributes(ascending, modelColumn);
    else
      sorter.sortByColumn(modelColumn, ascending);

    sorter.setSelectedColumn(modelColumn);
    table.sort();
    table.getTable().getTableHeader().repaint();
  }

  void setVisible(boolean b, Component[] items)
  {
    for (int i = 0; i < items.length; i++)
      items[i].setVisible(b);
  }

  /**
   * Shows only the groups that apply to this table and enables the items that apply to the
   * column.
   */
  void customisePopupMenu()
  {
    JmTableColumn tc = getColumn(column);
    boolean filterable = table.isFilterable();
    boolean hasFilters = table.hasFilters();
    String label = table.getTabLabel();

    jMenuItem5.setEnabled(table.isSortingEnabled());
    jMenuItem7.setEnabled(table.isSortingEnabled());

    setVisible(filterable, new Component[] {filterSeparator, jMenuItem14, jMenuItem15, jMenuItem17,
        clearFiltersMenuItem});
    jMenuItem15.setEnabled(tc.isFiltered());
    jMenuItem17.setEnabled(hasFilters);
    clearFiltersMenuItem.setEnabled(hasFilters);

    boolean filterStorage = filterable && filterStorageEnabled;
    setVisible(filterStorage, new Component[] {saveFiltersMenuItem, loadFiltersMenuItem,
        deleteFiltersMenuItem});
    if (filterStorage)
    {
      boolean saved = filterManager.getFilterNames(label).length > 0;
      saveFiltersMenuItem.setEnabled(hasFilters);
      loadFiltersMenuItem.setEnabled(saved);
      deleteFiltersMenuItem.setEnabled(saved);
    }

    setVisible(viewStorageEnabled, new Component[] {viewSeparator, jMenuItem3, jMenuItem6,
        jMenuItem9, jMenuItem18, jMenuItem13});
    if (viewStorageEnabled)
    {
      boolean saved = viewManager.getViewNames(label).length > 0;
      jMenuItem6.setEnabled(saved);
      jMenuItem9.setEnabled(saved);
      jMenuItem18.setEnabled(saved);
    }

    setVisible(indexesEnabled && table.isTableIndexable(), new Component[] {indexSeparator,
        jMenuItem19, removeIndexMenuItem, selectivityMenuItem});
    jMenuItem19.setEnabled(!tc.isIndexed());
    removeIndexMenuItem.setEnabled(tc.isIndexed());
  }

  /**
   * Asks for a name; null when cancelled or left blank.
   */
  String askName(String title, String message)
  {
    String name = ShowDialog.getInput(null, title, message);
    if (name == null || name.trim().length() == 0)
      return null;

    return name.trim();
  }

  /**
   * Offers the saved names, which the menu only allows when there are some; null when cancelled.
   */
  String chooseName(String title, String message, String[] names)
  {
    return (String)ShowDialog.getOneFromMany(null, message, title, names);
  }

  // Sort Ascending
  void jMenuItem5_actionPerformed(ActionEvent e)
  {
    sortColumn(column, true);
  }

  // Sort Descending
  void jMenuItem7_actionPerformed(ActionEvent e)
  {
    sortColumn(column, false);
  }

  // Hide Column
  void jMenuItem1_actionPerformed(ActionEvent e)
  {
    table.setColumnVisible(column, false);
  }

  // Show All Columns
  void jMenuItem4_actionPerformed(ActionEvent e)
  {
    table.setAllColumnsVisible(true);
  }

  /**
   * Choose Columns: every column is offered checked; the ones left checked are shown and the
   * others hidden. Cancel changes nothing.
   */
  void jMenuItem8_actionPerformed(ActionEvent e)
  {
    TableColumnModel tcm = table.getTable().getColumnModel();
    Object[] names = new Object[tcm.getColumnCount()];
    for (int i = 0; i < names.length; i++)
      names[i] = tcm.getColumn(i).getHeaderValue() + "";

    List shown = Arrays.asList(ShowDialog.getFromMany(null, "Choose Columns", "Columns to show:", names));
    // 0 is the dialog's cancelled mode
    if (ListSelectionDialog.mode == 0)
      return;

    for (int i = 0; i < names.length; i++)
      table.setColumnVisible(i, shown.contains(names[i]));
  }

  // Fit Columns To Window
  void jMenuItem16_actionPerformed(ActionEvent e)
  {
    table.expandColumnsToFit(false);
  }

  /**
   * Filter On Column: adds a "contains" filter on the column to those already applied.
   */
  void jMenuItem14_actionPerformed(ActionEvent e)
  {
    String value = ShowDialog.getInput(null, "Filter On Column",
        "Show the rows whose '" + getColumnName() + "' contains:");
    if (value != null && value.length() > 0)
      table.addSequentialFilter(value, BasicTableFilter.CONTAINS, getModelColumn());
  }

  /**
   * Clear Column Filter: removes the filters on this column and reapplies the others in their
   * order, as JmTable's Previous Filter does. Clearing puts the rows back in data order, so the
   * current sort is applied again.
   */
  void jMenuItem15_actionPerformed(ActionEvent e)
  {
    TableFilter[] filters = table.getFilters();
    int modelColumn = getModelColumn();
    Vector kept = new Vector();

    for (int i = 0; filters != null && i < filters.length; i++)
    {
      if (filters[i].getColumnIndex() != modelColumn)
        kept.addElement(filters[i]);
    }

    table.clearFilters();

    for (int i = 0; i < kept.size(); i++)
    {
      TableFilter f = (TableFilter)kept.elementAt(i);
      table.addSequentialFilter(f.getValue(), f.getOp(), f.getColumnIndex());
    }
    table.sort();
  }

  // Current Filters
  void jMenuItem17_actionPerformed(ActionEvent e)
  {
    table.showFilters();
  }

  // Clear All Filters, keeping the current sort
  void jMenuItem13_actionPerformed2(ActionEvent e)
  {
    table.clearFilters();
    table.sort();
  }

  // Save Filters
  void jMenuItem3_actionPerformed2(ActionEvent e)
  {
    String name = askName("Save Filters", "Name for the filters now applied:");
    if (name != null)
      filterManager.saveFilters(table.getTabLabel(), name);
  }

  // Load Filters
  void jMenuItem6_actionPerformed2(ActionEvent e)
  {
    String label = table.getTabLabel();
    String name = chooseName("Load Filters", "Filters to apply:", filterManager.getFilterNames(label));
    if (name != null)
      filterManager.loadFilters(label, name);
  }

  // Delete Saved Filters
  void jMenuItem9_actionPerformed2(ActionEvent e)
  {
    String label = table.getTabLabel();
    String name = chooseName("Delete Saved Filters", "Filters to delete:", filterManager.getFilterNames(label));
    if (name != null)
      filterManager.deleteFilters(label, name);
  }

  // Save View
  void jMenuItem3_actionPerformed(ActionEvent e)
  {
    String name = askName("Save View", "Name for the current column layout:");
    if (name != null)
      viewManager.saveView(table.getTabLabel(), name);
  }

  // Load View
  void jMenuItem6_actionPerformed(ActionEvent e)
  {
    String label = table.getTabLabel();
    String name = chooseName("Load View", "View to apply:", viewManager.getViewNames(label));
    if (name != null)
      viewManager.loadView(label, name);
  }

  // Delete View
  void jMenuItem9_actionPerformed(ActionEvent e)
  {
    String label = table.getTabLabel();
    String name = chooseName("Delete View", "View to delete:", viewManager.getViewNames(label));
    if (name != null)
      viewManager.deleteView(label, name);
  }

  /**
   * Set Default View: the view JmTable applies whenever it loads new data.
   */
  void jMenuItem18_actionPerformed(ActionEvent e)
  {
    String label = table.getTabLabel();
    String name = chooseName("Set Default View", "View to apply by default:", viewManager.getViewNames(label));
    if (name != null)
      viewManager.setDefaultView(label, name);
  }

  // Reset To System View
  void jMenuItem13_actionPerformed(ActionEvent e)
  {
    viewManager.loadSystemView(table.getTabLabel());
  }

  // Create Index
  void jMenuItem19_actionPerformed(ActionEvent e)
  {
    table.fireIndexEvent(getColumnName(), 64);
  }

  // Drop Index
  void removeIndexMenuItem_actionPerformed(ActionEvent e)
  {
    table.fireIndexEvent(getColumnName(), 4);
  }

  // Selectivity
  void selectivityMenuItem_actionPerformed(ActionEvent e)
  {
    table.fireIndexEvent(getColumnName(), 2);
  }
}
