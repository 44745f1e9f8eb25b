/*
 * Builds an access-map editor with a GroupsPanel on the left and a titled tree of agent functions
 * on the right, with Apply and Cancel buttons along the bottom. installAgents asks the relation
 * manager for the "known_agent" / "core_functionality" relations. For each entry it calls
 * installAgent, which hangs a fixed subtree under the tree's root, and it then expands the whole
 * tree. Clicks on the two buttons reach the panel's handler methods through the two small adapter
 * classes at the end of the file.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.RemoteAgentAPITree;
import com.velvedex.swing.JmDraggableNode;
import com.velvedex.swing.JmLabel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ServiceAccessPanel extends DefaultEditor {
  JScrollPane jScrollPane1 = new JScrollPane();
  RemoteAgentAPITree jTree1 = new RemoteAgentAPITree();
  GroupsPanel jPanel1 = new GroupsPanel();
  JmLabel jLabel1 = new JmLabel();
  JButton applyButton = new JButton();
  JButton cancelButton = new JButton();

  public String getTabLabel() {
    return "Service Access";
  }

  public ServiceAccessPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the panel alone in a frame. No agents are installed, so the tree has only its root.
   */
  public static void main(String[] args) {
    ServiceAccessPanel accessPanel = new ServiceAccessPanel();
    JFrame frame = new JFrame("Access");
    frame.getContentPane().add(accessPanel, null);
    frame.setVisible(true);
  }

  /**
   * Adds nine nodes: "Agent <serv>" with children ObjectServer, Probes, PA and General File
   * Management. The last of these has View, Edit, Delete and Create under it. Every node hides its
   * graphic and shows its check box.
   */
  public void installAgent(String serv) {
    JmDraggableNode agentNode = jTree1.getNewNode(jTree1.getRootNode(), "Agent " + serv);
    agentNode.setCheckVisible(true);
    JmDraggableNode objectServerNode = jTree1.getNewNode(agentNode, "ObjectServer");
    JmDraggableNode probesNode = jTree1.getNewNode(agentNode, "Probes");
    JmDraggableNode paNode = jTree1.getNewNode(agentNode, "PA");
    JmDraggableNode fileNode = jTree1.getNewNode(agentNode, "General File Management");

    JmDraggableNode viewNode = jTree1.getNewNode(fileNode, "View");
    JmDraggableNode editNode = jTree1.getNewNode(fileNode, "Edit");
    JmDraggableNode deleteNode = jTree1.getNewNode(fileNode, "Delete");
    JmDraggableNode createNode = jTree1.getNewNode(fileNode, "Create");

    agentNode.setGraphicVisible(false);
    probesNode.setGraphicVisible(false);
    objectServerNode.setGraphicVisible(false);
    paNode.setGraphicVisible(false);
    fileNode.setGraphicVisible(false);
    viewNode.setGraphicVisible(false);
    editNode.setGraphicVisible(false);
    deleteNode.setGraphicVisible(false);
    createNode.setGraphicVisible(false);
    agentNode.setCheckVisible(true);
    probesNode.setCheckVisible(true);
    objectServerNode.setCheckVisible(true);
    paNode.setCheckVisible(true);
    fileNode.setCheckVisible(true);
    viewNode.setCheckVisible(true);
    editNode.setCheckVisible(true);
    deleteNode.setCheckVisible(true);
    createNode.setCheckVisible(true);

  }

  /**
   * Takes entries off the front of the returned list until it is empty, turning each one into a
   * string by concatenation. An empty list adds no agents, but the root is still expanded.
   */
  public void installAgents() {
    LinkedList list = ConfigurationContext.getRelationManager().getRelations(
        "known_agent", "core_functionality");
    String gname;
    while (!list.isEmpty()) {
      gname = list.removeFirst() + "";
      installAgent(gname);
    }

    jTree1.openNodeAndRecurse(jTree1.getRootNode());
  }

  private void jbInit() throws Exception {
    // gridBagLayout1 is declared below, but field initializers run before the constructor body, so
    // it is already set when jbInit uses it.
    this.setLayout(gridBagLayout1);
    jLabel1.setLeftColor(Color.white);
    jLabel1.setRightColor(SystemColor.control);
    jLabel1.setText("Agent Function Map");
    applyButton.setMnemonic('A');
    applyButton.setText("Apply");
    applyButton.addActionListener(new ServiceAccessPanel_applyButton_actionAdapter(this));
    cancelButton.setMnemonic('C');
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ServiceAccessPanel_cancelButton_actionAdapter(this));
    this.setShaded(false);
    // Grid layout: the groups panel is at column 0 and spans rows 0 and 1. The label and the
    // tree's scroll pane each span columns 1 and 2, in rows 0 and 1. Apply is at column 1 and
    // Cancel at column 2, both in row 2. Only the groups panel and the scroll pane have weights,
    // so they take any extra space.
    this.add(jPanel1,
             new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(6, 5, 0, 0), 421, 279));
    this.add(jScrollPane1,
             new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 26, 0, 10), -150, -709));
    this.add(jLabel1,
             new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(14, 26, 0, 10), 90, 0));
    this.add(cancelButton,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(12, 26, 10, 10), 6, 0));
    this.add(applyButton,
             new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(12, 39, 10, 0), 16, 0));
    jScrollPane1.getViewport().add(jTree1, null);
  }

  void cancelButton_actionPerformed(ActionEvent e) {

  }

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  void applyButton_actionPerformed(ActionEvent e) {

  }


}

/**
 * Forwards Apply clicks to the panel's package-private handler.
 */
class ServiceAccessPanel_applyButton_actionAdapter implements ActionListener {
  ServiceAccessPanel adaptee;

  ServiceAccessPanel_applyButton_actionAdapter(ServiceAccessPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.applyButton_actionPerformed(e);
  }
}

/**
 * Forwards Cancel clicks to the panel's package-private handler.
 */
class ServiceAccessPanel_cancelButton_actionAdapter implements ActionListener {
  ServiceAccessPanel adaptee;

  ServiceAccessPanel_cancelButton_actionAdapter(ServiceAccessPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
