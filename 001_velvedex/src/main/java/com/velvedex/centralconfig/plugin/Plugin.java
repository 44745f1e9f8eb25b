package com.velvedex.centralconfig.plugin;

/**
 * A plugged-in component, such as an editor, whose focus changes are reported by FocusStatus.
 */
public interface Plugin {
  public String getId();
}
