package com.velvedex.centralconfig.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the nav bar closer's property changes to the main panel's jSlider1_propertyChange
 * handler.
 */
class MainUIPanel_jSlider1_propertyChangeAdapter implements PropertyChangeListener {
  MainUIPanel adaptee;

  MainUIPanel_jSlider1_propertyChangeAdapter(MainUIPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void propertyChange(PropertyChangeEvent e) {
    adaptee.jSlider1_propertyChange(e);
  }
}
