package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the drop column button's clicks on to the databases editor.
 */
class DatabasesEditorPanel_deleteColumnButton_actionAdapter implements ActionListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_deleteColumnButton_actionAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    adaptee.deleteColumnButton_actionPerformed( e );
  }
}
