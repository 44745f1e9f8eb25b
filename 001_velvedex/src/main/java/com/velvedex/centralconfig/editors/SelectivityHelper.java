/*
 * Routes editor events from a DatabasesEditorPanel's data table back to that panel. It chooses an
 * action by event id and acts only when the event argument is a String, such as a column or index
 * name. SQLExceptions are reported through DBInteractor.showSQLError instead of being propagated.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.DBInteractor;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.sql.SQLException;

class SelectivityHelper implements JmEditorEventListener {
  DatabasesEditorPanel adaptee;

  SelectivityHelper(DatabasesEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void editorEventFired(JmEditorEvent se) {
    // Events whose target is not the panel's dataTable are ignored entirely.
    if (se.target.equals(adaptee.dataTable)) {
      if (se.id == 2) {

        if (se.arg instanceof String) {
          try {
            // Id 2 shows column selectivity for the named column.
            adaptee.showColumnSelectivity(se.arg.toString());
          }
          catch (SQLException ex) {
            DBInteractor.showSQLError("Failed to show column selectivity:",
                                      "DatabasesEditorPanel." +
                                      "editorEventFired", ex);
          }
        }

      }
      else if (se.id == 4) {
        if (se.arg instanceof String) {

          // Id 4 passes the name to confirmAndDeleteIndex, which throws no checked SQLException
          // here, so there is no try block.
          adaptee.confirmAndDeleteIndex(se.arg.toString());
        }
      }
      else if (se.id == 64) {
        if (se.arg instanceof String) {
          try {
            // Id 64 first resolves the name to a column meta item, then asks the panel to confirm
            // and create an index. An SQLException from either step is shown with the same
            // message.
            adaptee.checkConfirmAndCreateIndex(adaptee.
                                               getColumnMetaItem(se.arg.
                toString()));
          }
          catch (SQLException ex) {
            DBInteractor.showSQLError("Failed to create new index:",
                                      "DatabasesEditorPanel." +
                                      "editorEventFired", ex);

          }
        }
      }

    }
  }
}
