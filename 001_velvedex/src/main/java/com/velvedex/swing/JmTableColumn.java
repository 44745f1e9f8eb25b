/*
 * A table column that can be hidden by saving its width, minimum, maximum and preferred width and
 * forcing all four to zero, then shown again by restoring them. While hidden, setWidth,
 * setMinWidth and setMaxWidth are ignored, and the hide step calls the superclass setters
 * directly. Sort flags and filtered and indexed flags are only stored here for other code.
 */
package com.velvedex.swing;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class JmTableColumn
    extends TableColumn {

  public boolean m_sortCol = false;
  protected int _savedWidth = 0;
  protected int _savedMaxWidth = 0;
  protected int _savedMinWidth = 0;
  protected int _savedPreferredWidth = 0;

  public boolean m_sortAsc = true;

  private boolean visible = true;
  private boolean filtered = false;
  private boolean indexed = false;

  public JmTableColumn(int modelIndex,
                       int width,
                       TableCellRenderer cellRenderer,
                       TableCellEditor cellEditor) {
    super (modelIndex,
           width,
           cellRenderer,
           cellEditor);
  }

  public JmTableColumn() {

  }

  public boolean isM_sortAsc() {
    return m_sortAsc;
  }

  public boolean isM_sortCol() {
    return m_sortCol;
  }

  public void setM_sortAsc(boolean sortAsc) {
    m_sortAsc = sortAsc;

  }

  public void setM_sortCol(boolean b) {
    m_sortCol = b;

  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Returns early when the state is unchanged, so hiding twice cannot overwrite the saved sizes
   * with zeros.
   */
  public void setVisible(boolean visible) {
    if (this.visible == visible)
      return;

    this.visible = visible;

    // visible is already true here, so the overriding setters pass values through when restoring.
    if (visible) {
      // restore
      setMinWidth(_savedMinWidth);
      setMaxWidth(_savedMaxWidth);
      setWidth(_savedWidth);
      setPreferredWidth(_savedPreferredWidth);
    }
    else {
      // A column already at width 0 saves nothing, so a later show restores the earlier saved
      // values, which start at 0 unless set through setSaved*.
      if (getWidth() != 0) {
        // save
        _savedWidth = getWidth();
        _savedMinWidth = getMinWidth();
        _savedMaxWidth = getMaxWidth();
        _savedPreferredWidth = getPreferredWidth();

        // override
        super.setPreferredWidth(0);
        super.setMinWidth(0);
        super.setMaxWidth(0);
        super.setWidth(0);
      }
    }
  }

  /**
   * setPreferredWidth is not overridden, so it still applies while hidden.
   */
  public void setWidth(int width) {
    if (isVisible()) {
      super.setWidth(width);
    }
  }

  public void setMaxWidth(int i) {
    if (isVisible()) {
      super.setMaxWidth(i);
    }
  }

  public void setMinWidth(int i) {
    if (isVisible()) {
      super.setMinWidth(i);
    }
  }

  public int getSavedWidth() {
    return this._savedWidth;
  }

  public int getSavedMinWidth() {
    return this._savedMinWidth;
  }

  public int getSavedMaxWidth() {
    return this._savedMaxWidth;
  }

  public int getSavedPreferredWidth() {
    return this._savedPreferredWidth;
  }

  public void setSavedWidth(int savedWidth) {
    this._savedWidth = savedWidth;
  }

  public void setSavedMinWidth(int minWidth) {
    this._savedMinWidth = minWidth;
  }

  public void setSavedMaxWidth(int maxWidth) {
    this._savedMaxWidth = maxWidth;
  }

  public void setSavedPreferredWidth(int savedPreferredWidth) {
    this._savedPreferredWidth = savedPreferredWidth;
  }

  public boolean isFiltered() {
    return filtered;
  }

  public void setFiltered(boolean b) {
    filtered = b;
  }

  public boolean isIndexed() {
    return indexed;
  }

  public void setIndexed(boolean b) {
    indexed = b;
  }

}
