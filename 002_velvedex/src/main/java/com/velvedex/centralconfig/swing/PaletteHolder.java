package com.velvedex.centralconfig.swing;

import javax.swing.JPanel;

/**
 * A window content that keeps a panel for palette buttons.
 */
public interface PaletteHolder {
  public JPanel getPaletteHolder();
}
