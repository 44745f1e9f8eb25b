/*
 * Listener that passes every action event unchanged to sDwn_actionPerformed on the
 * ChannelsEditorPanel given to its constructor.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_sDwn_actionAdapter implements ActionListener {
  private ChannelsEditorPanel adaptee;

  ChannelsEditorPanel_sDwn_actionAdapter(ChannelsEditorPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.sDwn_actionPerformed(e);
  }
}
