/*
 * Provides a UI settings implementation whose setup step does nothing.
 */
package com.velvedex.common.repository.ui;

public class BaseUIManagerSettings implements UIManagerSettings {
    public void doSetup() {}
}
