package com.velvedex.centralconfig.swing;

import javax.swing.JPanel;

/**
 * The browser panel that the main window keeps for its browser area.
 */
public class BasicBrowser extends JPanel {
}
