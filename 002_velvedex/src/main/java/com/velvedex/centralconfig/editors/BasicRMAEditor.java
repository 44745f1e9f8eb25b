/*
 * Fills a form from a BasicRMA and lists the current central repository's hosts, then registers a
 * new agent when Create is clicked. configureObject must run first, because it loads the host list
 * and decides whether the fields can be edited and whether Create is visible. create() reads the
 * form, asks the repository whether that agent already exists, and only if not calls registerRMA,
 * writes an audit entry and closes the enclosing window. Every failure shows a dialog and leaves
 * the form open.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.BasicRMA;
import com.velvedex.common.repository.Host;
import com.velvedex.common.repository.RemoteCentralRepository;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor of a remote management agent: the repository host it runs on, its port, agent id and
 * release. An editable agent (Agents > New Agent) is created in the central repository by Create,
 * under the same registration an agent makes for itself when it starts; an agent the repository
 * already holds is shown read-only.
 */
public class BasicRMAEditor extends DefaultEditor {
  JComboBox hostBox = new JComboBox();
  /**
   * These defaults stay in place when the agent's port or id is negative, because configureObject
   * only overwrites them for values of 0 or more.
   */
  JTextField portField = new JTextField("2001", 8);
  JTextField idField = new JTextField("0", 8);
  /** The agents' release, as RemoteManagementAgentImpl registers it. */
  JTextField versionField = new JTextField("001", 8);
  JLabel identLabel = new JLabel();
  JButton createButton = new JButton("Create");

  public BasicRMAEditor() {
    setLayout(new BorderLayout());
    setTabLabel("Agent");
    JPanel fields = new JPanel(new GridBagLayout());
    fields.setOpaque(false);
    addRow(fields, 0, "Host:", hostBox);
    addRow(fields, 1, "Port:", portField);
    addRow(fields, 2, "Agent ID:", idField);
    addRow(fields, 3, "Release:", versionField);
    addRow(fields, 4, "Registered as:", identLabel);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.setOpaque(false);
    buttons.add(createButton);
    add(fields, BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);

    createButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        create();
      }
    });
  }

  /**
   * Column 0 holds the label at its natural size; column 1 has weight 1.0 and horizontal fill, so
   * only the fields stretch when the panel widens.
   */
  private void addRow(JPanel panel, int row, String label, JComponent field) {
    panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 4), 0, 0));
    panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 4), 0, 0));
  }

  /**
   * Shows the agent; the host list is the current repository's hosts.
   */
  public boolean configureObject(Object obj) {
    super.configureObject(obj);
    BasicRMA rma = (BasicRMA) obj;
    try {
      RemoteCentralRepository rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
      // With no repository logged on, the host box stays empty, and create() then refuses with an
      // error dialog.
      Host[] hosts = rcr == null ? new Host[0] : rcr.getHosts();
      for (int i = 0; i < hosts.length; i++)
        hostBox.addItem(hosts[i].getName());
    } catch (Exception ex) {
      // A failed host read is only logged, so the agent is still shown with whatever hosts were
      // added before the failure.
      ConfigurationContext.getLogger().logSystem(300, "BasicRMAEditor", "configureObject: " + ex.toString());
    }
    if (rma.getHost() != null)
      hostBox.setSelectedItem(rma.getHost().getName());
    if (rma.getPort() >= 0)
      portField.setText(Integer.toString(rma.getPort()));
    if (rma.getAgentId() >= 0)
      idField.setText(Integer.toString(rma.getAgentId()));
    identLabel.setText(rma.getCertificateFilePath() == null ? "" : rma.getCertificateFilePath());

    // One flag drives all four inputs and the Create button, so a stored agent can be viewed but
    // not changed.
    boolean editable = rma.isEditable();
    hostBox.setEnabled(editable);
    portField.setEditable(editable);
    idField.setEditable(editable);
    versionField.setEditable(editable);
    createButton.setVisible(editable);
    return true;
  }

  void create() {
    RemoteCentralRepository rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
    if (rcr == null || hostBox.getSelectedItem() == null) {
      ShowDialog.showError(null, "New Agent", "Log on to a central repository that holds the agent's host first.");
      return;
    }
    try {
      String host = hostBox.getSelectedItem().toString();
      int port = Integer.parseInt(portField.getText().trim());
      // Parsing and re-printing normalises the id, so "007" becomes "7" for both the lookup and
      // the registration; non-numeric text throws NumberFormatException, which is caught below.
      String id = Integer.toString(Integer.parseInt(idField.getText().trim()));
      // The lookup uses the same five arguments as registerRMA, so a duplicate is reported instead
      // of registered twice.
      if (rcr.getRMA(host, port, "RMA", versionField.getText().trim(), id) != null) {
        ShowDialog.showError(null, "New Agent", "The repository already holds agent " + id + " on " + host + ".");
        return;
      }
      rcr.registerRMA(host, port, "RMA", versionField.getText().trim(), id);
      ConfigurationContext.getLogger().logAudit(400, ConfigurationContext.getCurrentUserName(),
          "Created agent " + id + " on " + host + ":" + port);
      ShowDialog.showMessage(null, "New Agent", "Agent " + id + " on " + host + ":" + port + " created.");
      // The window is closed only after a successful registration.
      ConfigurationContext.panelDisposeParent(this);
    } catch (NumberFormatException ex) {
      ShowDialog.showError(null, "New Agent", "The port and agent ID must be whole numbers.");
    } catch (Exception ex) {
      ShowDialog.showError(null, "New Agent", "The repository did not create the agent: " + ex.getMessage());
    }
  }
}
