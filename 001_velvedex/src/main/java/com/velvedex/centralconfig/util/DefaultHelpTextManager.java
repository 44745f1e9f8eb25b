package com.velvedex.centralconfig.util;

import com.velvedex.swing.JmActionLabel;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;

/**
 DefaultHelpTextManager

 null implementation of the <b>HelpTextManager</b> interface.
 A <b>ButtonGroup</b> is used to contain only the currently active labels.
 Other methods in this class are do nothing implementations.
 */

public class DefaultHelpTextManager
    extends JLabel
    implements HelpTextManager {

  /**
   * Only one label in a ButtonGroup can be selected at a time, so selecting a managed label clears
   * the one selected before it.
   */
  ButtonGroup bg = null;

  public DefaultHelpTextManager() {
    bg = new ButtonGroup();
  }

  /**
   This method is from the HelpTextManager interface.
   It is not used here.
   */

  public void refreshAvalableComponents() {}

  /**
   Managed text labels are added to the internal ButtonGroup.
   */

  public void manageText(JmActionLabel label) {
    // The label then takes part in that single selection until removeManagedText takes it out of
    // the group.
    bg.add(label);
  }

  /**
   Removes the label from the internal ButtonGroup.
   */
  public void removeManagedText(JmActionLabel label) {
    bg.remove(label);
  }

}
