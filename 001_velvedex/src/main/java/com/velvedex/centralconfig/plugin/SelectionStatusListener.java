package com.velvedex.centralconfig.plugin;

import java.util.Vector;

/**
 * Receives the current selection carried by SelectionStatus.
 */
public interface SelectionStatusListener
    extends PluginListener {
  public void handleSelection(Vector selection);
}
