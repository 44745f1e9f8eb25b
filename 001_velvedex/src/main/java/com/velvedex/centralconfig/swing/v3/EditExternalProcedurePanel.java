/*
 * Edits one external procedure as a form of labelled rows. configureObject copies an
 * ExternalProcedureItem into the controls. takeSettings validates the controls and builds a fresh
 * item, which both OK and Check SQL pass to the SQL provider. OK sends the resulting statement
 * through the procedure data, and only after it succeeds does it fire the editor event and close
 * the dialog. An SQL error or a validation error leaves the dialog open so the user can correct
 * it.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.ExternalProcedureItem;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.editors.ProcedureSQLProvider;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.ProcedureData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmNumberSpinner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The dialog of an external procedure: its name and parameters (definitions separated by
 * commas, as "in node char(64), in severity integer"), the executable, the host it runs on (a
 * host name or one of the parameters), the user and group ids it runs as, and its arguments. OK
 * sends the create or replace statement ProcedureSQLProvider writes and fires event 1 (new) or 2
 * (edited) with the procedure; Cancel fires 8; Check SQL shows the statement.
 */
public class EditExternalProcedurePanel extends DefaultEditor
{
  /**
   * Must be set before OK or Check SQL is used, because both call it to write the statement.
   */
  ProcedureSQLProvider _sqlProvider = null;
  /**
   * Must be set before OK, which sends the statement through it.
   */
  ProcedureData _procedureData = null;
  /**
   * The item shown by configureObject; OK builds and reports a new item instead of changing this
   * one.
   */
  ExternalProcedureItem _procedureItem = null;

  JmHeaderPanel mainTitleLabel = null;
  JPanel contentPanel = new JPanel (new GridBagLayout ());
  JTextField jName = new JTextField (24);
  JTextField jParameters = new JTextField (24);
  JTextField jExecutable = new JTextField (24);
  JTextField jHost = new JTextField (24);
  /**
   * User and group ids are limited to 0 through Integer.MAX_VALUE in steps of 1.
   */
  JmNumberSpinner jUser = new JmNumberSpinner (0, 0, Integer.MAX_VALUE, 1);
  JmNumberSpinner jGroup = new JmNumberSpinner (0, 0, Integer.MAX_VALUE, 1);
  JTextField jArguments = new JTextField (24);
  JButton checkSql = new JButton ("Check SQL");
  JmDialogButtons buttonPanel = new JmDialogButtons ();
  /**
   * The next grid row addRow fills, so rows appear in the order addRow is called.
   */
  int rows = 0;

  public EditExternalProcedurePanel()
  {
    try
    {
      jbInit ();
      setTabLabel ("External Procedure");
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  public void setSQLProvider(ProcedureSQLProvider sqlProvider)
  {
    _sqlProvider = sqlProvider;
  }

  public void setProcedureData(ProcedureData procedureData)
  {
    _procedureData = procedureData;
  }

  /**
   * Shows the procedure; the name of an existing one cannot be changed.
   */
  public boolean configureObject(Object obj)
  {
    // Any other object is refused, and the controls are left as they were.
    if (!(obj instanceof ExternalProcedureItem))
      return false;

    _procedureItem = (ExternalProcedureItem) obj;
    jName.setText (_procedureItem.getProcedureName ());
    // The name is editable only for a new procedure.
    jName.setEditable (!isEditingExistingObject ());
    jParameters.setText (_procedureItem.getParameterListSQL ());
    jExecutable.setText (_procedureItem.getExecutable ());
    jHost.setText (_procedureItem.getHost ());
    jUser.setValue (new Integer (_procedureItem.getUser ()));
    jGroup.setValue (new Integer (_procedureItem.getGroup ()));
    jArguments.setText (_procedureItem.getArguments ());
    return true;
  }

  /**
   * A new procedure item from the controls; null, after telling the user, when the name,
   * executable or host is missing or wrong.
   */
  ExternalProcedureItem takeSettings()
  {
    String name = jName.getText ().trim ();
    String error = null;
    // Only the first failing check is reported. The pattern also rejects an empty name: "probe_1"
    // passes, while "1probe" and "my-proc" fail.
    if (!name.matches ("[A-Za-z][A-Za-z0-9_]*"))
      error = "The procedure name must start with a letter and hold only letters, digits and underscores.";
    else if (jExecutable.getText ().trim ().length () == 0)
      error = "An executable must be entered.";
    else if (jHost.getText ().trim ().length () == 0)
      error = "A host must be entered.";
    if (error != null)
    {
      ShowDialog.showError (ConfigurationContext.getApplicationFrame (), "Validation Error", error);
      return null;
    }

    // A new item is built from the controls, so an OK that fails does not change the configured
    // item.
    ExternalProcedureItem item = new ExternalProcedureItem ();
    item.setProcedureName (name);
    // The parameters field is split into separate definitions by the helper in ProcedureData.
    item.setParameters (ProcedureData.splitParameters (jParameters.getText ()));
    item.setExecutable (jExecutable.getText ().trim ());
    item.setHost (jHost.getText ().trim ());
    item.setUser (jUser.getValueAsInt ());
    item.setGroup (jGroup.getValueAsInt ());
    item.setArguments (jArguments.getText ().trim ());
    return item;
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    ExternalProcedureItem item = takeSettings ();
    // A validation failure has already been shown to the user, and the dialog stays open.
    if (item == null)
      return;

    try
    {
      // The finally block turns the working indicator off on success and on failure alike.
      ConfigurationContext.showWorking (true);
      _procedureData.createProcedure (_sqlProvider.getEditorSQL (item));
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError ("Failed to create the procedure in the ObjectServer:",
                                 "EditExternalProcedurePanel.okButton_actionPerformed", ex);
      // Returning before the event leaves the dialog open, with nothing reported to listeners.
      return;
    }
    finally
    {
      ConfigurationContext.showWorking (false);
    }
    // Event 2 means an edited procedure and event 1 a new one.
    generateEditorEvent (isEditingExistingObject () ? 2 : 1, item);
    ConfigurationContext.panelDisposeParent (this);
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    // Event 8 is sent with no item.
    generateEditorEvent (8, null);
    ConfigurationContext.panelDisposeParent (this);
  }

  /**
   * Shows the statement OK would send, without sending it.
   */
  void checkSql_actionPerformed(ActionEvent e)
  {
    // Runs the same validation as OK, so an invalid form shows the error instead of SQL.
    ExternalProcedureItem item = takeSettings ();
    if (item == null)
      return;

    // The statement is shown in a read-only area of 12 rows by 60 columns in a monospaced font.
    JTextArea sql = new JTextArea (_sqlProvider.getEditorSQL (item), 12, 60);
    sql.setEditable (false);
    sql.setFont (new Font ("Monospaced", Font.PLAIN, 12));
    JOptionPane.showMessageDialog (this, new JScrollPane (sql), "Check SQL", JOptionPane.PLAIN_MESSAGE);
  }

  private void addRow(String label, JComponent component)
  {
    // The label sits in column 0 with no weight.
    contentPanel.add (new JLabel (label), new GridBagConstraints (0, rows, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (3, 0, 3, 8), 0, 0));
    // The field sits in column 1 with all the horizontal weight, so it stretches when the dialog
    // widens.
    contentPanel.add (component, new GridBagConstraints (1, rows, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (3, 0, 3, 0), 0, 0));
    rows++;
  }

  private void jbInit() throws Exception
  {
    mainTitleLabel = new JmHeaderPanel ("External Procedure", "A procedure that runs a program on a host.",
                                        "resources/scproc.png");
    mainTitleLabel.setLeftColor (Color.white);
    mainTitleLabel.setRightColor (Color.white);
    mainTitleLabel.setOpaque (true);

    contentPanel.setBorder (BorderFactory.createEmptyBorder (7, 7, 7, 7));
    addRow ("Name:", jName);
    addRow ("Parameters:", jParameters);
    addRow ("Executable:", jExecutable);
    addRow ("Host:", jHost);
    addRow ("User ID:", jUser);
    addRow ("Group ID:", jGroup);
    addRow ("Arguments:", jArguments);

    checkSql.addActionListener (new EditExternalProcedurePanel_checkSql_actionAdapter (this));
    // Codes 1 and 4 of the dialog buttons are OK and Cancel.
    buttonPanel.addActionListener (1, new EditExternalProcedurePanel_okButton_actionAdapter (this));
    buttonPanel.addActionListener (4, new EditExternalProcedurePanel_cancelButton_actionAdapter (this));
    JPanel southPanel = new JPanel (new BorderLayout ());
    JPanel checkPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
    checkPanel.add (checkSql);
    southPanel.add (checkPanel, BorderLayout.WEST);
    southPanel.add (buttonPanel, BorderLayout.EAST);

    this.setLayout (new BorderLayout ());
    this.add (mainTitleLabel, BorderLayout.NORTH);
    this.add (contentPanel, BorderLayout.CENTER);
    this.add (southPanel, BorderLayout.SOUTH);
  }
}
