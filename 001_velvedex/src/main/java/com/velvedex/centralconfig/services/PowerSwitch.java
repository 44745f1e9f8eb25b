package com.velvedex.centralconfig.services;

/**
 * Something that can be switched on and off, such as the Scheduler: while off it does no work.
 */
public interface PowerSwitch
{
  public void setOn();

  public void setOff();

  public boolean isOn();
}
