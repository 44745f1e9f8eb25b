package com.velvedex.centralconfig.swing;

import java.io.Serializable;

/**
 * The heading of one JmTable column: its title and starting width. BasicTableData gives the title
 * as the column name and JmTable sizes the column from the width. The alignment (a SwingConstants
 * value) and flag the callers pass are not read by anything, so they are not kept. Serializable
 * because the table data that holds the headings is.
 */
public class ColumnData implements Serializable {
  public String m_title;
  public int m_width;

  public ColumnData(String title, int width, int alignment, boolean flag) {
    m_title = title;
    m_width = width;
  }
}
