package com.velvedex.centralconfig.services;

/**
 * A service that installs the panels named in a list and hands them to a button panel.
 */
public interface PanelInstaller
  extends Service
{
}
