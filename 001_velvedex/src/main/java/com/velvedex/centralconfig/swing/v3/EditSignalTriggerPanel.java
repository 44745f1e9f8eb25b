/*
 * Edits the signal part of a trigger on top of EditTriggerPanel. The base configureObject copies
 * the trigger and then calls showKindSettings, which fills the signal list from the server.
 * Picking a signal writes its name into the copy at once and lists its parameters. OK and Check
 * SQL reach takeKindSettings through the base takeSettings.
 */
package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.common.SignalTriggerItem;
import com.velvedex.centralconfig.editors.SignalItemCellRenderer;
import com.velvedex.common.repository.DBInteractor;
import com.velvedex.objectserver.SignalTriggerData;

import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The dialog of a signal trigger: besides the shared settings, the signal it waits for, with that
 * signal's parameters listed, and an Evaluate tab for the optional select whose rows are bound to
 * a name. Choosing the signal writes it into the trigger and lists its parameters.
 */
public class EditSignalTriggerPanel extends EditTriggerPanel
{
  /**
   * Refilled from the server on each showKindSettings; its selection is the only way the signal
   * name reaches the trigger.
   */
  JComboBox jSignal = new JComboBox ();
  /**
   * Display only: nothing in this list is read back into the trigger.
   */
  JList jParameters = new JList ();
  JTextArea jEvaluate = new JTextArea (8, 40);
  JTextField jBindAs = new JTextField (24);
  JButton jButton2 = new JButton ();

  public EditSignalTriggerPanel()
  {
    try
    {
      jbInit ();
      setTabLabel ("Signal Trigger");
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  /**
   * The base class checks only for a BaseTriggerItem, so any other kind given to configureObject
   * fails here with a ClassCastException.
   */
  SignalTriggerItem getSignalTrigger()
  {
    return (SignalTriggerItem) _triggerItem;
  }

  boolean showKindSettings()
  {
    // Read before the list is refilled, because adding the first item to an empty combo box
    // selects it and fires jSignal_actionPerformed, which overwrites the stored name with that
    // first signal.
    String signal = getSignalTrigger ().getSignalName ();
    jEvaluate.setText (text (getSignalTrigger ().getSelectCommand ()));
    jBindAs.setText (getSignalTrigger ().getBindAs ());
    try
    {
      jSignal.removeAllItems ();
      Vector signals = ((SignalTriggerData) _triggerData).getSignals ();
      for (int i = 0; i < signals.size (); i++)
        jSignal.addItem (signals.elementAt (i));
    }
    catch (SQLException ex)
    {
      DBInteractor.showSQLError ("Failed to get the signals from the ObjectServer:",
                                 "EditSignalTriggerPanel.showKindSettings", ex);
      // The base configureObject returns this false to its caller.
      return false;
    }
    // A new trigger has an empty name and keeps the first signal, which the listener has already
    // written. A stored name that is not in the list also leaves the first signal selected.
    if (signal.length () > 0)
      jSignal.setSelectedItem (signal);
    return true;
  }

  void takeKindSettings()
  {
    // The signal name is not taken here because the listener has already written it.
    getSignalTrigger ().setSelectCommand (jEvaluate.getText ().trim ());
    getSignalTrigger ().setBindAs (jBindAs.getText ().trim ());
  }

  /**
   * The chosen signal goes into the trigger, and its parameters into the list.
   */
  void jSignal_actionPerformed(ActionEvent e)
  {
    Object signal = jSignal.getSelectedItem ();
    // The selection is null while the list is cleared or empty, and there is no trigger before
    // configureObject.
    if (signal == null || _triggerItem == null)
      return;

    getSignalTrigger ().setSignalName (signal.toString ());
    try
    {
      jParameters.setListData (((SignalTriggerData) _triggerData).getSignalParameters (signal.toString ()));
    }
    catch (SQLException ex)
    {
      // On failure the trigger keeps the new signal name, but the list still shows the previous
      // signal's parameters.
      DBInteractor.showSQLError ("Failed to get the parameters of signal " + signal + " from the ObjectServer:",
                                 "EditSignalTriggerPanel.jSignal_actionPerformed", ex);
    }
  }

  private void jbInit() throws Exception
  {
    initPanel ("Signal Trigger", "A trigger run when a signal is raised.", jButton2);

    jParameters.setCellRenderer (new SignalItemCellRenderer ());
    jParameters.setVisibleRowCount (4);
    addSetting ("Signal:", jSignal);
    addSetting ("Parameters:", new JScrollPane (jParameters));

    addEvaluateTab (jEvaluate, jBindAs);
    finishPanel ();

    jSignal.addActionListener (new EditSignalTriggerPanel_jSignal_actionAdapter (this));
    jButton2.addActionListener (new EditSignalTriggerPanel_jButton2_actionAdapter (this));
    checkSql.addActionListener (new EditSignalTriggerPanel_checkSql_actionAdapter (this));
    buttonPanel.addActionListener (1, new EditSignalTriggerPanel_okButton_actionAdapter (this));
    buttonPanel.addActionListener (4, new EditSignalTriggerPanel_cancelButton_actionAdapter (this));
  }
}

class EditSignalTriggerPanel_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
  EditSignalTriggerPanel adaptee;

  EditSignalTriggerPanel_cancelButton_actionAdapter(EditSignalTriggerPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.cancelButton_actionPerformed (e);
  }
}

/**
 * Check SQL runs the base takeSettings, so the controls are validated and copied into the trigger
 * copy before the statement is shown.
 */
class EditSignalTriggerPanel_checkSql_actionAdapter implements java.awt.event.ActionListener
{
  EditSignalTriggerPanel adaptee;

  EditSignalTriggerPanel_checkSql_actionAdapter(EditSignalTriggerPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.checkSql_actionPerformed (e);
  }
}
