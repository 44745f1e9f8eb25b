package com.velvedex.centralconfig.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse presses and releases on the databases tree to the databases editor.
 */
class DatabasesEditorPanel_databaseTree_mouseAdapter extends MouseAdapter
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_databaseTree_mouseAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void mousePressed( MouseEvent e )
  {
    adaptee.databaseTree_mousePressed( e );
  }

  public void mouseReleased( MouseEvent e )
  {
    adaptee.databaseTree_mouseReleased( e );
  }
}
