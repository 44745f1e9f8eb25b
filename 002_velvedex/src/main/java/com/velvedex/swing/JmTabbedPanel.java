/*
 * A tabbed pane with its tabs along the bottom edge that keeps toolbar links in step with its
 * tabs. Each way of removing a tab first passes the component to checkAndUnlink, which deactivates
 * an MDIUplink component that is still uplinking. addPanel adds a JmPanel under its own tab label,
 * selects it, and links an uplinking panel to the toolbar from ConfigurationContext's menu
 * provider.
 */
package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.swing.DispatchingPanel;
import com.velvedex.centralconfig.util.MDIUplink;
import com.velvedex.common.repository.util.Lib;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class JmTabbedPanel extends JTabbedPane implements DispatchingPanel {
  TitledBorder titledBorder1 = new TitledBorder("");


  private void installEditors() {
  }


  public JComponent getParentPanel() {
    return (JComponent) getParent();
  }

  public void remove(Component panel) {
    checkAndUnlink(panel);
    super.remove(panel);
  }


  public void remove(int index) {
    checkAndUnlink(getComponent(index));
    super.remove(index);
  }

  public void removeAll() {
    for (int i = 0; i < getComponentCount(); i++) {
      checkAndUnlink(getComponent(i));
    }

    super.removeAll();
  }

  /**
   * Components that are not MDIUplink, or that are not uplinking, pass through unchanged.
   */
  protected void checkAndUnlink(Component component) {
    if (component instanceof MDIUplink) {
      if (((MDIUplink) component).isUplinking()) {
        ((MDIUplink) component).deactivate();
      }
    }
  }


  /**
   * Changes only the title held by titledBorder1.
   */
  public void setTitle(String title) {
    titledBorder1.setTitle(title);
  }

  /**
   * Only a JmPanel is added here. Selecting any other panel throws IllegalArgumentException unless
   * it is already a tab, and the catch below logs that along with toolbar errors.
   */
  public void addPanel(JPanel panel, String label) {
    Lib._Assert(panel != null);
    Lib._Assert(label != null);

    try {
      if (panel instanceof JmPanel) {
        add(((JmPanel) panel).getTabLabel(), panel);
      }

      setSelectedComponent(panel);

      if (panel instanceof MDIUplink) {
        if (((MDIUplink) panel).isUplinking()) {
          ((MDIUplink) panel).uplinkToolBar(ConfigurationContext.getMenuProvider().getToolbar());
        }
      }

    } catch (Exception ex) {

      Lib.log(300, "Tab error", ex);
    }
  }


  /**
   * Errors from set-up are printed rather than thrown, so construction always completes.
   */
  public JmTabbedPanel() {
    try {
      jbInit();
      this.setTabPlacement(SwingConstants.BOTTOM);
      installEditors();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setOpaque(true);

  }
}
