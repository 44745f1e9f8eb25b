/*
 * Hosts a ProceduresPanel in a white, shaded editor tab and forwards the editor lifecycle to it.
 * Configuring stores the object through the base class, then pushes it into the panel and
 * downloads. Listener hooking, reconnect and resync are passed straight through to the panel. The
 * panel's uplink toolbar becomes the editor's own.
 */
package com.velvedex.centralconfig.editors;

import com.velvedex.common.repository.ui.IconLib;
import com.velvedex.swing.JmDraggableNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ProceduresEditor extends DefaultEditor {
  BorderLayout borderLayout1 = new BorderLayout();
  ProceduresPanel jPanel1 = new ProceduresPanel();

  public ProceduresEditor() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public ImageIcon getTabIcon() {
    return IconLib.getImageIcon("resources/scproc.png");
  }

  public void hookListeners() {
    this.jPanel1.hookListeners();
  }

  public void unhookListeners() {
    this.jPanel1.unhookListeners();
  }

  public String getTabLabel() {
    // Also records the label through setTabLabel each time the label is asked for.
    setTabLabel("Procedures");
    return "Procedures";
  }

  public boolean configureObject(JmDraggableNode node) {
    return configureObject(node.getUserObject());
  }

  public boolean install() {
    try {
      // Exceptions from the base install are printed and reported as a false result.
      return super.install();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public boolean configureObject(Object object) {
    // The base class must store the object first, because download reads it back through
    // getObject.
    super.configureObject(object);

    download();

    return true;
  }

  public void download() {
    // The panel is given the current object before it downloads, so it works from whatever
    // configureObject last stored.
    this.jPanel1.configureObject(getObject());
    this.jPanel1.download();
  }

  private void jbInit() throws Exception {
    setLayout(this.borderLayout1);
    setShaded(true);
    setBackground(Color.white);

    add(this.jPanel1, BorderLayout.CENTER);
    setUplinkToolBar(this.jPanel1.getUplinkToolBar());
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
   * Stand-alone harness: it downloads before any object is configured and shows the editor in a
   * bare frame.
   */
  public static void main(String[] arg) {
    ProceduresEditor sfe = new ProceduresEditor();
    sfe.download();

    JFrame jf = new JFrame();
    jf.getContentPane().add(sfe);
    jf.setVisible(true);
  }
}
