package com.velvedex.centralconfig.swing;

import javax.swing.JPanel;

/**
 * The panel that editors are dispatched to for display under a label, registered with
 * ConfigurationContext as the editor display panel.
 */
public interface DispatchingPanel {
  public void addPanel(JPanel panel, String label);
}
