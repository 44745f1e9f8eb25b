/*
 * A menu action that, when triggered, only posts an information message with its own name through
 * ConfigurationContext.
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class DeleteConfigurationFile extends JmAction
{
  public DeleteConfigurationFile()
  {
    this("DeleteConfigurationFile");
  }

  public DeleteConfigurationFile(String name) {
    super(name);

    setEnabled(true);

  }

  /**
   * No file is removed. The action only reports its name.
   */
  public void actionPerformed(ActionEvent e)
  {
    ConfigurationContext.displayInformationMessage(400, "DeleteConfigurationFile");
  }

}
