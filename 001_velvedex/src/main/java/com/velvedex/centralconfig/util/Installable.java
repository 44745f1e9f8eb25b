package com.velvedex.centralconfig.util;

/**
 * A part of the application (service, provider, desktop, tree) that is set up by an explicit
 * install step after construction.
 */
public interface Installable {
  /**
   * Sets the part up and returns whether it is now installed.
   */
  public boolean install();

  public boolean isInstalled();
}
