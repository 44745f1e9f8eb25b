/*
 * Renders list entries as the default renderer does, but for a Host it replaces the text with the
 * host's name followed by its platform and address in brackets.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.Host;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a host of the host navigator by name, with its platform and address when known.
 */
public class HostNavCellRenderer extends DefaultListCellRenderer {

  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Values that are not Host objects keep the text the default renderer gave them.
    if (value instanceof Host) {
      Host host = (Host) value;
      String details = "";
      if (host.getPlatform() != null && host.getPlatform().length() > 0)
        details = host.getPlatform();
      if (host.getIpAddress() != null && host.getIpAddress().length() > 0)
        details += (details.length() > 0 ? ", " : "") + host.getIpAddress();
      // For example, platform Linux and no address give "hostA  (Linux)"; with both, the platform
      // and address are joined by a comma; with neither, only the name is shown.
      setText(host.getName() + (details.length() > 0 ? "  (" + details + ")" : ""));
    }
    return this;
  }
}
