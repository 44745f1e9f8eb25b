package com.velvedex.aen;

import java.util.Hashtable;

/**
 * Starts the application the user chose for notifications, with the settings in config; returns
 * AenDefaultLauncher.LAUNCH_OK or LAUNCH_FAILED.
 */
public interface AenApplicationLauncher {

  int launch(Hashtable config);
}
