package com.velvedex.centralconfig.editors;

/**
 * A report panel that records whether it is on display; its frame tells it when it closes.
 */
public interface Report {
  public void logDisplayState(boolean displayed);
}
