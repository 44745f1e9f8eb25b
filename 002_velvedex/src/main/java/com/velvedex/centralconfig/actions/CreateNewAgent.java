/*
 * Opens an editor for a new, empty BasicRMA. First it posts an information message naming the
 * action, then it hands an editable BasicRMA to a BasicRMAEditor and shows the editor in a window
 * titled "New RMA".
 */
package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.BasicRMAEditor;
import com.velvedex.common.repository.BasicRMA;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;

public class CreateNewAgent extends JmAction
{
  public CreateNewAgent()
  {
  }

  public CreateNewAgent(String name) {
    super(name);

    setEnabled(true);

  }

  public void actionPerformed(ActionEvent e)
  {
    ConfigurationContext.displayInformationMessage(400, "CreateNewAgent");

    BasicRMAEditor errl = new BasicRMAEditor();
    BasicRMA rmas = new BasicRMA();
    // The new object is marked editable before configureObject, so the editor receives it in an
    // editable state.
    rmas.setEditable(true);
    errl.configureObject(rmas);
    ConfigurationContext.showTheUser(errl, "New RMA",
                                     2, false);

  }

}
