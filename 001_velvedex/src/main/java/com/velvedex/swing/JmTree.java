package com.velvedex.swing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of JmDraggableNodes with drag support (from CTree). It builds typed nodes, keeps a table
 * of nodes by UUID for quick lookup, and holds the list of selected objects its subclasses fill.
 */
public class JmTree extends CTree {
  private Vector selectedObjects = new Vector();
  private Hashtable nodesById = new Hashtable();
  private boolean loggingAdditions = false;

  public JmTree() {
    super();
    setModel(new DefaultTreeModel(new JmDraggableNode()));
  }

  /**
   * While on, every node made by generateNode is registered for quickLookup.
   */
  public void setLoggingAdditions(boolean loggingAdditions) {
    this.loggingAdditions = loggingAdditions;
  }

  /**
   * A new node of the given type holding userObject; it is not yet in the tree.
   */
  public JmDraggableNode generateNode(String objectType, Object userObject) {
    JmDraggableNode node = new JmDraggableNode(userObject);
    node.objectType = objectType;
    if (loggingAdditions) {
      registerNode(node);
    }
    return node;
  }

  public UUID registerNode(JmDraggableNode node) {
    nodesById.put(node.getUUID(), node);
    return node.getUUID();
  }

  /**
   * The registered node with this UUID, or null.
   */
  public JmDraggableNode quickLookup(UUID id) {
    return (JmDraggableNode) nodesById.get(id);
  }

  /**
   * Makes root the model's root, shown as label.
   */
  public void setRootObject(JmDraggableNode root, String label) {
    root.labelToDisplay = label;
    ((DefaultTreeModel) getModel()).setRoot(root);
  }

  public JmDraggableNode getRootNode() {
    return (JmDraggableNode) getModel().getRoot();
  }

  public Vector getSelectedObjects() {
    return selectedObjects;
  }

  /**
   * The node at the lead of the selection, or null.
   */
  public JmDraggableNode getSelectedNode() {
    return (JmDraggableNode) getLastSelectedPathComponent();
  }

  /**
   * Selects the node and scrolls it into view.
   */
  public void selectNode(JmDraggableNode node) {
    TreePath path = new TreePath(node.getPath());
    setSelectionPath(path);
    scrollPathToVisible(path);
  }

  /**
   * Collapses the node and every node below it, deepest first.
   */
  public void closeNodeAndChildren(JmDraggableNode node) {
    Enumeration nodes = node.depthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      DefaultMutableTreeNode each = (DefaultMutableTreeNode) nodes.nextElement();
      if (!each.isLeaf()) {
        collapsePath(new TreePath(each.getPath()));
      }
    }
  }
}
