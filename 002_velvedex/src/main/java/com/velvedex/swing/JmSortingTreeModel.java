package com.velvedex.swing;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree model that can insert a node among its siblings in order of their labels (toString).
 */
public class JmSortingTreeModel extends DefaultTreeModel {
  public JmSortingTreeModel(TreeNode root) {
    super(root);
  }

  /**
   * Inserts child under parent before the first sibling whose label sorts after it, and tells the
   * listeners. Equal labels keep their insertion order.
   */
  public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent) {
    String label = String.valueOf(child);
    int index = 0;

    while (index < parent.getChildCount()
           && String.valueOf(parent.getChildAt(index)).compareTo(label) <= 0) {
      index++;
    }
    insertNodeInto(child, parent, index);
  }
}
