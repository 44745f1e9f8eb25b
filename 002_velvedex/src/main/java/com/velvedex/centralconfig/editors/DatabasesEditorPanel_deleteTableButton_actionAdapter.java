package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the drop table button's clicks on to the databases editor.
 */
class DatabasesEditorPanel_deleteTableButton_actionAdapter implements ActionListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_deleteTableButton_actionAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.deleteTableButton_actionPerformed( e );
  }
}
