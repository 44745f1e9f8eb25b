/*
 * An ItemListener, not an ActionListener, that forwards each item state change unchanged to
 * EditTemporalTriggerPanel.jTimeUnit_itemStateChanged, whether it reports a selection or a
 * deselection.
 */
package com.velvedex.centralconfig.swing.v3;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EditTemporalTriggerPanel_jTimeUnit_itemAdapter implements ItemListener
{
  EditTemporalTriggerPanel adaptee;

  EditTemporalTriggerPanel_jTimeUnit_itemAdapter(EditTemporalTriggerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void itemStateChanged(ItemEvent event) {
    adaptee.jTimeUnit_itemStateChanged(event);
  }
}
