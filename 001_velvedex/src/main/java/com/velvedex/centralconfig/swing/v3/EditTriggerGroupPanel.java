/*
 * Edits a trigger group's name and enabled flag and saves them through TriggerData. For an
 * existing group, configureObject reads the flag from the server's group map. OK validates the
 * name, then adds the group or updates its flag, fires an editor event and closes the dialog.
 * EditTriggerPanel opens this dialog for new groups and adds the name it receives to its own group
 * list.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.DefaultEditor;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.TriggerData;
import com.velvedex.swing.JmDialogButtons;
import com.velvedex.swing.JmHeaderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog of a trigger group: its name and whether its triggers are enabled. OK creates the
 * group, or sets an existing one's enabled flag, and fires event 1 (new) or 2 (edited) with the
 * group's name; Cancel fires 8.
 */
public class EditTriggerGroupPanel extends DefaultEditor
{
  /**
   * This must be set before configureObject is called on an existing group, and before OK; both
   * use it without a null check.
   */
  TriggerData _triggerData = null;

  JmHeaderPanel mainTitleLabel = null;
  JPanel contentPanel = new JPanel (new GridBagLayout ());
  JTextField jName = new JTextField (24);
  JCheckBox jEnabled = new JCheckBox ("Enabled");
  JmDialogButtons buttonPanel = new JmDialogButtons ();

  public EditTriggerGroupPanel()
  {
    try
    {
      jbInit ();
      setTabLabel ("Trigger Group");
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  /**
   * EditTriggerPanel passes in its own TriggerData, so a group created here is saved to the same
   * source.
   */
  public void setTriggerData(TriggerData triggerData)
  {
    _triggerData = triggerData;
  }

  /**
   * obj is the group's name; "" for a new group, which starts enabled. The name of an existing
   * group cannot be changed.
   */
  public boolean configureObject(Object obj)
  {
    // obj must be a String; any other object throws a ClassCastException here.
    String name = (String) obj;
    jName.setText (name);
    jName.setEditable (!isEditingExistingObject ());
    // Checked first so that a new group starts enabled; for an existing group, the value is
    // overwritten below.
    jEnabled.setSelected (true);
    if (isEditingExistingObject ())
    {
      try
      {
        // Boolean.TRUE.equals makes a name that is missing from the map, or mapped to null, show
        // as disabled instead of throwing.
        jEnabled.setSelected (Boolean.TRUE.equals (_triggerData.getTriggerGroups ().get (name)));
      }
      catch (SQLException ex)
      {
        DBInteractor.showSQLError ("Failed to get the trigger groups from the ObjectServer:",
                                   "EditTriggerGroupPanel.configureObject", ex);
        // The caller gets false, and the checkbox is left checked.
        return false;
      }
    }
    return true;
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    String name = jName.getText ().trim ();
    // The trimmed name must match: grp_1 passes, but 1grp, my-group and an empty name fail. An
    // existing name is read-only, so an existing group whose name fails cannot be saved.
    if (!name.matches ("[A-Za-z][A-Za-z0-9_]*"))
    {
      ShowDialog.showError (ConfigurationContext.getApplicationFrame (), "Validation Error",
                            "The group name must start with a letter and hold only letters, digits and underscores.");
      return;
    }

    try
    {
      // An existing group keeps its name and only has its flag set; a new group is added together
      // with its flag.
      if (isEditingExistingObject ())
        _triggerData.setTriggerGroupEnabled (name, jEnabled.isSelected ());
      else
        _triggerData.addTriggerGroup (name, jEnabled.isSelected ());
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError ("Failed to save the trigger group in the ObjectServer:",
                                 "EditTriggerGroupPanel.okButton_actionPerformed", ex);
      // Returning here keeps the dialog open and fires no event.
      return;
    }
    // This fires only after the server call has succeeded, and before the dialog closes.
    // EditTriggerPanel reacts only to event 1 with a String, which it adds to its group list and
    // selects.
    generateEditorEvent (isEditingExistingObject () ? 2 : 1, name);
    ConfigurationContext.panelDisposeParent (this);
  }

  void cancelButton_actionPerformed(ActionEvent e)
  {
    // With a null argument, EditTriggerPanel's listener ignores this event.
    generateEditorEvent (8, null);
    ConfigurationContext.panelDisposeParent (this);
  }

  private void jbInit() throws Exception
  {
    mainTitleLabel = new JmHeaderPanel ("Trigger Group", "A group of triggers that are enabled or disabled together.",
                                        "resources/sctriggergrp.png");
    mainTitleLabel.setLeftColor (Color.white);
    mainTitleLabel.setRightColor (Color.white);
    mainTitleLabel.setOpaque (true);

    contentPanel.setBorder (BorderFactory.createEmptyBorder (7, 7, 7, 7));
    // Two columns: labels on the left with no weight, and fields on the right with weight 1.0,
    // which take the extra width.
    contentPanel.add (new JLabel ("Name:"), new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (3, 0, 3, 8), 0, 0));
    contentPanel.add (jName, new GridBagConstraints (1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (3, 0, 3, 0), 0, 0));
    // Row 1 has no label, so the checkbox lines up under the name field.
    contentPanel.add (jEnabled, new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets (3, 0, 3, 0), 0, 0));

    buttonPanel.addActionListener (1, new EditTriggerGroupPanel_okButton_actionAdapter (this));
    buttonPanel.addActionListener (4, new EditTriggerGroupPanel_cancelButton_actionAdapter (this));

    this.setLayout (new BorderLayout ());
    this.add (mainTitleLabel, BorderLayout.NORTH);
    this.add (contentPanel, BorderLayout.CENTER);
    this.add (buttonPanel, BorderLayout.SOUTH);
  }
}
