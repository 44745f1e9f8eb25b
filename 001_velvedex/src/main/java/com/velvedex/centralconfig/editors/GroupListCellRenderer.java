/*
 * Renders each list entry with the default renderer's text and colours and adds the same group
 * icon to every row.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.ui.IconLib;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List renderer that shows each entry (a group name) beside the group icon.
 */
public class GroupListCellRenderer extends DefaultListCellRenderer {
  /**
   * Loaded once per renderer and reused for every cell it paints.
   */
  ImageIcon groupIcon = IconLib.loadImageIcon("resources/scusers.png");

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    // The default renderer returns a JLabel already set with the value's text and selection
    // colours, so only the icon is added.
    JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    label.setIcon(groupIcon);
    return label;
  }
}
