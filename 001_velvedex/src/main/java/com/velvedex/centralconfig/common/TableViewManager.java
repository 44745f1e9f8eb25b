package com.velvedex.centralconfig.common;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.JmTableColumn;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.TableColumnModel;

/**
 * Named column layouts ("views") of a JmTable and each table's default view, kept per table label
 * in tableViews.hashtable under the user root and shared by every table with that label. A view
 * lists the columns in view order by title, each with its width and whether it is shown; columns
 * it does not name stay after them as they are.
 *
 * The system view is the layout JmTable builds from its headings: all columns shown, in model
 * order, at the headings' widths. It is noted the first time a new column model is seen (JmTable
 * makes one in displayData and asks for a view straight after). Returning to it puts the order
 * and hidden columns back; the widths are put back only when leaving a named view, so that data
 * reloads on a table without views keep the widths the user or the fit gave the columns.
 */
public class TableViewManager {
  static final String FILE = "tableViews.hashtable";

  /**
   * "views": label -> (view name -> Vector of Object[] {title, Integer width, Boolean shown});
   * "defaults": label -> default view name.
   */
  static Hashtable stored;

  JmTable table;
  TableColumnModel systemModel;
  Vector systemView;

  /**
   * The view whose layout the table last took, null for the system view. It is kept when that view
   * is deleted, as the columns keep its layout.
   */
  String appliedView;

  public TableViewManager(JmTable table) {
    this.table = table;
  }

  /**
   * One part of the stored views, read from the user root on first use.
   */
  static synchronized Hashtable stored(String part) {
    if (stored == null) {
      stored = Lib.readUserHashtable(FILE);
      if (stored == null) {
        stored = new Hashtable();
        stored.put("views", new Hashtable());
        stored.put("defaults", new Hashtable());
      }
    }
    return (Hashtable) stored.get(part);
  }

  static synchronized Hashtable viewsFor(String label) {
    Hashtable all = stored("views");
    Hashtable views = (Hashtable) all.get(label);
    if (views == null) {
      views = new Hashtable();
      all.put(label, views);
    }
    return views;
  }

  static void save() {
    Lib.saveUserHashtable(stored, FILE);
  }

  public String[] getViewNames(String label) {
    return Lib.sortTextArray(viewsFor(label).keySet().toArray());
  }

  /**
   * The view JmTable applies when it loads data, or null.
   */
  public String getDefaultView(String label) {
    return (String) stored("defaults").get(label);
  }

  public void setDefaultView(String label, String name) {
    stored("defaults").put(label, name);
    save();
  }

  /**
   * Keeps the table's current column layout under the name, replacing a view of that name; the
   * table then shows that view.
   */
  public void saveView(String label, String name) {
    viewsFor(label).put(name, currentLayout());
    save();
    appliedView = name;
    table.setViewApplied(name);
  }

  /**
   * Deleting the default view leaves the table without one. The columns stay as they are, but
   * are no longer shown as a view.
   */
  public void deleteView(String label, String name) {
    viewsFor(label).remove(name);
    if (name.equals(getDefaultView(label)))
      stored("defaults").remove(label);
    save();

    if (name.equals(appliedView))
      table.setViewApplied(false);
  }

  public void loadView(String label, String name) {
    noteSystemView();
    apply((Vector) viewsFor(label).get(name), true);
    appliedView = name;
    table.setViewApplied(name);
  }

  public void loadSystemView(String label) {
    noteSystemView();
    apply(systemView, appliedView != null);
    appliedView = null;
    table.setViewApplied(false);
  }

  /**
   * Takes the system view from a column model not seen before, before any view changes it.
   */
  void noteSystemView() {
    TableColumnModel tcm = table.getTableColumnModel();
    if (tcm != systemModel) {
      systemModel = tcm;
      systemView = currentLayout();
      appliedView = null;
    }
  }

  /**
   * A hidden column is kept at the width it will have when shown again.
   */
  Vector currentLayout() {
    TableColumnModel tcm = table.getTableColumnModel();
    Vector layout = new Vector(tcm.getColumnCount());

    for (int i = 0; i < tcm.getColumnCount(); i++) {
      JmTableColumn tc = (JmTableColumn) tcm.getColumn(i);
      int width = tc.isVisible() ? tc.getPreferredWidth() : tc.getSavedPreferredWidth();
      layout.addElement(new Object[] {String.valueOf(tc.getHeaderValue()), new Integer(width),
          Boolean.valueOf(tc.isVisible())});
    }
    return layout;
  }

  /**
   * Moves each named column to its place in the view and shows or hides it; a title no longer in
   * the table is skipped. A column is shown before it is sized, because a hidden JmTableColumn
   * ignores widths, and hidden again afterwards so the width is the one it comes back with.
   */
  void apply(Vector layout, boolean widths) {
    TableColumnModel tcm = table.getTableColumnModel();
    int place = 0;

    for (int i = 0; i < layout.size(); i++) {
      Object[] col = (Object[]) layout.elementAt(i);
      int at = indexOf(tcm, (String) col[0], place);
      if (at < 0)
        continue;

      tcm.moveColumn(at, place);
      JmTableColumn tc = (JmTableColumn) tcm.getColumn(place);
      tc.setVisible(true);
      if (widths) {
        int width = ((Integer) col[1]).intValue();
        tc.setPreferredWidth(width);
        tc.setWidth(width);
      }
      tc.setVisible(((Boolean) col[2]).booleanValue());
      place++;
    }
  }

  /**
   * The view position of the column with the title, looking from start on (the columns before
   * start are already placed), or -1.
   */
  static int indexOf(TableColumnModel tcm, String title, int start) {
    for (int i = start; i < tcm.getColumnCount(); i++) {
      if (title.equals(String.valueOf(tcm.getColumn(i).getHeaderValue())))
        return i;
    }
    return -1;
  }
}
