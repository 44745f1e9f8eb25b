package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.EntityID;
import com.velvedex.common.repository.RMA;
import com.velvedex.common.repository.RemoteCentralRepository;
import com.velvedex.swing.events.JmEditorEvent;
import com.velvedex.swing.events.JmEditorEventListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Agents > Locate Agents: finds the central repository's management agents whose description
 * (host, port, ident) contains the text typed, ignoring case; an empty text finds them all.
 * Picking one (OK, Enter or a double click) makes it the client's selection, so the menus offer
 * what applies to it. The object server and probe searches are this search over other things.
 */
public class AgentSearchEditor extends SelectionEditor implements JmEditorEventListener {
  JTextField patternField = new JTextField(20);
  JButton searchButton = new JButton("Search");
  JLabel statusLabel = new JLabel(" ");
  Object[] found = new Object[0];

  public AgentSearchEditor() {
    setTabLabel("Locate Agents");
    JPanel searchPanel = new JPanel(new BorderLayout(4, 4));
    searchPanel.setOpaque(false);
    searchPanel.add(new JLabel("Find: "), BorderLayout.WEST);
    searchPanel.add(patternField, BorderLayout.CENTER);
    searchPanel.add(searchButton, BorderLayout.EAST);
    searchPanel.add(statusLabel, BorderLayout.SOUTH);
    add(searchPanel, BorderLayout.NORTH);

    ActionListener searcher = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        search();
      }
    };
    searchButton.addActionListener(searcher);
    patternField.addActionListener(searcher);
    addJmEditorEventListener(this);
  }

  public void search() {
    String pattern = patternField.getText().trim().toLowerCase();
    Vector matches = new Vector();
    Vector labels = new Vector();
    try {
      RemoteCentralRepository rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
      if (rcr == null) {
        statusLabel.setText("Not logged on to a central repository");
        return;
      }
      Object[] all = findAll(rcr);
      for (int i = 0; all != null && i < all.length; i++) {
        String label = describe(all[i]);
        if (label.toLowerCase().indexOf(pattern) >= 0) {
          matches.addElement(all[i]);
          labels.addElement(label);
        }
      }
      statusLabel.setText(matches.size() + " found");
    } catch (Exception ex) {
      statusLabel.setText("Search failed: " + ex.getMessage());
    }
    found = matches.toArray();
    getSelectionList().setListData(labels);
  }

  /**
   * Everything this search looks through: the repository's agents.
   */
  protected Object[] findAll(RemoteCentralRepository rcr) throws Exception {
    return rcr.getRMAs();
  }

  protected String describe(Object o) {
    RMA rma = (RMA) o;
    return (rma.getHost() == null ? "?" : rma.getHost().getName()) + ":" + rma.getPort() + "  "
        + rma.getIdent();
  }

  /**
   * What is done with the item picked: an entity becomes the selection, typed as the menus know
   * it ("RMA", "ObjectServer", ...).
   */
  protected void picked(Object o) {
    ConfigurationContext.selectObject(o, EntityID.EntityTypes[((EntityID) o).getTypeID()]);
  }

  /**
   * The list fires event 16 with the label picked; the item is the one at its index.
   */
  public void editorEventFired(JmEditorEvent event) {
    int index = getSelectionList().getSelectedIndex();
    if (event.id == 16 && index >= 0 && index < found.length)
      picked(found[index]);
  }
}
