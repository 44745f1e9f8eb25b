/*
 * A menu action that, when triggered, only posts an information message with its own name. It has
 * no other effect.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class AssignPackageToAGroup extends JmAction
{
  /**
   * Unlike the named constructor, this one sets neither a name nor the enabled flag here.
   */
  public AssignPackageToAGroup()
  {
  }

  public AssignPackageToAGroup(String name) {
    super(name);

    setEnabled(true);

  }

  public void actionPerformed(ActionEvent e)
  {
    ConfigurationContext.displayInformationMessage(400, "AssignPackageToAGroup");
  }

}
