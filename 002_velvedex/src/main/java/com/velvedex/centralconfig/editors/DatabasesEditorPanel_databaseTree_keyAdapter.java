package com.velvedex.centralconfig.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes key releases on the databases tree to the databases editor.
 */
class DatabasesEditorPanel_databaseTree_keyAdapter extends KeyAdapter
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_databaseTree_keyAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void keyReleased( KeyEvent e )
  {
    adaptee.databaseTree_keyReleased( e );
  }
}
