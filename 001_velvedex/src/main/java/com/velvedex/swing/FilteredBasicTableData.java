/*
 * Presents a filtered, reordered view over a BasicTableData, where rowMap[i] names the model row
 * shown at view row i and most reads and writes are translated through it. resetRowMap rebuilds
 * the full map from the model's row count and sort direction; addFilter collects TableFilter
 * objects; filterData then keeps only rows every filter accepts and fires a data-changed event.
 * Model changes arriving through tableChanged rebuild the map and refilter it, and sort reorders
 * rowMap with the inherited shuttlesort.
 */
package com.velvedex.swing;

import com.velvedex.swing.table.TableSorter;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FilteredBasicTableData extends TableSorter
    implements TableModelListener, Filterable, TableMetaSorter
{


  public void sort(Object sender) {
    // Sorts from a clone into rowMap itself, so the source order is not overwritten while
    // shuttlesort merges.
    shuttlesort( (int[]) rowMap.clone(), rowMap, 0, rowMap.length);
  }


  public int getIndexMapOf(int row)
  {
    return rowMap[row];
  }


  public void setComparator(ExtendedComparator c)
  {
    tableComparator = c;
  }

  public ExtendedComparator getComparator()
  {
    return tableComparator;
  }


  BasicTableData realTableData = null;
  boolean hasFilters = false;
  /**
   * View row i shows model row rowMap[i]; its length is the visible row count.
   */
  int rowMap[];
  public int m_columnsCount = 0;
  public int m_sortCol = 0;
  public boolean m_sortAsc = true;
  public boolean m_caseInsensitive = true;

  ExtendedComparator tableComparator;
  /**
   * Transient, so filters are not kept when this object is serialized.
   */
  transient TableFilter filters[];

  static Hashtable intCache = new Hashtable();


  public void hookRealDataModel(BasicTableData basicTableData)
  {
    realTableData = basicTableData;
    // The map must be rebuilt because its size depends on the newly hooked model's row count.
    resetRowMap();

  }


  public void fireTableStructureChanged() {
    realTableData.fireTableStructureChanged();
  }

  public FilteredBasicTableData(BasicTableData basicTableData)
  {
    super(basicTableData);
    hookRealDataModel(basicTableData);
  }

  void resetRowMap()
  {
    rowMap = new int[ realTableData.getRowCount()];
    // With 3 model rows, ascending gives {0,1,2} and descending gives {2,1,0}.
    int i = realTableData.getRowCount() - 1;
    for (int j = 0; j < realTableData.getRowCount(); j++)
    {
      if (realTableData.isM_sortAsc())
        rowMap[j] = j;
      else
      {
        rowMap[j] = i;
        i--;
      }
    }
  }


  public void clearFilters() {
    // With filters null, the filterData call below leaves the full map and only fires a change
    // event.
    filters = null;
    setFilterable(false);
    resetRowMap();
    filterData();
  }


  public void clearFilter(int Id) {
      // Rebuilds rowMap from the model and reapplies whatever filters remain in the array.
      resetRowMap();
      filterData();
  }


  /**
   * Does not call filterData, so a new filter takes effect only when filterData runs; a null
   * filter is still stored.
   */
  public void addFilter(TableFilter filter)
  {
    if (filter != null)
      setFilterable(true);
    else
      setFilterable(false);

    if ( (filters == null) || (filters.length == 0))
    {
      filters = new TableFilter[1];
      filters[0] = filter;
    }
    else
    {
      // singleFilterMode defaults to true, so by default each new filter replaces the previous
      // one.
      if (isSingleFilterMode())
      {
        filters = new TableFilter[1];
        filters[0] = filter;
      }
      else
      {
        boolean filterIsNotInArray = true;
        int ca = 0;
        // A filter is a duplicate when column index, column name, op and value all match;
        // duplicates are not appended.
        for (; ca < filters.length && filterIsNotInArray; ca++)
          filterIsNotInArray &= ! (
              filter.getColumnIndex() == filters[ca].getColumnIndex() &&
              filter.getColumnName().equals(filters[ca].getColumnName()) &&
              filter.getOp() == filters[ca].getOp() &&
              filter.getValue().equals(filters[ca].getValue()));
        if (filterIsNotInArray)
        {
          // Grows the array by one: with 2 filters, the new one lands at index 2.
          TableFilter newTableFilter[] = new TableFilter[filters.length + 1];
          for (ca = 0; ca < filters.length; ca++)
            newTableFilter[ca] = filters[ca];
          newTableFilter[ca] = filter;
          filters = newTableFilter;
        }
      }
    }
  }


  /**
   * Filters the current rowMap rather than the whole model, so sorted order is kept and repeated
   * calls narrow further unless resetRowMap runs first.
   */
  public void filterData()
  {
    int rowCounter = 0;

    if (isFilterable()) {
      if (filters != null && filters.length > 0)
      {
        // Example: rowMap {0,1,2,3} with rows 1 and 3 rejected gives rawrows {0,-1,2,-1},
        // rowCounter 2, then rowMap {0,2}.
        int rawrows[] = new int[getRowCount()];
        boolean isrowvisible = true;

        for (int i = 0; i < getRowCount(); i++)
        {

          isrowvisible = true;

          for (int filterCount = 0; filterCount < filters.length; filterCount++) {

            // Rows must pass every filter; all filters are evaluated even after one rejects.
            isrowvisible &= applyFilter(filters[filterCount], rowMap[i]);

          }
          if (isrowvisible) {
            rowCounter++;
            rawrows[i] = rowMap[i];
          }
          else {

            rawrows[i] = -1;

          }



        } // for all rows : i


        rowMap = new int[rowCounter];

        int j = 0;

        for (int i = 0; i < rawrows.length; i++) {
          int row = rawrows[i];
          if (row != -1)
            rowMap[j++] = row;

        }
      } // if there are filters to apply


      displayRowData();
    } // if isFilterable()

    // Fired even with no filters so listeners still refresh after a reset.
    fireTableDataChanged();
  } // filterData


  public boolean applyFilter(TableFilter tf, int actualRow)
  {
    // Receives the model row index, not the view row.
    return tf.isRowVisible(actualRow);
  }


  void displayRowData()
  {
  }


  public int getRowCount() {
    // isFilterable returns true, so the count is rowMap's length.
    return isFilterable() ? rowMap.length : realTableData.getRowCount();
  }


  public int getColumnCount() {
    return realTableData.getColumnCount();
  }


  public String getColumnName(int colIndex) {
    return realTableData.getColumnName(colIndex);
  }


  public Class getColumnClass(int columnIndex) {
    return realTableData.getColumnClass(columnIndex);
  }


  public boolean isCellEditable(int row, int col) {
    return realTableData.isCellEditable(rowMap[row], col);
  }


  public Object getValueAt(int row, int column)
  {
    if (isFilterable())
    {
      // A row past the map returns null instead of throwing.
      if (row < rowMap.length)
        return realTableData.getValueAt(rowMap[row], column);
      else
        return null;
    }
    return realTableData.getValueAt(row, column);
  }

  public void addRow(Vector rowElements) {
     this.realTableData.addRow(rowElements);
  }


   public Vector getRow(int i)
   {
     // Uses i as a model index directly, not through rowMap.
     return this.realTableData.getRow(i);
   }

   public Object getAllRows()
   {
     // Returns the int[] of model indexes, not row data, while filterable.
     return isFilterable() ? rowMap : realTableData.getAllRows();
   }

   public void removeElementAt(int row)
   {
     // The view row is translated to the model row; rowMap itself is not rebuilt here.
     this.realTableData.removeElementAt(rowMap[row]);
   }



  public void setElementAt(Vector element, int row)
  {
    this.realTableData.setElementAt(element, rowMap[row]);
  }

  public void setValueAt(Object aValue, int row, int column)
  {


    if (isFilterable())
       this.realTableData.setValueAt(aValue, rowMap[row], column);
    else
       this.realTableData.setValueAt(aValue, row, column);
  }

  public void setNewData(Vector newRows)
  {
    realTableData.setNewData(newRows);
    // Rebuilds the map for the new row count without reapplying filters.
    resetRowMap();
  }

  public void setM_sortCol(int m_sortCol)
  {
    this.m_sortCol = m_sortCol;
    // Kept in step with the model because resetRowMap reads the model's sort direction.
    this.realTableData.setM_sortCol(m_sortCol);
  }

  public void setM_sortAsc(boolean m_sortAsc)
  {
    this.m_sortAsc = m_sortAsc;
    this.realTableData.setM_sortAsc(m_sortAsc);
  }

  public int getM_sortCol()
  {
    return m_sortCol;
  }

  public boolean isM_sortAsc()
  {
    return m_sortAsc;
  }


  public void addTableModelListener(TableModelListener l) {
    super.addTableModelListener(l);
  }


  public void removeTableModelListener(TableModelListener l) {
    super.removeTableModelListener(l);
  }


  public void tableChanged(TableModelEvent e) {
    // Any model event rebuilds the full map and reapplies the filters.
    resetRowMap();
    filterData();
  }


  public BasicTableData getRealTableData() {
    return realTableData;
  }


  public void setRealTableData(BasicTableData realTableData) {
    // Unlike hookRealDataModel, rowMap is not rebuilt here.
    this.realTableData = realTableData;
  }


  public boolean isSingleFilterMode() {
    return singleFilterMode;
  }


  public void setSingleFilterMode(boolean singleFilterMode) {
    this.singleFilterMode = singleFilterMode;
  }


  public boolean isFilterable() {
    return true;
  }


  public void setFilterable(boolean filterable) {
    this.filterable = true;
  }


  public boolean hasFilters()
  {
    // Recomputed on each call: null or empty array gives false.
    hasFilters = false;
    if (filters != null && filters.length > 0)
    {
      hasFilters = true;
    }
    return hasFilters;
  }


  public TableFilter[] getFilters()
  {
	  return filters;
  }


  public void setFilters(TableFilter[] filters)
  {
    this.filters = filters;
  }


  private boolean singleFilterMode = true;
  private boolean filterable = false;

  FilteredTableDataComparator m_tableComparator;

}
