package com.velvedex.centralconfig.swing;

import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmSortingTreeModel;
import com.velvedex.swing.JmTree;

import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * The tree of an object server's databases with their tables and views, as the databases editor
 * fills it. Its model keeps each node's children sorted by label, and each row shows the tool tip
 * its node carries.
 */
public class DatabasesTree extends JmTree
{
  public DatabasesTree()
  {
    setModel( new JmSortingTreeModel( new JmDraggableNode() ) );
    ToolTipManager.sharedInstance().registerComponent( this );
  }

  /**
   * Expands the node so that its children show.
   */
  public void openNode( JmDraggableNode node )
  {
    expandPath( new TreePath( node.getPath() ) );
  }

  public String getToolTipText( MouseEvent e )
  {
    TreePath path = getPathForLocation( e.getX(), e.getY() );

    if ( path == null )
      return null;

    return ( ( JmDraggableNode ) path.getLastPathComponent() ).getToolTipText();
  }
}
