package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.editors.AllDistributionPackagesPanel;
import com.velvedex.centralconfig.editors.AllFileRepositoriesEditor;
import com.velvedex.centralconfig.swing.ConfigTree;
import com.velvedex.common.repository.EntityID;
import com.velvedex.common.repository.Host;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The navigator: the client's ConfigTree holding the current central repository's hosts, process
 * agents and object servers, a group each, and the entries that open its packages and file
 * repositories. A click selects a node for the menus, its popup offers the actions for its type;
 * a double click on the repository or a group reads the groups again. An entity deleted in the
 * client (editor event 4) leaves the tree at once.
 */
public class ProcessControlPanel extends JPanel implements JmEditorEventListener {
  static final String HOSTS = "Hosts";
  static final String PAS = "allPAs";
  static final String OBJECT_SERVERS = "ObjectServers";
  static final String PACKAGES = "Packages";
  static final String FILE_REPOSITORIES = "FileRepositories";

  JScrollPane scroller = new JScrollPane();

  public ProcessControlPanel() {
    super(new BorderLayout());
    add(scroller, BorderLayout.CENTER);
    ConfigurationContext.registerJmEditorEventListener(this);
  }

  /**
   * The main panel makes the tree after this panel, so it is taken in on first use; null in local
   * mode, which has no tree.
   */
  ConfigTree getTree() {
    ConfigTree tree = ConfigurationContext.getConfigTree();
    if (tree != null && scroller.getViewport().getView() != tree) {
      scroller.setViewportView(tree);
      tree.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2) {
            TreePath path = getTree().getPathForLocation(e.getX(), e.getY());
            if (path != null)
              open((JmDraggableNode) path.getLastPathComponent());
          }
        }
      });
    }
    return tree;
  }

  /**
   * Adds the hosts not shown yet; a host is known by its repository id.
   */
  public void addHosts(Host[] newHosts) {
    ConfigTree tree = getTree();
    if (tree == null)
      return;
    JmDraggableNode group = findChild(tree.getRootNode(), HOSTS);
    if (group == null)
      return;
    for (int i = 0; i < newHosts.length; i++) {
      if (find(group, newHosts[i]) == null)
        getModel().insertNodeInto(tree.generateNode("Host", newHosts[i]), group,
            group.getChildCount());
    }
  }

  /**
   * Reads the groups again from the current central repository; without one the tree is empty.
   */
  public void resync() throws RemoteException {
    ConfigTree tree = getTree();
    if (tree == null)
      return;
    JmDraggableNode root = tree.getRootNode();
    root.removeAllChildren();
    RemoteCentralRepository rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
    if (rcr == null) {
      root.setUserObject("Not logged on");
    } else {
      root.setUserObject(rcr.getIdent());
      addGroup(tree, root, HOSTS, "Hosts", "Host", rcr.getHosts());
      addGroup(tree, root, PAS, "Process Agents", "PA", rcr.getPAs());
      addGroup(tree, root, OBJECT_SERVERS, "ObjectServers", "ObjectServer", rcr.getOSs());
      root.add(tree.generateNode(PACKAGES, "Packages"));
      root.add(tree.generateNode(FILE_REPOSITORIES, "File Repositories"));
    }
    getModel().nodeStructureChanged(root);
    for (int i = 0; i < root.getChildCount(); i++)
      tree.expandPath(new TreePath(((JmDraggableNode) root.getChildAt(i)).getPath()));
  }

  /**
   * Each entity becomes a node of its type ("Host", "PA", "ObjectServer"), so menus and popups
   * offer what applies to it.
   */
  void addGroup(ConfigTree tree, JmDraggableNode root, String type, String label,
      String entityType, EntityID[] entities) {
    JmDraggableNode group = tree.generateNode(type, label);
    for (int i = 0; entities != null && i < entities.length; i++)
      group.add(tree.generateNode(entityType, entities[i]));
    root.add(group);
  }

  void open(JmDraggableNode node) {
    try {
      if (PACKAGES.equals(node.objectType)) {
        AllDistributionPackagesPanel packages = new AllDistributionPackagesPanel();
        ConfigurationContext.showTheUser(packages, packages.getTabLabel(), 2);
      } else if (FILE_REPOSITORIES.equals(node.objectType)) {
        AllFileRepositoriesEditor repositories = new AllFileRepositoriesEditor();
        repositories.uploadData();
        ConfigurationContext.showTheUser(repositories, repositories.getTabLabel(), 2);
      } else if (node.isRoot() || HOSTS.equals(node.objectType) || PAS.equals(node.objectType)
          || OBJECT_SERVERS.equals(node.objectType)) {
        resync();
      }
    } catch (Exception ex) {
      ConfigurationContext.getLogger().logSystem(300, "ProcessControlPanel.open", ex.toString());
    }
  }

  public void editorEventFired(JmEditorEvent event) {
    if (event.id != 4 || !(event.arg instanceof EntityID) || ConfigurationContext.getConfigTree() == null)
      return;
    JmDraggableNode node = find(ConfigurationContext.getConfigTree().getRootNode(), (EntityID) event.arg);
    if (node != null)
      getModel().removeNodeFromParent(node);
  }

  JmDraggableNode find(JmDraggableNode under, EntityID entity) {
    Enumeration nodes = under.depthFirstEnumeration();
    while (nodes.hasMoreElements()) {
      JmDraggableNode node = (JmDraggableNode) nodes.nextElement();
      if (node.getUserObject() instanceof EntityID) {
        EntityID shown = (EntityID) node.getUserObject();
        if (shown.getTypeID() == entity.getTypeID() && shown.getID() == entity.getID())
          return node;
      }
    }
    return null;
  }

  JmDraggableNode findChild(JmDraggableNode parent, String type) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (type.equals(((JmDraggableNode) parent.getChildAt(i)).objectType))
        return (JmDraggableNode) parent.getChildAt(i);
    }
    return null;
  }

  DefaultTreeModel getModel() {
    return ConfigurationContext.getTreeModel();
  }
}
