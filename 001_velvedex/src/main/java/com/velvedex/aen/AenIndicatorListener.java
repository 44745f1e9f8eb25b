package com.velvedex.aen;

/**
 * Told what the user does with the indicator: where the mouse is, a click, and its menu's Sign in,
 * Sign out, History, Properties and Exit.
 */
public interface AenIndicatorListener {

  void onAenIndicatorMouseLocation(int x, int y);

  void onAenIndicatorClicked(AenTray tray);

  void onAenIndicatorSignIn(AenTray tray);

  void onAenIndicatorSignOut(AenTray tray);

  void onAenIndicatorHistory(AenTray tray);

  void onAenIndicatorProperties(AenTray tray);

  void onAenIndicatorExit(AenTray tray);
}
