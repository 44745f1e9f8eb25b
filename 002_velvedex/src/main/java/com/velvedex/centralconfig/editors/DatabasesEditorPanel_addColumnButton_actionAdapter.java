package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the add column button's clicks on to the databases editor.
 */
class DatabasesEditorPanel_addColumnButton_actionAdapter implements ActionListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_addColumnButton_actionAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.addColumnButton_actionPerformed( e );
  }
}
