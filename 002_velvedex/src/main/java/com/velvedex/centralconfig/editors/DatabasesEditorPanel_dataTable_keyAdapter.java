package com.velvedex.centralconfig.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key releases on the data table to the databases editor.
 */
class DatabasesEditorPanel_dataTable_keyAdapter extends KeyAdapter
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_dataTable_keyAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void keyReleased( KeyEvent e )
  {
    adaptee.dataTable_keyReleased( e );
  }
}
