package com.velvedex.centralconfig.util;

/**
 * Decides whether a menu item or tool bar action may be used now. The menu provider asks the
 * GoNoGo registered for an item before enabling it.
 */
public interface GoNoGo {
  public boolean isGo();
}
