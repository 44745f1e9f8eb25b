package com.velvedex.common.repository.ui;

/**
 * A look and feel setting: doSetup puts its values into UIManager.
 */
public interface UIManagerSettings {
  public void doSetup();
}
