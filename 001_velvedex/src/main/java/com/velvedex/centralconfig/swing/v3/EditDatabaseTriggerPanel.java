/*
 * Edits the database-specific part of a trigger inside the shared trigger dialog that it extends,
 * reading from and writing to the DatabaseTriggerItem held by the superclass. showKindSettings
 * fills the controls from the item, using the server metadata for the database list. The database,
 * table and for-each controls write to the item from their action handlers as soon as they change,
 * while takeKindSettings copies the order and operation only when it is called. Because the
 * listeners are attached in jbInit, filling a combo box here also fires its handler.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.common.DatabaseTriggerItem;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The dialog of a database trigger: besides the shared settings, the table it watches (database,
 * then table), whether it runs before or after the change, the change (insert, reinsert, update,
 * delete) and whether it runs for each row or once for each statement. Choosing the database, the
 * table or the for each setting writes it into the trigger at once; the database also fills the
 * table list.
 */
public class EditDatabaseTriggerPanel extends EditTriggerPanel
{
  /**
   * The selected index is what is stored as the order: 0 is before, 1 is after.
   */
  static final String[] ORDERS = {"before", "after"};
  /**
   * The position in this array is the operation code that is stored: 0 insert, 1 reinsert, 2
   * update, 3 delete.
   */
  static final String[] OPERATIONS = {"insert", "reinsert", "update", "delete"};

  JComboBox settingsDatabaseName = new JComboBox ();
  /**
   * Holds the tables of whichever database is currently chosen; the database handler refills it.
   */
  JComboBox settingsTableName = new JComboBox ();
  JComboBox settingsOrder = new JComboBox (ORDERS);
  JComboBox settingsOperation = new JComboBox (OPERATIONS);
  JRadioButton settingsApplyToForEachRow = new JRadioButton ("Row");
  JRadioButton settingsApplyToForEachStatement = new JRadioButton ("Statement");
  /**
   * Makes Row and Statement mutually exclusive.
   */
  ButtonGroup forEachGroup = new ButtonGroup ();
  JButton newTriggerGroupButton = new JButton ();

  /**
   * An exception thrown while building is only printed, which leaves the panel partly built.
   */
  public EditDatabaseTriggerPanel()
  {
    try
    {
      jbInit ();
      setTabLabel ("Database Trigger");
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  /**
   * Throws ClassCastException if the superclass holds a trigger of another kind.
   */
  DatabaseTriggerItem getDatabaseTrigger()
  {
    return (DatabaseTriggerItem) _triggerItem;
  }

  /**
   * The database list comes from the server's metadata; a new trigger starts on the first table.
   */
  boolean showKindSettings()
  {
    // Must run after the trigger item is set, because the database and table handlers ignore
    // events while _triggerItem is null.
    DatabaseTriggerItem item = getDatabaseTrigger ();
    // Filling the lists chooses their first entries, which the handlers write into the trigger,
    // so its own database and table are kept aside first.
    String database = item.getDatabase ();
    String table = item.getTable ();

    settingsDatabaseName.removeAllItems ();
    // Adding the first database makes it the selection and fires the database handler, which
    // writes it into the trigger and lists its tables.
    String[] databases = os.getMetaData ().getCachedDatabases ();
    for (int i = 0; i < databases.length; i++)
      settingsDatabaseName.addItem (databases[i]);
    // Selecting the item's own database fires the handler again, which reloads the tables before
    // the item's own table is picked.
    if (database != null)
      settingsDatabaseName.setSelectedItem (database);
    if (table != null)
      settingsTableName.setSelectedItem (table);

    // Any order other than 0 is shown as after; for example, 0 gives index 0 and 1 or 7 gives
    // index 1.
    settingsOrder.setSelectedIndex (item.getOrder () == 0 ? 0 : 1);
    // Clamps the operation into 0 to 3: 5 shows as delete, and -2 shows as insert.
    settingsOperation.setSelectedIndex (Math.max (0, Math.min (item.getOperation (), 3)));
    // Only 1 means for each statement; every other value shows Row.
    if (item.getForEach () == 1)
      settingsApplyToForEachStatement.setSelected (true);
    else
      settingsApplyToForEachRow.setSelected (true);
    return true;
  }

  /**
   * Writes the indexes back as codes; the database, table and for-each choice are already in the
   * item.
   */
  void takeKindSettings()
  {
    getDatabaseTrigger ().setOrder (settingsOrder.getSelectedIndex ());
    getDatabaseTrigger ().setOperation (settingsOperation.getSelectedIndex ());
  }

  /**
   * The chosen database goes into the trigger and its tables into the table list.
   */
  void settingsDatabaseName_actionPerformed(ActionEvent e)
  {
    // removeAllItems fires this handler with no selection, and the null check ignores that event.
    Object database = settingsDatabaseName.getSelectedItem ();
    if (database == null || _triggerItem == null)
      return;

    getDatabaseTrigger ().setDatabase (database.toString ());
    // Refilling the table list selects its first table, and the table handler then writes that
    // table into the trigger, so a change of database also resets the table.
    settingsTableName.removeAllItems ();
    String[] tables = os.getMetaData ().getCachedTables (database.toString ());
    for (int i = 0; i < tables.length; i++)
      settingsTableName.addItem (tables[i]);
  }

  void settingsTableName_actionPerformed(ActionEvent e)
  {
    // The guard skips the events fired while the table list is emptied and refilled for another
    // database.
    if (_triggerItem != null && settingsTableName.getSelectedItem () != null)
      getDatabaseTrigger ().setTable (settingsTableName.getSelectedItem ().toString ());
  }

  /**
   * 0 is row, matching showKindSettings, which reads only 1 as statement.
   */
  void settingsApplyToForEachRow_actionPerformed(ActionEvent e)
  {
    getDatabaseTrigger ().setForEach (0);
  }

  void settingsApplyToForEachStatement_actionPerformed(ActionEvent e)
  {
    getDatabaseTrigger ().setForEach (1);
  }

  private void jbInit() throws Exception
  {
    // The superclass builds the shared layout; the addSetting rows below follow it in call order
    // until finishPanel closes it.
    initPanel ("Database Trigger", "A trigger run when rows of a table change.", newTriggerGroupButton);

    forEachGroup.add (settingsApplyToForEachRow);
    forEachGroup.add (settingsApplyToForEachStatement);
    JPanel forEachPanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 0, 0));
    forEachPanel.add (settingsApplyToForEachRow);
    forEachPanel.add (settingsApplyToForEachStatement);
    addSetting ("Database:", settingsDatabaseName);
    addSetting ("Table:", settingsTableName);
    addSetting ("Run:", settingsOrder);
    addSetting ("On:", settingsOperation);
    addSetting ("For each:", forEachPanel);
    finishPanel ();

    // The listeners are attached after the controls are laid out, so they respond to later
    // changes, including the automatic selections that filling the lists makes.
    settingsDatabaseName.addActionListener (new EditDatabaseTriggerPanel_settingsDatabaseName_actionAdapter (this));
    settingsTableName.addActionListener (new EditDatabaseTriggerPanel_settingsTableName_actionAdapter (this));
    settingsApplyToForEachRow.addActionListener (new EditDatabaseTriggerPanel_settingsApplyToForEachRow_actionAdapter (this));
    settingsApplyToForEachStatement.addActionListener (
        new EditDatabaseTriggerPanel_settingsApplyToForEachStatement_actionAdapter (this));
    newTriggerGroupButton.addActionListener (new EditDatabaseTriggerPanel_newTriggerGroupButton_actionAdapter (this));
    checkSql.addActionListener (new EditDatabaseTriggerPanel_checkSql_actionAdapter (this));
    // Button codes 1 and 4 of the dialog buttons are routed to the OK and Cancel handlers the
    // panel inherits.
    buttonPanel.addActionListener (1, new EditDatabaseTriggerPanel_okButton_actionAdapter (this));
    buttonPanel.addActionListener (4, new EditDatabaseTriggerPanel_cancelButton_actionAdapter (this));
  }
}

/**
 * Forwards the OK button to the panel's inherited OK handler.
 */
class EditDatabaseTriggerPanel_okButton_actionAdapter implements java.awt.event.ActionListener
{
  EditDatabaseTriggerPanel adaptee;

  EditDatabaseTriggerPanel_okButton_actionAdapter(EditDatabaseTriggerPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.okButton_actionPerformed (e);
  }
}

/**
 * Forwards Cancel to the panel's inherited cancel handler.
 */
class EditDatabaseTriggerPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
  EditDatabaseTriggerPanel adaptee;

  EditDatabaseTriggerPanel_cancelButton_actionAdapter(EditDatabaseTriggerPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelButton_actionPerformed (e);
  }
}

/**
 * Forwards Check SQL to the panel's handler.
 */
class EditDatabaseTriggerPanel_checkSql_actionAdapter implements java.awt.event.ActionListener
{
  EditDatabaseTriggerPanel adaptee;

  EditDatabaseTriggerPanel_checkSql_actionAdapter(EditDatabaseTriggerPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.checkSql_actionPerformed (e);
  }
}

/**
 * Forwards the new trigger group button to the panel's handler.
 */
class EditDatabaseTriggerPanel_newTriggerGroupButton_actionAdapter implements java.awt.event.ActionListener
{
  EditDatabaseTriggerPanel adaptee;

  EditDatabaseTriggerPanel_newTriggerGroupButton_actionAdapter(EditDatabaseTriggerPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.newTriggerGroup_actionPerformed (e);
  }
}
