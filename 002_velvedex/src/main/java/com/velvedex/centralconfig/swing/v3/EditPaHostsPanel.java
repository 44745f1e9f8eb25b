package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.pa.paConnect;
import com.velvedex.common.repository.PA;
import com.velvedex.common.repository.util.Strings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The hosts a process agent knows (its related agents), each shown as "name : ID" and read from the
 * agent through paConnect. While editable, hosts can be added and removed; each change is sent to
 * the agent at once and marks the PA's configuration as needing a save.
 */
public class EditPaHostsPanel extends JPanel {
  DefaultListModel hostsModel = new DefaultListModel();
  JList hostsList = new JList(hostsModel);
  JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 0, 4));
  JButton addButton = new JButton("Add...");
  JButton removeButton = new JButton("Remove");

  PA pa;
  /** The agent's hosts: alternating name and ID. */
  Vector hosts = new Vector();

  public EditPaHostsPanel() {
    super(new BorderLayout(4, 4));
    addButton.setToolTipText("Add a host to the " + Strings.ProcessAgent);
    addButton.addActionListener(new EditPaHostsPanel_addButton_actionAdapter(this));
    removeButton.setToolTipText("Remove the selected hosts from the " + Strings.ProcessAgent);
    removeButton.addActionListener(new EditPaHostsPanel_removeButton_actionAdapter(this));
    buttonPanel.setOpaque(false);
    buttonPanel.add(addButton);
    buttonPanel.add(removeButton);
    JPanel buttonHolder = new JPanel(new BorderLayout());
    buttonHolder.setOpaque(false);
    buttonHolder.add(buttonPanel, BorderLayout.NORTH);
    add(new JScrollPane(hostsList), BorderLayout.CENTER);
    add(buttonHolder, BorderLayout.EAST);
    setEditable(false);
  }

  /**
   * Reads the hosts of the PA; false when the agent refuses its user and password or cannot be
   * reached.
   */
  public boolean configureObject(PA pa) {
    this.pa = pa;
    try {
      paConnect connection = open();
      if (connection == null)
        return false;
      showHosts(connection.getHostList(pa.getHost().getName(), pa.getPort() + "",
                                       pa.getLoginUserName(), pa.getLoginPassword(), 0));
      return true;
    }
    catch (Exception ex) {
      return false;
    }
  }

  public void setEditable(boolean editable) {
    addButton.setEnabled(editable);
    removeButton.setEnabled(editable);
  }

  void addButton_actionPerformed(ActionEvent e) {
    String name = ShowDialog.getInput(null, "Add Host", "Name of the host:");
    if (name == null || name.trim().length() == 0)
      return;
    String id = ShowDialog.getInput(null, "Add Host", "ID of the " + Strings.ProcessAgent + " on " + name.trim() + ":");
    if (id == null || id.trim().length() == 0)
      return;
    Vector changed = new Vector(hosts);
    changed.add(name.trim());
    changed.add(id.trim());
    send(changed);
  }

  void removeButton_actionPerformed(ActionEvent e) {
    int[] selected = hostsList.getSelectedIndices();
    if (selected.length == 0)
      return;
    Vector changed = new Vector(hosts);
    // from the end, so the pairs still to remove keep their places
    for (int i = selected.length - 1; i >= 0; i--) {
      changed.remove(2 * selected[i] + 1);
      changed.remove(2 * selected[i]);
    }
    send(changed);
  }

  private void send(Vector changed) {
    try {
      paConnect connection = open();
      if (connection == null) {
        ShowDialog.showError(null, "Process Agent Error", "The " + Strings.ProcessAgent + " refused the user name and password");
        return;
      }
      connection.setHostList(pa.getHost().getName(), pa.getPort() + "",
                             pa.getLoginUserName(), pa.getLoginPassword(), changed);
      showHosts(changed);
      pa.setSaveNeeded(true);
    }
    catch (Exception ex) {
      ShowDialog.showError(null, "Process Agent Error", "Failed to update the hosts of the " + Strings.ProcessAgent + ": " + ex.getMessage());
    }
  }

  /**
   * A connection to the PA, or null when it refuses the user and password.
   */
  private paConnect open() throws Exception {
    paConnect connection = new paConnect();
    if (!connection.openConnection(pa.getHost().getName(), pa.getPort() + "",
                                   pa.getLoginUserName(), pa.getLoginPassword(), pa.isSsl()))
      return null;
    return connection;
  }

  private void showHosts(Vector hostList) {
    hosts = hostList;
    hostsModel.clear();
    for (int i = 0; i + 1 < hosts.size(); i += 2)
      hostsModel.addElement(hosts.get(i) + " : " + hosts.get(i + 1));
  }
}


/**
 * Forwards clicks to the panel's package-private handler; the adapter below does the same for the
 * remove button.
 */
class EditPaHostsPanel_addButton_actionAdapter implements java.awt.event.ActionListener {
  EditPaHostsPanel adaptee;

  EditPaHostsPanel_addButton_actionAdapter(EditPaHostsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}


class EditPaHostsPanel_removeButton_actionAdapter implements java.awt.event.ActionListener {
  EditPaHostsPanel adaptee;

  EditPaHostsPanel_removeButton_actionAdapter(EditPaHostsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.removeButton_actionPerformed(e);
  }
}
