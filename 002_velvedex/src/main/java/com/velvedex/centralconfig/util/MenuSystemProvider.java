package com.velvedex.centralconfig.util;

/**
 * Provides the main window's menu bar, tool bar and popup menus. As the owner of those bars it
 * is the receiver that uplinks the active panel's MDIUplink into them.
 */
public interface MenuSystemProvider
    extends MDIUplinkReceiver {
}
