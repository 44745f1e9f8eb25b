package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.plugin.CheckListRequest;
import com.velvedex.centralconfig.util.CheckList;
import com.velvedex.swing.JmAction;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * Shows the check list of the selected item: what is still to do before it is fully configured.
 * The check list services (ItemConfigurationChecker) answer the request.
 */
public class ShowCheckList extends JmAction
{
  public void actionPerformed(ActionEvent e)
  {
    // The menu item requires a selection.
    Vector selection = ConfigurationContext.getCurrentSelection();
    CheckList checkList = (CheckList) ConfigurationContext.getPluginLoader().broadcast(new CheckListRequest(selection));
    // No answer when no check list service is installed.
    if (checkList == null)
      return;

    checkList.setItem(selection.firstElement());
    ConfigurationContext.showTheUser(checkList.getCheckList(), checkList.getToDoText());
  }
}
