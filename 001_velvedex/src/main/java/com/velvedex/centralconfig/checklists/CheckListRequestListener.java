package com.velvedex.centralconfig.checklists;

import com.velvedex.centralconfig.plugin.PluginListener;
import com.velvedex.centralconfig.util.CheckList;
import com.velvedex.swing.JmDraggableNode;

/**
 * Answers CheckListRequest with the check list for a class name, a tree node or any other object.
 */
public interface CheckListRequestListener
    extends PluginListener {
  public CheckList getCheckListForClass(String className);

  public CheckList getCheckListForNode(JmDraggableNode node);

  public CheckList getCheckListFor(Object object);
}
