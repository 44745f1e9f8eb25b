package com.velvedex.centralconfig.swing;

import com.velvedex.swing.JmItemToggleButton;

import java.util.UUID;

/**
 * The button standing for one frame on the panning view's drop panel, which finds it by its UUID
 * and moves it to where that UUID is dropped.
 */
public class PanningFrame extends JmItemToggleButton {
  private final UUID uuid = UUID.randomUUID();

  public UUID getUUID() {
    return uuid;
  }
}
