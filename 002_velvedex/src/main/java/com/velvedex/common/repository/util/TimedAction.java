package com.velvedex.common.repository.util;

/**
 * Work repeated on a timer: installTimer starts the timer, and each tick runs doScheduledTask
 * while the action is switched on.
 */
public interface TimedAction {
  public void setOn();

  public void setOff();

  public boolean isOn();

  public void installTimer();

  public void doScheduledTask();
}
