package com.velvedex.centralconfig.swing;

/**
 * A panel that works over a connection: it can drop the connection, take up a new one and reload
 * what it shows. Each answers whether it succeeded.
 */
public interface RefreshablePanel {
  public boolean refresh();

  public boolean disconnect();

  public boolean reconnect();
}
