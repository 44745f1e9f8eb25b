package com.velvedex.swing;

import javax.swing.JPanel;

/**
 * Owner of the panels shown by a JmCardPanel or a JmTabbedBrowser. A JmCardPanel reports each
 * panel it shows; a JmTabbedBrowser asks its owner to show the chosen panel, then reports the
 * choice.
 */
public interface EditorShownListener {
  void panelShown(EditorShownEvent e);

  void showSubEditor(JPanel panel);

  void dataChanged(EditorShownEvent e);
}
