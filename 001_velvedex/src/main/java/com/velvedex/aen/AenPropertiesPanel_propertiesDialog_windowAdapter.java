package com.velvedex.aen;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the closing of the properties dialog to the panel, which counts it as a cancel.
 */
class AenPropertiesPanel_propertiesDialog_windowAdapter extends WindowAdapter
{
  private AenPropertiesPanel adaptee;

  AenPropertiesPanel_propertiesDialog_windowAdapter (AenPropertiesPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void windowClosing (WindowEvent e)
  {
    adaptee.propertiesDialog_windowClosing (e);
  }
}
