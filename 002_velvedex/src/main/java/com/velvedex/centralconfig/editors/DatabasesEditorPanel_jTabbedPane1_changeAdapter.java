package com.velvedex.centralconfig.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells the databases editor when the user switches between its column and data views.
 */
class DatabasesEditorPanel_jTabbedPane1_changeAdapter implements ChangeListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_jTabbedPane1_changeAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void stateChanged( ChangeEvent e )
  {
    adaptee.jTabbedPane1_stateChanged( e );
  }
}
