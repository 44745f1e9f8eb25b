package com.velvedex.centralconfig.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes property changes of the view tabs on to the databases editor.
 */
class DatabasesEditorPanel_jTabbedPane1_propertyChangeAdapter implements PropertyChangeListener
{
  DatabasesEditorPanel adaptee;

  DatabasesEditorPanel_jTabbedPane1_propertyChangeAdapter( DatabasesEditorPanel adaptee )
  {
    this.adaptee = adaptee;
  }

  public void propertyChange( PropertyChangeEvent e )
  {
    adaptee.jTabbedPane1_propertyChange( e );
  }
}
