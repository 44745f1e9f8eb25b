package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.common.BaseTriggerItem;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.editors.TriggerSQLProvider;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.TriggerData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;
import com.velvedex.swing.JmNumberSpinner;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * What the trigger dialogs share: a Settings tab (name, group with a button for a new group,
 * priority, enabled, debug, comment, then the kind's own settings), the kind's own tabs, a When
 * tab and an Action tab (declarations and actions), with Check SQL, OK and Cancel. The dialog
 * works on a copy of the trigger it is given. OK sends the create or replace statement
 * TriggerSQLProvider writes for it and fires event 1 (a new trigger) or 2 (an edited one) with the
 * copy; Cancel fires 8.
 */
public abstract class EditTriggerPanel extends DefaultEditor
{
  TriggerSQLProvider _sqlProvider = null;
  TriggerData _triggerData = null;
  BaseTriggerItem _triggerItem = null;

  JmHeaderPanel mainTitleLabel = null;
  JTabbedPane jTabbedPane1 = new JTabbedPane ();
  JPanel settingsPanel = new JPanel (new GridBagLayout ());
  JTextField jName = new JTextField (24);
  JComboBox jGroup = new JComboBox ();
  JmNumberSpinner jPriority = new JmNumberSpinner (1, 1, 20, 1);
  JCheckBox jEnabled = new JCheckBox ("Enabled");
  JCheckBox jDebug = new JCheckBox ("Debug");
  JTextField jComment = new JTextField (24);
  JTextArea jWhen = new JTextArea (8, 40);
  JTextArea jDeclarations = new JTextArea (5, 40);
  JTextArea jActions = new JTextArea (12, 40);
  JButton checkSql = new JButton ("Check SQL");
  JmDialogButtons buttonPanel = new JmDialogButtons ();
  int settingsRows = 0;

  public void setSQLProvider(TriggerSQLProvider sqlProvider)
  {
    _sqlProvider = sqlProvider;
  }

  public void setTriggerData(TriggerData triggerData)
  {
    _triggerData = triggerData;
  }

  /**
   * Takes a copy of the trigger and shows it; the group list is read from the server. The name of
   * an existing trigger cannot be changed.
   */
  public boolean configureObject(Object obj)
  {
    if (!(obj instanceof BaseTriggerItem))
      return false;

    _triggerItem = (BaseTriggerItem) ((BaseTriggerItem) obj).clone ();
    try
    {
      jGroup.removeAllItems ();
      for (Iterator it = _triggerData.getTriggerGroups ().keySet ().iterator (); it.hasNext (); )
        jGroup.addItem (it.next ());
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError ("Failed to get the trigger groups from the ObjectServer:",
                                 "EditTriggerPanel.configureObject", ex);
      return false;
    }

    jName.setText (_triggerItem.getTriggerName ());
    jName.setEditable (!isEditingExistingObject ());
    jGroup.setSelectedItem (_triggerItem.getTriggerGroup ());
    jPriority.setValue (new Integer (_triggerItem.getPriority ()));
    jEnabled.setSelected (_triggerItem.isEnabled ());
    jDebug.setSelected (_triggerItem.isDebug ());
    jComment.setText (_triggerItem.getComment ());
    jWhen.setText (text (_triggerItem.getWhenClause ()));
    jDeclarations.setText (text (_triggerItem.getDeclarations ()));
    jActions.setText (text (_triggerItem.getActions ()));
    return showKindSettings ();
  }

  /**
   * Shows the kind's own settings of _triggerItem; false when they cannot be read.
   */
  abstract boolean showKindSettings();

  /**
   * Copies the kind's own settings from the controls into _triggerItem.
   */
  abstract void takeKindSettings();

  /**
   * Copies the controls into the trigger copy. Null when a setting is missing or wrong, after
   * telling the user.
   */
  BaseTriggerItem takeSettings()
  {
    String name = jName.getText ().trim ();
    if (!name.matches ("[A-Za-z][A-Za-z0-9_]*"))
    {
      ShowDialog.showError (ConfigurationContext.getApplicationFrame (), "Validation Error",
                            "The trigger name must start with a letter and hold only letters, digits and underscores.");
      return null;
    }
    if (jGroup.getSelectedItem () == null)
    {
      ShowDialog.showError (ConfigurationContext.getApplicationFrame (), "Validation Error",
                            "A trigger group must be chosen.");
      return null;
    }
    _triggerItem.setTriggerName (name);
    _triggerItem.setTriggerGroup (jGroup.getSelectedItem ().toString ());
    _triggerItem.setPriority (jPriority.getValueAsInt ());
    _triggerItem.setEnabled (jEnabled.isSelected ());
    _triggerItem.setDebug (jDebug.isSelected ());
    _triggerItem.setComment (jComment.getText ());
    _triggerItem.setWhenClause (jWhen.getText ().trim ());
    _triggerItem.setDeclarations (jDeclarations.getText ().trim ());
    // The actions go straight between begin and end, so they bring their own line breaks.
    _triggerItem.setActions ("\n" + jActions.getText ().trim () + "\n");
    takeKindSettings ();
    return _triggerItem;
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    BaseTriggerItem item = takeSettings ();
    if (item == null)
      return;

    try
    {
      ConfigurationContext.showWorking (true);
      _triggerData.createTrigger (item.getTriggerName (), _sqlProvider.getEditorSQL (item));
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError ("Failed to create the trigger in the ObjectServer:",
                                 "EditTriggerPanel.okButton_actionPerformed", ex);
      return;
    }
    finally
    {
      ConfigurationContext.showWorking (false);
    }
    generateEditorEvent (isEditingExistingObject () ? 2 : 1, item);
    ConfigurationContext.panelDisposeParent (this);
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    generateEditorEvent (8, null);
    ConfigurationContext.panelDisposeParent (this);
  }

  /**
   * Shows the statement OK would send, without sending it.
   */
  void checkSql_actionPerformed(ActionEvent e)
  {
    BaseTriggerItem item = takeSettings ();
    if (item == null)
      return;

    JTextArea sql = new JTextArea (_sqlProvider.getEditorSQL (item), 20, 60);
    sql.setEditable (false);
    sql.setFont (new Font ("Monospaced", Font.PLAIN, 12));
    JOptionPane.showMessageDialog (this, new JScrollPane (sql), "Check SQL", JOptionPane.PLAIN_MESSAGE);
  }

  /**
   * Opens the new trigger group dialog; the group it makes is chosen here (event 1).
   */
  void newTriggerGroup_actionPerformed(ActionEvent e)
  {
    EditTriggerGroupPanel panel = new EditTriggerGroupPanel ();
    panel.setOS (this.os);
    panel.setEditingExistingObject (false);
    panel.setTriggerData (_triggerData);
    panel.addJmEditorEventListener (this);
    panel.configureObject ("");
    ConfigurationContext.showTheUser (panel, "New Trigger Group", 8, false);
  }

  public void editorEventFired(JmEditorEvent e)
  {
    if (e.id == 1 && e.arg instanceof String)
    {
      jGroup.addItem (e.arg);
      jGroup.setSelectedItem (e.arg);
    }
  }

  /**
   * Lays out the header, the shared settings (the group row with its new group button) and the
   * Settings tab; the kind then adds its settings and tabs and calls finishPanel.
   */
  void initPanel(String title, String detail, JButton newGroupButton)
  {
    mainTitleLabel = new JmHeaderPanel (title, detail, "resources/snewtrigger1.png");
    mainTitleLabel.setLeftColor (Color.white);
    mainTitleLabel.setRightColor (Color.white);
    mainTitleLabel.setOpaque (true);

    newGroupButton.setText ("New...");
    newGroupButton.setToolTipText ("Add a new trigger group");
    newGroupButton.setMargin (new Insets (2, 2, 2, 2));
    JPanel groupPanel = new JPanel (new BorderLayout (4, 0));
    groupPanel.add (jGroup, BorderLayout.CENTER);
    groupPanel.add (newGroupButton, BorderLayout.EAST);
    JPanel flagsPanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 0, 0));
    flagsPanel.add (jEnabled);
    flagsPanel.add (jDebug);

    settingsPanel.setBorder (BorderFactory.createEmptyBorder (7, 7, 7, 7));
    addSetting ("Name:", jName);
    addSetting ("Group:", groupPanel);
    addSetting ("Priority:", jPriority);
    addSetting ("", flagsPanel);
    addSetting ("Comment:", jComment);
    JPanel settingsTab = new JPanel (new BorderLayout ());
    settingsTab.add (settingsPanel, BorderLayout.NORTH);
    jTabbedPane1.add (settingsTab, "Settings");
  }

  void addSetting(String label, JComponent component)
  {
    settingsPanel.add (new JLabel (label), new GridBagConstraints (0, settingsRows, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (3, 0, 3, 8), 0, 0));
    settingsPanel.add (component, new GridBagConstraints (1, settingsRows, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (3, 0, 3, 0), 0, 0));
    settingsRows++;
  }

  /**
   * A tab holding the text area under its label.
   */
  JPanel textTab(String label, JTextArea area)
  {
    area.setFont (new Font ("Monospaced", Font.PLAIN, 12));
    JPanel tab = new JPanel (new BorderLayout ());
    tab.setBorder (BorderFactory.createEmptyBorder (7, 7, 7, 7));
    tab.add (new JLabel (label), BorderLayout.NORTH);
    tab.add (new JScrollPane (area), BorderLayout.CENTER);
    return tab;
  }

  /**
   * An Evaluate tab for the optional select, with the name its rows are bound to.
   */
  void addEvaluateTab(JTextArea evaluate, JTextField bindAs)
  {
    JPanel evaluateTab = textTab ("Evaluate (optional select):", evaluate);
    JPanel bindPanel = new JPanel (new BorderLayout (8, 0));
    bindPanel.add (new JLabel ("Bind as:"), BorderLayout.WEST);
    bindPanel.add (bindAs, BorderLayout.CENTER);
    evaluateTab.add (bindPanel, BorderLayout.SOUTH);
    jTabbedPane1.add (evaluateTab, "Evaluate");
  }

  void finishPanel()
  {
    jTabbedPane1.add (textTab ("Run the actions only when this condition holds:", jWhen), "When");
    JPanel actionTab = new JPanel (new GridLayout (2, 1));
    actionTab.add (textTab ("Declarations:", jDeclarations));
    actionTab.add (textTab ("Actions:", jActions));
    jTabbedPane1.add (actionTab, "Action");
    jTabbedPane1.setPreferredSize (new Dimension (520, 460));

    JPanel southPanel = new JPanel (new BorderLayout ());
    JPanel checkPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
    checkPanel.add (checkSql);
    southPanel.add (checkPanel, BorderLayout.WEST);
    southPanel.add (buttonPanel, BorderLayout.EAST);

    this.setLayout (new BorderLayout ());
    this.add (mainTitleLabel, BorderLayout.NORTH);
    this.add (jTabbedPane1, BorderLayout.CENTER);
    this.add (southPanel, BorderLayout.SOUTH);
  }

  static String text(String s)
  {
    return s == null ? "" : s.trim ();
  }
}
