/*
 * A Swing panel that shows rows of vector data in a JTable and adds filtering, sorting, row
 * editing, context popups and a status bar that shows row counts. Data enters through the
 * constructors, displayData or setNewData; filter, sort and row edits then go through m_data, and
 * most of them finish with updateFooter so the counts and the filter button stay current. Mouse
 * handlers record the anchor cell and the selected rows. When rows are wider than the model's
 * column count, their last element is wrapped in JmDraggableNode objects that feed the shared
 * selection, double-click commands and class-specific popups. Column headers are painted by a
 * custom renderer that shows sort, filter and index state, and a ColumnListener on the header
 * drives views and filters. Filter changes are sent to registered JmFilterListeners, and visible
 * columns can be stretched to fill the panel when it is resized.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.BaseItem;
import com.velvedex.centralconfig.common.TableFilterManager;
import com.velvedex.centralconfig.common.TableViewManager;
import com.velvedex.centralconfig.generators.LabelGenerator;
import com.velvedex.centralconfig.plugin.SelectionStatus;
import com.velvedex.centralconfig.swing.ColumnData;
import com.velvedex.common.repository.BasicOS;
import com.velvedex.common.repository.Entity;
import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.common.repository.ui.ObjectProxy;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;
import com.velvedex.swing.events.JmFilterEventGenerator;
import com.velvedex.swing.events.JmFilterListener;
import com.velvedex.swing.table.TableSorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JmTable extends JmPanel implements Printable, Filterable, Serializable, JmFilterEventGenerator 
{
  /**
   * Shared by jbInit and updateFooter, so the status label keeps the same tooltip each time its
   * text is replaced.
   */
  private static final String STATUS_BAR_TOOL_TIP =  "Details the status of the table";
  /**
   * Set by assessData when rows carry one element more than the model has columns. It gates
   * getObjectAtRow, sendSelectionMessage, fireDoubleClickEvent and the object popup in
   * JmTable_mouseReleased.
   */
  private boolean m_holdingHiddenObject = false;
  /**
   * Prototype renderer. reinstallCellRenderers gives this one instance to every column, and
   * getNewTableCellRender creates new objects of the same class by reflection.
   */
  private DefaultTableCellRenderer cellRenderer = new JmTableCellRenderer();
  /**
   * The model installed on the JTable. In filterable mode it is the FilteredBasicTableData itself,
   * so that type must be assignable to TableSorter. Otherwise it is a TableSorter that wraps
   * m_data.
   */
  private TableSorter sorter;
  private BasicTableData bd;
  private boolean tableIndexable = false;
  ImageIcon filterImage = IconLib.loadImageIcon("resources/filter.gif");
  ImageIcon selectedImage = IconLib.loadImageIcon("resources/select1.gif");
  ImageIcon notImage = IconLib.loadImageIcon("resources/remove1.gif");
  ImageIcon backImage = IconLib.loadImageIcon("resources/back1.gif");
  ImageIcon noneImage = IconLib.loadImageIcon("resources/selectall1.gif");
  ImageIcon theImage = IconLib.loadImageIcon("resources/grball1.gif");
  ImageIcon twoImage = IconLib.loadImageIcon("resources/rball1.gif");
  ImageIcon viewImage = IconLib.loadImageIcon("resources/viewapplied.gif");
  ImageIcon importImage = IconLib.loadImageIcon("resources/wait16x16.gif");
  /**
   * Added to the table header only once, inside the th == null guard of hookColumnListeners.
   */
  JmTable_MouseMotion_actionAdapter columnMotionListner;
  JTableHeader header;
  JScrollPane ps;
  ColumnListener columnListener;
  /**
   * Only stored and read back by the accessors below.
   */
  boolean _sortingEnabled = true;
  /**
   * Position of the hidden element within each row, equal to the row width minus one. It is
   * meaningful only while m_holdingHiddenObject is true.
   */
  private int m_hiddenObjectIndex = 0;
  static int tc = 0;
  public JTable m_table = new JTable();
  /**
   * The data model. It also serves as the lock object in the synchronized blocks of sort,
   * addDataRow, setNewData, updateRow and removeRow.
   */
  public AbstractTableModel m_data;
  public JLabel m_title = new JLabel();

  /**
   * Mirrors the header's reordering flag only when changed through setReorderAllowed.
   */
  protected boolean allowReorder = true;

  protected boolean caseInsensitive = true;
  /**
   * Holds JmFilterListener instances. addJmFilterListener rejects duplicates, and fireFilterUpdate
   * iterates over a copy.
   */
  protected Vector filterEventListeners       = new Vector();

  /**
   * Reuses an existing ColumnListener, keeping its menu settings, and creates a new one only when
   * none exists yet.
   */
  public void  hookTableToColumnListener()
  {
    if (columnListener != null)
      hookColumnListeners(columnListener);
    else
      hookColumnListeners();
  }

  public boolean isReorderAllowed()
  {
    return allowReorder;
  }

  public void setReorderAllowed(boolean b)
  {
    allowReorder = b;
    // Writes straight to the header, so the setting applies at once to the current columns.
    m_table.getTableHeader().setReorderingAllowed(b);
  }

  /**
   * Stores the direction and the model column index on the model only when m_data is a
   * BasicTableData. For other models the call does nothing.
   */
  public void setSortingAttributes(boolean b, int index)
  {
    if (m_data instanceof BasicTableData)
    {
      ((BasicTableData)m_data).setM_sortAsc(b);
      ((BasicTableData)m_data).setM_sortCol(index);
    }
  }

  public void setSortingEnabled(boolean b)
  {
    _sortingEnabled = b;
  }

  public boolean isSortingEnabled()
  {
    return _sortingEnabled;
  }


  /**
   * Holds m_data's lock so the sort cannot interleave with the row changes made in the other
   * synchronized methods. The empty string is passed unchanged to ObservableSort.sort.
   */
  public void sort()
  {
    synchronized (m_data)
    {
      if (m_data instanceof ObservableSort)
        ((ObservableSort)m_data).sort("");

      updateFooter();
    }
  }

  /**
   * Returns false for any model that does not implement Filterable.
   */
  public boolean hasFilters()
  {
    if (m_data instanceof Filterable)
      return ((Filterable)m_data).hasFilters();

    return false;
  }

  /**
   * After the model drops its filters, each column's filtered flag is reset so the header renderer
   * stops drawing the filter marker. Every column in the model must be a JmTableColumn, which
   * reinstallCellRenderers ensures.
   */
  public void clearFilters()
  {
    if (m_data instanceof Filterable)
    {
      ((Filterable)m_data).clearFilters();
      DefaultTableColumnModel tcm = (DefaultTableColumnModel)m_table.getColumnModel();
      for (int i = 0; i < tcm.getColumnCount(); i++)
      {
        JmTableColumn tc = ((JmTableColumn)tcm.getColumn(i));
        tc.setFiltered(false);
      }
      fireFilterUpdate();
      updateFooter();
    }

  }

  public void filterData()
  {
    if (m_data instanceof Filterable)
    {
      ((Filterable)m_data).filterData();
      updateFooter();
    }
  }

  /**
   * Returns null when the model is not Filterable; _previousFilter_actionPerformed checks for
   * that.
   */
  public TableFilter[] getFilters()
  {
    if (m_data instanceof Filterable)
      return ((Filterable)m_data).getFilters();

    return null;
  }

  /**
   * Listeners are notified even when the model is not Filterable and so ignored the filters.
   */
  public void setFilters(TableFilter[] filters)
  {
    if (m_data instanceof Filterable)
      ((Filterable)m_data).setFilters(filters);

    fireFilterUpdate();

  }

  /**
   * Returns the model's result, or false without any change when the model is not Filterable.
   */
  public boolean applyFilter(TableFilter filter, int colIndex)
  {
    boolean b = false;
    if (m_data instanceof Filterable)
    {
      b = ((Filterable)m_data).applyFilter(filter, colIndex);
      updateFooter();

    }

    return b;
  }

  public boolean isTableIndexable()
  {
    return tableIndexable;
  }

  public void setTableIndexable(boolean tableIndexable)
  {
    this.tableIndexable = tableIndexable;
  }

  /**
   * column is a position in the column model. An index out of range, or a column that is not a
   * JmTableColumn, is logged and ignored.
   */
  public void setIndexed(int column, boolean b)
  {
    try{
      ((JmTableColumn) ((DefaultTableColumnModel)getTable().getColumnModel()).getColumn(column)).setIndexed(b);
    }catch(Exception ex){
      ConfigurationContext.getLogger().logSystem(200,"JmTable.setIndexed" , "Column not found: " + column );
      return;
    }

  }

  /**
   * The same i is passed to the model's clearFilter and also used as a position in the column
   * model to clear that column's filter marker.
   */
  public void clearFilter(int i)
  {
    if (m_data instanceof Filterable)
    {
      ((Filterable)m_data).clearFilter(i);
      ((JmTableColumn) ((DefaultTableColumnModel)getTable().getColumnModel()).getColumn(i)).setFiltered(false);
      updateFooter();

    }
  }

  public void addFilter(TableFilter filter)
  {
    if (m_data instanceof Filterable)
      ((Filterable)m_data).addFilter(filter);

    fireFilterUpdate();

  }

  /**
   * Sequential filters pass false for single-filter mode, and addFilter below passes true. The
   * model interprets that mode.
   */
  public void addSequentialFilter(Object anything, int op, int colIndex)
  {
    _addFilter(anything, op, colIndex, false);
  }

  public void addFilter(Object anything, int op, int colIndex)
  {
    _addFilter(anything, op, colIndex, true);
  }

  /**
   * Resolves the header text to a model index with getTableColumnModelIndex. An unknown name is
   * only logged.
   */
  public void addSequentialFilter(Object anything, int op, String colName)
  {
    int colIndex = getTableColumnModelIndex(colName);
    if (colIndex > -1)
      addSequentialFilter(anything, op, colIndex);
    else
      ConfigurationContext.getLogger().logSystem(200,"JmTable.addSequentialFilter" , "Column not found: " + colName );
  }

  public void addFilter(Object anything, int op, String colName)
  {
    int colIndex = getTableColumnModelIndex(colName);
    if (colIndex > -1)
      addFilter(anything, op, colIndex);
    else
      ConfigurationContext.getLogger().logSystem(200,"JmTable.addFilter" , "Column not found: " + colName );
  }

  /**
   * colIndex is a model column index. It is converted to a view index to read the header text and
   * to mark that column as filtered. The filter itself is added only when m_data is a
   * FilteredBasicTableData; for other models the column is still marked and listeners are still
   * notified.
   */
  public void _addFilter(Object anything, int op, int colIndex, boolean b_singleFilterMode)
  {
    // -1 reaches here from getTableColumnModelIndex when no header matches, or from m_tableCell
    // when no cell is anchored.
    if(colIndex == -1){
      ConfigurationContext.getLogger().logSystem(200,"JmTable._addFilter" , "Invalid column index supplied: " + colIndex );
      return;
    }
    // Example: with model columns c0, c1 and c2 shown in view order c2, c0, c1, model index 0
    // selects c0, which sits at view position 1.
    int colViewIndex = remapColumnModelIndexToViewIndex(colIndex);

    if (colViewIndex != -1)
    {
      BasicTableFilter filter = new BasicTableFilter();
      filter.setColumnIndex(colIndex); //col index is real from data
      // The header text becomes the filter's column name, which showFilters later lists.
      filter.setColumnName(m_table.getColumnModel().getColumn(colViewIndex).getHeaderValue().toString());
      ((JmTableColumn) ((DefaultTableColumnModel)getTable().getColumnModel()).getColumn(colViewIndex)).setFiltered(true);
      if (m_data instanceof Filterable)
      {
        if (m_data instanceof FilteredBasicTableData)
        {
          FilteredBasicTableData fbd = (FilteredBasicTableData)m_data;

          // The filter is tied to the unfiltered table inside the filtered model.
          filter.setTable(fbd.getRealTableData());

          filter.setOp(op);
          // The value is kept as its toString form, so all comparisons run on text.
          filter.setValue(anything.toString()); //remember this is a string filter !!
          // The mode is set before addFilter, so it applies to this filter.
          fbd.setSingleFilterMode(b_singleFilterMode);
          fbd.addFilter(filter);
        }
      }

      filterData();

      fireFilterUpdate();
      updateFooter();
    }

  }

  /**
   * Builds four elements: column name, operation text and value, which fill the three visible
   * columns, plus the filter object. The filter is the trailing extra element that assessData
   * detects as a hidden object.
   */
  private Vector createDataRow(TableFilter filter)
  {
    Vector v_row = new Vector(4, 1);

    v_row.addElement(filter.getColumnName());
    v_row.addElement(BasicTableFilter.getOpAsString(filter.getOp()));
    v_row.addElement(filter.getValue());
    v_row.addElement(filter);
    return v_row;
  }

  /**
   * Lists the current filters in a read-only table inside a dialog. m_data must be a
   * FilteredBasicTableData because its filters array is read directly. The dialog, table and title
   * are static, so the first call on any JmTable builds them and later calls only refresh their
   * text and rows.
   */
  public void showFilters()
  {
    TableFilter filters[] = null;

    filters = ((FilteredBasicTableData)m_data).filters;
    Vector v_columns = new Vector();
    Vector v_tableData;

    v_columns.addElement(new ColumnData("Column", 100, 0, false));
    v_columns.addElement(new ColumnData("Operation", 100, 0, false));
    v_columns.addElement(new ColumnData("Value", 100, 0, false));


    v_tableData = new Vector();
    v_columns.trimToSize();
    v_tableData.trimToSize();

    JmShadedPanel shadedPanel = null;
    JScrollPane ps = null;

    // With a null filters array nothing is built or shown.
    if (filters != null)
    {
      v_tableData = new Vector(filters.length, 1);

      for (int i = 0; i < filters.length; i++)
        v_tableData.addElement(createDataRow(filters[i]));

      if (filtersTable == null)
      {
        filtersTable = new JmTable("JmTableFilterTable", v_columns, v_tableData);
        // The listing table has filtering, filter storage and right-click popups turned off, so it
        // cannot filter itself.
        filtersTable.setFilterable(false);
        filtersTable.setFilteredView(false);
        filtersTable.setFilterStorageMenuEnabled(false);
        filtersTable.setRightMousePopupActive(false);

        shadedPanel = new JmShadedPanel(new BorderLayout());

        shadedPanel.add(filtersTable, BorderLayout.CENTER);

        // The heading is taken from this table's tab label, so it names whichever table opened the
        // dialog.
        mainTitleLabel = new JmHeaderPanel(this.getTabLabel() + " Filter Settings", "Filters applied to this tables data","resources/stfilter.png");

        columnsDialog =  new JPanel(new BorderLayout());
        columnsDialog.setPreferredSize( new Dimension( 350, 450 ));

        ps = new JScrollPane();
        columnsDialog.add(mainTitleLabel, BorderLayout.NORTH);
        columnsDialog.add(ps, BorderLayout.CENTER);

        ps.setViewportView(shadedPanel);

        columnsDialog.setOpaque(true);
        ps.setOpaque(false);

        JmDialogButtons dp = new JmDialogButtons(4);
        dp.setText(4, "Close");
        // Close disposes the window that holds the dialog panel and clears the showing flag.
        dp.addActionListener(4, new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            ConfigurationContext.panelDisposeParent(columnsDialog);
            showingColumFilters = false;

          }
        });

        columnsDialog.add(dp, BorderLayout.SOUTH);
      }
      else
      {
        // Reuse path: only the heading and rows change, through setNewData on the shared table.
        mainTitleLabel.setHeadingText(this.getTabLabel() + " Filter Settings");
        filtersTable.setNewData(v_tableData);
      }
      if(filters.length < 1)
        filtersTable.destroyTable();

      // The dialog is shown only when it is not already on screen, so repeated clicks do not open
      // a second window.
      if( !columnsDialog.isShowing())
      {
        showingColumFilters = true;
        ConfigurationContext.showTheUser(columnsDialog, "Current Filters", 16);
        showingColumFilters = false;
      }


    }
  }

  public JTable getTable()
  {
    return m_table;
  }

  public void setTableData(Vector headings, Vector tableRows)
  {
    displayData(headings, tableRows);
  }

  /**
   * Only models that implement TableMetaSorter take a comparator; for others the call does nothing
   * and the getter below returns null.
   */
  public void setSortComparator(ExtendedComparator comparator)
  {
    if (m_data instanceof TableMetaSorter)
      ((TableMetaSorter)m_data).setComparator(comparator);
  }

  public ExtendedComparator getSortComparator()
  {
    if (m_data instanceof TableMetaSorter)
      return((TableMetaSorter)m_data).getComparator();

    return null;
  }

  /**
   * Swaps two rows rather than shifting them. Example: row 2 and newPosition 5 exchange their
   * contents, then row 5 is selected. Any exception, such as an index out of range, is logged and
   * the rest of the method is skipped.
   */
  public void repositionRow(int row, int newPosition)
  {
    try
    {
      getTable().invalidate();

      if (m_data instanceof TableMetaSorter)
      {
          Vector v_moveto = ((TableMetaSorter)m_data).getRow(newPosition);
          Vector v_orig = ((TableMetaSorter)m_data).getRow(row);

          ((TableMetaSorter)m_data).setElementAt(v_orig, newPosition);
          ((TableMetaSorter)m_data).setElementAt(v_moveto, row);

      }

      getTable().revalidate();
      m_data.fireTableDataChanged();
      getTable().getSelectionModel().setSelectionInterval(newPosition, newPosition);

    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.RepositionRow" , "Exception: " + ex.getMessage() );
    }
  }

  public void deleteRow(int row)
  {
    removeRow(row);
  }

  public void deleteRow(int[] rows)
  {
    removeRow(rows);
  }

  /**
   * o is a single row. In assessData its width is row.size() unless its first element is itself a
   * Vector. A structure-change event is fired, so the JTable rebuilds from the model.
   */
  public void addDataRow(Vector o)
  {
    synchronized (m_data)
    {
      if (m_data instanceof TableMetaSorter)
        ((TableMetaSorter)m_data).addRow(o);

      m_data.fireTableStructureChanged();
      clearSelection();
      assessData(o);
      updateFooter();

    }

  }

  /**
   * Replaces all rows and then reruns the pipeline: hidden-column check, cleared selection,
   * default view, filters and sort. The table must have at least one column, because column 0 is
   * read below.
   */
  public void setNewData(Vector newData)
  {
    synchronized (m_data)
    {
      if (m_data instanceof TableMetaSorter)
      {
          ((TableMetaSorter)m_data).setNewData(newData);
      }

      assessData(newData);
      clearSelection();
      updateView();
      filterData();
      boolean b = true;

      int colModelIndex = 0;

      // View column 0 converted to its model index is the default sort key when no column has been
      // chosen yet.
      int realColModelIndex = m_table.convertColumnIndexToModel(colModelIndex);

      JmTableColumn tc = (JmTableColumn) m_table.getColumnModel().getColumn(colModelIndex);


      // A non-negative selected column means a sort column is already set, so the data is only
      // re-sorted in that order.
      if (((TableSorter)m_table.getModel()).getSelectedColumn() >= 0)
      {
        sort();
        m_data.fireTableDataChanged();
        updateFooter();
        return;
      }

      // The default is ascending, and the first view column is marked as the sort column so the
      // header renderer shows the arrow.
      tc.setM_sortAsc(b);
      tc.setM_sortCol(true);
      // BasicTableData models sort through the stored attributes; other models use the sorter's
      // sortByColumn.
      if (m_data instanceof BasicTableData)
      {
        setSortingAttributes(b, realColModelIndex);
        sort();
      }
      else
        ((TableSorter)m_table.getModel()).sortByColumn(realColModelIndex, tc.isM_sortAsc());

      ((TableSorter)m_table.getModel()).setSelectedColumn(realColModelIndex);

      sort();

      m_data.fireTableDataChanged();
      updateFooter();
    }

  }


  /**
   * Loads the default view saved under this table's tab label. If there is none, the system view
   * is loaded.
   */
  private void updateView()
  {
    String viewName = (String) tableViewManager.getDefaultView(this.getTabLabel());

    if (viewName != null && viewName.length() > 0)
      tableViewManager.loadView(this.getTabLabel(), viewName);
    else
      tableViewManager.loadSystemView(this.getTabLabel());

  }

  public TableViewManager getViewManager()
  {
    return tableViewManager;
  }

  public TableFilterManager getFilterManager()
  {
    return tableFilterManager;
  }

  /**
   * row is passed as-is to m_data. Returns null whenever no hidden column was detected.
   */
  public Object getObjectAtRow(int row)
  {
    if (!m_holdingHiddenObject)
      return null;

    return m_data.getValueAt(row, m_hiddenObjectIndex);
  }

  /**
   * Replaces the row at index and announces a change to that single row. Returns false after
   * logging any exception.
   */
  public boolean updateRow(int index, Vector o)
  {
    try
    {
      synchronized (m_data)
      {
        if (m_data instanceof TableMetaSorter)
          ((TableMetaSorter)m_data).setElementAt(o, index);

        m_data.fireTableRowsUpdated(index, index);
      }
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.UpdateRow" , "Exception: " + ex.getMessage() );
      return false;
    }
    return true;

  }

  /**
   * Removes from the last entry to the first, so with ascending input such as [1, 4], row 4 goes
   * before row 1 and the index 1 is still valid. After the first failure the remaining rows are
   * skipped and false is returned. An empty array returns false without touching the selection.
   */
  public boolean removeRow(int[] selectedRows)
  {

    boolean b = true;

    if (selectedRows.length < 1)
      return false;

    for (int i = selectedRows.length - 1; i >= 0; i--)
    {
      if (b)
      {

        try
        {
          b = removeRow(selectedRows[i]);
        }
        catch (Exception ex)
        {
          ConfigurationContext.getLogger().logSystem(200,"JmTable.RemoveRow" , "Exception: " + ex.getMessage() );
          b = false;
        }
      }
    }

    clearSelection();
    updateFooter();

    return b;
  }

  /**
   * Under the model lock it removes the row, fires a structure change, clears the selection and
   * re-sorts. It returns true unless an exception was logged, and the footer is refreshed either
   * way.
   */
  public boolean removeRow(int i)
  {
    boolean b = false;

    synchronized (m_data)
    {

      try
      {

        if (m_data instanceof TableMetaSorter)
          ((TableMetaSorter)m_data).removeElementAt(i);


        m_data.fireTableStructureChanged();
        clearSelection();
        sort();
        b = true;

      }
      catch (Exception ex)
      {
        ConfigurationContext.getLogger().logSystem(200,"JmTable.RemoveRow" , "Exception: " + ex.getMessage() );
      }
      updateFooter();
    }

    return b;
  }

  /**
   * Surrounds addDataRow with invalidate and revalidate so the panel lays out again. The sort and
   * footer update run even when the add failed.
   */
  public boolean addRow(Vector o)
  {
    boolean b = false;

    try
    {
      invalidate();
      addDataRow(o);
      revalidate();
      b = true;
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.addRow" , "Exception: " + ex.getMessage() );
    }
    sort();
    updateFooter();

    return b;
  }

  /**
   * Only the first element is examined. If it is a Vector, its size is the row width; otherwise
   * data itself is treated as one row. Example: a model with 3 columns and rows of 4 elements
   * gives hidden index 3. Rows of 3 elements, or empty data, leave the flag false.
   */
  public void assessData(Vector data)
  {
    m_holdingHiddenObject = false;
    if (data.size() > 0)
    {
      int x = 0;

      x = -1;

      int dataElLen = 0;
      if (data.elementAt(0) instanceof Vector)
        dataElLen = ((Vector)data.elementAt(0)).size();
      else
        dataElLen = data.size();


      // rows wider than the model carry a hidden object in their last element
      if (dataElLen > m_data.getColumnCount())
      {
        m_holdingHiddenObject = true;
        m_hiddenObjectIndex = dataElLen - 1;
      }
    }
  }

  public void setTitle(String title)
  {
    System.out.println("You need to convert this call into setTabLabel");
  }

  public JmTable(String label, Vector headings, Vector tableRows)
  {
    // Uses the default JmTableCellRenderer.
    this(label, headings, tableRows,null);
  }

  /**
   * Rebuilds both models, gives the JTable a fresh column model and creates one JmTableColumn per
   * model column. Automatic column creation is switched off so the JTable does not replace those
   * columns when the model changes.
   */
  public void displayData(Vector headings, Vector tableRows)
  {
    if (isFilterable())
    {
      // Filterable mode wraps a BasicTableData in a FilteredBasicTableData, which also acts as the
      // JTable's sorter.
      bd = new BasicTableData(headings, tableRows, caseInsensitive);
      m_data = new FilteredBasicTableData(bd);
      sorter = (FilteredBasicTableData) (FilteredBasicTableData)m_data;
    }
    else
    {
      m_data = new BasicTableData(headings, tableRows, caseInsensitive);
      sorter = new TableSorter(m_data);
    }

    m_table.setModel(sorter);
    // A new column model discards the previous columns, so reinstallCellRenderers does not append
    // to old ones.
    m_table.setColumnModel(new DefaultTableColumnModel());

    m_table.setAutoCreateColumnsFromModel(false);
    reinstallCellRenderers();
    assessData(tableRows);

    TableColumnModel tcm = getTable().getColumnModel();
    // headings must hold ColumnData objects. Right after creation view position i equals model
    // index i, so each width lands on its own column before updateView can reorder or hide
    // columns.
    for (int i = 0; i < headings.size(); i++)
    {
      ColumnData colData = (ColumnData)headings.get(i);
      tcm.getColumn(i).setPreferredWidth(colData.m_width);
      tcm.getColumn(i).setWidth(colData.m_width);

    }
    updateView();

  }

  /**
   * Creates a new renderer of the prototype's class by reflection and falls back to a
   * JmTableCellRenderer on any exception. Returns null when the created object is not a
   * DefaultTableCellRenderer.
   */
  DefaultTableCellRenderer getNewTableCellRender()
  {
    DefaultTableCellRenderer r = null;

    if (cellRenderer == null)
      cellRenderer = new JmTableCellRenderer();

    try
    {

      Object o = Lib.getNewInstance(cellRenderer.getClass().getName());
      if (o instanceof DefaultTableCellRenderer)
        r = (DefaultTableCellRenderer) o;

    }
    catch(Exception ex)
    {
      r = new JmTableCellRenderer();

    }

    return r;
  }

  /**
   * Adds one column per model column with model index i, width 100 and the shared renderer. This
   * keeps model indices contiguous from 0, which getColumnsInModel relies on when it indexes by
   * model index.
   */
  void reinstallCellRenderers()
  {
    int i = 0;
    JmTableColumn jmt;
    for (; i < m_data.getColumnCount(); i++)
    {
      jmt = new JmTableColumn(i, 100, cellRenderer, null);
      m_table.addColumn(jmt);

    }
    updateFooter();
  }
  /**
   * jbInit runs first because it creates the scroll pane and the status bar that
   * commonUIConstruction and updateFooter use. The renderer is chosen before displayData because
   * reinstallCellRenderers reads cellRenderer.
   */
  public JmTable(String label, Vector headings, Vector tableRows, DefaultTableCellRenderer renderer)
  {
    try
    {
      jbInit();
      this.setTabLabel(label);
    }
    catch(Exception ex)
    {
      ConfigurationContext.getLogger().logSystem("JmTable.JmTable" , ex );
    }

    if(renderer == null){
      cellRenderer = new JmTableCellRenderer();
    } else {
      cellRenderer = renderer;
    }

    displayData(headings, tableRows);
    commonUIConstruction();
  }

  /**
   * The order matters: the table must be placed in the scroll pane's viewport before
   * hookMouseListeners, which also registers on m_table.getParent(). AUTO_RESIZE_OFF keeps the set
   * column widths and lets the pane scroll sideways.
   */
  private void commonUIConstruction()
  {
    m_table.getTableHeader().setDefaultRenderer(defaultTableHeadingRenderer);
    reconfigureColumnHeadings();
    hookColumnListeners();
    m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    ps.getViewport().add(m_table);
    hookMouseListeners();
    updateFooter();
    this.setVisible(true);
    this.ps.revalidate();
  }

  /**
   * Each call builds a new ColumnListener over the current model and managers.
   */
  void hookColumnListeners()
  {
    columnListener = new ColumnListener(m_data, tableViewManager, tableFilterManager);
    hookColumnListeners(columnListener);

  }

  /**
   * The listener always gets the table, but header listeners are attached only on the first call
   * (th is null). A later listener is therefore bound to the table without being added to the
   * header.
   */
  void hookColumnListeners(ColumnListener l)
  {
    l.setTable(this);

    if (th == null){
      th = m_table.getTableHeader();
      th.addMouseListener(l);
      columnMotionListner =  new JmTable_MouseMotion_actionAdapter(this);
      th.addMouseMotionListener(columnMotionListner);
    }
  }

  /**
   * Called from the header's motion adapter, so the column listener can tell a drag from a click.
   */
  void mouseMotion(MouseEvent e)
  {
    if(columnListener != null)
      columnListener.setInDrag(true);

  }

  /**
   * Uses the header field set by reconfigureColumnHeadings, so it must run after construction.
   */
  void unHookColumnListeners()
  {
    header.removeMouseListener(columnListener);
    columnListener.setTable(null);
  }

  /**
   * This and the three setters below forward to the column listener and do nothing when it is
   * absent.
   */
  public void enableHeaderPopupMenu(boolean b)
  {
    if (columnListener != null)
      columnListener.setPopupMenuEnabled(b);

  }

  public void setIndexMenuEnabled(boolean b)
  {
    if (columnListener != null)
      columnListener.setIndexesEnabled(b);

  }

  public void setViewStorageMenuEnabled(boolean b)
  {
    if (columnListener != null)
      columnListener.setViewStorageEnabled(b);

  }

  public void setFilterStorageMenuEnabled(boolean b)
  {
    if (columnListener != null)
      columnListener.setFilterStorageEnabled(b);
  }

  /**
   * Shared header renderer. One component is reconfigured and returned for every header cell, so
   * its state reflects only the cell being painted. The empty validate, revalidate and
   * firePropertyChange overrides stop a stamp component from triggering layout or events.
   */
  DefaultTableCellRenderer defaultTableHeadingRenderer =
    new DefaultTableCellRenderer()
  {
    // Shows the column name with its sort, filter and index state
    JmColumnHeaderThing  l = new JmColumnHeaderThing();
    int cvm;
    String s = "";
    DefaultTableColumnModel dtm;
    JmTableColumn tc;


    public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table,
                                                            Object value, boolean isSelected, boolean hasFocus,
                                                            int row, int column)
    {

      // Converts the painted view column to its model index so it can be compared with the
      // sorter's selected column.
      cvm = remapColumnViewIndexToModelIndex(column);
      dtm =  (DefaultTableColumnModel) m_table.getColumnModel();

      tc = (JmTableColumn) dtm.getColumn(column);

      l.setFiltered(tc.isFiltered());
      l.setIndexed(tc.isIndexed());
      // The arrow appears only when this column is both the sorter's selected column and flagged
      // as the sort column. Sort mode 1 means ascending, -1 descending and 0 no arrow.
      if (cvm ==  ((TableSorter)m_table.getModel()).getSelectedColumn() && tc.isM_sortCol())
      {
        if (tc.isM_sortAsc())
          l.setSortMode(1);
        else
          l.setSortMode(-1);
      } else {
        l.setSortMode(0);
      }

      // The header value must be non-null.
      s = value.toString().trim();

      l.setText(s);
      return l;

    }
    public void validate()
    {}
    public void revalidate()
    {}

    protected void firePropertyChange(String propertyName,
                                      Object oldValue,
                                      Object newValue)
    {}

    public void firePropertyChange(String propertyName, boolean oldValue,
                                   boolean newValue)
    {}

  };

  Border b = UIManager.getBorder("TableHeader.cellBorder");

  /**
   * Example: three columns of preferred width 100 with a margin of 1 give 303. That becomes the
   * preferred viewport width before the columns are fitted.
   */
  public void calcColumnWidths()
  {
    JTable table = getTable();
    JTableHeader header = table.getTableHeader();
    if (header == null)
      return;

    TableColumnModel colModel = table.getColumnModel();

    int maxTableWidth = 0;
    for (int iCol = colModel.getColumnCount() - 1; iCol >= 0; iCol--)
    {
      maxTableWidth += colModel.getColumn(iCol).getPreferredWidth();
    }

    maxTableWidth = maxTableWidth + colModel.getColumnCount() * colModel.getColumnMargin();

    Dimension dPref = table.getPreferredScrollableViewportSize();

    dPref.width = maxTableWidth;

    table.setPreferredScrollableViewportSize(dPref);

    table.sizeColumnsToFit(-1);

    header.repaint();
  }

  /**
   * Real-time updates are turned off while widths are recalculated and turned back on afterwards.
   */
  void reconfigureColumnHeadings()
  {
    header = m_table.getTableHeader();
    header.setUpdateTableInRealTime(false);

    calcColumnWidths();

    header.setUpdateTableInRealTime(true);

  }

  /**
   * Needs the table to already have a parent, which commonUIConstruction provides by adding it to
   * the viewport first.
   */
  void hookMouseListeners()
  {
    m_table.addMouseListener(mad);
    m_table.getParent().addMouseListener(mad);
  }

  void unHookMouseListeners()
  {
    m_table.removeMouseListener(mad);
    m_table.getParent().removeMouseListener(mad);
  }

  /**
   * Table mouse handler. Presses track the anchor cell and the selection, and releases open popups
   * or finish drags.
   */
  MouseAdapter mad =
    new MouseAdapter()
  {
    public void mousePressed(MouseEvent e)
    {
      // Reset on each press. It becomes true only when a right press on an unselected row replaces
      // the selection.
      clearToPopup = false;

      // With popups disabled by setRightMousePopupActive, presses are ignored entirely.
      if (!isMouseActive())
        return;

      getAnchorCell(e);
      int row = m_table.rowAtPoint(e.getPoint());

      // isMetaDown is also true for the right mouse button, so this covers right presses on
      // platforms where the popup trigger fires on release.
      if ((e.getClickCount() == 1 && e.isPopupTrigger()) || e.isMetaDown())
      {

        // With nothing selected, the pressed row is selected and published. If no cell value has
        // been recorded yet, the press is handled again; the second pass finds a selection and
        // does not recurse further.
        if (m_table.getSelectedRowCount() == 0)
        {
          if (row > -1)
          {
            m_table.setRowSelectionInterval(row, row);
            getAnchorCell(e);
            Thread.yield();
            sendSelectionMessage();
            if(m_obj == null)
              this.mousePressed(e);

          }
        }
        else if (row > -1 && !m_table.isRowSelected(row))
        {
          {

            // True unless Control is held without Shift, so a Control right press on an unselected
            // row keeps the existing selection.
            if (e.isShiftDown() || (!e.isShiftDown() && !e.isControlDown()))
            {
              m_table.setRowSelectionInterval(row, row);
              clearToPopup = true;
            }

          }

        }
      }

      // The recorded view row and model column go straight to m_data. The value drives the filter
      // menu labels and the on/not-selected filters.
      if(m_tableRow > -1){
        m_obj = m_data.getValueAt(m_tableRow,m_tableCell);
        customiseFilterPopupMenus();
      } else {
        m_obj = null;
      }
      sendSelectionMessage();

    }

    public void mouseClicked(MouseEvent e)
    {
      JmTable_mouseClicked(e);
    }

    public void mouseDagged(MouseEvent e)
    {
      if (e.isMetaDown() || e.isPopupTrigger())
      {
        inDrag = false;
        e.consume();
      }
      else
        JmTable_mouseDragged(e);

    }

    // Alt releases are ignored. After a drag the selection is re-sent; otherwise a popup needs the
    // meta button, or a popup trigger on a press that replaced the selection.
    public void mouseReleased(MouseEvent e)
    {
      if (e.isAltDown())
        return;

      if (inDrag)
      {
        JmTable_mouseReleased(e);
        inDrag = false;
        sendSelectionMessage();
      }
      else if (e.isMetaDown() || (e.isPopupTrigger() && clearToPopup))
        JmTable_mouseReleased(e);
    }
  };


  /**
   * Handles releases on a parent component and ignores them when Shift, Control or Alt is held.
   */
  MouseAdapter madParent =
    new MouseAdapter()
  {
    public void mouseReleased(MouseEvent e)
    {
      if (e.isShiftDown() || e.isControlDown() || e.isAltDown())
        return;

      if (e.isMetaDown() || (e.isPopupTrigger() && clearToPopup))
        JmTable_mouseReleased(e);
    }
  };

  /**
   * Reset to 1 before each print job.
   */
  protected int m_maxNumPage = 1;

  public int columnWithIcon = -1;

  /**
   * Non-null once header listeners are attached; it guards against adding them twice.
   */
  JTableHeader th = null;

  /**
   * Example for a filtered model: 7 of 20 rows visible gives "Filtered Rows: 7 Total: (20)", while
   * 20 of 20 gives "Rows: 20". The header is repainted so filter markers follow the change, and
   * the filter button is enabled only while filters exist.
   */
  public void updateFooter()
  {
    if (isFilterable())
    {
      m_table.getTableHeader().repaint();
      if (m_data instanceof FilteredBasicTableData)
      {
        int visibleRows = ((FilteredBasicTableData)m_data).getRowCount();
        int rows = ((FilteredBasicTableData)m_data).getRealTableData().getRowCount();

        if(visibleRows == rows ) {
          m_title.setText("Rows: " + m_data.getRowCount());
        } else {
          m_title.setText("Filtered Rows: " + visibleRows + " Total: (" + rows + ")");
        }
        jButton1.setEnabled(hasFilters());
      }
    }
    else
      m_title.setText("Rows: " + m_data.getRowCount());

    m_title.setToolTipText(STATUS_BAR_TOOL_TIP);
  }

  public void installTextEditor(JTextField textEditor, String columnName)
  {
    // JTable.getColumn looks up by column identifier and throws IllegalArgumentException when
    // nothing matches.
    JmTableColumn jtc = (JmTableColumn) m_table.getColumn(columnName);
    if (jtc != null)
      jtc.setCellEditor(new DefaultCellEditor(textEditor));

  }

  public void installComboBox(JComboBox combo, String columnName)
  {
    JmTableColumn jtc = (JmTableColumn) m_table.getColumn(columnName);
    if (jtc != null)
      jtc.setCellEditor(new DefaultCellEditor(combo));

  }

  /**
   * Each unhook step has its own try block, so a failure in the first still lets the second run.
   */
  public void destroy()
  {

    try
    {
      unHookMouseListeners();
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(500,"JmTable.destroy" , "Exception: " + ex.getMessage() );
    }


    try
    {

      unHookColumnListeners();

    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(500,"JmTable.destroy" , "Exception: " + ex.getMessage() );
    }
  }

   /**
    * Holds the view column last hovered, written by m_table_mouseMoved.
    */
   int oldTableCell = -10;

  /**
   * Model column and view row under the pointer. Both are -1 when the pointer is outside every
   * column.
   */
  int hover_tableCell = -1;
  int hover_tableRow  = -1;
  Object hover_obj;
  public void getHoverCell(MouseEvent e)
  {
    int col = m_table.columnAtPoint(e.getPoint());
    if(col> -1) {
      hover_tableCell  = remapColumnViewIndexToModelIndex(col);
      hover_tableRow = m_table.rowAtPoint(e.getPoint());
    } else {
      hover_tableCell = -1;
      hover_tableRow  = -1;
    }
  }

  /**
   * Model column and view row of the last pressed cell, and the value found there. They are read
   * by the filter menus and their actions.
   */
  int m_tableCell = -1;
  int m_tableRow  = -1;
  Object m_obj;

  /**
   * Both managers are built during field initialisation with this table, before any constructor
   * body runs.
   */
  TableViewManager tableViewManager = new TableViewManager(this);
  TableFilterManager tableFilterManager = new TableFilterManager(this);

  /**
   * When the pointer is outside every column, both indices become -1. The row can still be -1 with
   * a valid column when the press is below the last row.
   */
  public void getAnchorCell(MouseEvent e)
  {
   int col = m_table.columnAtPoint(e.getPoint());
   if(col> -1) {
     m_tableCell  = remapColumnViewIndexToModelIndex(col);
     m_tableRow = m_table.rowAtPoint(e.getPoint());
   } else {
     m_tableCell = -1;
     m_tableRow  = -1;
   }
 }


  /**
   * The double-click command runs only for exactly one selected row with a click count of 2.
   * Errors from the menu provider are logged.
   */
  void fireDoubleClickEvent(MouseEvent e)
  {
    // With no selection the shared selection is cleared and nothing runs.
    if (m_table.getSelectedRow() < 0)
    {
      ConfigurationContext.clearSelection();
      return;
    }

    int rowCount = m_table.getSelectedRowCount();


    if (m_holdingHiddenObject)
    {
      for (int n = 0; n < m_table.getSelectedRowCount(); n++)
      {
        Object v = m_data.getValueAt(m_table.getSelectedRows()[n], m_hiddenObjectIndex);

        Vector selV = new Vector();
        JmDraggableNode ndd = new JmDraggableNode();

        // The type checks run in turn, so a value that matches several types ends with the type
        // and user object of the last matching branch.
        if (v instanceof Entity)
        {
          ndd.objectType = ((Entity)v).getType();
          ndd.setUserObject(v);
          // BasicOS entities also become the current object server node.
          if (v instanceof BasicOS)
            ConfigurationContext.setCurrentObjectServerNode(ndd);

        }

        if (v instanceof ObjectProxy)
        {
          ndd.objectType = ((ObjectProxy)v).getType();
          ndd.setUserObject(((ObjectProxy)v).getObject());
        }
        if (v instanceof BaseItem)
        {
          ndd.objectType = ((BaseItem)v).getItemType();
          ndd.setUserObject(v);

        }

        selV.addElement(ndd);


        // The command is looked up by the node's object type and run only for a single selected
        // row on a double click.
        if (rowCount == 1 && e.getClickCount() == 2)
          try
          {
            String command = (String)ConfigurationContext.getMenuProvider().getDoubleClickActionFor(ndd.objectType);

            if (command != null)
              ConfigurationContext.getMenuProvider().doActionCommand(command);
          }
          catch (Exception ex)
          {
            ConfigurationContext.getLogger().logSystem(200,"JmTable.fireDoubleClickEvent" , "Exception: " + ex.getMessage() );
          }
      }

    }
  }

  /**
   * Publishes the selected rows' hidden objects as JmDraggableNode objects to the shared selection
   * and syncs menus to them. Without a hidden column nothing is published; with no selection the
   * shared selection is cleared.
   */
  void sendSelectionMessage()
  {
    if (m_table.getSelectedRow() < 0)
    {
      ConfigurationContext.clearSelection();
      return;
    }

    Vector selV = null;

    int rowCount = m_table.getSelectedRowCount();


    if (m_holdingHiddenObject)
    {
      selV = new Vector();

      for (int n = 0; n < m_table.getSelectedRowCount(); n++)
      {
        // Selected row indices from the JTable are passed directly to m_data.
        Object v = m_data.getValueAt(m_table.getSelectedRows()[n], m_hiddenObjectIndex);

        JmDraggableNode ndd = new JmDraggableNode();

        if (v instanceof Entity)
        {
          ndd.objectType = ((Entity)v).getType();
          ndd.setUserObject(v);
          if (v instanceof BasicOS)
            ConfigurationContext.setCurrentObjectServerNode(ndd);

        }

        if (v instanceof ObjectProxy)
        {
          ndd.objectType = ((ObjectProxy)v).getType();
          ndd.setUserObject(((ObjectProxy)v).getObject());
        }
        if (v instanceof BaseItem)
        {
          ndd.objectType = ((BaseItem)v).getItemType();
          ndd.setUserObject(v);

        }

        selV.addElement(ndd);


      }

      selV.trimToSize();
      SelectionStatus ss = new SelectionStatus(selV);
      ConfigurationContext.setCurrentSelection(selV);
      ConfigurationContext.getMenuProvider().syncMenus(selV);



    }
  }

  /**
   * Start point of a possible drag. It is set on click and cleared when a drag starts or the mouse
   * is released.
   */
  private MouseEvent firstMouseEvent = null;

  void JmTable_mouseClicked(MouseEvent e)
  {
    firstMouseEvent = e;
    if (e.getClickCount() == 2)
    {
      fireDoubleClickEvent(e);
    }
  }

  /**
   * Shows the status-bar popup next to the status label, offset one pixel from the point.
   */
  public void createPopup(Point point)
  {
    if (!mouseActive)
      return;

    jPopupMenu1.show(m_title, point.x + 1, point.y + 1);
  }

  /**
   * Control requests a copy and otherwise a move. The drag starts once the pointer has moved more
   * than 5 pixels on either axis. Example: a press at (10,10) and a drag to (14,17) give dy 7, so
   * the drag starts. The source component must have a TransferHandler.
   */
  void JmTable_mouseDragged(final MouseEvent e)
  {
    if (firstMouseEvent != null)
    {
      e.consume();

      int action;

      int ctlDown = InputEvent.CTRL_DOWN_MASK;

      if ((e.getModifiersEx() & ctlDown) == ctlDown)
        action = TransferHandler.COPY;

      else
        action = TransferHandler.MOVE;


      int dx = Math.abs(e.getX() - firstMouseEvent.getX());
      int dy = Math.abs(e.getY() - firstMouseEvent.getY());
      // Arbitrarily define a 5-pixel shift as the
      // official beginning of a drag.
      if (dx > 5 || dy > 5)
      {
        // This is a drag, not a click.
        JComponent c = (JComponent)e.getSource();
        // Tell the transfer handler to initiate the drag.
        TransferHandler th = c.getTransferHandler();
        th.exportAsDrag(c, firstMouseEvent, action);
        firstMouseEvent = null;
      }
    }

  }

  void JmTable_mouseReleased(MouseEvent e)
  {

    firstMouseEvent = null;
    int row = m_table.rowAtPoint(e.getPoint());
    Object v;

    // A release below the last row opens the popup registered for the "NULLOBJECT" key.
    if (row < 0)
    {
      createPopup(e.getPoint(), "NULLOBJECT");
      return;
    }


    // The popup is chosen for the raw hidden value v, and only for a single-click meta or
    // popup-trigger release.
    if (m_holdingHiddenObject)
    {
      int n = row;
      Object o = m_data.getValueAt(n, m_hiddenObjectIndex);
      v = o;

      JmDraggableNode ndd = new JmDraggableNode();
      if (v instanceof Entity)
      {
        ndd.objectType = ((Entity)v).getType();
        ndd.setUserObject(v);

      }

      if (v instanceof ObjectProxy)
      {
        ndd.objectType = ((ObjectProxy)v).getType();
        ndd.setUserObject(((ObjectProxy)v).getObject());
      }

      if ((e.isMetaDown() || e.isPopupTrigger()) && e.getClickCount() == 1)
      {
        createPopup(e.getPoint(), v);
      }

      return;
    }
    else
    {
      createPopup(e.getPoint(), "NULLOBJECT");
    }

  }


  /**
   * Status-bar popup, filled in jbInit with the "Remove" item and the filter submenu.
   */
  JPopupMenu jPopupMenu1 = new JPopupMenu();

  public void destroyTable()
  {}


  /**
   * Builds an empty BasicTableData behind a TableSorter, so this constructor never uses the
   * filterable model.
   */
  public JmTable()
  {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.JmTable" , "Exception: " + ex.getMessage() );
    }
    cellRenderer = new JmTableCellRenderer();
    m_data = new BasicTableData(caseInsensitive);
    sorter = new TableSorter(m_data);

    m_table.setModel(sorter);
    m_table.setColumnModel(new DefaultTableColumnModel());
    m_table.setAutoCreateColumnsFromModel(false);
    reinstallCellRenderers();
    commonUIConstruction();
  }

  /**
   * printData runs on a new thread, so the print dialog and the job do not block the calling
   * thread.
   */
  public void actionPrint(ActionEvent e)
  {
    new Thread()
    {
      public void run()
      {
        printData();
      }
    }.start();
  }

  public JPopupMenu getPopupMenu()
  {
    return jPopupMenu1;
  }

  public JPopupMenu getHeaderPopupMenu()
  {
    if(columnListener != null)
      return columnListener.getPopupMenu();

    return null;
  }

  public JPanel getStatusBar()
  {
    return jPanel2;
  }

  public void clearSelection()
  {
    try
    {
      m_table.getSelectionModel().clearSelection();
      updateFooter();
    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(500,"JmTable.clearSelection" , "Exception: " + ex.getMessage() );
    }

  }

  /**
   * This table is the Printable. A cancelled dialog returns without printing, and printer errors
   * are logged.
   */
  public void printData()
  {
    try
    {
      PrinterJob pj = PrinterJob.getPrinterJob();
      pj.setPrintable(this);
      if (!pj.printDialog())
        return;
      m_maxNumPage = 1;

      pj.print();
    }
    catch (PrinterException ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.PrintData" , "Exception: " + ex.getMessage() );
    }

  }

  /**
   * Sorted by model index, so with contiguous indices from 0 the array position equals the model
   * index.
   */
  public TableColumn[] getColumnsInModel(JTable table)
  {
    List cols = new ArrayList();
    Enumeration columns = table.getColumnModel().getColumns();

    while (columns.hasMoreElements())
      cols.add((TableColumn)columns.nextElement());

    // order the columns by their model index
    Collections.sort(cols, new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        TableColumn c1 = (TableColumn)o1;
        TableColumn c2 = (TableColumn)o2;

        if (c1.getModelIndex() < c2.getModelIndex())
          return -1;

        if (c1.getModelIndex() == c2.getModelIndex())
          return 0;

        return 1;
      }
    });

    return (TableColumn[])cols.toArray(new TableColumn[cols.size()]);
  }

  /**
   * Columns in current display order, so array position equals view index.
   */
  public TableColumn[] getColumnsInView(JTable table)
  {
    TableColumn[] cols = new TableColumn[table.getColumnCount()];

    for (int i = 0; i < table.getColumnCount(); i++)
      cols[i] = table.getColumnModel().getColumn(i);

    return cols;
  }

  /**
   * Returns the model index of the first column whose header equals colName, or -1. Header values
   * must be non-null.
   */
  public int getTableColumnModelIndex(String colName)
  {
    Enumeration columns = m_table.getColumnModel().getColumns();

    while (columns.hasMoreElements())
    {
      TableColumn col = (TableColumn)columns.nextElement();
      if (col.getHeaderValue().equals(colName))
        return col.getModelIndex();
    }

    return -1;
  }

  /**
   * Example: view order c2, c0, c1 with view index 0 gives c2, which sits at position 2 of the
   * model-ordered array.
   */
  public int remapColumnViewIndexToModelIndex(int viewIndex)
  {
    return Lib.indexOf(getColumnsInModel(m_table), getColumnsInView(m_table)[viewIndex]);
  }

  public int remapColumnModelIndexToViewIndex(int modelIndex)
  {
    // -1 passes through unchanged so callers can test for "no column".
    if (modelIndex == -1)
      return modelIndex;

    return Lib.indexOf(getColumnsInView(m_table), getColumnsInModel(m_table)[modelIndex]);
  }

  /**
   * Builds the class-specific popup for o. In filterable mode the filter submenu is added only
   * when at least one of its items is enabled.
   */
  public void createPopup(Point point, Object o)
  {
    if (!mouseActive)
      return;

    JPopupMenu popup = ConfigurationContext.createPopupMenuForClass(o);

    if (isFilterable())
    {
      customiseFilterPopupMenus();

      boolean anyEnabled = false;
      for (int i = 0; i < jMenu1.getMenuComponentCount() && !anyEnabled; i++)
      {
        if (jMenu1.getMenuComponent(i).isEnabled())
          anyEnabled = true;
      }

      if (anyEnabled && popup != null)
        popup.add(jMenu1);
    }

    if (popup != null)
    {
      int count = popup.getComponentCount();

      // hide a trailing separator
      if (popup.getComponent(count - 1) instanceof JPopupMenu.Separator)
        popup.getComponent(count - 1).setVisible(false);

      popup.show(m_table, point.x + 1, point.y + 1);
    }
  }

  /**
   * Empty text is replaced by a single space, so the label is never given an empty string.
   */
  public void setStatusMessage(String message)
  {
    if (message.length() < 1)
      message = " ";

    m_title.setText(message);
  }

  /**
   * Lays out the status bar (filter button west, row label center, view indicator east), creates
   * the scroll pane and builds the popup and filter submenu. The action adapters route menu clicks
   * to the *_actionPerformed methods below.
   */
  private void jbInit() throws Exception
  {
    jMenu1.setIcon(filterImage);
    m_title.setBorder(BorderFactory.createEtchedBorder());
    m_title.setOpaque(true);
    m_title.setToolTipText(STATUS_BAR_TOOL_TIP);
    m_title.setIconTextGap(10);
    m_title.setText("Rows:");
    m_title.addMouseListener(new JmTable_m_title_mouseAdapter(this));
    this.setLayout(borderLayout1);
    jMenuItem1.setText("Remove ");
    jMenu1.setText("Filter");
    _onSelectedValue.setIcon(selectedImage);
    _onSelectedValue.addActionListener(new JmTable__onSelectedValue_actionAdapter(this));
    _previousFilter.setIcon(backImage);
    _previousFilter.addActionListener(new JmTable__previousFilter_actionAdapter(this));
    _seeAllValues.setIcon(noneImage);
    _seeAllValues.addActionListener(new JmTable__seeAllValues_actionAdapter(this));
    jButton1.setEnabled(false);
    jButton1.setMaximumSize(new Dimension(24, 26));
    jButton1.setMinimumSize(new Dimension(24, 26));
    jButton1.setPreferredSize(new Dimension(24, 26));
    jButton1.setFocusPainted(false);
    jButton1.setIcon(filterImage);
    jButton1.setMargin(new Insets(2, 14, 2, 14));
    jButton1.setText("");
    jButton1.addActionListener(new JmTable_jButton1_actionAdapter(this));
    jPanel1.setLayout(borderLayout2);
    jPanel2.setLayout(borderLayout3);
    _notSelectedValue.setIcon(notImage);
    _onSelectedValue.setText("On Selected Value");
    _previousFilter.setText("Previous Filter");
    _seeAllValues.setText("See All Values");
    _notSelectedValue.setText("Not Selected Value");
    _notSelectedValue.addActionListener(new JmTable__notSelectedValue_actionAdapter(this));
    jToolBar1.setFloatable(false);
    jLabel1.setEnabled(false);
    jLabel1.setToolTipText("No View Applied");
    jLabel1.setIcon(viewImage);
    jLabel1.setText("");
    // Resizes of an ancestor trigger tweakColumnSizes through this adapter; allowAutoTweak adds or
    // removes it later.
    jPanel1.addHierarchyBoundsListener(new JmTable_jPanel1_hierarchyBoundsAdapter(this));
    m_table.addKeyListener(new JmTable_m_table_keyAdapter(this));
    m_table.addMouseMotionListener(new JmTable_m_table_mouseMotionAdapter(this));
    this.add(jPanel1, BorderLayout.CENTER);
    this.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(m_title, BorderLayout.CENTER);
    jPanel2.add(jToolBar1, BorderLayout.EAST);
    jPanel2.add(jButton1, BorderLayout.WEST);
    jToolBar1.add(jLabel1, null);
    ps = new JScrollPane();
    jPanel1.add(ps, BorderLayout.CENTER);
    // Scrolls 50 pixels per unit in both directions.
    ps.getVerticalScrollBar().setUnitIncrement(50);
    ps.getHorizontalScrollBar().setUnitIncrement(50);
    jPopupMenu1.setInvoker(m_title);
    jPopupMenu1.add(jMenuItem1);
    jPopupMenu1.add(jMenu1);
    jMenu1.add(_onSelectedValue);
    jMenu1.add(_notSelectedValue);
    jMenu1.add(_seeAllValues);
    jMenu1.add(_previousFilter);
  }


  BorderLayout borderLayout1 = new BorderLayout();
  JMenuItem jMenuItem1 = new JMenuItem();

  void m_title_mouseReleased(MouseEvent e)
  {
  }

  JMenu jMenu1 = new JMenu();
  JMenuItem _onSelectedValue = new JMenuItem();
  JMenuItem _previousFilter = new JMenuItem();
  JMenuItem _seeAllValues = new JMenuItem();
  /**
   * A generator of this exact class name means the plain name is used as the label.
   */
  private static final String DEFAULT_GENERATOR_CLASS = "com.velvedex.centralconfig.generators.DefaultLabelGenerator";

  public boolean isMouseActive()
  {
    return mouseActive;
  }

  public void setRightMousePopupActive(boolean b)
  {
    // Also read by mousePressed and both createPopup methods, so false disables press handling and
    // popups together.
    mouseActive = b;
  }

  private boolean mouseActive = true;
  JPanel popupPanel = null;

  private String m_ImageName;

  public void setImageName(String s)
  {
    m_ImageName = s;
    setImage(IconLib.loadImageIcon(s));
  }

  public void setImage(ImageIcon ic)
  {}

  public String getImageName()
  {
    return m_ImageName;
  }

  public TableColumnModel getTableColumnModel()
  {
    return m_table.getColumnModel();
  }

  void viewOptions_actionPerformed(ActionEvent e)
  {

  }

  JPanel  p2 = new JmShadedPanel(new JmSingleFiledLayout());
  private boolean filteredView = true;

  void jMenuItem1_actionPerformed(ActionEvent e)
  {
    if (popupPanel != null)
      ConfigurationContext.showTheUser(popupPanel, "View Options", 16, true);
  }

  public boolean isFilteredView()
  {
    return filteredView;
  }

  public void setFilteredView(boolean filteredView)
  {
    this.filteredView = filteredView;
  }

  private boolean filterable = true;

  public boolean isFilterable()
  {
    return filterable;
  }

  /**
   * The model type is chosen when displayData runs, so a later change affects only updateFooter
   * and createPopup.
   */
  public void setFilterable(boolean filterable)
  {
    this.filterable = filterable;
  }

  /**
   * Items are hidden as well as disabled, so unusable filter entries do not appear.
   */
  void setUsable(JMenuItem component, boolean b)
  {
    component.setEnabled(b);
    component.setVisible(b);
  }



  /**
   * "Previous Filter" and "See All Values" appear only while filters exist. The value items appear
   * only when a cell value was recorded, and their labels name that column and its text.
   */
  void customiseFilterPopupMenus()
  {
    setUsable(_previousFilter,hasFilters());
    setUsable(_seeAllValues,hasFilters());


    if( m_obj == null){
      _setFilterMenus("");
      setUsable(_onSelectedValue,false);
      setUsable(_notSelectedValue,false);

    } else {
      _setFilterMenus(getCellObjectAsString(m_tableRow,m_tableCell));
      setUsable(_onSelectedValue,true);
      setUsable(_notSelectedValue,true);
    }

  }

  /**
   * The model column is converted to a view position to read its header. Example labels: On 'Name'
   * equals "x" and On 'Name' not equals "x".
   */
  void _setFilterMenus(String dataStr)
  {

      if( m_tableCell != -1){

         int modelIndex = remapColumnModelIndexToViewIndex(m_tableCell);
         if(modelIndex != -1)
        {
          String template = m_table.getTableHeader().getColumnModel().getColumn(
                  modelIndex).getHeaderValue()  + "";
          _onSelectedValue.setText("On '" +
                                   template +
                                   "' equals \"" + dataStr + "\"");
          _notSelectedValue.setText("On '" +
                                     template +
                                     "' not equals \"" + dataStr + "\"");
        }
      }
  }
  private boolean showFilterIndicator;
  private boolean showViewIndicator;

  public void setViewApplied(boolean b)
  {

    jLabel1.setEnabled(b);

    if (b)
      jLabel1.setToolTipText("View applied");
    else
      jLabel1.setToolTipText("No view applied");
  }

  /**
   * The second tooltip replaces the first, so the quoted form is what shows.
   */
  public void setViewApplied(String viewName)
  {
    jLabel1.setEnabled(true);
    jLabel1.setToolTipText("View " + viewName + " applied");
    jLabel1.setToolTipText("View '" + viewName + "' applied");
  }


  /**
   * col is a view position. A failure, such as an index out of range, is logged.
   */
  public void setColumnVisible(int col, boolean b)
  {
    try
    {

      ((JmTableColumn)getTable().getColumnModel().getColumn(col)).setVisible(b);

    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.setColumnVisible" , "Exception: " + ex.toString() );
    }
  }

  public void setAllColumnsVisible(boolean b)
  {
    try
    {
      Enumeration columns = null;
      columns = getTable().getColumnModel().getColumns();

      while (columns.hasMoreElements()){

        ((JmTableColumn)columns.nextElement()).setVisible(b);
     }

    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(200,"JmTable.setAllColumnsVisible" , "Exception: " + ex.toString() );
    }
  }

  JButton jButton1 = new JButton();
  JMenuItem _notSelectedValue = new JMenuItem();

  /**
   * Boolean cells are filtered by their text with op 0; other cells by their display text from
   * getCellObjectAsString with op 1. The filter is added in sequential mode and the data is then
   * filtered again.
   */
  void _onSelectedValue_actionPerformed(ActionEvent e)
  {
    if (m_obj instanceof Boolean)
      addSequentialFilter(m_obj.toString(), 0, m_tableCell);
    else
      addSequentialFilter(getCellObjectAsString(m_tableRow, m_tableCell), 1, m_tableCell);


      if (m_data instanceof FilteredBasicTableData)
        ((FilteredBasicTableData)m_data).setSingleFilterMode(false);

      filterData();

      return;


          }

  /**
   * Uses the entity name when the default generator is registered for its type, otherwise the
   * generator's label. " - " and the type are appended, and any exception yields "< label error
   * >".
   */
  private String generateLabel(Entity entity)
  {
    try
    {
      if (entity == null)
        return "";

      String label = null;
      LabelGenerator lg = null;

      if (ConfigurationContext.getLabelGeneratorDispatcher().getGeneratorFor(entity.getType()).getClass().getName().equals(DEFAULT_GENERATOR_CLASS))
      {
        label = entity.getName();
      }
      else
      {

        lg = ConfigurationContext.getLabelGeneratorDispatcher().getGeneratorFor(entity.getType());

        if (lg != null)
          label = lg.getLabelFor(entity);
      }


      label = label + " - " + entity.getType();

      return label;


    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(500,"JmTable.generateLabel" , "Exception: " + ex.getMessage() );
      return "< label error >";
    }
  }

  /**
   * Same choice as the Entity form but without the type suffix.
   */
  private String generateLabel(com.velvedex.centralconfig.common.BaseItem item)
  {
    try
    {
      if (item == null)
        return "";

      String label = null;

      LabelGenerator lg = null;

      lg = ConfigurationContext.getLabelGeneratorDispatcher().getGeneratorFor(item.getItemType());

      if (lg.getClass().getName().equals(DEFAULT_GENERATOR_CLASS))
        label = item.getName();
      else
        label = lg.getLabelFor(item);

      return label;


    }
    catch (Exception ex)
    {
      ConfigurationContext.getLogger().logSystem(500,"JmTable.generateLabel" , "Exception: " + ex.getMessage() );
      return "< label error >";
    }
  }
  JToolBar jToolBar1 = new JToolBar();
  JLabel jLabel1 = new JLabel();

  /**
   * row and col go straight to m_data. BaseItem and Entity values are labelled through the
   * generators; anything else uses toString.
   */
  String getCellObjectAsString(int row, int col)
  {
    String res = "";
    Object obj = m_data.getValueAt(row, col);
    if (obj instanceof BaseItem)
      res = generateLabel((BaseItem)obj);
    else if (obj instanceof  Entity)
      res = generateLabel((Entity)obj);
    else
      res = obj.toString();


    return res;
  }

  /**
   * Drops the most recent filter by cloning all but the last, clearing everything and re-adding
   * the clones in their original order. Example: three filters leave the first two. One filter or
   * none simply clears all. The filters must be BasicTableFilter objects.
   */
  void _previousFilter_actionPerformed(ActionEvent e)
  {
    TableFilter tf[] = getFilters();

    if (tf != null)
      if (tf.length <= 1)
        clearFilters();
      else
      {
        TableFilter filters[] = new TableFilter[tf.length - 1];

        for (int n = 0; n < filters.length; n++)
          filters[n] = (BasicTableFilter)((BasicTableFilter)tf[n]).clone();

        clearFilters();

        for (int n = 0; n < filters.length; n++)
        {
          addSequentialFilter(filters[n].getValue(), filters[n].getOp(), filters[n].getColumnIndex());
        }
      }
  }

  void _seeAllValues_actionPerformed(ActionEvent e)
  {
    clearFilters();
  }

  void jButton1_actionPerformed(ActionEvent e)
  {
    showFilters();
  }

  /**
   * Static, so one filter dialog and its table are shared by every JmTable instance.
   */
  private static JPanel columnsDialog = null;
  static boolean showingColumFilters = false;
  static JmTable filtersTable;
  static JmHeaderPanel mainTitleLabel;

  /**
   * For a Boolean cell the filter uses the opposite value with op 0; a true cell filters on
   * "false". Other cells use op 2 on the display text.
   */
  void _notSelectedValue_actionPerformed(ActionEvent e)
  {

    if (this.m_obj instanceof Boolean)
    {
      Boolean b = (Boolean)this.m_obj;
      addSequentialFilter(new Boolean(!b.booleanValue()).toString(), 0, m_tableCell);
    }
    else
      addSequentialFilter(getCellObjectAsString(m_tableRow, m_tableCell), 2, m_tableCell);

      if (m_data instanceof FilteredBasicTableData)
        ((FilteredBasicTableData)m_data).setSingleFilterMode(false);

      filterData();


  }

  private boolean statusVisible = true;


  public boolean isStatusVisible()
  {
    return statusVisible;
  }
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();


  /**
   * Invalidating before and revalidating after the visibility change makes the panel lay out again
   * without the status bar.
   */
  public void setStatusVisible(boolean b)
  {
    statusVisible = b;
    this.invalidate();
    jPanel2.setVisible(b);
    this.revalidate();
  }

  /**
   * Default serialization only; the Swing fields are written as part of the default form.
   */
  private void writeObject(ObjectOutputStream oos)
          throws IOException
  {
    oos.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ois)
          throws ClassNotFoundException, IOException
  {
    ois.defaultReadObject();
  }


  public boolean isShowFilterIndicator()
  {
    return showFilterIndicator;
  }

  public void setShowFilterIndicator(boolean showFilterIndicator)
  {
    this.showFilterIndicator = showFilterIndicator;
    jButton1.setVisible(showFilterIndicator);

  }


  public boolean isShowViewIndicator()
  {
    return showViewIndicator;
  }

  public void setShowViewIndicator(boolean showViewIndicator)
  {
    this.showViewIndicator = showViewIndicator;
    jLabel1.setVisible(showViewIndicator);
  }

  int m_lastPanelWidth = 1;
  int m_lastPanelHeight = 1;

  /**
   * true adds a resize listener only when none is present; false removes them all.
   * tweakColumnSizes calls this with false after it stretches the columns, so automatic fitting
   * happens once until re-enabled.
   */
  public void allowAutoTweak(boolean b)
  {
    HierarchyBoundsListener[] hbls =  jPanel1.getHierarchyBoundsListeners();
    if(b){
      if(hbls.length == 0)
        jPanel1.addHierarchyBoundsListener(new JmTable_jPanel1_hierarchyBoundsAdapter(this));
    } else {
      for (int i = 0; i < hbls.length; i++)
        jPanel1.removeHierarchyBoundsListener(hbls[i]);
    }
  }

  /**
   * Forces a fit even when the panel size has not changed.
   */
  public void expandColumnsToFit()
  {
    expandColumnsToFit(true);
  }

  public void expandColumnsToFit(boolean aDown)
  {
    tweakColumnSizes(true,aDown);
  }

  /**
   * The unforced form used on resize. It is skipped when the panel size matches the last recorded
   * size.
   */
  protected void tweakColumnSizes(){
    tweakColumnSizes(false,true);
  }

  /**
   * Scales every visible column by pw divided by the total of the visible preferred widths.
   * Example: a 600-pixel panel with a 15-pixel vertical scrollbar gives pw 585; columns of 100,
   * 120 and 80 (total 300) give a share of 1.95 and widths 195, 234 and 156. With aDown, a total
   * already at or above pw returns without shrinking.
   */
  protected void tweakColumnSizes(boolean amIForced, boolean aDown)
  {
    int pw = jPanel1.getSize().width;
    int ph = jPanel1.getSize().height;

    // A panel not yet laid out (zero width or height) only records its size.
    if (pw > 0 && ph > 0)
    {

      if(!amIForced)
        if (m_lastPanelHeight == ph && m_lastPanelWidth == pw)
          return;

      if(ps.getVerticalScrollBar().isVisible())
        pw = pw - ps.getVerticalScrollBar().getWidth();
      TableColumnModel tcm = getTable().getColumnModel();


      int w = 0;
      int cCol = 0;
      int nCol = tcm.getColumnCount();
      int auSize = 0;
      int colWidth = 0;

      for (int i = 0; i < nCol; i++){
        JmTableColumn tc = (JmTableColumn)tcm.getColumn(i);
        if ( tc.isVisible() ){
          cCol++;
          w = w + tc.getPreferredWidth();

        }
      }

      if(cCol == 0 || w == 0)
        return;
      double share = 0.0;
      if( aDown && w >= pw)
        return;

      share = pw / (double)w;

      int prefWTC = 0;
      for (int i = 0; i < nCol; i++)
      {
        JmTableColumn tc = (JmTableColumn)tcm.getColumn(i);
        if ( tc.isVisible() ){
          prefWTC = tc.getPreferredWidth();
          // Each width is rounded down, so the sum can fall short of pw.
          colWidth =  (int) Math.floor( prefWTC * share ) ;
          tc.setPreferredWidth( colWidth);
          tc.setWidth(  colWidth);
          auSize = auSize + colWidth;

        }
      }

      // give the rounding remainder to the last visible column
      if( auSize < pw){
        for (int i = nCol - 1; i > -1; i--){
          JmTableColumn tc = (JmTableColumn)tcm.getColumn(i);
          if ( tc.isVisible() ){
            // The shortfall minus 2 pixels is added to the last visible column, found by scanning
            // from the right.
            int newWidth = tc.getWidth() + (pw - auSize - 2);
            tc.setPreferredWidth(newWidth);
            tc.setWidth(newWidth);
            break;
          }
        }
      }

      allowAutoTweak(false);


    }
    m_lastPanelHeight = ph;
    m_lastPanelWidth = pw;
  }

  void jPanel1_ancestorResized(HierarchyEvent e)
  {
    tweakColumnSizes();
  }

  /**
   * A listener already registered is not added again.
   */
  public void addJmFilterListener(JmFilterListener sl)
  {
    if (!filterEventListeners.contains(sl))
      filterEventListeners.add(sl);
  }

  Vector jmEditorEventListeners = new Vector();
  public void addJmEditorEventListener(JmEditorEventListener sl)
  {
    if (!jmEditorEventListeners.contains(sl)){
      jmEditorEventListeners.addElement(sl);
      jmEditorEventListeners.trimToSize();
    }
  }

  /**
   * Elements that are not JmEditorEventListener are skipped. All listeners receive the same event.
   */
  public void fireIndexEvent(String message, int mode)
  {
    JmEditorEvent event = new JmEditorEvent(this, mode, message);
    for (int i = 0; i < jmEditorEventListeners.size(); i++){
       if(jmEditorEventListeners.elementAt(i) instanceof JmEditorEventListener)
         ((JmEditorEventListener)jmEditorEventListeners.elementAt(i)).editorEventFired(event);
    }

  }

  /**
   * Iterates over a clone, so listeners can add or remove themselves during notification. All
   * listeners receive the same EventObject.
   */
  public void fireFilterUpdate()
  {
    if (filterEventListeners.isEmpty())
    {
      return;
    }
    EventObject thisEvent = new EventObject(this);
    Vector tmpList = (Vector) filterEventListeners.clone();
    for (Iterator it = tmpList.iterator(); it.hasNext(); )
    {
      JmFilterListener jfl = (JmFilterListener) it.next();
      jfl.filterUpdate(thisEvent);
    }
  }

  public boolean isListener(JmFilterListener fl)
  {
    return filterEventListeners.contains(fl);
  }

  public void removeJmFilterListener(JmFilterListener sl)
  {
    if (filterEventListeners.contains(sl))
      filterEventListeners.remove(sl);
  }

  /**
   * For one key and modifier combination, this refits the visible columns to the panel with
   * shrinking allowed.
   */
  void m_table_keyReleased(KeyEvent e)
  {
    if (e.getKeyCode() == 39 && e.getModifiers() == 2)
      expandColumnsToFit(false);
  }

  /**
   * Only stored and read back here.
   */
  private boolean delayStopper = false;
  public boolean isDelayStopper()
  {
    return delayStopper;
  }

  public void setDelayStopper(boolean delayStopper)
  {
    this.delayStopper = delayStopper;
  }
  Object hoverObj;

  /**
   * Shows a cell's text as the tooltip when the hovered value is a String. The model column is
   * converted back to a view column for getValueAt. Any exception, such as row -1 below the last
   * row, clears the tooltip.
   */
  public void m_table_mouseMoved(MouseEvent e)
  {
    try {
      getHoverCell(e);
      int vcell = m_table.convertColumnIndexToView(hover_tableCell);
      hoverObj = (Object)  m_table.getValueAt( hover_tableRow, vcell );
      oldTableRow = hover_tableRow;
      oldTableCell = vcell;

      if (hoverObj != null && hoverObj instanceof String)
        m_table.setToolTipText( m_table.getValueAt( hover_tableRow, vcell ).toString() );
      else
        m_table.setToolTipText(null);
    } catch (Exception ex) {
      m_table.setToolTipText(null);
    }
  }

  boolean clearToPopup = true;
  boolean inDrag = false;
  /**
   * Marks a drag in progress; mouseReleased resets the flag once it has handled the drop.
   */
  void m_table_mouseDragged(MouseEvent e)
  {
    if(!inDrag)
      inDrag = true;
  }


  /**
   * Last hovered view row, written by m_table_mouseMoved.
   */
  int oldTableRow = -10;


}
