package com.velvedex.centralconfig.actions;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.swing.JmAction;
import com.velvedex.swing.JmTable;
import com.velvedex.swing.JmTree;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Edit > Copy: while an editor frame is in front, the editor showing there copies the item
 * selected where the focus is (editor event 128): the object of the selected node of a tree, or
 * of the selected row of a table.
 */
public class CopyAction extends JmAction
{
  public CopyAction()
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    if (!ConfigurationContext.isEditorInFront())
      return;
    Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    Object item = null;
    JmTable table = (JmTable) SwingUtilities.getAncestorOfClass(JmTable.class, focus);
    if (focus instanceof JmTree && ((JmTree) focus).getSelectedNode() != null)
      item = ((JmTree) focus).getSelectedNode().getUserObject();
    else if (table != null && table.getTable().getSelectedRow() >= 0)
      item = table.getObjectAtRow(table.getTable().getSelectedRow());
    ConfigurationContext.getJmEditorEventMediator().generateEditorEvent(128, item);
  }
}
