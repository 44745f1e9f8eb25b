/*
 * Action that, when triggered, only shows an information message naming this class.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class DisplayAgentTasks
    extends JmAction {
  public DisplayAgentTasks() {
  }

  /**
   * The titled form also enables the action at once; the bare constructor leaves the superclass
   * default.
   */
  public DisplayAgentTasks( String title) {
    super(title);
    setEnabled(true);
  }

  public void actionPerformed(ActionEvent ae) {
    ConfigurationContext.displayInformationMessage(400, "DisplayAgentTasks");
  }
}
