package com.velvedex.centralconfig.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse presses on the data table to the databases editor.
 */
class DatabasesEditorPanel_dataTable_mouseAdapter extends MouseAdapter
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_dataTable_mouseAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void mousePressed( MouseEvent e )
  {
    adaptee.dataTable_mousePressed( e );
  }
}
