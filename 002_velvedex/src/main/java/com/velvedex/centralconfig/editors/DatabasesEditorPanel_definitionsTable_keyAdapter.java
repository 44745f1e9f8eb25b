package com.velvedex.centralconfig.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key releases on the column definitions table to the databases editor.
 */
class DatabasesEditorPanel_definitionsTable_keyAdapter extends KeyAdapter
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_definitionsTable_keyAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void keyReleased( KeyEvent e )
  {
    adaptee.definitionsTable_keyReleased( e );
  }
}
