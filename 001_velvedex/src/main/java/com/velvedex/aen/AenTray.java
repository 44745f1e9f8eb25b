package com.velvedex.aen;

/**
 * The notifier's indicator, as both kinds offer it: the native tray icon (AenIndicator) and the
 * Swing one (AenUnixIndicator). Image ids: 102 not connected, 103 connected, 104 notifications.
 */
public interface AenTray {

  void update(int image, String tooltip);

  void show();

  void hide();

  void enableSignIn();

  void disableSignIn();

  void enableSignOut();

  void disableSignOut();

  void enableHistory();

  void disableHistory();

  void enableProperties();

  void disableProperties();

  void addAenIndicatorListener(AenIndicatorListener listener);

  void removeAenIndicatorListener(AenIndicatorListener listener);
}
