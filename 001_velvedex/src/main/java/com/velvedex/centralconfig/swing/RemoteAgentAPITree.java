package com.velvedex.centralconfig.swing;

import com.velvedex.centralconfig.swing.tree.ToggleCheckRenderer;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmTree;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The map of the functions an agent offers (object server, probes, process agent, file
 * management), as a tree whose nodes can show check boxes for granting access to them.
 */
public class RemoteAgentAPITree extends JmTree {
  public RemoteAgentAPITree() {
    JmDraggableNode root = new JmDraggableNode("Agents");
    root.setSelectionMode(JmDraggableNode.RECURSIVE_SELECTION);
    setRootObject(root, "Agents");
    setCellRenderer(new ToggleCheckRenderer());
  }

  /**
   * Adds a node labelled label as the last child of parent.
   */
  public JmDraggableNode getNewNode(JmDraggableNode parent, String label) {
    JmDraggableNode node = generateNode("AgentFunction", label);
    node.labelToDisplay = label;
    ((DefaultTreeModel) getModel()).insertNodeInto(node, parent, parent.getChildCount());
    return node;
  }

  /**
   * Expands the node and every node below it.
   */
  public void openNodeAndRecurse(JmDraggableNode node) {
    Enumeration nodes = node.breadthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode each = (DefaultMutableTreeNode) nodes.nextElement();
      if (!each.isLeaf()) {
        expandPath(new TreePath(each.getPath()));
      }
    }
  }
}
