/*
 * Wraps a PromptsEditorPanel in a white, shaded editor tab labelled "Prompts" and passes
 * configuration, downloading, listener hooking, reconnect and resync through to the panel.
 * Configuring stores the object in the base editor, then hands getObject() to the panel before the
 * panel downloads.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmDraggableNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class PromptsEditor extends DefaultEditor {
  BorderLayout borderLayout1 = new BorderLayout();
  PromptsEditorPanel jPanel1 = new PromptsEditorPanel();

  public PromptsEditor() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ImageIcon getTabIcon() {
    return IconLib.loadImageIcon("resources/scprompt.png");
  }

  public String getTabLabel() {
    return "Prompts";
  }

  public boolean install() {
    try {
      // Any exception from the base install is printed and turned into a false result.
      return super.install();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public boolean configureObject(Object object) {
    super.configureObject(object);

    download();

    return true;
  }

  public boolean configureObject(JmDraggableNode node) {
    return configureObject(node.getUserObject());
  }

  /**
   * The panel sees only the object stored by the most recent configureObject call.
   */
  public void download() {
    this.jPanel1.configureObject(getObject());
    this.jPanel1.download();
  }

  private void jbInit() throws Exception {
    setLayout(this.borderLayout1);
    setShaded(true);
    setBackground(Color.white);

    add(this.jPanel1, BorderLayout.CENTER);
    // The editor exposes the panel's uplink toolbar as its own.
    setUplinkToolBar(this.jPanel1.getUplinkToolBar());
  }

  public void hookListeners() {
    this.jPanel1.hookListeners();
  }

  public void unhookListeners() {
    this.jPanel1.unhookListeners();
  }

  void applyButton_actionPerformed(ActionEvent e) {
  }

  public boolean reconnect() {
    if (this.jPanel1 != null)
      this.jPanel1.reconnect();

    return true;
  }

  public void resync() {
    if (this.jPanel1 != null)
      this.jPanel1.resync();
  }

  /**
   * Demo entry point that downloads with no object configured and shows the editor in a frame that
   * is never sized or packed.
   */
  public static void main(String[] arg) {
    PromptsEditor sfe = new PromptsEditor();
    sfe.download();

    JFrame jf = new JFrame();
    jf.getContentPane().add(sfe);
    jf.setVisible(true);
  }
}
