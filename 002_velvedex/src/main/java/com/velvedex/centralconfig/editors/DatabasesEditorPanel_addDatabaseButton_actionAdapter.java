package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the add database button's clicks on to the databases editor.
 */
class DatabasesEditorPanel_addDatabaseButton_actionAdapter implements ActionListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_addDatabaseButton_actionAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.addDatabaseButton_actionPerformed( e );
  }
}
