package com.velvedex.swing;

import com.velvedex.centralconfig.ConfigurationContext;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JToolBar;

/**
 * Puts the tool bar of the active MdiUplinkable into the application's tool bar. Only one is
 * active at a time: activating another, or null, takes the previous tool bar out again, and so
 * does the active panel leaving the screen (its frame closed or iconified).
 */
public class MdiUplinkManager {
  private static MdiUplinkManager instance = new MdiUplinkManager();

  private MdiUplinkable active = null;
  private JToolBar linkedBar = null;

  private HierarchyListener hideWatcher = new HierarchyListener() {
    public void hierarchyChanged(HierarchyEvent e) {
      // Only the active panel carries this listener.
      if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
          && !e.getComponent().isShowing()) {
        setActive(null);
      }
    }
  };

  public static MdiUplinkManager getInstance() {
    return instance;
  }

  public void setActive(MdiUplinkable uplinkable) {
    JToolBar host = ConfigurationContext.getMenuProvider().getToolbar();

    if (linkedBar != null) {
      host.remove(linkedBar);
    }
    if (active instanceof Component) {
      ((Component) active).removeHierarchyListener(hideWatcher);
    }

    active = uplinkable;
    linkedBar = (uplinkable == null) ? null : uplinkable.getUplinkToolBar();

    if (linkedBar != null) {
      host.add(linkedBar);
    }
    if (active instanceof Component) {
      ((Component) active).addHierarchyListener(hideWatcher);
    }
    host.revalidate();
    host.repaint();
  }
}
