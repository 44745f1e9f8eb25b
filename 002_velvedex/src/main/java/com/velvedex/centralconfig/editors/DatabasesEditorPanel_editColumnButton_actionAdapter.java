package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the edit column button's clicks on to the databases editor.
 */
class DatabasesEditorPanel_editColumnButton_actionAdapter implements ActionListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_editColumnButton_actionAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.editColumnButton_actionPerformed( e );
  }
}
