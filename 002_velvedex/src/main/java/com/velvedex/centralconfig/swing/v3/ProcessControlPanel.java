package com.velvedex.centralconfig.swing.v3;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.common.repository.Host;
import com.velvedex.common.repository.RemoteCentralRepository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.rmi.RemoteException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The navigator's host list: the hosts of the current central repository, each shown by name.
 */
public class ProcessControlPanel extends JPanel {
  DefaultListModel hosts = new DefaultListModel();
  JList hostList = new JList(hosts);

  public ProcessControlPanel() {
    super(new BorderLayout());
    hostList.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index,
          boolean isSelected, boolean cellHasFocus) {
        return super.getListCellRendererComponent(list, ((Host) value).getName(), index,
            isSelected, cellHasFocus);
      }
    });
    add(new JScrollPane(hostList), BorderLayout.CENTER);
  }

  /**
   * Adds the hosts not listed yet; a host is known by its repository id.
   */
  public void addHosts(Host[] newHosts) {
    for (int i = 0; i < newHosts.length; i++) {
      if (indexOf(newHosts[i].getID()) < 0) {
        hosts.addElement(newHosts[i]);
      }
    }
  }

  /**
   * Reads the list again from the current central repository; without one the list is empty.
   */
  public void resync() throws RemoteException {
    hosts.clear();
    RemoteCentralRepository rcr = ConfigurationContext.getCurrentRemoteCentralRepository();
    if (rcr != null) {
      addHosts(rcr.getHosts());
    }
  }

  int indexOf(int hostId) {
    for (int i = 0; i < hosts.size(); i++) {
      if (((Host) hosts.get(i)).getID() == hostId) {
        return i;
      }
    }
    return -1;
  }
}
