package com.velvedex.swing;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The cell renderer JmTable gives its columns by default. JmTable makes fresh copies of its
 * renderer's class by reflection, so renderers need a public no-argument constructor.
 */
public class JmTableCellRenderer extends DefaultTableCellRenderer
{
  public JmTableCellRenderer()
  {
  }
}
