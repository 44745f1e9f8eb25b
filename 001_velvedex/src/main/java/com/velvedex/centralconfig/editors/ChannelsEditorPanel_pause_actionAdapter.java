/*
 * Listener that passes every action event unchanged to pause_actionPerformed on the
 * ChannelsEditorPanel given to its constructor.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_pause_actionAdapter implements ActionListener {
  private ChannelsEditorPanel adaptee;

  ChannelsEditorPanel_pause_actionAdapter(ChannelsEditorPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.pause_actionPerformed(e);
  }
}
