package com.velvedex.centralconfig.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse presses and releases on the column definitions table to the databases editor.
 */
class DatabasesEditorPanel_definitionsTable_mouseAdapter extends MouseAdapter
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_definitionsTable_mouseAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void mousePressed( MouseEvent e )
  {
    adaptee.definitionsTable_mousePressed( e );
  }

  public void mouseReleased( MouseEvent e )
  {
    adaptee.definitionsTable_mouseReleased( e );
  }
}
