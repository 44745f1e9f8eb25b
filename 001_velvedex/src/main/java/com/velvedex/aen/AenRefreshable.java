package com.velvedex.aen;

/**
 * A panel that can show its data afresh.
 */
public interface AenRefreshable {

  void doRefresh();
}
