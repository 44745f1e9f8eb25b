/*
 * Checks a typed name with DatabasesData.validateAdd, then sends "create database <name>" over
 * that data source's connection, and renames the configured DatabaseMetaItem and passes it on only
 * after that statement succeeds. OK relies on both the data source given to setDataSource and the
 * item given to configureObject, so both must be set before the dialog is used. Every failure is
 * reported to the user and leaves the dialog open for another try.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.DatabaseMetaItem;
import com.velvedex.objectserver.DatabasesData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog panel that creates a database on the object server. OK checks the name, creates the
 * database, names the DatabaseMetaItem it was configured with after it and fires editor event 1
 * with that item; Cancel fires event 8 with no item. Either one closes the dialog.
 */
public class NewDatabasePanel extends DefaultEditor {
  DatabasesData _databasesData = null;
  /**
   * Stays null until configureObject receives a DatabaseMetaItem; any other object leaves the
   * previous value in place.
   */
  DatabaseMetaItem _metaItem = null;

  JmHeaderPanel headerPanel = new JmHeaderPanel("New Database",
      "Creates a database in the ObjectServer.", "resources/ctnewdb.gif");
  JTextField nameField = new JTextField(24);
  JmDialogButtons buttonPanel = new JmDialogButtons();

  public NewDatabasePanel() {
    try {
      // Errors while building the layout are logged rather than thrown, so construction always
      // returns a panel, possibly only partly laid out.
      jbInit();
      setTabLabel("New Database");
    }
    catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem("NewDatabasePanel.NewDatabasePanel", ex);
    }
  }

  public void setDataSource(DatabasesData databasesData) {
    _databasesData = databasesData;
  }

  /**
   * Takes the DatabaseMetaItem to fill in; its name is offered as the starting text.
   */
  public boolean configureObject(Object obj) {
    super.configureObject(obj);
    if (obj instanceof DatabaseMetaItem) {
      _metaItem = (DatabaseMetaItem) obj;
      // The item's current name is offered as the starting text.
      nameField.setText(_metaItem.getName());
    }
    return true;
  }

  void okButton_actionPerformed(ActionEvent e) {
    // Trimmed once here, so the same text is validated, put into the statement and stored on the
    // item.
    String name = nameField.getText().trim();

    try {
      // A non-null result is the message to show; returning keeps the dialog open so the user can
      // correct the name.
      String error = _databasesData.validateAdd(name);
      if (error != null) {
        ShowDialog.showError(ConfigurationContext.getApplicationFrame(), "Validation Error", error);
        return;
      }

      // The busy indicator is turned on only after validation passes; the finally block switches
      // it off on every way out of the try, including the validation return and the SQL failure.
      ConfigurationContext.showWorking(true);
      DBInteractor.executeUpdate(_databasesData.getDatabaseConnection(), "create database " + name);
    }
    catch (SQLException ex) {
      DBInteractor.showSQLError("Failed to create the database in the ObjectServer:",
                                "NewDatabasePanel.okButton_actionPerformed", ex);
      // After a failed create the item keeps its old name and no event is sent, so the dialog
      // stays open.
      return;
    }
    finally {
      ConfigurationContext.showWorking(false);
    }

    // Reached only when the create statement raised no SQLException and validation passed.
    _metaItem.setName(name);
    generateEditorEvent(1, _metaItem);
    ConfigurationContext.panelDisposeParent(this);
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    generateEditorEvent(8, null);
    ConfigurationContext.panelDisposeParent(this);
  }

  private void jbInit() throws Exception {
    headerPanel.setLeftColor(Color.white);
    headerPanel.setRightColor(Color.white);

    JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    contentPanel.setOpaque(false);
    contentPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    contentPanel.add(new JLabel("Database Name: "));
    contentPanel.add(nameField);

    // JmDialogButtons routes its OK and Cancel buttons to the two handlers above.
    buttonPanel.addActionListener(JmDialogButtons.OK, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        okButton_actionPerformed(e);
      }
    });
    buttonPanel.addActionListener(JmDialogButtons.CANCEL, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });

    setShaded(true);
    setLayout(new BorderLayout());
    add(headerPanel, BorderLayout.NORTH);
    add(contentPanel, BorderLayout.CENTER);
    add(buttonPanel, BorderLayout.SOUTH);
  }
}
