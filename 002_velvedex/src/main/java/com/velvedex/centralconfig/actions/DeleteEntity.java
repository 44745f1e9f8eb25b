package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.DependencyListPanel;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.Entity;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.events.JmEditorEvent;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Deletes selected entities after a yes/no confirmation. An entity that other entities still
 * relate to is not deleted; its dependency list is shown instead. While an editor frame is in
 * front, the editor showing there deletes its own selection (editor event 130).
 */
public class DeleteEntity extends JmAction
{
  public DeleteEntity()
  {
  }

  public DeleteEntity(String name) {
    super(name);

    setEnabled(true);

  }

  public void actionPerformed(ActionEvent e)
  {
    if (ConfigurationContext.isEditorInFront())
    {
      ConfigurationContext.getJmEditorEventMediator().generateEditorEvent(130, null);
      return;
    }
    Entity selectedEntity = null;
    int i;
    Vector cs = ConfigurationContext.getCurrentSelection();
    if(cs == null)
      return;

    for(i = 0; i < cs.size(); i++)
    {
        Object o = cs.elementAt(i);
        selectedEntity = null;
        if(o instanceof JmDraggableNode)
        {
            JmDraggableNode n = (JmDraggableNode)o;
            selectedEntity = (Entity)n.getUserObject();
        }
        // Skips elements that do not hold an Entity.
        if(!(selectedEntity instanceof Entity))
            continue;
    

    Entity[] referencedEntities = null;
    try{
          // A RemoteException here ends the whole action, so later selected elements are not
          // processed.
          referencedEntities = ConfigurationContext.getRemoteCentralRepository("").getAllRelatedRMI(selectedEntity);
    }catch(RemoteException re)
    {
            re.printStackTrace();
            ShowDialog.showWarning(null, "Information", "Did not remove reference\n\n" + re.getMessage());
            return;
    }

    // entities that still depend on this one block the removal
    if(referencedEntities.length > 0)
    {
        DependencyListPanel dlp = new DependencyListPanel();
        dlp.showRelated(selectedEntity, referencedEntities);
        // Showing the dependency list also ends the action for the remaining selection.
        ConfigurationContext.showTheUser(dlp, "Dependency List", 2, true);
        return;
    }
    else
    {
          if(ShowDialog.askYesNo(null, "Confirmation Required", "Are you sure you want to remove the selected " + selectedEntity.getType() + "?"))
          {

              try{
                  // The editor event with code 4 is fired only when the repository reports that
                  // the delete succeeded.
                  if(ConfigurationContext.getRemoteCentralRepository("").deleteEntityRMI(selectedEntity))
                      ConfigurationContext.getJmEditorEventMediator().
                          fireEditorEvent(new JmEditorEvent(this, 4, selectedEntity));
              }catch(RemoteException re)
              {
                // A failed delete only shows a warning. The loop then goes on to the next element.
                ShowDialog.showWarning(null, "Information", "Did not remove reference\n\n" + re.getMessage());
              }

              ConfigurationContext.displayInformationMessage(400, "DeletePackage");
          }

    }
    }
  }
}
