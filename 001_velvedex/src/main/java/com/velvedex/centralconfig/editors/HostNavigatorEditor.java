package com.velvedex.centralconfig.editors;

import com.velvedex.centralconfig.ConfigurationContext;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The host navigator that View > Hosts (ListAllHosts) opens: the repository's hosts in a list.
 * The host picked becomes the client's selection, as a "Host" node, so the menus offer what
 * applies to hosts (delete, new agent, tools); a right click shows the hosts' popup menu.
 */
public class HostNavigatorEditor extends DefaultEditor {
  JList selectionList = new JList();

  public HostNavigatorEditor() {
    setLayout(new BorderLayout());
    selectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    add(new JScrollPane(selectionList), BorderLayout.CENTER);

    selectionList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && selectionList.getSelectedValue() != null)
          ConfigurationContext.selectObject(selectionList.getSelectedValue(), "Host");
      }
    });
    selectionList.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        if (!e.isPopupTrigger() && !e.isMetaDown())
          return;
        int index = selectionList.locationToIndex(e.getPoint());
        if (index < 0)
          return;
        selectionList.setSelectedIndex(index);
        JPopupMenu popup = ConfigurationContext.createPopupMenuForClass(
            ConfigurationContext.getCurrentSelection().firstElement());
        if (popup != null)
          popup.show(selectionList, e.getX(), e.getY());
      }
    });
  }

  public JList getSelectionList() {
    return selectionList;
  }
}
