package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.common.TemporalTriggerItem;
import com.velvedex.swing.JmNumberSpinner;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The dialog of a temporal trigger: besides the shared settings, how often it runs (every so many
 * hours, minutes or seconds), and an Evaluate tab for the optional select whose rows are bound to
 * a name. Choosing the unit writes it into the trigger at once.
 */
public class EditTemporalTriggerPanel extends EditTriggerPanel
{
  static final String[] UNITS = {"hours", "minutes", "seconds"};

  JmNumberSpinner jEvery = new JmNumberSpinner (60, 1, Integer.MAX_VALUE, 1);
  JComboBox jTimeUnit = new JComboBox (UNITS);
  JTextArea jEvaluate = new JTextArea (8, 40);
  JTextField jBindAs = new JTextField (24);
  JButton jButton1 = new JButton ();

  public EditTemporalTriggerPanel()
  {
    try
    {
      jbInit ();
      setTabLabel ("Temporal Trigger");
    }
    catch (Exception e)
    {
      e.printStackTrace ();
    }
  }

  TemporalTriggerItem getTemporalTrigger()
  {
    return (TemporalTriggerItem) _triggerItem;
  }

  boolean showKindSettings()
  {
    jEvery.setValue (new Integer (getTemporalTrigger ().getEvery ()));
    jTimeUnit.setSelectedIndex (Math.max (0, Math.min (getTemporalTrigger ().getEveryUnit (), 2)));
    jEvaluate.setText (text (getTemporalTrigger ().getEvaluate ()));
    jBindAs.setText (getTemporalTrigger ().getBindAs ());
    return true;
  }

  void takeKindSettings()
  {
    getTemporalTrigger ().setEvery (jEvery.getValueAsInt ());
    getTemporalTrigger ().setEvaluate (jEvaluate.getText ().trim ());
    getTemporalTrigger ().setBindAs (jBindAs.getText ().trim ());
  }

  /**
   * The chosen unit goes into the trigger; the event for the unit given up is ignored.
   */
  void jTimeUnit_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange () == ItemEvent.SELECTED && _triggerItem != null)
      getTemporalTrigger ().setEveryUnit (jTimeUnit.getSelectedIndex ());
  }

  void newTriggerGroupButton_actionPerformed(ActionEvent e)
  {
    newTriggerGroup_actionPerformed (e);
  }

  private void jbInit() throws Exception
  {
    initPanel ("Temporal Trigger", "A trigger run at a fixed interval.", jButton1);

    JPanel everyPanel = new JPanel (new FlowLayout (FlowLayout.LEFT, 4, 0));
    everyPanel.add (jEvery);
    everyPanel.add (jTimeUnit);
    addSetting ("Every:", everyPanel);

    addEvaluateTab (jEvaluate, jBindAs);
    finishPanel ();

    jTimeUnit.addItemListener (new EditTemporalTriggerPanel_jTimeUnit_itemAdapter (this));
    jButton1.addActionListener (new EditTemporalTriggerPanel_jButton1_actionAdapter (this));
    checkSql.addActionListener (new EditTemporalTriggerPanel_checkSql_actionAdapter (this));
    buttonPanel.addActionListener (1, new EditTemporalTriggerPanel_okButton_actionAdapter (this));
    buttonPanel.addActionListener (4, new EditTemporalTriggerPanel_cancelButton_actionAdapter (this));
  }
}
