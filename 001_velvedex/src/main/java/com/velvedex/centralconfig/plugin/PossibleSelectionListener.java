package com.velvedex.centralconfig.plugin;

/**
 * Told by PossibleSelection which object is being hovered over.
 */
public interface PossibleSelectionListener
    extends PluginListener {
  public void handleHover(Object selection);
}
