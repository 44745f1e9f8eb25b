/*
 * Listener that passes every action event unchanged to resume_actionPerformed on the
 * ChannelsEditorPanel given to its constructor.
 */
package com.velvedex.centralconfig.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChannelsEditorPanel_resume_actionAdapter implements ActionListener {
  private ChannelsEditorPanel adaptee;

  ChannelsEditorPanel_resume_actionAdapter(ChannelsEditorPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.resume_actionPerformed(e);
  }
}
